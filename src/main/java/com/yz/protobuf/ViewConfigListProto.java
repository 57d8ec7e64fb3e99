/*
 * Wraps a repeated list of ViewConfig messages and converts it to and from the protobuf wire
 * format, with each element written as one length-delimited entry for field 1. The list starts as
 * the shared immutable empty list. The first add swaps in an ArrayList, and clearing swaps the
 * empty list back. mergeFrom parses each entry into a new ViewConfig and appends it, so input
 * order is kept.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ViewConfigListProto {
  private ViewConfigListProto() {}
  public static final class ViewConfigList extends
      MessageMicro {
    public static final int VIEWCONFIG_FIELD_NUMBER = 1;
    /**
     * Immutable until the first addViewConfig; getViewConfigList hands back this same list object.
     */
    private List<ViewConfigProto.ViewConfig> viewConfig_ =
      Collections.emptyList();
    public List<ViewConfigProto.ViewConfig> getViewConfigList() {
      return viewConfig_;
    }
    public int getViewConfigCount() { return viewConfig_.size(); }
    public ViewConfigProto.ViewConfig getViewConfig(int index) {
      return viewConfig_.get(index);
    }
    /**
     * index must be below getViewConfigCount. A null value is rejected before the list is touched.
     */
    public ViewConfigList setViewConfig(int index, ViewConfigProto.ViewConfig value) {
      if (value == null) throw new NullPointerException();
      viewConfig_.set(index, value);
      return this;
    }
    public ViewConfigList addViewConfig(ViewConfigProto.ViewConfig value) {
      if (value == null) throw new NullPointerException();
      // The empty list cannot be added to, so it is replaced by a mutable one; later adds reuse
      // that list because it is no longer empty.
      if (viewConfig_.isEmpty()) {
        viewConfig_ = new ArrayList<ViewConfigProto.ViewConfig>();
      }
      viewConfig_.add(value);
      return this;
    }
    public ViewConfigList clearViewConfig() {
      viewConfig_ = Collections.emptyList();;
      return this;
    }
    
    public final ViewConfigList clear() {
      clearViewConfig();
      cachedSize = -1;
      return this;
    }
    
    private int cachedSize = -1;
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      for (ViewConfigProto.ViewConfig element : getViewConfigList()) {
        output.writeMessage(1, element);
      }
    }
    
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }
    
    @Override
    public int getSerializedSize() {
      int size = 0;
      // Each element counts its tag, a length prefix and its own serialized size.
      for (ViewConfigProto.ViewConfig element : getViewConfigList()) {
        size += CodedOutputStreamMicro.computeMessageSize(1, element);
      }
      cachedSize = size;
      return size;
    }
    
    @Override
    public ViewConfigList mergeFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, length-delimited (1 << 3 | 2). readMessage fills the new ViewConfig
          // from that slice, and the result is then appended.
          case 10: {
            ViewConfigProto.ViewConfig value = new ViewConfigProto.ViewConfig();
            input.readMessage(value);
            addViewConfig(value);
            break;
          }
        }
      }
    }
    
    
    public static ViewConfigList parseFrom(byte[] data)
        throws InvalidProtocolBufferMicroException {
      return (ViewConfigList) new ViewConfigList().mergeFrom(data);
    }
    
    public static ViewConfigList parseFrom(CodedInputStreamMicro input)
        throws IOException {
      return new ViewConfigList().mergeFrom(input);
    }
    
    /**
     * No field is required, and the elements are not checked.
     */
    public final boolean isInitialized() {
      return true;
    }
    
  }
  
}

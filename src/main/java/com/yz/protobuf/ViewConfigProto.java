/*
 * Holds an optional int32, an optional bool and a repeated list of nested AdDetail messages, and
 * converts them to and from the protobuf wire format. The two scalars use presence flags, so only
 * the set ones are sized and written. The list uses the shared empty list until the first add.
 * mergeFrom sets the scalars as they are read, so the last duplicate wins, and it appends each
 * nested AdDetail in input order. getSerializedSize also stores its result for getCachedSize.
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

public final class ViewConfigProto {
  private ViewConfigProto() {}
  public static final class ViewConfig extends
      MessageMicro {
    public static final int VIEWID_FIELD_NUMBER = 1;
    public static final int ENABLE_FIELD_NUMBER = 2;
    public static final int ADDETAIL_FIELD_NUMBER = 3;
    /**
     * Presence flag: an id explicitly set to 0 is still written, while a cleared one is not.
     */
    private boolean hasViewId;
    private int viewId_ = 0;
    public boolean hasViewId() { return hasViewId; }
    public int getViewId() { return viewId_; }
    public ViewConfig setViewId(int value) {
      hasViewId = true;
      viewId_ = value;
      return this;
    }
    public ViewConfig clearViewId() {
      hasViewId = false;
      viewId_ = 0;
      return this;
    }
    
    private boolean hasEnable;
    private boolean enable_ = false;
    public boolean hasEnable() { return hasEnable; }
    public boolean getEnable() { return enable_; }
    public ViewConfig setEnable(boolean value) {
      hasEnable = true;
      enable_ = value;
      return this;
    }
    public ViewConfig clearEnable() {
      hasEnable = false;
      enable_ = false;
      return this;
    }
    
    /**
     * Immutable empty list until addAdDetail first replaces it; getAdDetailList returns this list
     * itself.
     */
    private List<AdDetailProto.AdDetail> adDetail_ =
      Collections.emptyList();
    public List<AdDetailProto.AdDetail> getAdDetailList() {
      return adDetail_;
    }
    public int getAdDetailCount() { return adDetail_.size(); }
    public AdDetailProto.AdDetail getAdDetail(int index) {
      return adDetail_.get(index);
    }
    /**
     * index must be below getAdDetailCount. A null value is rejected before the list changes.
     */
    public ViewConfig setAdDetail(int index, AdDetailProto.AdDetail value) {
      if (value == null) throw new NullPointerException();
      adDetail_.set(index, value);
      return this;
    }
    public ViewConfig addAdDetail(AdDetailProto.AdDetail value) {
      if (value == null) throw new NullPointerException();
      // Swap in a mutable list on the first add, because the empty list rejects additions.
      if (adDetail_.isEmpty()) {
        adDetail_ = new ArrayList<AdDetailProto.AdDetail>();
      }
      adDetail_.add(value);
      return this;
    }
    public ViewConfig clearAdDetail() {
      adDetail_ = Collections.emptyList();;
      return this;
    }
    
    /**
     * Resets both scalars and the list, then marks the cached size unknown so getCachedSize
     * recomputes it.
     */
    public final ViewConfig clear() {
      clearViewId();
      clearEnable();
      clearAdDetail();
      cachedSize = -1;
      return this;
    }
    
    private int cachedSize = -1;
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      if (hasViewId()) {
        output.writeInt32(1, getViewId());
      }
      if (hasEnable()) {
        output.writeBool(2, getEnable());
      }
      // Elements are written after the scalars, in list order, each as field 3 with a length
      // prefix.
      for (AdDetailProto.AdDetail element : getAdDetailList()) {
        output.writeMessage(3, element);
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
      if (hasViewId()) {
        size += CodedOutputStreamMicro
          .computeInt32Size(1, getViewId());
      }
      if (hasEnable()) {
        size += CodedOutputStreamMicro
          .computeBoolSize(2, getEnable());
      }
      // For each element, count the tag, the length varint and the element's own size; for
      // example, an AdDetail of three bytes adds 1 + 1 + 3 = 5.
      for (AdDetailProto.AdDetail element : getAdDetailList()) {
        size += CodedOutputStreamMicro.computeMessageSize(3, element);
      }
      cachedSize = size;
      return size;
    }
    
    @Override
    public ViewConfig mergeFrom(CodedInputStreamMicro input) throws IOException {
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
          case 8: {
            setViewId(input.readInt32());
            break;
          }
          // Tag 16 is field 2 as a varint bool (2 << 3 | 0).
          case 16: {
            setEnable(input.readBool());
            break;
          }
          // Tag 26 is field 3, length-delimited (3 << 3 | 2). Each occurrence adds a new element
          // rather than replacing one.
          case 26: {
            AdDetailProto.AdDetail value = new AdDetailProto.AdDetail();
            input.readMessage(value);
            addAdDetail(value);
            break;
          }
        }
      }
    }
    
    
    public static ViewConfig parseFrom(byte[] data)
        throws InvalidProtocolBufferMicroException {
      return (ViewConfig) new ViewConfig().mergeFrom(data);
    }
    
    public static ViewConfig parseFrom(CodedInputStreamMicro input)
        throws IOException {
      return new ViewConfig().mergeFrom(input);
    }
    
    /**
     * No field is required, so this returns true without checking the nested elements.
     */
    public final boolean isInitialized() {
      return true;
    }
    
  }
  
}

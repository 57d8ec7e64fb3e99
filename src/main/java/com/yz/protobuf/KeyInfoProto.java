/*
 * Holds a record of eight optional scalar fields and converts it to and from the protobuf wire
 * format through the micro runtime. Each field pairs a value with a presence flag. A setter raises
 * the flag, and a clear method drops it and restores the default. Only flagged fields are sized by
 * getSerializedSize and written by writeTo. mergeFrom reads tags until the input ends and routes
 * each one to its setter, so a message built by parseFrom marks present only the fields that
 * appeared in the input. getSerializedSize also stores its result for getCachedSize to reuse.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class KeyInfoProto {
  private KeyInfoProto() {}
  /**
   * The field numbers below match the tags used in writeTo, getSerializedSize and mergeFrom; field
   * number n with wire type w is read as the tag (n << 3) | w.
   */
  public static final class KeyInfo extends
      MessageMicro {
    public static final int AD_NETWORK_FIELD_NUMBER = 1;
    public static final int KEY_FIELD_NUMBER = 2;
    public static final int PRIORITY_FIELD_NUMBER = 3;
    public static final int WEIGHT_FIELD_NUMBER = 4;
    public static final int HEIGHT_FIELD_NUMBER = 5;
    public static final int ENABLE_FIELD_NUMBER = 6;
    public static final int KEY_STYLE_FIELD_NUMBER = 7;
    public static final int AD_TYPE_FIELD_NUMBER = 8;
    /**
     * Presence flag for adNetwork_. A value explicitly set to 0 is still written, because writeTo
     * tests this flag and not the value.
     */
    private boolean hasAdNetwork;
    private int adNetwork_ = 0;
    public boolean hasAdNetwork() { return hasAdNetwork; }
    public int getAdNetwork() { return adNetwork_; }
    public KeyInfo setAdNetwork(int value) {
      hasAdNetwork = true;
      adNetwork_ = value;
      return this;
    }
    public KeyInfo clearAdNetwork() {
      hasAdNetwork = false;
      adNetwork_ = 0;
      return this;
    }
    
    private boolean hasKey;
    /**
     * Starts as the empty string with hasKey false; setKey stores the reference it is given
     * without a null check.
     */
    private String key_ = "";
    public boolean hasKey() { return hasKey; }
    public String getKey() { return key_; }
    public KeyInfo setKey(String value) {
      hasKey = true;
      key_ = value;
      return this;
    }
    public KeyInfo clearKey() {
      hasKey = false;
      key_ = "";
      return this;
    }
    
    private boolean hasPriority;
    private int priority_ = 0;
    public boolean hasPriority() { return hasPriority; }
    public int getPriority() { return priority_; }
    public KeyInfo setPriority(int value) {
      hasPriority = true;
      priority_ = value;
      return this;
    }
    public KeyInfo clearPriority() {
      hasPriority = false;
      priority_ = 0;
      return this;
    }
    
    private boolean hasWeight;
    private int weight_ = 0;
    public boolean hasWeight() { return hasWeight; }
    public int getWeight() { return weight_; }
    public KeyInfo setWeight(int value) {
      hasWeight = true;
      weight_ = value;
      return this;
    }
    public KeyInfo clearWeight() {
      hasWeight = false;
      weight_ = 0;
      return this;
    }
    
    private boolean hasHeight;
    private int height_ = 0;
    public boolean hasHeight() { return hasHeight; }
    public int getHeight() { return height_; }
    public KeyInfo setHeight(int value) {
      hasHeight = true;
      height_ = value;
      return this;
    }
    public KeyInfo clearHeight() {
      hasHeight = false;
      height_ = 0;
      return this;
    }
    
    private boolean hasEnable;
    private boolean enable_ = false;
    public boolean hasEnable() { return hasEnable; }
    public boolean getEnable() { return enable_; }
    public KeyInfo setEnable(boolean value) {
      hasEnable = true;
      enable_ = value;
      return this;
    }
    public KeyInfo clearEnable() {
      hasEnable = false;
      enable_ = false;
      return this;
    }
    
    private boolean hasKeyStyle;
    private int keyStyle_ = 0;
    public boolean hasKeyStyle() { return hasKeyStyle; }
    public int getKeyStyle() { return keyStyle_; }
    public KeyInfo setKeyStyle(int value) {
      hasKeyStyle = true;
      keyStyle_ = value;
      return this;
    }
    public KeyInfo clearKeyStyle() {
      hasKeyStyle = false;
      keyStyle_ = 0;
      return this;
    }
    
    private boolean hasAdType;
    private int adType_ = 0;
    public boolean hasAdType() { return hasAdType; }
    public int getAdType() { return adType_; }
    public KeyInfo setAdType(int value) {
      hasAdType = true;
      adType_ = value;
      return this;
    }
    public KeyInfo clearAdType() {
      hasAdType = false;
      adType_ = 0;
      return this;
    }
    
    /**
     * Resets every field to its default with presence false, then marks the cached size as unknown
     * so the next getCachedSize recomputes it.
     */
    public final KeyInfo clear() {
      clearAdNetwork();
      clearKey();
      clearPriority();
      clearWeight();
      clearHeight();
      clearEnable();
      clearKeyStyle();
      clearAdType();
      cachedSize = -1;
      return this;
    }
    
    /**
     * A negative value means not yet computed. getSerializedSize stores each result here, and only
     * clear sets it back to -1, so the setters leave any earlier value in place.
     */
    private int cachedSize = -1;
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
      // Fields are written in field-number order, each only when its presence flag is set; a
      // message with no flags set writes nothing.
      if (hasAdNetwork()) {
        output.writeInt32(1, getAdNetwork());
      }
      if (hasKey()) {
        output.writeString(2, getKey());
      }
      if (hasPriority()) {
        output.writeInt32(3, getPriority());
      }
      if (hasWeight()) {
        output.writeInt32(4, getWeight());
      }
      if (hasHeight()) {
        output.writeInt32(5, getHeight());
      }
      if (hasEnable()) {
        output.writeBool(6, getEnable());
      }
      if (hasKeyStyle()) {
        output.writeInt32(7, getKeyStyle());
      }
      if (hasAdType()) {
        output.writeInt32(8, getAdType());
      }
    }
    
    @Override
    public int getCachedSize() {
      // No size is stored yet, so compute one; getSerializedSize writes cachedSize as a side
      // effect.
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }
    
    @Override
    public int getSerializedSize() {
      // Sums the encoded length of each present field, including its tag. For example, a present
      // adNetwork of 1 costs one tag byte plus one varint byte, 2 in total, while a negative int32
      // is sign-extended to ten varint bytes.
      int size = 0;
      if (hasAdNetwork()) {
        size += CodedOutputStreamMicro
          .computeInt32Size(1, getAdNetwork());
      }
      if (hasKey()) {
        size += CodedOutputStreamMicro
          .computeStringSize(2, getKey());
      }
      if (hasPriority()) {
        size += CodedOutputStreamMicro
          .computeInt32Size(3, getPriority());
      }
      if (hasWeight()) {
        size += CodedOutputStreamMicro
          .computeInt32Size(4, getWeight());
      }
      if (hasHeight()) {
        size += CodedOutputStreamMicro
          .computeInt32Size(5, getHeight());
      }
      if (hasEnable()) {
        size += CodedOutputStreamMicro
          .computeBoolSize(6, getEnable());
      }
      if (hasKeyStyle()) {
        size += CodedOutputStreamMicro
          .computeInt32Size(7, getKeyStyle());
      }
      if (hasAdType()) {
        size += CodedOutputStreamMicro
          .computeInt32Size(8, getAdType());
      }
      // Stored so getCachedSize can reuse it without another pass over the fields.
      cachedSize = size;
      return size;
    }
    
    @Override
    public KeyInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
      while (true) {
        // readTag returns 0 at the end of input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Tags not listed below go to parseUnknownField; if it returns false, parsing stops
            // and the message is returned with whatever was read so far.
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 with varint wire type (1 << 3 | 0). A repeated occurrence calls the
          // setter again, so the last value read wins.
          case 8: {
            setAdNetwork(input.readInt32());
            break;
          }
          // Tag 18 is field 2 with length-delimited wire type (2 << 3 | 2), the encoding used for
          // strings.
          case 18: {
            setKey(input.readString());
            break;
          }
          case 24: {
            setPriority(input.readInt32());
            break;
          }
          case 32: {
            setWeight(input.readInt32());
            break;
          }
          case 40: {
            setHeight(input.readInt32());
            break;
          }
          // Tag 48 is field 6, a varint-coded bool (6 << 3 | 0).
          case 48: {
            setEnable(input.readBool());
            break;
          }
          case 56: {
            setKeyStyle(input.readInt32());
            break;
          }
          case 64: {
            setAdType(input.readInt32());
            break;
          }
        }
      }
    }
    
    
    /**
     * Builds a fresh message and fills it from the whole array through the inherited
     * mergeFrom(byte[]); the cast narrows the MessageMicro that call returns.
     */
    public static KeyInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferMicroException {
      return (KeyInfo) new KeyInfo().mergeFrom(data);
    }
    
    /**
     * Reads from the stream's current position until readTag returns 0 or parseUnknownField
     * returns false.
     */
    public static KeyInfo parseFrom(CodedInputStreamMicro input)
        throws IOException {
      return new KeyInfo().mergeFrom(input);
    }
    
    /**
     * No field is required, so any instance counts as complete.
     */
    public final boolean isInitialized() {
      return true;
    }
    
  }
  
}

/*
 * Protocol buffer micro-runtime message with ten optional fields, each a long, int or string
 * paired with a has-flag, plus field 8, a repeated list of KeyInfo messages. Setters raise the
 * flag, and clear methods drop it and restore the default. writeTo and getSerializedSize both emit
 * only flagged fields and every list element, in field-number order, and getSerializedSize stores
 * its total in cachedSize. mergeFrom reads tags until the input ends and sends each known tag to
 * the matching setter or to addKeyInfo.
 */
package com.yz.protobuf;

public final class AdDetailProto {
  private AdDetailProto() {}
  public static final class AdDetail extends
      com.google.protobuf.micro.MessageMicro {
    public static final int DISPLAY_DELAY_FIELD_NUMBER = 1;
    /**
     * The flag separates an explicit value from the default: after setDisplayDelay(0L) the field
     * is still written, while an unset field is left out of the output.
     */
    private boolean hasDisplayDelay;
    private long displayDelay_ = 0L;
    public boolean hasDisplayDelay() { return hasDisplayDelay; }
    public long getDisplayDelay() { return displayDelay_; }
    /**
     * Sets the flag and the value and returns this so setters can be chained; the other scalar
     * setters below follow the same pattern.
     */
    public AdDetail setDisplayDelay(long value) {
      hasDisplayDelay = true;
      displayDelay_ = value;
      return this;
    }

    /**
     * Resets to the unset state, so writeTo and getSerializedSize omit field 1 again.
     */
    public AdDetail clearDisplayDelay() {
      hasDisplayDelay = false;
      displayDelay_ = 0L;
      return this;
    }

    public static final int DISPLAY_NUM_FIELD_NUMBER = 2;
    private boolean hasDisplayNum;
    private int displayNum_ = 0;
    public boolean hasDisplayNum() { return hasDisplayNum; }
    public int getDisplayNum() { return displayNum_; }
    public AdDetail setDisplayNum(int value) {
      hasDisplayNum = true;
      displayNum_ = value;
      return this;
    }

    public AdDetail clearDisplayNum() {
      hasDisplayNum = false;
      displayNum_ = 0;
      return this;
    }

    public static final int TYPE_FIELD_NUMBER = 3;
    private boolean hasType;
    private int type_ = 0;
    public boolean hasType() { return hasType; }
    public int getType() { return type_; }
    public AdDetail setType(int value) {
      hasType = true;
      type_ = value;
      return this;
    }

    public AdDetail clearType() {
      hasType = false;
      type_ = 0;
      return this;
    }

    public static final int STYLE_FIELD_NUMBER = 4;
    private boolean hasStyle;
    private int style_ = 0;
    public boolean hasStyle() { return hasStyle; }
    public int getStyle() { return style_; }
    public AdDetail setStyle(int value) {
      hasStyle = true;
      style_ = value;
      return this;
    }

    public AdDetail clearStyle() {
      hasStyle = false;
      style_ = 0;
      return this;
    }

    public static final int POSITION_FIELD_NUMBER = 5;
    private boolean hasPosition;
    private int position_ = 0;
    public boolean hasPosition() { return hasPosition; }
    public int getPosition() { return position_; }
    public AdDetail setPosition(int value) {
      hasPosition = true;
      position_ = value;
      return this;
    }

    public AdDetail clearPosition() {
      hasPosition = false;
      position_ = 0;
      return this;
    }

    public static final int FB_KEY_FIELD_NUMBER = 6;
    private boolean hasFbKey;
    private java.lang.String fbKey_ = "";
    public boolean hasFbKey() { return hasFbKey; }
    public java.lang.String getFbKey() { return fbKey_; }
    public AdDetail setFbKey(java.lang.String value) {
      hasFbKey = true;
      fbKey_ = value;
      return this;
    }

    public AdDetail clearFbKey() {
      hasFbKey = false;
      fbKey_ = "";
      return this;
    }

    public static final int CLICK_TYPE_FIELD_NUMBER = 7;
    private boolean hasClickType;
    private int clickType_ = 0;
    public boolean hasClickType() { return hasClickType; }
    public int getClickType() { return clickType_; }
    public AdDetail setClickType(int value) {
      hasClickType = true;
      clickType_ = value;
      return this;
    }

    public AdDetail clearClickType() {
      hasClickType = false;
      clickType_ = 0;
      return this;
    }

    public static final int KEYINFO_FIELD_NUMBER = 8;
    /**
     * Starts as the shared immutable empty list, which getKeyInfoList returns as is, so the list
     * cannot be changed through that getter until addKeyInfo has replaced it.
     */
    private java.util.List<KeyInfoProto.KeyInfo> keyInfo_ =
      java.util.Collections.emptyList();
    public java.util.List<KeyInfoProto.KeyInfo> getKeyInfoList() {
      return keyInfo_;
    }

    public int getKeyInfoCount() { return keyInfo_.size(); }
    public KeyInfoProto.KeyInfo getKeyInfo(int index) {
      return keyInfo_.get(index);
    }
    /**
     * Replaces an element in place; the index must already exist, so this cannot grow the list.
     */
    public AdDetail setKeyInfo(int index, KeyInfoProto.KeyInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      keyInfo_.set(index, value);
      return this;
    }
    public AdDetail addKeyInfo(KeyInfoProto.KeyInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The first add swaps the immutable empty default for an ArrayList; later adds go into that
      // same list.
      if (keyInfo_.isEmpty()) {
        keyInfo_ = new java.util.ArrayList<KeyInfoProto.KeyInfo>();
      }
      keyInfo_.add(value);
      return this;
    }

    public AdDetail clearKeyInfo() {
      // Points back at the shared empty list rather than emptying the old one, so a list obtained
      // earlier from getKeyInfoList keeps its elements.
      keyInfo_ = java.util.Collections.emptyList();
      return this;
    }

    public static final int DISPLAY_INTERVAL_FIELD_NUMBER = 9;
    private boolean hasDisplayInterval;
    private long displayInterval_ = 0L;
    public boolean hasDisplayInterval() { return hasDisplayInterval; }
    public long getDisplayInterval() { return displayInterval_; }
    public AdDetail setDisplayInterval(long value) {
      hasDisplayInterval = true;
      displayInterval_ = value;
      return this;
    }

    public AdDetail clearDisplayInterval() {
      hasDisplayInterval = false;
      displayInterval_ = 0L;
      return this;
    }

    public static final int LOAD_TYPE_FIELD_NUMBER = 12;
    private boolean hasLoadType;
    private int loadType_ = 0;
    public boolean hasLoadType() { return hasLoadType; }
    public int getLoadType() { return loadType_; }
    public AdDetail setLoadType(int value) {
      hasLoadType = true;
      loadType_ = value;
      return this;
    }

    public AdDetail clearLoadType() {
      hasLoadType = false;
      loadType_ = 0;
      return this;
    }

    public static final int MT_ID_FIELD_NUMBER = 13;
    private boolean hasMtId;
    private int mtId_ = 0;
    public boolean hasMtId() { return hasMtId; }
    public int getMtId() { return mtId_; }
    public AdDetail setMtId(int value) {
      hasMtId = true;
      mtId_ = value;
      return this;
    }

    public AdDetail clearMtId() {
      hasMtId = false;
      mtId_ = 0;
      return this;
    }

    /**
     * -1 marks the size as not computed; only getSerializedSize fills it and only clear resets it,
     * so setters and adds leave an older value in place until getSerializedSize runs again.
     */
    private int cachedSize = -1;

    /**
     * Calls each field's clear method, so every flag is dropped, every value is back at its
     * default and the key list is empty, then marks the size as not computed.
     */
    public final AdDetail clear() {
      clearDisplayDelay();
      clearDisplayNum();
      clearType();
      clearStyle();
      clearPosition();
      clearFbKey();
      clearClickType();
      clearKeyInfo();
      clearDisplayInterval();
      clearLoadType();
      clearMtId();
      cachedSize = -1;
      return this;
    }

    public void writeTo(com.google.protobuf.micro.CodedOutputStreamMicro output)
        throws java.io.IOException {
      // Fields go out in ascending field-number order, each only when its flag is set; the KeyInfo
      // list writes one length-delimited entry per element.
      if (hasDisplayDelay()) {
        // Written as a varint; a negative value takes ten bytes.
        output.writeInt64(1, getDisplayDelay());
      }
      if (hasDisplayNum()) {
        output.writeInt32(2, getDisplayNum());
      }
      if (hasType()) {
        output.writeInt32(3, getType());
      }
      if (hasStyle()) {
        output.writeInt32(4, getStyle());
      }
      if (hasPosition()) {
        output.writeInt32(5, getPosition());
      }
      if (hasFbKey()) {
        output.writeString(6, getFbKey());
      }
      if (hasClickType()) {
        output.writeInt32(7, getClickType());
      }
      for (KeyInfoProto.KeyInfo element : getKeyInfoList()) {
        output.writeMessage(8, element);
      }
      if (hasDisplayInterval()) {
        output.writeInt64(9, getDisplayInterval());
      }
      if (hasLoadType()) {
        output.writeInt32(12, getLoadType());
      }
      if (hasMtId()) {
        output.writeInt32(13, getMtId());
      }
    }

    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }

    /**
     * Mirrors writeTo field by field, so a field added to one must be added to the other or the
     * cached size will not match the bytes written.
     */
    public int getSerializedSize() {
      int size = 0;
      if (hasDisplayDelay()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt64Size(1, getDisplayDelay());
      }
      if (hasDisplayNum()) {
        // Example: displayNum 300 costs one tag byte (16) plus a two-byte varint (0xAC 0x02), so 3
        // bytes are added.
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt32Size(2, getDisplayNum());
      }
      if (hasType()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt32Size(3, getType());
      }
      if (hasStyle()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt32Size(4, getStyle());
      }
      if (hasPosition()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt32Size(5, getPosition());
      }
      if (hasFbKey()) {
        // A string costs its tag, a varint length and its UTF-8 bytes: "abc" adds 1 + 1 + 3 = 5.
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeStringSize(6, getFbKey());
      }
      if (hasClickType()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt32Size(7, getClickType());
      }
      for (KeyInfoProto.KeyInfo element : getKeyInfoList()) {
        // Each element adds its tag, a length prefix and the element's own serialized size.
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeMessageSize(8, element);
      }
      if (hasDisplayInterval()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt64Size(9, getDisplayInterval());
      }
      if (hasLoadType()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt32Size(12, getLoadType());
      }
      if (hasMtId()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeInt32Size(13, getMtId());
      }
      // Stored so getCachedSize can return it without recomputing.
      cachedSize = size;
      return size;
    }

    @Override
    public AdDetail mergeFrom(
        com.google.protobuf.micro.CodedInputStreamMicro input)
        throws java.io.IOException {
      while (true) {
        // Each tag is the field number shifted left three bits plus the wire type; 0 means the
        // input is exhausted.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unrecognized tags, including those for field numbers 10 and 11, which have no case
            // here, are skipped by parseUnknownField; a false result ends parsing and returns the
            // fields read so far.
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 8 = field 1 as a varint (1 << 3 | 0); if the same field is read twice the last value
          // wins, since the setter overwrites.
          case 8: {
            setDisplayDelay(input.readInt64());
            break;
          }
          case 16: {
            setDisplayNum(input.readInt32());
            break;
          }
          case 24: {
            setType(input.readInt32());
            break;
          }
          case 32: {
            setStyle(input.readInt32());
            break;
          }
          case 40: {
            setPosition(input.readInt32());
            break;
          }
          // 50 = field 6 with wire type 2 (6 << 3 | 2), a length-delimited UTF-8 string.
          case 50: {
            setFbKey(input.readString());
            break;
          }
          case 56: {
            setClickType(input.readInt32());
            break;
          }
          // 66 = field 8, length-delimited; every occurrence parses into a fresh KeyInfo appended
          // to the list, so merging into a message that already holds keys adds to them.
          case 66: {
            KeyInfoProto.KeyInfo element = new KeyInfoProto.KeyInfo();
            input.readMessage(element);
            addKeyInfo(element);
            break;
          }
          case 72: {
            setDisplayInterval(input.readInt64());
            break;
          }
          // 96 = 12 << 3 and 104 = 13 << 3, both varints.
          case 96: {
            setLoadType(input.readInt32());
            break;
          }
          case 104: {
            setMtId(input.readInt32());
            break;
          }
        }
      }
    }

    public static AdDetail parseFrom(byte[] data)
        throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
      // The byte-array mergeFrom comes from the MessageMicro base class and returns that base
      // type, hence the cast.
      return (AdDetail) new AdDetail().mergeFrom(data);
    }

    public static AdDetail parseFrom(
        com.google.protobuf.micro.CodedInputStreamMicro input)
        throws java.io.IOException {
      return new AdDetail().mergeFrom(input);
    }

    public final boolean isInitialized() {
      // No field is required, so the message always counts as initialized.
      return true;
    }

  }

}

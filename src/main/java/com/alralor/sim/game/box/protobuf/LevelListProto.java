/*
 * Wraps a single optional string field, number 1, in a protobuf-micro message that can be
 * serialized and parsed back. hasData records whether the string was set, and writeTo and
 * getSerializedSize include the field only when it was. getSerializedSize caches its total in
 * cachedSize, which getCachedSize reads back and recomputes only while the value is negative. Both
 * parseFrom factories start from a new empty message and delegate to mergeFrom.
 */
package com.alralor.sim.game.box.protobuf;

public final class LevelListProto {
  private LevelListProto() {}
  public static final class LevelList extends
      com.google.protobuf.micro.MessageMicro {
    public LevelList() {}
    
    // optional string data = 1;
    public static final int DATA_FIELD_NUMBER = 1;
    private boolean hasData;
    private java.lang.String data_ = "";
    public boolean hasData() { return hasData; }
    public java.lang.String getData() { return data_; }
    public LevelList setData(java.lang.String value) {
      hasData = true;
      data_ = value;
      return this;
    }
    public LevelList clearData() {
      hasData = false;
      data_ = "";
      return this;
    }
    
    public final LevelList clear() {
      clearData();
      // Resetting cachedSize to -1 marks the size as unknown, so the next getCachedSize call
      // recalculates it for the now empty message.
      cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(com.google.protobuf.micro.CodedOutputStreamMicro output)
            throws java.io.IOException {
      if (hasData()) {
        output.writeString(1, getData());
      }
    }
    
    private int cachedSize = -1;
    @Override
    public int getCachedSize() {
      if (cachedSize < 0) {
        // getSerializedSize sets cachedSize
        getSerializedSize();
      }
      return cachedSize;
    }
    
    @Override
    public int getSerializedSize() {
      int size = 0;
      if (hasData()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeStringSize(1, getData());
      }
      cachedSize = size;
      return size;
    }
    
    @Override
    public LevelList mergeFrom(
            com.google.protobuf.micro.CodedInputStreamMicro input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        // Tag 10 encodes field 1 with wire type 2: the field number 1 shifted left by three, ORed
        // with 2, gives 10. A tag of 0 signals end of input and ends the loop.
        switch (tag) {
          case 0:
            return this;
          default: {
            // Tags other than 0 and 10 are passed to parseUnknownField to be skipped. If it
            // returns false, parsing ends and the message keeps the fields already read.
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            setData(input.readString());
            break;
          }
        }
      }
    }
    
    public static LevelList parseFrom(byte[] data)
        throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
      return ((LevelList) new LevelList().mergeFrom(data));
    }
    
    public static LevelList parseFrom(
        com.google.protobuf.micro.CodedInputStreamMicro input)
        throws java.io.IOException {
      return new LevelList().mergeFrom(input);
    }
    
    public final boolean isInitialized() {
      return true;
    }
    
  }
  
  
}

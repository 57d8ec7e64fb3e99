/*
 * Holds a protobuf-micro message with one optional string field, number 1, which it writes to and
 * reads from the wire. setData marks the field present, and clearData resets it to the empty
 * string, so writeTo and getSerializedSize emit or count the field only while hasData is true.
 * getSerializedSize stores its result in cachedSize, and getCachedSize reuses that value until
 * clear sets it back to -1. The parseFrom factories build a fresh message and fill it through
 * mergeFrom.
 */
package com.alralor.sim.game.box.protobuf;

public final class GipsProto {
  private GipsProto() {}
  public static final class GipsData extends
      com.google.protobuf.micro.MessageMicro {
    public GipsData() {}
    
    // optional string data = 1;
    public static final int DATA_FIELD_NUMBER = 1;
    private boolean hasData;
    private java.lang.String data_ = "";
    public boolean hasData() { return hasData; }
    public java.lang.String getData() { return data_; }
    public GipsData setData(java.lang.String value) {
      hasData = true;
      data_ = value;
      return this;
    }
    public GipsData clearData() {
      hasData = false;
      data_ = "";
      return this;
    }
    
    public final GipsData clear() {
      clearData();
      // Setting cachedSize to -1 makes the next getCachedSize call recompute the size, which is
      // now 0 because the field is cleared.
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
    public GipsData mergeFrom(
            com.google.protobuf.micro.CodedInputStreamMicro input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        // A protobuf tag is the field number shifted left three bits, ORed with the wire type. So
        // field 1 with the length-delimited wire type 2 gives 1<<3 | 2 = 10, the case below, and a
        // tag of 0 means the input is exhausted.
        switch (tag) {
          case 0:
            return this;
          default: {
            // Any other tag goes to parseUnknownField, which skips it. A false result stops
            // parsing and returns whatever fields were read so far.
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
    
    public static GipsData parseFrom(byte[] data)
        throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
      return ((GipsData) new GipsData().mergeFrom(data));
    }
    
    public static GipsData parseFrom(
        com.google.protobuf.micro.CodedInputStreamMicro input)
        throws java.io.IOException {
      return new GipsData().mergeFrom(input);
    }
    
    public final boolean isInitialized() {
      return true;
    }
    
  }
  
  
}

/*
 * Holds one named integer switch on the protobuf micro runtime: a string name as field 1 and an
 * int32 value as field 2, both declared required. Each field has a has-flag that its setter raises
 * and its clear method drops. writeTo and getSerializedSize cover only flagged fields, and
 * mergeFrom routes tags 10 and 16 to the setters. The required rule is checked only in
 * isInitialized, since writing and parsing never consult it.
 */
package com.yz.protobuf;

public final class FunctionSwitchProto {
  private FunctionSwitchProto() {}

  public static final class FunctionSwitch extends com.google.protobuf.micro.MessageMicro {

    // required string name = 1;
    public static final int NAME_FIELD_NUMBER = 1;
    private boolean hasName;
    private String name_ = "";
    public String getName() { return name_; }
    public boolean hasName() { return hasName; }
    public FunctionSwitch setName(String value) {
      hasName = true;
      name_ = value;
      return this;
    }
    public FunctionSwitch clearName() {
      hasName = false;
      name_ = "";
      return this;
    }

    // required int32 value = 2;
    public static final int VALUE_FIELD_NUMBER = 2;
    private boolean hasValue;
    private int value_ = 0;
    public int getValue() { return value_; }
    public boolean hasValue() { return hasValue; }
    public FunctionSwitch setValue(int value) {
      hasValue = true;
      value_ = value;
      return this;
    }
    public FunctionSwitch clearValue() {
      hasValue = false;
      value_ = 0;
      return this;
    }


    public final FunctionSwitch clear() {
      clearName();
      clearValue();
      cachedSize = -1;
      return this;
    }

    /**
     * Only the flags are tested, so a value set to 0 or a name set to "" still passes.
     */
    public final boolean isInitialized() {
      if (!hasName) return false;
      if (!hasValue) return false;
      return true;
    }

    /**
     * Writes whatever is flagged even when isInitialized would return false. For example, a switch
     * with only its value set serializes as field 2 alone.
     */
    public void writeTo(com.google.protobuf.micro.CodedOutputStreamMicro output)
            throws java.io.IOException {
      if (hasName()) {
        output.writeString(1, getName());
      }
      if (hasValue()) {
        output.writeInt32(2, getValue());
      }
    }

    private int cachedSize = -1;
    public int getCachedSize() {
      if (cachedSize < 0) getSerializedSize();
      return cachedSize;
    }

    /**
     * For example, name "ab" and value 5 give 4 + 2 = 6 bytes: a tag byte, a length byte and two
     * UTF-8 bytes, then a tag byte and one varint byte.
     */
    public int getSerializedSize() {
      int size = 0;
      if (hasName()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
                .computeStringSize(1, getName());
      }
      if (hasValue()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
                .computeInt32Size(2, getValue());
      }
      cachedSize = size;
      return size;
    }

    /**
     * Tag 10 is field 1 with wire type 2 and tag 16 is field 2 as a varint. A repeated tag
     * overwrites the earlier value, and tag 0 ends the input.
     */
    public FunctionSwitch mergeFrom(
            com.google.protobuf.micro.CodedInputStreamMicro input)
            throws java.io.IOException {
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
          case 10: {
            setName(input.readString());
            break;
          }
          case 16: {
            setValue(input.readInt32());
            break;
          }
        }
      }
    }

    public static FunctionSwitch parseFrom(byte[] data)
            throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
      return ((FunctionSwitch) new FunctionSwitch().mergeFrom(data));
    }

    public static FunctionSwitch parseFrom(
            com.google.protobuf.micro.CodedInputStreamMicro input)
            throws java.io.IOException {
      return ((FunctionSwitch) new FunctionSwitch().mergeFrom(input));
    }
  }
}

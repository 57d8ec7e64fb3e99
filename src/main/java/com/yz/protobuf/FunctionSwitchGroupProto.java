/*
 * Wraps a repeated list of FunctionSwitch messages under field 1 on the protobuf micro runtime.
 * The list starts as the shared immutable empty list, becomes an ArrayList on the first add, and
 * clear swaps it back. writeTo emits one length-delimited record per element in list order,
 * getSerializedSize sums the same records and caches the total, and mergeFrom appends each record
 * it reads, so element order survives a round trip. The group counts as initialized only when
 * every element does.
 */
package com.yz.protobuf;

public final class FunctionSwitchGroupProto
{
    private FunctionSwitchGroupProto() {}

    public static final class FunctionSwitchGroup extends com.google.protobuf.micro.MessageMicro
    {

      // repeated .FunctionSwitch functionSwitch = 1;
      public static final int FUNCTIONSWITCH_FIELD_NUMBER = 1;
      /**
       * Collections.emptyList() is immutable, so adding requires first swapping in an ArrayList,
       * and set on it throws.
       */
      private java.util.List<FunctionSwitchProto.FunctionSwitch> functionSwitch_ =
              java.util.Collections.emptyList();
      /**
       * Hands back the internal list itself, not a copy, so changes made through it alter this
       * message.
       */
      public java.util.List<FunctionSwitchProto.FunctionSwitch> getFunctionSwitchList() {
        return functionSwitch_;
      }
      public int getFunctionSwitchCount() { return functionSwitch_.size(); }
      public FunctionSwitchProto.FunctionSwitch getFunctionSwitch(int index) {
        return functionSwitch_.get(index);
      }
      /**
       * Only replaces an existing position. An index outside 0 to count-1 makes the list throw,
       * and so does any index on the initial empty list.
       */
      public FunctionSwitchGroup setFunctionSwitch(int index, FunctionSwitchProto.FunctionSwitch value) {
        if (value == null) { throw null; }
        functionSwitch_.set(index, value);
        return this;
      }
      public FunctionSwitchGroup addFunctionSwitch(FunctionSwitchProto.FunctionSwitch value) {
        if (value == null) { throw null; }
        // An empty list is taken as the immutable placeholder and replaced, so the first add
        // always lands in a fresh ArrayList.
        if (functionSwitch_.isEmpty()) {
          functionSwitch_ = new java.util.ArrayList<FunctionSwitchProto.FunctionSwitch>();
        }
        functionSwitch_.add(value);
        return this;
      }
      public FunctionSwitchGroup clearFunctionSwitch() {
        functionSwitch_ = java.util.Collections.emptyList();
        return this;
      }

      public final FunctionSwitchGroup clear() {
        clearFunctionSwitch();
        cachedSize = -1;
        return this;
      }

      public final boolean isInitialized() {
        for (FunctionSwitchProto.FunctionSwitch element : getFunctionSwitchList()) {
          if (!element.isInitialized()) return false;
        }
        return true;
      }

      public void writeTo(com.google.protobuf.micro.CodedOutputStreamMicro output)
              throws java.io.IOException {
        for (FunctionSwitchProto.FunctionSwitch element : getFunctionSwitchList()) {
          output.writeMessage(1, element);
        }
      }

      private int cachedSize = -1;
      public int getCachedSize() {
        if (cachedSize < 0) getSerializedSize();
        return cachedSize;
      }

      public int getSerializedSize() {
        int size = 0;
        for (FunctionSwitchProto.FunctionSwitch element : getFunctionSwitchList()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
      }

      public FunctionSwitchGroup mergeFrom(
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
            // Tag 10 is field 1 with wire type 2. Each record is parsed into a new FunctionSwitch
            // and appended, so merging the same bytes twice doubles the elements.
            case 10: {
              FunctionSwitchProto.FunctionSwitch element = new FunctionSwitchProto.FunctionSwitch();
              input.readMessage(element);
              addFunctionSwitch(element);
              break;
            }
          }
        }
      }

      public static FunctionSwitchGroup parseFrom(byte[] data)
              throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
        return ((FunctionSwitchGroup) new FunctionSwitchGroup().mergeFrom(data));
      }

      public static FunctionSwitchGroup parseFrom(
              com.google.protobuf.micro.CodedInputStreamMicro input)
              throws java.io.IOException {
        return ((FunctionSwitchGroup) new FunctionSwitchGroup().mergeFrom(input));
      }
    }
}

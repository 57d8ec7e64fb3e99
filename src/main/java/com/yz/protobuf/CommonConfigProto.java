/*
 * Holds one configuration message on the protobuf micro runtime. It has eleven optional fields
 * with field numbers 1 to 5 and 7 to 12, and each field keeps a value plus a has-flag that its
 * setter raises and its clear method drops. writeTo and getSerializedSize walk the same fields in
 * the same order and handle only those whose flag is set, and getSerializedSize also stores its
 * total in cachedSize for getCachedSize. mergeFrom reads tags until the input ends and routes each
 * known tag to the matching setter, so later values overwrite earlier ones. parseFrom runs
 * mergeFrom on a fresh instance, and field 11 nests a separate AdDetail message.
 */
package com.yz.protobuf;

public final class CommonConfigProto
{
    private CommonConfigProto() {}

    public static final class CommonConfig extends com.google.protobuf.micro.MessageMicro {

      // optional bool enable = 1;
      public static final int ENABLE_FIELD_NUMBER = 1;
      /**
       * The flag, not the value, decides presence: setEnable(false) still marks the field present
       * so it gets written. getEnable alone cannot tell unset from explicitly false, so callers
       * use hasEnable.
       */
      private boolean hasEnable;
      private boolean enable_ = false;
      public boolean getEnable() { return enable_; }
      public boolean hasEnable() { return hasEnable; }
      public CommonConfig setEnable(boolean value) {
        hasEnable = true;
        enable_ = value;
        return this;
      }
      public CommonConfig clearEnable() {
        hasEnable = false;
        enable_ = false;
        return this;
      }


      // optional int32 interval = 2;
      public static final int INTERVAL_FIELD_NUMBER = 2;
      private boolean hasInterval;
      /**
       * Negative ints go out as ten-byte varints. For example, interval -1 costs one tag byte plus
       * 10, while interval 1 costs 2 bytes in total.
       */
      private int interval_ = 0;
      public int getInterval() { return interval_; }
      public boolean hasInterval() { return hasInterval; }
      public CommonConfig setInterval(int value) {
        hasInterval = true;
        interval_ = value;
        return this;
      }
      public CommonConfig clearInterval() {
        hasInterval = false;
        interval_ = 0;
        return this;
      }

      // optional int64 valid_time = 3;
      public static final int VALID_TIME_FIELD_NUMBER = 3;
      private boolean hasValidTime;
      private long validTime_ = 0L;
      public long getValidTime() { return validTime_; }
      public boolean hasValidTime() { return hasValidTime; }
      public CommonConfig setValidTime(long value) {
        hasValidTime = true;
        validTime_ = value;
        return this;
      }
      public CommonConfig clearValidTime() {
        hasValidTime = false;
        validTime_ = 0L;
        return this;
      }

      // optional int32 start_time = 4;
      public static final int START_TIME_FIELD_NUMBER = 4;
      /**
       * startTime, endTime and the except pair are int32 while validTime is int64. All are stored
       * as given, with no range check and no check that a start precedes its end.
       */
      private boolean hasStartTime;
      private int startTime_ = 0;
      public int getStartTime() { return startTime_; }
      public boolean hasStartTime() { return hasStartTime; }
      public CommonConfig setStartTime(int value) {
        hasStartTime = true;
        startTime_ = value;
        return this;
      }
      public CommonConfig clearStartTime() {
        hasStartTime = false;
        startTime_ = 0;
        return this;
      }


      // optional int32 end_time = 5;
      public static final int END_TIME_FIELD_NUMBER = 5;
      private boolean hasEndTime;
      private int endTime_ = 0;
      public int getEndTime() { return endTime_; }
      public boolean hasEndTime() { return hasEndTime; }
      public CommonConfig setEndTime(int value) {
        hasEndTime = true;
        endTime_ = value;
        return this;
      }
      public CommonConfig clearEndTime() {
        hasEndTime = false;
        endTime_ = 0;
        return this;
      }

      // optional bool enable_force = 7;
      public static final int ENABLE_FORCE_FIELD_NUMBER = 7;
      private boolean hasEnableForce;
      private boolean enableForce_ = false;
      public boolean getEnableForce() { return enableForce_; }
      public boolean hasEnableForce() { return hasEnableForce; }
      public CommonConfig setEnableForce(boolean value) {
        hasEnableForce = true;
        enableForce_ = value;
        return this;
      }
      public CommonConfig clearEnableForce() {
        hasEnableForce = false;
        enableForce_ = false;
        return this;
      }

      // optional int32 except_start_time = 8;
      public static final int EXCEPT_START_TIME_FIELD_NUMBER = 8;
      private boolean hasExceptStartTime;
      private int exceptStartTime_ = 0;
      public int getExceptStartTime() { return exceptStartTime_; }
      public boolean hasExceptStartTime() { return hasExceptStartTime; }
      public CommonConfig setExceptStartTime(int value) {
        hasExceptStartTime = true;
        exceptStartTime_ = value;
        return this;
      }
      public CommonConfig clearExceptStartTime() {
        hasExceptStartTime = false;
        exceptStartTime_ = 0;
        return this;
      }

      // optional int32 except_end_time = 9;
      public static final int EXCEPT_END_TIME_FIELD_NUMBER = 9;
      private boolean hasExceptEndTime;
      private int exceptEndTime_ = 0;
      public int getExceptEndTime() { return exceptEndTime_; }
      public boolean hasExceptEndTime() { return hasExceptEndTime; }
      public CommonConfig setExceptEndTime(int value) {
        hasExceptEndTime = true;
        exceptEndTime_ = value;
        return this;
      }
      public CommonConfig clearExceptEndTime() {
        hasExceptEndTime = false;
        exceptEndTime_ = 0;
        return this;
      }

      // optional string extras = 10;
      public static final int EXTRAS_FIELD_NUMBER = 10;
      private boolean hasExtras;
      private String extras_ = "";
      public String getExtras() { return extras_; }
      public boolean hasExtras() { return hasExtras; }
      public CommonConfig setExtras(String value) {
        hasExtras = true;
        extras_ = value;
        return this;
      }
      public CommonConfig clearExtras() {
        hasExtras = false;
        extras_ = "";
        return this;
      }

      // optional .AdDetail adDetail = 11;
      public static final int ADDETAIL_FIELD_NUMBER = 11;
      private boolean hasAdDetail;
      /**
       * Stays null until set, and getAdDetail returns null while hasAdDetail is false, so callers
       * check the flag before dereferencing.
       */
      private AdDetailProto.AdDetail adDetail_ = null;
      public boolean hasAdDetail() { return hasAdDetail; }
      public AdDetailProto.AdDetail getAdDetail() { return adDetail_; }
      public CommonConfig setAdDetail(AdDetailProto.AdDetail value) {
        // throw null raises a NullPointerException before anything is assigned, so a null argument
        // leaves both the flag and the previous value unchanged.
        if (value == null) { throw null; }
        hasAdDetail = true;
        adDetail_ = value;
        return this;
      }
      public CommonConfig clearAdDetail() {
        hasAdDetail = false;
        adDetail_ = null;
        return this;
      }

      // optional string config_name = 12;
      public static final int CONFIG_NAME_FIELD_NUMBER = 12;
      private boolean hasConfigName;
      private String configName_ = "";
      public String getConfigName() { return configName_; }
      public boolean hasConfigName() { return hasConfigName; }
      public CommonConfig setConfigName(String value) {
        hasConfigName = true;
        configName_ = value;
        return this;
      }
      public CommonConfig clearConfigName() {
        hasConfigName = false;
        configName_ = "";
        return this;
      }

      /**
       * Resets every field to its default and drops every flag. It then puts cachedSize back to
       * -1, so the next getCachedSize recomputes instead of returning a size for the old contents.
       */
      public final CommonConfig clear() {
        clearEnable();
        clearInterval();
        clearValidTime();
        clearStartTime();
        clearEndTime();
        clearEnableForce();
        clearExceptStartTime();
        clearExceptEndTime();
        clearExtras();
        clearAdDetail();
        clearConfigName();
        cachedSize = -1;
        return this;
      }

      /**
       * No field here is required, so this returns true without inspecting anything, including the
       * nested adDetail.
       */
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Fields are emitted in ascending field number and only when flagged. A field reset by its
       * clear method is left out entirely rather than written as its default.
       */
      public void writeTo(com.google.protobuf.micro.CodedOutputStreamMicro output)
              throws java.io.IOException {
        if (hasEnable()) {
          output.writeBool(1, getEnable());
        }
        if (hasInterval()) {
          output.writeInt32(2, getInterval());
        }
        if (hasValidTime()) {
          output.writeInt64(3, getValidTime());
        }
        if (hasStartTime()) {
          output.writeInt32(4, getStartTime());
        }
        if (hasEndTime()) {
          output.writeInt32(5, getEndTime());
        }
        if (hasEnableForce()) {
          output.writeBool(7, getEnableForce());
        }
        if (hasExceptStartTime()) {
          output.writeInt32(8, getExceptStartTime());
        }
        if (hasExceptEndTime()) {
          output.writeInt32(9, getExceptEndTime());
        }
        if (hasExtras()) {
          output.writeString(10, getExtras());
        }
        if (hasAdDetail()) {
          output.writeMessage(11, getAdDetail());
        }
        if (hasConfigName()) {
          output.writeString(12, getConfigName());
        }
      }

      /**
       * -1 means not yet computed. Setters and clear methods other than clear() leave it as is, so
       * after a change the cached value matches the contents only once getSerializedSize runs
       * again.
       */
      private int cachedSize = -1;
      public int getCachedSize() {
        if (cachedSize < 0) getSerializedSize();
        return cachedSize;
      }

      /**
       * Adds up tag size plus encoded value size for each flagged field. For example, enable=true
       * with interval=300 gives 2 + 3 = 5 bytes: one tag byte each, one byte for true and two
       * varint bytes for 300. The total also overwrites cachedSize.
       */
      public int getSerializedSize() {
        int size = 0;
        if (hasEnable()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeBoolSize(1, getEnable());
        }
        if (hasInterval()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeInt32Size(2, getInterval());
        }
        if (hasValidTime()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeInt64Size(3, getValidTime());
        }
        if (hasStartTime()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeInt32Size(4, getStartTime());
        }
        if (hasEndTime()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeInt32Size(5, getEndTime());
        }
        if (hasEnableForce()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeBoolSize(7, getEnableForce());
        }
        if (hasExceptStartTime()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeInt32Size(8, getExceptStartTime());
        }
        if (hasExceptEndTime()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeInt32Size(9, getExceptEndTime());
        }
        if (hasExtras()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeStringSize(10, getExtras());
        }
        if (hasAdDetail()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeMessageSize(11, getAdDetail());
        }
        if (hasConfigName()) {
          size += com.google.protobuf.micro.CodedOutputStreamMicro
                  .computeStringSize(12, getConfigName());
        }
        cachedSize = size;
        return size;
      }

      /**
       * Each tag is the field number shifted left three bits OR the wire type. Varint fields use
       * type 0, so field 1 gives 8 and field 9 gives 72; strings and messages use type 2, so field
       * 10 gives 82 and field 12 gives 98.
       */
      public CommonConfig mergeFrom(
              com.google.protobuf.micro.CodedInputStreamMicro input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // readTag yields 0 when the input is exhausted, which ends the loop with whatever has
            // been read so far.
            case 0:
              return this;
            // Tags not listed below, including field 6 (tag 48), go to parseUnknownField. When it
            // returns false, as on an end-group tag, parsing stops and keeps the fields read so
            // far.
            default: {
              if (!parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              setEnable(input.readBool());
              break;
            }
            case 16: {
              setInterval(input.readInt32());
              break;
            }
            case 24: {
              setValidTime(input.readInt64());
              break;
            }
            case 32: {
              setStartTime(input.readInt32());
              break;
            }
            case 40: {
              setEndTime(input.readInt32());
              break;
            }
            case 56: {
              setEnableForce(input.readBool());
              break;
            }
            case 64: {
              setExceptStartTime(input.readInt32());
              break;
            }
            case 72: {
              setExceptEndTime(input.readInt32());
              break;
            }
            case 82: {
              setExtras(input.readString());
              break;
            }
            // A new AdDetail is built for every occurrence of field 11. A second occurrence
            // therefore replaces the first rather than merging into it.
            case 90: {
              AdDetailProto.AdDetail detail = new AdDetailProto.AdDetail();
              input.readMessage(detail);
              setAdDetail(detail);
              break;
            }
            case 98:{
              setConfigName(input.readString());
              break;
            }
          }
        }
      }

      /**
       * The byte-array mergeFrom inherited from MessageMicro returns the base type, hence the cast
       * back to CommonConfig.
       */
      public static CommonConfig parseFrom(byte[] data)
              throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
        return ((CommonConfig) new CommonConfig().mergeFrom(data));
      }

      public static CommonConfig parseFrom(
              com.google.protobuf.micro.CodedInputStreamMicro input)
              throws java.io.IOException {
        return ((CommonConfig) new CommonConfig().mergeFrom(input));
      }
    }
}

/*
 * Holds two message types that are encoded and decoded in protobuf wire format through the micro
 * runtime: AdPlacement, and Extras, which AdPlacement carries as field 7. Each singular field
 * keeps a value and a separate presence flag, and only fields whose flag is set are written or
 * counted. AdPlacement also has a repeated field of AdKey messages. writeTo and getSerializedSize
 * walk the same fields in ascending field-number order, so their results stay in step. mergeFrom
 * reads tags from a stream and sends each known tag to the matching setter or adder. cachedSize
 * holds the last computed size, and only clear() resets it.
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

public final class AdPlacementProto {

    /**
     * Private, so the outer class is never instantiated and serves only as a container for the
     * nested message types.
     */
    private AdPlacementProto() {
    }

    /**
     * Message with nine singular fields and one repeated field (field 5). Fields 1 to 10 are
     * numbered in declaration order.
     */
    public static final class AdPlacement extends
            MessageMicro {
        /**
         * Defaults to 0. hasMode records whether the field is present, so an explicit setMode(0)
         * is still serialized, while an unset field is left out of the output.
         */
        private int mode_ = 0;	
        /**
         * Field number 1. In mergeFrom it is combined with wire type 0 (varint) into tag 1 << 3 |
         * 0 = 8.
         */
        public static final int MODE_FIELD_NUMBER = 1;

        public int getMode() {
            return mode_;
        }

        public boolean hasMode() {
            return hasMode;
        }

        private boolean hasMode;

        /**
         * Sets the presence flag together with the value and returns this so calls can be chained.
         * It does not reset cachedSize, so getCachedSize may report a stale size until
         * getSerializedSize runs again.
         */
        public AdPlacement setMode(final int value) {
            this.hasMode = true;
            this.mode_ = value;
            return this;
        }

        /**
         * Restores the default and drops the presence flag, so the field is left out of writeTo
         * and getSerializedSize.
         */
        public AdPlacement clearMode() {
            this.hasMode = false;
            this.mode_ = 0;
            return this;
        }


        private int place_ = 0;	
        public static final int PLACE_FIELD_NUMBER = 2;

        public int getPlace() {
            return place_;
        }

        public boolean hasPlace() {
            return hasPlace;
        }

        private boolean hasPlace;

        public AdPlacement setPlace(final int value) {
            this.hasPlace = true;
            this.place_ = value;
            return this;
        }

        public AdPlacement clearPlace() {
            this.hasPlace = false;
            this.place_ = 0;
            return this;
        }


        private int adType_ = 0;	
        public static final int ADTYPE_FIELD_NUMBER = 3;

        public int getAdType() {
            return adType_;
        }

        public boolean hasAdType() {
            return hasAdType;
        }

        private boolean hasAdType;

        public AdPlacement setAdType(final int value) {
            this.hasAdType = true;
            this.adType_ = value;
            return this;
        }

        public AdPlacement clearAdType() {
            this.hasAdType = false;
            this.adType_ = 0;
            return this;
        }


        /**
         * Encoded as a varint bool on field 4. hasEnable separates an explicit false from an
         * absent field.
         */
        private boolean enable_ = false;	
        public static final int ENABLE_FIELD_NUMBER = 4;

        public boolean getEnable() {
            return enable_;
        }

        public boolean hasEnable() {
            return hasEnable;
        }

        private boolean hasEnable;

        public AdPlacement setEnable(final boolean value) {
            this.hasEnable = true;
            this.enable_ = value;
            return this;
        }

        public AdPlacement clearEnable() {
            this.hasEnable = false;
            this.enable_ = false;
            return this;
        }


        /**
         * Starts as the shared immutable empty list. addAdKey replaces it with an ArrayList when
         * the first element is added.
         */
        private List<AdKeyProto.AdKey> adKey_ = Collections.emptyList();	
        public static final int ADKEY_FIELD_NUMBER = 5;

        /**
         * Returns the live list, not a copy. While the field is empty this is the immutable empty
         * list, so adding through it throws UnsupportedOperationException and addAdKey must be
         * used instead.
         */
        public List<AdKeyProto.AdKey> getAdKeyList() {
            return adKey_;
        }

        public int getAdKeyCount() {
            return this.adKey_.size();
        }

        public AdKeyProto.AdKey getAdKey(final int index) {
            return this.adKey_.get(index);
        }

        /**
         * Replaces an existing element only. The index must be within 0 to getAdKeyCount() - 1, so
         * on an empty field no index is valid. Null is rejected before the list is touched.
         */
        public AdPlacement setAdKey(final int index, final AdKeyProto.AdKey value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.adKey_.set(index, value);
            return this;
        }

        /**
         * Rejects null so that every element can be serialized. Whenever the list is empty, a new
         * ArrayList is put in first, because the shared empty list cannot grow.
         */
        public AdPlacement addAdKey(final AdKeyProto.AdKey value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (this.adKey_.isEmpty()) {
                this.adKey_ = new ArrayList<AdKeyProto.AdKey>();
            }
            this.adKey_.add(value);
            return this;
        }

        /**
         * Reassigns the shared empty list instead of clearing the current ArrayList, so a list
         * obtained earlier from getAdKeyList keeps its elements.
         */
        public AdPlacement clearAdKey() {
            this.adKey_ = Collections.emptyList();
            return this;
        }


        private int testType_ = 0;	
        public static final int TESTTYPE_FIELD_NUMBER = 6;

        public int getTestType() {
            return testType_;
        }

        public boolean hasTestType() {
            return hasTestType;
        }

        private boolean hasTestType;

        public AdPlacement setTestType(final int value) {
            this.hasTestType = true;
            this.testType_ = value;
            return this;
        }

        public AdPlacement clearTestType() {
            this.hasTestType = false;
            this.testType_ = 0;
            return this;
        }


        /**
         * Stays null while the field is absent, so getExtras returns null unless setExtras or
         * mergeFrom has stored a value. Callers should check hasExtras first.
         */
        private Extras extras_ = null;	
        public static final int EXTRAS_FIELD_NUMBER = 7;

        public boolean hasExtras() {
            return hasExtras;
        }

        public Extras getExtras() {
            return extras_;
        }

        private boolean hasExtras;


        /**
         * Null is refused, which keeps the rule that hasExtras being true means extras_ is
         * non-null. writeTo and getSerializedSize rely on that rule.
         */
        public AdPlacement setExtras(final Extras value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.hasExtras = true;
            this.extras_ = value;
            return this;
        }

        public AdPlacement clearExtras() {
            this.hasExtras = false;
            this.extras_ = null;
            return this;
        }


        private int fbCacheFlag_ = 0;	
        public static final int FBCACHEFLAG_FIELD_NUMBER = 8;

        public int getFbCacheFlag() {
            return fbCacheFlag_;
        }

        public boolean hasFbCacheFlag() {
            return hasFbCacheFlag;
        }

        private boolean hasFbCacheFlag;

        public AdPlacement setFbCacheFlag(final int value) {
            this.hasFbCacheFlag = true;
            this.fbCacheFlag_ = value;
            return this;
        }

        public AdPlacement clearFbCacheFlag() {
            this.hasFbCacheFlag = false;
            this.fbCacheFlag_ = 0;
            return this;
        }


        private int topFloorNum_ = 0;	
        public static final int TOPFLOORNUM_FIELD_NUMBER = 9;

        public int getTopFloorNum() {
            return topFloorNum_;
        }

        public boolean hasTopFloorNum() {
            return hasTopFloorNum;
        }

        private boolean hasTopFloorNum;

        public AdPlacement setTopFloorNum(final int value) {
            this.hasTopFloorNum = true;
            this.topFloorNum_ = value;
            return this;
        }

        public AdPlacement clearTopFloorNum() {
            this.hasTopFloorNum = false;
            this.topFloorNum_ = 0;
            return this;
        }


        private int bottomFloorNum_ = 0;	
        public static final int BOTTOMFLOORNUM_FIELD_NUMBER = 10;

        public int getBottomFloorNum() {
            return bottomFloorNum_;
        }

        public boolean hasBottomFloorNum() {
            return hasBottomFloorNum;
        }

        private boolean hasBottomFloorNum;

        public AdPlacement setBottomFloorNum(final int value) {
            this.hasBottomFloorNum = true;
            this.bottomFloorNum_ = value;
            return this;
        }

        public AdPlacement clearBottomFloorNum() {
            this.hasBottomFloorNum = false;
            this.bottomFloorNum_ = 0;
            return this;
        }


        /**
         * Clears every field through its own clear method, then sets cachedSize to -1 so the next
         * getCachedSize recomputes.
         */
        public final AdPlacement clear() {
            clearMode();
            clearPlace();
            clearAdType();
            clearEnable();
            clearAdKey();
            clearTestType();
            clearExtras();
            clearFbCacheFlag();
            clearTopFloorNum();
            clearBottomFloorNum();
            cachedSize = -1;
            return this;
        }

        /**
         * -1 means the size has not been computed. getSerializedSize stores the last computed
         * value here.
         */
        private int cachedSize = -1;

        /**
         * Writes present fields in field-number order. Each AdKey is written as its own
         * length-delimited field-5 record, in list order. An empty list writes nothing, and a
         * message with no fields set writes zero bytes.
         */
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            if (hasMode()) {
                output.writeInt32(1, getMode());
            }
            if (hasPlace()) {
                output.writeInt32(2, getPlace());
            }
            if (hasAdType()) {
                output.writeInt32(3, getAdType());
            }
            if (hasEnable()) {
                output.writeBool(4, getEnable());
            }
            for (final AdKeyProto.AdKey element : getAdKeyList()) {
                output.writeMessage(5, element);
            }
            if (hasTestType()) {
                output.writeInt32(6, getTestType());
            }
            if (hasExtras()) {
                output.writeMessage(7, getExtras());
            }
            if (hasFbCacheFlag()) {
                output.writeInt32(8, getFbCacheFlag());
            }
            if (hasTopFloorNum()) {
                output.writeInt32(9, getTopFloorNum());
            }
            if (hasBottomFloorNum()) {
                output.writeInt32(10, getBottomFloorNum());
            }
        }

        /**
         * Computes the size on first use, or after clear(). Otherwise it returns the stored value
         * without checking for later setter calls.
         */
        public int getCachedSize() {
            if (cachedSize < 0) {

                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Adds up the same fields, in the same order, that writeTo emits, so the result equals the
         * number of bytes writeTo produces. Example: mode = 5 and enable = true give 1 tag byte +
         * 1 varint byte = 2, plus 2 for the bool, for a total of 4. A negative int32 takes 10
         * varint bytes plus the tag, so 11.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasMode()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(1, getMode());
            }
            if (hasPlace()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(2, getPlace());
            }
            if (hasAdType()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(3, getAdType());
            }
            if (hasEnable()) {
                size += CodedOutputStreamMicro
                        .computeBoolSize(4, getEnable());
            }
            for (final AdKeyProto.AdKey element : getAdKeyList()) {
                size += CodedOutputStreamMicro
                        .computeMessageSize(5, element);
            }
            if (hasTestType()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(6, getTestType());
            }
            if (hasExtras()) {
                size += CodedOutputStreamMicro
                        .computeMessageSize(7, getExtras());
            }
            if (hasFbCacheFlag()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(8, getFbCacheFlag());
            }
            if (hasTopFloorNum()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(9, getTopFloorNum());
            }
            if (hasBottomFloorNum()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(10, getBottomFloorNum());
            }
            // Stores the result so getCachedSize can return it without walking the fields again.
            cachedSize = size;
            return size;
        }

        /**
         * Each tag is field number << 3 | wire type. Values are merged into this instance:
         * singular fields are overwritten by the last occurrence, and AdKey entries are appended
         * after any existing ones. The loop runs until tag 0 or until parseUnknownField returns
         * false.
         */
        public AdPlacement mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    // readTag yields 0 when the input has no more data, which ends a normal parse.
                    case 0:

                        return this;
                    // Any tag not listed below is passed to parseUnknownField, and a false result
                    // stops the read with the fields decoded so far.
                    default: {
                        if (!parseUnknownField(input, tag)) {

                            return this;
                        }
                        break;
                    }
                    case 8: {
                        setMode(input.readInt32());
                        break;
                    }
                    case 16: {
                        setPlace(input.readInt32());
                        break;
                    }
                    case 24: {
                        setAdType(input.readInt32());
                        break;
                    }
                    case 32: {
                        setEnable(input.readBool());
                        break;
                    }
                    // Tag 42 = 5 << 3 | 2, a length-delimited field. A fresh AdKey is filled from
                    // the embedded bytes and then appended.
                    case 42: {
                        final AdKeyProto.AdKey value = new AdKeyProto.AdKey();
                        input.readMessage(value);
                        addAdKey(value);
                        break;
                    }
                    case 48: {
                        setTestType(input.readInt32());
                        break;
                    }
                    // Tag 58 = 7 << 3 | 2. A new Extras is built for each occurrence and replaces
                    // the stored one, so if field 7 appears twice only the later record is kept,
                    // with no field-by-field merge.
                    case 58: {
                        final Extras value = new Extras();
                        input.readMessage(value);
                        setExtras(value);
                        break;
                    }
                    case 64: {
                        setFbCacheFlag(input.readInt32());
                        break;
                    }
                    case 72: {
                        setTopFloorNum(input.readInt32());
                        break;
                    }
                    case 80: {
                        setBottomFloorNum(input.readInt32());
                        break;
                    }
                }
            }
        }

        /**
         * Delegates to the inherited byte-array mergeFrom. That method returns the supertype, so
         * the cast is needed. Malformed input raises InvalidProtocolBufferMicroException.
         */
        public static AdPlacement parseFrom(final byte[] data)
                throws InvalidProtocolBufferMicroException {
            return (AdPlacement) new AdPlacement()
                    .mergeFrom(data);
        }

        /**
         * Parses into a fresh instance, so no earlier state is merged in.
         */
        public static AdPlacement parseFrom(
                final CodedInputStreamMicro input) throws IOException {
            return new AdPlacement()
                    .mergeFrom(input);
        }

        /**
         * No field is required, so every instance counts as complete, including an empty one.
         */
        public final boolean isInitialized() {
            return true;
        }
    }


    /**
     * Nested message stored in AdPlacement field 7. It has six singular fields numbered 1 to 6,
     * each with a value and a presence flag.
     */
    public static final class Extras extends
            MessageMicro {
        private int count_ = 0;	
        public static final int COUNT_FIELD_NUMBER = 1;

        public int getCount() {
            return count_;
        }

        public boolean hasCount() {
            return hasCount;
        }

        private boolean hasCount;

        public Extras setCount(final int value) {
            this.hasCount = true;
            this.count_ = value;
            return this;
        }

        public Extras clearCount() {
            this.hasCount = false;
            this.count_ = 0;
            return this;
        }


        private int gameTestType_ = 0;	
        public static final int GAMETESTTYPE_FIELD_NUMBER = 2;

        public int getGameTestType() {
            return gameTestType_;
        }

        public boolean hasGameTestType() {
            return hasGameTestType;
        }

        private boolean hasGameTestType;

        public Extras setGameTestType(final int value) {
            this.hasGameTestType = true;
            this.gameTestType_ = value;
            return this;
        }

        public Extras clearGameTestType() {
            this.hasGameTestType = false;
            this.gameTestType_ = 0;
            return this;
        }


        private int adFailNum_ = 0;	
        public static final int ADFAILNUM_FIELD_NUMBER = 3;

        public int getAdFailNum() {
            return adFailNum_;
        }

        public boolean hasAdFailNum() {
            return hasAdFailNum;
        }

        private boolean hasAdFailNum;

        public Extras setAdFailNum(final int value) {
            this.hasAdFailNum = true;
            this.adFailNum_ = value;
            return this;
        }

        public Extras clearAdFailNum() {
            this.hasAdFailNum = false;
            this.adFailNum_ = 0;
            return this;
        }


        /**
         * The only 64-bit field in the file. It is written with writeInt64 and read with readInt64
         * under tag 4 << 3 | 0 = 32.
         */
        private long noAdsInterval_ = 0L;	
        public static final int NOADSINTERVAL_FIELD_NUMBER = 4;

        public long getNoAdsInterval() {
            return noAdsInterval_;
        }

        public boolean hasNoAdsInterval() {
            return hasNoAdsInterval;
        }

        private boolean hasNoAdsInterval;

        public Extras setNoAdsInterval(final long value) {
            this.hasNoAdsInterval = true;
            this.noAdsInterval_ = value;
            return this;
        }

        public Extras clearNoAdsInterval() {
            this.hasNoAdsInterval = false;
            this.noAdsInterval_ = 0L;
            return this;
        }


        /**
         * Varint bool on field 5, tag 40. The presence flag separates an explicit false from an
         * absent field.
         */
        private boolean requestLimitFunc_ = false;	
        public static final int REQUESTLIMITFUNC_FIELD_NUMBER = 5;

        public boolean getRequestLimitFunc() {
            return requestLimitFunc_;
        }

        public boolean hasRequestLimitFunc() {
            return hasRequestLimitFunc;
        }

        private boolean hasRequestLimitFunc;

        public Extras setRequestLimitFunc(final boolean value) {
            this.hasRequestLimitFunc = true;
            this.requestLimitFunc_ = value;
            return this;
        }

        public Extras clearRequestLimitFunc() {
            this.hasRequestLimitFunc = false;
            this.requestLimitFunc_ = false;
            return this;
        }


        private boolean isAdFillInstResponse_ = false;	
        public static final int ISADFILLINSTRESPONSE_FIELD_NUMBER = 6;

        public boolean getIsAdFillInstResponse() {
            return isAdFillInstResponse_;
        }

        public boolean hasIsAdFillInstResponse() {
            return hasIsAdFillInstResponse;
        }

        private boolean hasIsAdFillInstResponse;

        public Extras setIsAdFillInstResponse(final boolean value) {
            this.hasIsAdFillInstResponse = true;
            this.isAdFillInstResponse_ = value;
            return this;
        }

        public Extras clearIsAdFillInstResponse() {
            this.hasIsAdFillInstResponse = false;
            this.isAdFillInstResponse_ = false;
            return this;
        }


        public final Extras clear() {
            clearCount();
            clearGameTestType();
            clearAdFailNum();
            clearNoAdsInterval();
            clearRequestLimitFunc();
            clearIsAdFillInstResponse();
            cachedSize = -1;
            return this;
        }

        private int cachedSize = -1;

        /**
         * Emits present fields in ascending order, the same set that getSerializedSize counts.
         * With no fields set, nothing is written and the enclosing field-7 record has a
         * zero-length payload.
         */
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            if (hasCount()) {
                output.writeInt32(1, getCount());
            }
            if (hasGameTestType()) {
                output.writeInt32(2, getGameTestType());
            }
            if (hasAdFailNum()) {
                output.writeInt32(3, getAdFailNum());
            }
            if (hasNoAdsInterval()) {
                output.writeInt64(4, getNoAdsInterval());
            }
            if (hasRequestLimitFunc()) {
                output.writeBool(5, getRequestLimitFunc());
            }
            if (hasIsAdFillInstResponse()) {
                output.writeBool(6, getIsAdFillInstResponse());
            }
        }

        public int getCachedSize() {
            if (cachedSize < 0) {

                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: count = 3 and noAdsInterval = 1000 give 2 bytes for field 1, plus 1 tag byte
         * and 2 varint bytes for field 4 (1000 needs 10 bits, and each varint byte carries 7), for
         * a total of 5.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasCount()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(1, getCount());
            }
            if (hasGameTestType()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(2, getGameTestType());
            }
            if (hasAdFailNum()) {
                size += CodedOutputStreamMicro
                        .computeInt32Size(3, getAdFailNum());
            }
            if (hasNoAdsInterval()) {
                size += CodedOutputStreamMicro
                        .computeInt64Size(4, getNoAdsInterval());
            }
            if (hasRequestLimitFunc()) {
                size += CodedOutputStreamMicro
                        .computeBoolSize(5, getRequestLimitFunc());
            }
            if (hasIsAdFillInstResponse()) {
                size += CodedOutputStreamMicro
                        .computeBoolSize(6, getIsAdFillInstResponse());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Uses the same loop as AdPlacement.mergeFrom. It reads only varint fields, so every known
         * tag ends in wire type 0 (8, 16, 24, 32, 40, 48).
         */
        public Extras mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            while (true) {
                final int tag = input.readTag();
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
                        setCount(input.readInt32());
                        break;
                    }
                    case 16: {
                        setGameTestType(input.readInt32());
                        break;
                    }
                    case 24: {
                        setAdFailNum(input.readInt32());
                        break;
                    }
                    // Tag 32 is read as a 64-bit varint, so the full long range round-trips.
                    case 32: {
                        setNoAdsInterval(input.readInt64());
                        break;
                    }
                    case 40: {
                        setRequestLimitFunc(input.readBool());
                        break;
                    }
                    case 48: {
                        setIsAdFillInstResponse(input.readBool());
                        break;
                    }
                }
            }
        }

        public static Extras parseFrom(final byte[] data)
                throws InvalidProtocolBufferMicroException {
            return (Extras) new Extras()
                    .mergeFrom(data);
        }

        public static Extras parseFrom(
                final CodedInputStreamMicro input) throws IOException {
            return new Extras()
                    .mergeFrom(input);
        }

        public final boolean isInitialized() {
            return true;
        }
    }
}

/*
 * Holds one protobuf-micro message type, AdKey, with ten optional fields: two strings, a float,
 * four booleans and three ints. Each field keeps its value next to a presence flag; setters raise
 * the flag and clear methods drop it and restore the default. writeTo and getSerializedSize visit
 * the same fields in the same order and emit only flagged ones. mergeFrom reads tags until the
 * input ends and dispatches each to a setter, and parseFrom wraps it around a fresh instance.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/**
 * Private constructor, so the outer class only serves as a namespace for the message class.
 */
public final class AdKeyProto {
	private AdKeyProto() {
	}

	public static final class AdKey extends MessageMicro {
		public AdKey() {
			// A cachedSize of -1 marks the size as not yet computed, so the first getCachedSize
			// call has to measure.
			cachedSize = -1;
		}

		public static final int NETWORK_FIELD_NUMBER = 1;

		/**
		 * The flag, not the value, decides whether a field is serialized, so setting network to ""
		 * still writes it while a cleared field writes nothing.
		 */
		private boolean hasNetwork;

		private String network_ = "";

		public String getNetwork() {
			return network_;
		}

		public boolean hasNetwork() {
			return hasNetwork;
		}

		/**
		 * Each setter returns this, so calls can be chained, as in new
		 * AdKey().setNetwork(n).setKey(k).
		 */
		public AdKey setNetwork(String value) {
			hasNetwork = true;
			network_ = value;
			return this;
		}

		public AdKey clearNetwork() {
			hasNetwork = false;
			network_ = "";
			return this;
		}

		public static final int KEY_FIELD_NUMBER = 2;

		private boolean hasKey;

		private String key_ = "";

		public String getKey() {
			return key_;
		}

		public boolean hasKey() {
			return hasKey;
		}

		public AdKey setKey(String value) {
			hasKey = true;
			key_ = value;
			return this;
		}

		public AdKey clearKey() {
			hasKey = false;
			key_ = "";
			return this;
		}

		public static final int ECPM_FIELD_NUMBER = 3;

		private boolean hasEcpm;

		private float ecpm_ = 0F;

		public float getEcpm() {
			return ecpm_;
		}

		public boolean hasEcpm() {
			return hasEcpm;
		}

		public AdKey setEcpm(float value) {
			hasEcpm = true;
			ecpm_ = value;
			return this;
		}

		public AdKey clearEcpm() {
			hasEcpm = false;
			ecpm_ = 0F;
			return this;
		}

		public static final int ENABLE_FIELD_NUMBER = 4;

		private boolean hasEnable;

		private boolean enable_ = false;

		public boolean getEnable() {
			return enable_;
		}

		public boolean hasEnable() {
			return hasEnable;
		}

		public AdKey setEnable(boolean value) {
			hasEnable = true;
			enable_ = value;
			return this;
		}

		public AdKey clearEnable() {
			hasEnable = false;
			enable_ = false;
			return this;
		}

		public static final int ISHIGH_FIELD_NUMBER = 5;

		private boolean hasIsHigh;

		private boolean isHigh_ = false;

		public boolean getIsHigh() {
			return isHigh_;
		}

		public boolean hasIsHigh() {
			return hasIsHigh;
		}

		public AdKey setIsHigh(boolean value) {
			hasIsHigh = true;
			isHigh_ = value;
			return this;
		}

		public AdKey clearIsHigh() {
			hasIsHigh = false;
			isHigh_ = false;
			return this;
		}

		public static final int STYLE_FIELD_NUMBER = 6;

		private boolean hasStyle;

		private int style_ = 0;

		public int getStyle() {
			return style_;
		}

		public boolean hasStyle() {
			return hasStyle;
		}

		public AdKey setStyle(int value) {
			hasStyle = true;
			style_ = value;
			return this;
		}

		public AdKey clearStyle() {
			hasStyle = false;
			style_ = 0;
			return this;
		}

		public static final int ADTYPE_FIELD_NUMBER = 7;

		private boolean hasAdType;

		private int adType_ = 0;

		public int getAdType() {
			return adType_;
		}

		public boolean hasAdType() {
			return hasAdType;
		}

		public AdKey setAdType(int value) {
			hasAdType = true;
			adType_ = value;
			return this;
		}

		public AdKey clearAdType() {
			hasAdType = false;
			adType_ = 0;
			return this;
		}

		public static final int ISTOPAD_FIELD_NUMBER = 8;

		private boolean hasIsTopAd;

		private boolean isTopAd_ = false;

		public boolean getIsTopAd() {
			return isTopAd_;
		}

		public boolean hasIsTopAd() {
			return hasIsTopAd;
		}

		public AdKey setIsTopAd(boolean value) {
			hasIsTopAd = true;
			isTopAd_ = value;
			return this;
		}

		public AdKey clearIsTopAd() {
			hasIsTopAd = false;
			isTopAd_ = false;
			return this;
		}
		
		
		
		public static final int ISFORCELOAD_FIELD_NUMBER = 9;

		private boolean hasIsForceLoad;

		private boolean isForceLoad_ = false;

		public boolean getIsForceLoad() {
			return isForceLoad_;
		}

		public boolean hasIsForceLoad() {
			return hasIsForceLoad;
		}

		public AdKey setIsForceLoad(boolean value) {
			hasIsForceLoad = true;
			isForceLoad_ = value;
			return this;
		}

		public AdKey clearIsForceLoad() {
			hasIsForceLoad = false;
			isForceLoad_ = false;
			return this;
		}

		
		
		// 请求流程
		public static final int REQUESTFLOW_FIELD_NUMBER = 11;

		/**
		 * Field number 11 is the value used in this field's tags. A tag for field 10 is not
		 * matched in mergeFrom and goes to parseUnknownField.
		 */
		private boolean hasRequestFlow;

		private int requestFlow_ = 0;

		public int getRequestFlow() {
			return requestFlow_;
		}

		public boolean hasRequestFlow() {
			return hasRequestFlow;
		}

		public AdKey setRequestFlow(int value) {
			hasRequestFlow = true;
			requestFlow_ = value;
			return this;
		}

		public AdKey clearRequestFlow() {
			hasRequestFlow = false;
			requestFlow_ = 0;
			return this;
		}
		
		/**
		 * Clears every field through its own clear method and then invalidates the cached size, so
		 * the next getCachedSize remeasures.
		 */
		public final AdKey clear() {
			clearNetwork();
			clearKey();
			clearEcpm();
			clearEnable();
			clearIsHigh();
			clearStyle();
			clearAdType();
			clearIsTopAd();
			clearIsForceLoad();
			clearRequestFlow();
			cachedSize = -1;
			return this;
		}

		/**
		 * Fields are written in ascending field-number order. The size is computed separately, so
		 * callers that need a length prefix call getSerializedSize first.
		 */
		public void writeTo(CodedOutputStreamMicro output) throws IOException {
			if (hasNetwork()) {
				output.writeString(1, getNetwork());
			}
			if (hasKey()) {
				output.writeString(2, getKey());
			}
			if (hasEcpm()) {
				output.writeFloat(3, getEcpm());
			}
			if (hasEnable()) {
				output.writeBool(4, getEnable());
			}
			if (hasIsHigh()) {
				output.writeBool(5, getIsHigh());
			}
			if (hasStyle()) {
				output.writeInt32(6, getStyle());
			}
			if (hasAdType()) {
				output.writeInt32(7, getAdType());
			}
			if (hasIsTopAd()) {
				output.writeBool(8, getIsTopAd());
			}
			if (hasIsForceLoad()) {
				output.writeBool(9, getIsForceLoad());
			}
			if (hasRequestFlow()) {
				output.writeInt32(11, getRequestFlow());
			}
		}

		private int cachedSize;

		/**
		 * Returns the last measured size. After a setter runs it is not refreshed unless
		 * getSerializedSize or clear is called, so it can be stale.
		 */
		public int getCachedSize() {
			if (cachedSize < 0)
				// getSerializedSize sets cachedSize
				getSerializedSize();
			return cachedSize;
		}

		/**
		 * Each field costs one tag byte plus its payload. Example: key "ab" takes 1 + 1 length
		 * byte + 2 = 4 bytes, ecpm always takes 1 + 4, a boolean takes 2, and a negative int32
		 * such as style -1 takes 1 + 10 varint bytes.
		 */
		public int getSerializedSize() {
			int size = 0;
			if (hasNetwork()) {
				size += CodedOutputStreamMicro.computeStringSize(1, getNetwork());
			}
			if (hasKey()) {
				size += CodedOutputStreamMicro.computeStringSize(2, getKey());
			}
			if (hasEcpm()) {
				size += CodedOutputStreamMicro.computeFloatSize(3, getEcpm());
			}
			if (hasEnable()) {
				size += CodedOutputStreamMicro.computeBoolSize(4, getEnable());
			}
			if (hasIsHigh()) {
				size += CodedOutputStreamMicro.computeBoolSize(5, getIsHigh());
			}
			if (hasStyle()) {
				size += CodedOutputStreamMicro.computeInt32Size(6, getStyle());
			}
			if (hasAdType()) {
				size += CodedOutputStreamMicro.computeInt32Size(7, getAdType());
			}
			if (hasIsTopAd()) {
				size += CodedOutputStreamMicro.computeBoolSize(8, getIsTopAd());
			}
			if (hasIsForceLoad()) {
				size += CodedOutputStreamMicro.computeBoolSize(9, getIsForceLoad());
			}
			if (hasRequestFlow()) {
				size += CodedOutputStreamMicro.computeInt32Size(11, getRequestFlow());
			}
			// Storing the result here is what getCachedSize relies on.
			cachedSize = size;
			return size;
		}

		/**
		 * Merges into the current object. Fields absent from the input keep their values, and a
		 * repeated tag overwrites the earlier value.
		 */
		public AdKey mergeFrom(CodedInputStreamMicro input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				// readTag returns 0 at the end of the input, which ends the merge normally.
				case 0:
					return this;
				default: {
					// Unmatched tags are passed to the base class, and the loop stops if it
					// returns false.
					if (!parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				// Each tag is (field number << 3) | wire type; for example, 10 = (1 << 3) | 2
				// means a length-delimited field 1.
				case 10: {
					setNetwork(input.readString());
					break;
				}
				case 18: {
					setKey(input.readString());
					break;
				}
				// 29 = (3 << 3) | 5, a fixed 32-bit value, which matches the four bytes readFloat
				// consumes.
				case 29: {
					setEcpm(input.readFloat());
					break;
				}
				case 32: {
					setEnable(input.readBool());
					break;
				}
				case 40: {
					setIsHigh(input.readBool());
					break;
				}
				case 48: {
					setStyle(input.readInt32());
					break;
				}
				case 56: {
					setAdType(input.readInt32());
					break;
				}
				case 64: {
					setIsTopAd(input.readBool());
					break;
				}
				case 72: {
					setIsForceLoad(input.readBool());
					break;
				}
				// 88 = (11 << 3) | 0, a varint for field 11.
				case 88: {
					setRequestFlow(input.readInt32());
					break;
				}
				}
			}
		}

		public static AdKey parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
			// The byte-array mergeFrom is inherited and declared with the base type, hence the
			// cast. It ends up in the stream-based mergeFrom above.
			return ((AdKey) new AdKey().mergeFrom(data));
		}

		public static AdKey parseFrom(CodedInputStreamMicro input) throws IOException {
			return new AdKey().mergeFrom(input);
		}

		/**
		 * Returns true unconditionally, because no field is required and an empty message is
		 * valid.
		 */
		public final boolean isInitialized() {
			return true;
		}

	}

}

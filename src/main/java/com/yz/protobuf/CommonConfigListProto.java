/*
 * Defines a message whose only content is a repeated list of CommonConfig messages on field 1,
 * encoded in protobuf wire format through the micro runtime. Elements are added one at a time,
 * written as separate length-delimited records in list order, and appended again in stream order
 * by mergeFrom. cachedSize holds the last computed size, and only clear() resets it.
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

public final class CommonConfigListProto {

    private CommonConfigListProto() {
    }

    public static final class CommonConfigList extends
            MessageMicro {
        /**
         * Shared immutable empty list until the first addCommonConfig, which puts in an ArrayList.
         * getCommonConfigList returns this live list, so callers must not add through it while it
         * is empty.
         */
        private List<CommonConfigProto.CommonConfig> commonConfig_ = Collections.emptyList();	
        public static final int COMMONCONFIG_FIELD_NUMBER = 1;

        public List<CommonConfigProto.CommonConfig> getCommonConfigList() {
            return commonConfig_;
        }

        public int getCommonConfigCount() {
            return this.commonConfig_.size();
        }

        public CommonConfigProto.CommonConfig getCommonConfig(final int index) {
            return this.commonConfig_.get(index);
        }

        /**
         * Replaces an existing element, so the index must already be valid. Null is refused so
         * every element can be serialized.
         */
        public CommonConfigList setCommonConfig(final int index,
                                                final CommonConfigProto.CommonConfig value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.commonConfig_.set(index, value);
            return this;
        }

        /**
         * Null is rejected. When the list is empty it is replaced with a new ArrayList, because
         * the shared empty list cannot grow.
         */
        public CommonConfigList addCommonConfig(final CommonConfigProto.CommonConfig value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (this.commonConfig_.isEmpty()) {
                this.commonConfig_ = new ArrayList<CommonConfigProto.CommonConfig>();
            }
            this.commonConfig_.add(value);
            return this;
        }

        /**
         * Points back to the shared empty list, leaving any list returned earlier unchanged.
         */
        public CommonConfigList clearCommonConfig() {
            this.commonConfig_ = Collections.emptyList();
            return this;
        }

        public final CommonConfigList clear() {
            clearCommonConfig();
            cachedSize = -1;
            return this;
        }

        private int cachedSize = -1;

        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            for (final CommonConfigProto.CommonConfig element : getCommonConfigList()) {
                output.writeMessage(1, element);
            }
        }

        public int getCachedSize() {
            if (cachedSize < 0) {

                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Each element costs a 1-byte tag, a varint length and its own size. Example: an element
         * of 3 bytes adds 1 + 1 + 3 = 5.
         */
        public int getSerializedSize() {
            int size = 0;
            for (final CommonConfigProto.CommonConfig element : getCommonConfigList()) {
                size += CodedOutputStreamMicro
                        .computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        /**
         * Appends each field-1 record after existing elements. It stops at tag 0 or when
         * parseUnknownField returns false.
         */
        public CommonConfigList mergeFrom(final CodedInputStreamMicro input)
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
                    // Tag 10 = 1 << 3 | 2, a length-delimited field. A fresh CommonConfig is
                    // filled from the embedded bytes and appended.
                    case 10: {
                        final CommonConfigProto.CommonConfig value = new CommonConfigProto.CommonConfig();
                        input.readMessage(value);
                        addCommonConfig(value);
                        break;
                    }
                }
            }
        }

        public static CommonConfigList parseFrom(final byte[] data)
                throws InvalidProtocolBufferMicroException {
            return (CommonConfigList) new CommonConfigList()
                    .mergeFrom(data);
        }

        public static CommonConfigList parseFrom(
                final CodedInputStreamMicro input) throws IOException {
            return new CommonConfigList()
                    .mergeFrom(input);
        }

        public final boolean isInitialized() {
            return true;
        }
    }
}

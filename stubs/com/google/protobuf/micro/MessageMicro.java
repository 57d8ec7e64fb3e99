/* Stand-in for protobuf-micro (not served here): the base class of the generated messages. The
 * subclasses write and read their own fields; this class turns them into and out of bytes and skips
 * fields a message does not know. */
package com.google.protobuf.micro;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class MessageMicro {

    /** The size computed by the last getSerializedSize (which computes it if it never ran). */
    public abstract int getCachedSize();

    /** Computes the encoded size in bytes, including nested messages, and caches it. */
    public abstract int getSerializedSize();

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    /** Reads fields until the input (or the enclosing length limit) ends. */
    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    /** Merges a whole encoded message. */
    public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        try {
            CodedInputStreamMicro input = CodedInputStreamMicro.newInstance(new ByteArrayInputStream(data));
            mergeFrom(input);
            input.checkLastTagWas(0);
            return this;
        } catch (InvalidProtocolBufferMicroException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException.", e);
        }
    }

    /**
     * Skips a field the message does not know. Returns false when the tag ends a group, which ends
     * the message being read.
     */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}

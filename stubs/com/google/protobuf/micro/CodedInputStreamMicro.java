/* Stand-in for protobuf-micro (not served here): reads protobuf wire format (varints, fixed32/64,
 * length-delimited fields, groups) from a stream, with length limits for nested messages. */
package com.google.protobuf.micro;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class CodedInputStreamMicro {

    static final int RECURSION_LIMIT = 64;

    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_FIXED64 = 1;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;
    static final int WIRETYPE_START_GROUP = 3;
    static final int WIRETYPE_END_GROUP = 4;
    static final int WIRETYPE_FIXED32 = 5;

    private final InputStream input;
    private final byte[] buffer = new byte[4096];
    private int bufferPos;
    private int bufferSize;
    /** Bytes consumed from the stream so far. */
    private int position;
    /** The position at which the current (nested) message ends. */
    private int currentLimit = Integer.MAX_VALUE;
    private int lastTag;
    private int recursionDepth;

    private CodedInputStreamMicro(InputStream input) {
        this.input = input;
    }

    /**
     * Only a stream source exists here; the real class also reads from a byte array.
     */
    public static CodedInputStreamMicro newInstance(InputStream input) {
        return new CodedInputStreamMicro(input);
    }

    /** Reads a field tag; returns 0 at the end of the input or of the current nested message. */
    public int readTag() throws IOException {
        if (isAtEnd()) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        if ((lastTag >>> 3) == 0) {
            throw InvalidProtocolBufferMicroException.invalidTag();
        }
        return lastTag;
    }

    void checkLastTagWas(int value) throws InvalidProtocolBufferMicroException {
        if (lastTag != value) {
            throw InvalidProtocolBufferMicroException.invalidEndTag();
        }
    }

    /** Skips one field whose tag was just read. Returns false if the tag ends a group. */
    boolean skipField(int tag) throws IOException {
        switch (tag & 7) {
            case WIRETYPE_VARINT:
                readRawVarint64();
                return true;
            case WIRETYPE_FIXED64:
                skipRawBytes(8);
                return true;
            case WIRETYPE_LENGTH_DELIMITED:
                skipRawBytes(readRawVarint32());
                return true;
            case WIRETYPE_START_GROUP:
                if (++recursionDepth > RECURSION_LIMIT) {
                    throw InvalidProtocolBufferMicroException.recursionLimitExceeded();
                }
                while (true) {
                    int inner = readTag();
                    if (inner == 0 || !skipField(inner)) {
                        break;
                    }
                }
                recursionDepth--;
                checkLastTagWas(((tag >>> 3) << 3) | WIRETYPE_END_GROUP);
                return true;
            case WIRETYPE_END_GROUP:
                return false;
            case WIRETYPE_FIXED32:
                skipRawBytes(4);
                return true;
            default:
                throw InvalidProtocolBufferMicroException.invalidWireType();
        }
    }

    /**
     * Only int32, int64, bool, float, string and message readers exist here; the real stream also
     * reads double, bytes, unsigned, signed, fixed and enum fields.
     */
    public int readInt32() throws IOException {
        return readRawVarint32();
    }

    public long readInt64() throws IOException {
        return readRawVarint64();
    }

    public boolean readBool() throws IOException {
        return readRawVarint64() != 0;
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readRawLittleEndian32());
    }

    public String readString() throws IOException {
        int size = readRawVarint32();
        return new String(readRawBytes(size), StandardCharsets.UTF_8);
    }

    /** Reads a length-delimited nested message into the given one. */
    public void readMessage(MessageMicro message) throws IOException {
        int length = readRawVarint32();
        if (recursionDepth >= RECURSION_LIMIT) {
            throw InvalidProtocolBufferMicroException.recursionLimitExceeded();
        }
        int oldLimit = pushLimit(length);
        recursionDepth++;
        message.mergeFrom(this);
        checkLastTagWas(0);
        if (position != currentLimit) {
            // The stream ended before the message's stated length.
            throw InvalidProtocolBufferMicroException.truncatedMessage();
        }
        recursionDepth--;
        currentLimit = oldLimit;
    }

    private int pushLimit(int byteLimit) throws InvalidProtocolBufferMicroException {
        if (byteLimit < 0) {
            throw InvalidProtocolBufferMicroException.negativeSize();
        }
        int newLimit = position + byteLimit;
        if (newLimit < 0 || newLimit > currentLimit) {
            throw InvalidProtocolBufferMicroException.truncatedMessage();
        }
        int oldLimit = currentLimit;
        currentLimit = newLimit;
        return oldLimit;
    }

    private boolean isAtEnd() throws IOException {
        return position == currentLimit || (bufferPos == bufferSize && !refill());
    }

    /** Loads more bytes; false at the end of the stream. */
    private boolean refill() throws IOException {
        if (input == null) {
            return false;
        }
        int n;
        do {
            n = input.read(buffer, 0, buffer.length);
        } while (n == 0);
        if (n < 0) {
            return false;
        }
        bufferPos = 0;
        bufferSize = n;
        return true;
    }

    private byte readRawByte() throws IOException {
        if (position == currentLimit || (bufferPos == bufferSize && !refill())) {
            throw InvalidProtocolBufferMicroException.truncatedMessage();
        }
        position++;
        return buffer[bufferPos++];
    }

    private byte[] readRawBytes(int size) throws IOException {
        if (size < 0) {
            throw InvalidProtocolBufferMicroException.negativeSize();
        }
        if (size > currentLimit - position) {
            throw InvalidProtocolBufferMicroException.truncatedMessage();
        }
        byte[] bytes = new byte[size];
        int done = 0;
        while (done < size) {
            if (bufferPos == bufferSize && !refill()) {
                throw InvalidProtocolBufferMicroException.truncatedMessage();
            }
            int n = Math.min(size - done, bufferSize - bufferPos);
            System.arraycopy(buffer, bufferPos, bytes, done, n);
            bufferPos += n;
            position += n;
            done += n;
        }
        return bytes;
    }

    private void skipRawBytes(int size) throws IOException {
        if (size < 0) {
            throw InvalidProtocolBufferMicroException.negativeSize();
        }
        if (size > currentLimit - position) {
            throw InvalidProtocolBufferMicroException.truncatedMessage();
        }
        int done = 0;
        while (done < size) {
            if (bufferPos == bufferSize && !refill()) {
                throw InvalidProtocolBufferMicroException.truncatedMessage();
            }
            int n = Math.min(size - done, bufferSize - bufferPos);
            bufferPos += n;
            position += n;
            done += n;
        }
    }

    /** A varint of up to 10 bytes, keeping the low 32 bits (negative int32 values take 10 bytes). */
    private int readRawVarint32() throws IOException {
        return (int) readRawVarint64();
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw InvalidProtocolBufferMicroException.malformedVarint();
    }

    private int readRawLittleEndian32() throws IOException {
        return (readRawByte() & 0xFF)
                | ((readRawByte() & 0xFF) << 8)
                | ((readRawByte() & 0xFF) << 16)
                | ((readRawByte() & 0xFF) << 24);
    }
}

/* Stand-in for protobuf-micro (not served here): writes protobuf wire format (varints, fixed32,
 * length-delimited strings and nested messages) to a stream, and computes encoded sizes. Bytes are
 * buffered until flush. */
package com.google.protobuf.micro;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class CodedOutputStreamMicro {

    private final OutputStream output;
    private final byte[] buffer = new byte[4096];
    private int position;

    private CodedOutputStreamMicro(OutputStream output) {
        this.output = output;
    }

    public static CodedOutputStreamMicro newInstance(OutputStream output) {
        return new CodedOutputStreamMicro(output);
    }

    /** Writes the buffered bytes to the underlying stream. */
    public void flush() throws IOException {
        if (position > 0) {
            output.write(buffer, 0, position);
            position = 0;
        }
    }

    public void writeInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, CodedInputStreamMicro.WIRETYPE_VARINT);
        // Negative values are sign-extended to 64 bits, as int64 would write them.
        writeRawVarint64(value);
    }

    public void writeInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, CodedInputStreamMicro.WIRETYPE_VARINT);
        writeRawVarint64(value);
    }

    public void writeBool(int fieldNumber, boolean value) throws IOException {
        writeTag(fieldNumber, CodedInputStreamMicro.WIRETYPE_VARINT);
        writeRawByte(value ? 1 : 0);
    }

    public void writeFloat(int fieldNumber, float value) throws IOException {
        writeTag(fieldNumber, CodedInputStreamMicro.WIRETYPE_FIXED32);
        int bits = Float.floatToIntBits(value);
        writeRawByte(bits);
        writeRawByte(bits >> 8);
        writeRawByte(bits >> 16);
        writeRawByte(bits >> 24);
    }

    public void writeString(int fieldNumber, String value) throws IOException {
        writeTag(fieldNumber, CodedInputStreamMicro.WIRETYPE_LENGTH_DELIMITED);
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeRawVarint64(bytes.length);
        for (byte b : bytes) {
            writeRawByte(b);
        }
    }

    /** The length prefix is computed afresh, so a message changed since its last size is right. */
    public void writeMessage(int fieldNumber, MessageMicro value) throws IOException {
        writeTag(fieldNumber, CodedInputStreamMicro.WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint64(value.getSerializedSize());
        value.writeTo(this);
    }

    public static int computeInt32Size(int fieldNumber, int value) {
        return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
    }

    public static int computeInt64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
    }

    public static int computeBoolSize(int fieldNumber, boolean value) {
        return computeTagSize(fieldNumber) + 1;
    }

    public static int computeFloatSize(int fieldNumber, float value) {
        return computeTagSize(fieldNumber) + 4;
    }

    public static int computeStringSize(int fieldNumber, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return computeTagSize(fieldNumber) + computeRawVarint64Size(length) + length;
    }

    public static int computeMessageSize(int fieldNumber, MessageMicro value) {
        int size = value.getSerializedSize();
        return computeTagSize(fieldNumber) + computeRawVarint64Size(size) + size;
    }

    private static int computeTagSize(int fieldNumber) {
        return computeRawVarint64Size(fieldNumber << 3);
    }

    private static int computeRawVarint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    private void writeTag(int fieldNumber, int wireType) throws IOException {
        writeRawVarint64((fieldNumber << 3) | wireType);
    }

    private void writeRawVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            writeRawByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    private void writeRawByte(int value) throws IOException {
        if (position == buffer.length) {
            flush();
        }
        buffer[position++] = (byte) value;
    }
}

package com.google.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Coded output: writes fields in the protobuf wire format to the stream it was given.
 */
public class CodedOutput {
    // The field writer that schemas write nested fields through (set by StoreAdapter).
    public Object fieldWriter;
    private OutputStream out;

    public CodedOutput(OutputStream out) {
        this.out = out;
    }

    // tag: field number and wire type, an unsigned 32-bit varint
    public final void writeTag(int fieldNumber, int wireType) throws IOException {
        varint((fieldNumber << 3 | wireType) & 0xFFFFFFFFL);
    }

    // int32: a negative value is sign-extended to a ten-byte varint
    public final void writeInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
        varint(value);
    }

    public final void writeUInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
        varint(value & 0xFFFFFFFFL);
    }

    public final void writeUInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
        varint(value);
    }

    public final void writeBool(int fieldNumber, boolean value) throws IOException {
        writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
        out.write(value ? 1 : 0);
    }

    public final void writeFixed32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, WireFormat.WIRETYPE_FIXED32);
        fixed(value, 4);
    }

    public final void writeFixed64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, WireFormat.WIRETYPE_FIXED64);
        fixed(value, 8);
    }

    public final void writeBytes(int fieldNumber, ByteString value) throws IOException {
        writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        varint(value.size());
        value.writeTo(out);
    }

    /**
     * The schema writes the message's fields through fieldWriter into a buffer first, so their
     * length can come before them.
     */
    public final void writeMessage(int fieldNumber, BaseMessage message, WireSchema schema) throws IOException {
        OutputStream outer = out;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        out = body;
        try {
            schema.writeTo(message, fieldWriter);
        } finally {
            out = outer;
        }
        writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        varint(body.size());
        body.writeTo(out);
    }

    private void varint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write((int) value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    // little-endian
    private void fixed(long value, int size) throws IOException {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >>> 8 * i));
        }
    }
}

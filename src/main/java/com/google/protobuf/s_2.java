package com.google.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Coded output: writes fields in the protobuf wire format to the stream it was given.
 */
public class s_2 {
    // The field writer that schemas write nested fields through (set by StoreAdapter).
    public Object c;
    private OutputStream out;

    public s_2(OutputStream out) {
        this.out = out;
    }

    // tag: field number and wire type, an unsigned 32-bit varint
    public final void F0(int fieldNumber, int wireType) throws IOException {
        varint((fieldNumber << 3 | wireType) & 0xFFFFFFFFL);
    }

    // int32: a negative value is sign-extended to a ten-byte varint
    public final void z0(int fieldNumber, int value) throws IOException {
        F0(fieldNumber, 0);
        varint(value);
    }

    public final void G0(int fieldNumber, int value) throws IOException {
        F0(fieldNumber, 0);
        varint(value & 0xFFFFFFFFL);
    }

    public final void I0(int fieldNumber, long value) throws IOException {
        F0(fieldNumber, 0);
        varint(value);
    }

    public final void r0(int fieldNumber, boolean value) throws IOException {
        F0(fieldNumber, 0);
        out.write(value ? 1 : 0);
    }

    public final void v0(int fieldNumber, int value) throws IOException {
        F0(fieldNumber, 5);
        fixed(value, 4);
    }

    public final void x0(int fieldNumber, long value) throws IOException {
        F0(fieldNumber, 1);
        fixed(value, 8);
    }

    public final void t0(int fieldNumber, l_2 value) throws IOException {
        F0(fieldNumber, 2);
        varint(value.bytes.length);
        out.write(value.bytes);
    }

    /**
     * The schema writes the message's fields through c into a buffer first, so their length can
     * come before them.
     */
    public final void B0(int fieldNumber, b_2 message, t1_2 schema) throws IOException {
        OutputStream outer = out;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        out = body;
        try {
            schema.h(message, c);
        } finally {
            out = outer;
        }
        F0(fieldNumber, 2);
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

/*
 * A hand-written protobuf wire codec for a document write. toByteArray emits fields 1 to 5 in
 * number order, writing each map entry as a length-delimited field 3 that holds a key (1) and
 * value (2) submessage. parseFrom reads fields in any order and skips unknown numbers, and a later
 * occurrence of field 1, 2, 4 or 5 overwrites an earlier one. Missing fields keep their defaults:
 * an empty name, zero type and version, and no fields.
 */
package protos;

import com.google.protobuf.BaseMessage;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A document write: 1 name (path), 2 type, 3 map of string fields, 4 and 5 version seconds and
 * nanos. Stored remote documents use the same message.
 */
public final class WriteProto extends BaseMessage {
    public final String name;
    public final int type;
    public final Map<String, String> fields;
    public final long seconds;
    public final int nanos;

    public WriteProto(String name, int type, Map<String, String> fields, long seconds, int nanos) {
        this.name = name;
        this.type = type;
        this.fields = fields;
        this.seconds = seconds;
        this.nanos = nanos;
    }

    @Override
    public final byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            // Each scalar is written even when it is zero or empty, so the output always carries
            // fields 1, 2, 4 and 5.
            out.writeString(1, name);
            out.writeInt32(2, type);
            // Entries go out in the map's iteration order; parseFrom rebuilds them into a TreeMap,
            // so a round trip sorts them by key.
            for (Map.Entry<String, String> field : fields.entrySet()) {
                out.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
                // The entry's length must precede its bytes. computeStringSize counts tag, length
                // prefix and UTF-8 bytes for each part, so key "a" with value "b" gives 3 + 3 = 6.
                out.writeUInt32NoTag(CodedOutputStream.computeStringSize(1, field.getKey()) + CodedOutputStream.computeStringSize(2, field.getValue()));
                out.writeString(1, field.getKey());
                out.writeString(2, field.getValue());
            }
            out.writeInt64(4, seconds);
            out.writeInt32(5, nanos);
            out.flush();
            return bytes.toByteArray();
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static WriteProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        String name = "";
        int type = 0;
        TreeMap<String, String> fields = new TreeMap<>();
        long seconds = 0;
        int nanos = 0;
        try {
            CodedInputStream in = CodedInputStream.newInstance(bytes);
            // readTag returns 0 at the end of input, which ends the loop.
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1: name = in.readString(); break;
                    case 2: type = in.readInt32(); break;
                    case 3: {
                        // Each entry is read as its own bounded stream, so its inner tags cannot
                        // run into the outer message.
                        CodedInputStream entry = in.readBytes().newCodedInput();
                        String key = "";
                        String value = "";
                        for (int t = entry.readTag(); t != 0; t = entry.readTag()) {
                            int number = WireFormat.getTagFieldNumber(t);
                            if (number == 1) {
                                key = entry.readString();
                            } else if (number == 2) {
                                value = entry.readString();
                            } else {
                                entry.skipField(t);
                            }
                        }
                        // An entry that lacks its key or value uses the empty string, and a
                        // repeated key replaces the earlier value.
                        fields.put(key, value);
                        break;
                    }
                    case 4: seconds = in.readInt64(); break;
                    case 5: nanos = in.readInt32(); break;
                    // Unknown fields are skipped by their wire type rather than rejected.
                    default: in.skipField(tag);
                }
            }
        }
        catch (IOException e) {
            // Any IOException, InvalidProtocolBufferException included, is rethrown as a new
            // InvalidProtocolBufferException that carries only the message.
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return new WriteProto(name, type, fields, seconds, nanos);
    }
}

/*
 * Checks that StoreAdapter over a CodedOutput writes protobuf wire format: every field kind,
 * zigzag and sign-extended varints, large tags, and groups inside length-delimited messages. enc
 * runs one job on a fresh buffer and returns uppercase hex; spaces in the expected strings are
 * only there for reading. The last test covers the text form built from a NameValueList.
 */
package appid.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.BaseMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutput;
import com.google.protobuf.NameValueList;
import com.google.protobuf.WireSchema;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HexFormat;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldWriterTest {
    interface Job {
        void run(StoreAdapter writer) throws IOException;
    }

    // a message whose field 1 holds 150
    static final BaseMessage MSG = new BaseMessage() {
        @Override
        public byte[] toByteArray() {
            return new byte[] {8, (byte) 0x96, 1};
        }
    };

    /**
     * Ignores the message and always writes field 1 as 150, so any nested body it produces is
     * 089601.
     */
    static final WireSchema FIELD = (m, w) -> ((StoreAdapter) w).writeInt32(1, 150);

    static String enc(Job job) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        job.run(new StoreAdapter(new CodedOutput(bytes)));
        return HexFormat.of().withUpperCase().formatHex(bytes.toByteArray());
    }

    @Test
    public void writesEachFieldKindInWireFormat() throws IOException {
        // Each tag is field number shifted left three bits, or-ed with the wire type. For
        // writeBytes(2, ...) that gives 12 (2<<3|2), then length 02, then bytes 0102.
        assertEquals(("0801 12020102 19000000000000F03F 2002 2D01000000 310100000000000000 150000803F"
                + " 089601 48AC02 55FEFFFFFF 59FEFFFFFFFFFFFFFF 6003 6804 7001 7801 820103089601 8B010896018C01")
                .replace(" ", ""), enc(w -> {
            w.writeBool(1, true);
            w.writeBytes(2, ByteString.copyFrom(new byte[] {1, 2}));
            w.writeDouble(3, 1.0);
            w.writeEnum(4, 2);
            w.writeFixed32(5, 1);
            w.writeFixed64(6, 1);
            // writeFloat takes the value before the field number; its tag 15 is field 2 with wire
            // type 5, followed by 1.0f as little-endian 0000803F.
            w.writeFloat(1.0f, 2);
            w.writeInt32(1, 150);
            w.writeInt64(9, 300);
            w.writeSFixed32(10, -2);
            w.writeSFixed64(11, -2);
            w.writeSInt32(12, -2);
            w.writeSInt64(13, 2);
            w.writeUInt32(14, 1);
            w.writeUInt64(15, 1);
            w.writeMessage(16, FIELD, MSG);
            // Field 17 needs two-byte tags: start group 8B01 (17<<3|3 = 139) and end group 8C01
            // (140).
            w.writeGroup(17, FIELD, MSG);
        }));
    }

    @Test
    public void zigzagAndNegativeVarints() throws IOException {
        // Zigzag maps -1 to 1, so after tag 08 (field 1, varint) the value is the single byte 01.
        assertEquals("0801", enc(w -> w.writeSInt32(1, -1)));
        // Integer.MIN_VALUE zigzags to 0xFFFFFFFF, which takes five varint bytes; Long.MIN_VALUE
        // zigzags to all 64 bits set, which takes ten.
        assertEquals("08FFFFFFFF0F", enc(w -> w.writeSInt32(1, Integer.MIN_VALUE)));
        assertEquals("08FFFFFFFFFFFFFFFFFF01", enc(w -> w.writeSInt64(1, Long.MIN_VALUE)));
        // int32 sign-extends to ten bytes, uint32 keeps five
        assertEquals("08FFFFFFFFFFFFFFFFFF01", enc(w -> w.writeInt32(1, -1)));
        assertEquals("08FFFFFFFF0F", enc(w -> w.writeUInt32(1, -1)));
        // tags from field 2^28 up are unsigned five-byte varints
        assertEquals("808080800801", enc(w -> w.writeInt32(268435456, 1)));
        // 536870911 is 2^29-1, the largest protobuf field number; its tag 0xFFFFFFF8 encodes as
        // F8FFFFFF0F.
        assertEquals("F8FFFFFF0F01", enc(w -> w.writeInt32(536870911, 1)));
        // A null output fails at construction, with NullPointerException message "output".
        assertEquals("output", assertThrows(NullPointerException.class, () -> new StoreAdapter((CodedOutput) null)).getMessage());
    }

    @Test
    public void groupFieldsSitBetweenTagsAndCountInMessageLength() throws IOException {
        WireSchema outer = (m, w) -> ((StoreAdapter) w).writeGroup(2, FIELD, m);
        // The length 05 covers group start 13, the field 089601 and group end 14, so the message
        // body comes from the outer schema rather than from MSG's three bytes; 0801 follows as the
        // next field.
        assertEquals("0A0513089601140801", enc(w -> {
            w.writeMessage(1, outer, MSG);
            w.writeBool(1, true);
        }));
    }

    @Test
    public void formatsNameValueLines() {
        NameValueList source = new NameValueList();
        source.namesAndValues.addAll(List.of("a", "1", "b", "2", "c"));
        // The trailing name "c" has no value and produces no line.
        assertEquals("a: 1\nb: 2\n", new StoreAdapter(source).toString());
    }
}

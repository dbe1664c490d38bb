/*
 * Round-trip tests for the ASN.1 layer. Hex is decoded through ASN1Utils into objects, and
 * Utils.toBytes turns those objects back into hex, which is compared with the input or with an
 * expected encoding. The cases cover set ordering, indefinite lengths, mapping tags to classes,
 * value readers, object IDs, implicit tagging, and header and length encoding.
 */
package com.ixvetro.ASN1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixvetro.utils.InvalidInputException;
import com.ixvetro.utils.UnsyncByteArrayInputStream;
import com.ixvetro.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.time.Instant;
import java.util.HexFormat;

import org.junit.Test;

public class ASN1Test {
    /**
     * Used where several objects or headers must be read one after another from the same stream.
     */
    private static InputStream stream(String hex) {
        return new UnsyncByteArrayInputStream(HexFormat.of().parseHex(hex));
    }

    private static ASN1Object parse(String hex) throws IOException {
        return ASN1Utils.inputASN1Object(HexFormat.of().parseHex(hex));
    }

    /**
     * Gives lower-case hex to match the expected strings.
     */
    private static String hex(ASN1Object o) {
        return HexFormat.of().formatHex(Utils.toBytes(o));
    }

    @Test
    public void setOrdersItsOutputByEncodingType() throws IOException {
        ASN1Set set = new ASN1Set();
        // The three elements take 2 + 3 + 3 = 8 bytes, which is the length byte 08 in both
        // encodings below.
        set.addElement(parse("0500"));
        set.addElement(parse("020105"));
        set.addElement(parse("0101ff"));
        // BER keeps insertion order: NULL, INTEGER, BOOLEAN.
        set.setEncodingType(ASN1Set.BER);
        assertEquals("310805000201050101ff", hex(set));
        // DER_SET puts the same elements in ascending order: 01, 02, 05.
        set.setEncodingType(ASN1Set.DER_SET);
        assertEquals("31080101ff0201050500", hex(set));

        // Unsigned byte order: 0x80 sorts after 0x01.
        ASN1Set setOf = new ASN1Set();
        setOf.addElement(parse("040180"));
        setOf.addElement(parse("040101"));
        setOf.addElement(parse("020105"));
        // No encoding type is set here, yet output is sorted as whole encodings, while toString
        // below keeps insertion order.
        assertEquals("3109020105040101040180", hex(setOf));
        assertEquals("SET {OCTET STRING 80, OCTET STRING 01, 5}", setOf.toString());
    }

    @Test
    public void setIsReadBackOfDefiniteAndIndefiniteLength() throws IOException {
        // The sorted form decodes and re-encodes byte for byte.
        ASN1Set set = (ASN1Set) parse("3109020105040101040180");
        assertEquals(3, set.size());
        assertEquals("3109020105040101040180", hex(set));

        // The indefinite set ends at its end-of-contents octets; the NULL after it stays unread.
        InputStream in = stream("3180" + "3080020107040101" + "0000" + "05000000" + "0500");
        // The parser reads an indefinite SET holding an indefinite SEQUENCE, which is closed by
        // its own 0000, then a NULL, then the set's own 0000.
        ASN1Set indefinite = (ASN1Set) ASN1Utils.inputASN1Object(in);
        assertEquals("SET {SEQUENCE {7, OCTET STRING 01}, NULL}", indefinite.toString());
        // Re-encoding uses definite lengths: the sequence becomes 3006 and the set 310a (2 + 8
        // bytes), and NULL sorts first because 05 < 30.
        assertEquals("310a0500" + "3006020107040101", hex(indefinite));
        assertTrue(ASN1Utils.inputASN1Object(in) instanceof ASN1Null);

        // The set constructor refuses a SEQUENCE tag (30).
        assertThrows(ASN1FormatException.class, () -> new ASN1Set(stream("3000")));
    }

    @Test
    public void inputASN1ObjectGivesEachTagItsClass() throws IOException {
        // The last three cases show that a context-specific tag, an unmapped universal tag (07)
        // and a context constructed tag fall back to the generic classes.
        String [][] cases = {
            {"0101ff", "ASN1Boolean"}, {"020105", "ASN1Integer"}, {"03020780", "ASN1BitString"},
            {"0401aa", "ASN1OctetString"}, {"0500", "ASN1Null"}, {"06032a0304", "ASN1ObjectID"},
            {"0c0161", "ASN1String"}, {"3000", "ASN1Sequence"},
            {"3100", "ASN1Set"}, {"170d3233303130313030303030305a", "ASN1Date"},
            {"8001aa", "ASN1GenericPrimitive"},
            {"0701aa", "ASN1GenericPrimitive"}, {"a0020500", "ASN1GenericConstructed"},
        };
        for(String [] c : cases) {
            ASN1Object o = parse(c[0]);
            // The encoding serves as the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], o.getClass().getSimpleName());
            assertEquals(c[0], hex(o));
        }
        // End-of-contents octets are refused when read as a top-level object.
        assertThrows(ASN1FormatException.class, () -> parse("0000"));
    }

    @Test
    public void readersGiveEachValue() throws IOException {
        // The leading 00 keeps the INTEGER positive, so ff reads as 255 and not as -1.
        InputStream in = stream("020200ff");
        assertEquals(BigInteger.valueOf(255), ASN1Utils.inputASN1Integer(new ASN1Header(in), in));
        in = stream("0402aabb");
        assertArrayEquals(new byte [] {(byte) 0xaa, (byte) 0xbb},
            ASN1Utils.inputASN1OctetString(new ASN1Header(in), in));
        // A constructed (BER) string is the concatenation of its segments.
        in = stream("24800402aabb0401cc0000");
        assertArrayEquals(new byte [] {(byte) 0xaa, (byte) 0xbb, (byte) 0xcc},
            ASN1Utils.inputASN1OctetString(new ASN1Header(in), in));
        in = stream("030306c0ff");
        // The first content byte (06) is the unused-bit count; the reader returns only the bytes
        // after it, c0 ff, unchanged.
        assertArrayEquals(new byte [] {(byte) 0xc0, (byte) 0xff},
            ASN1Utils.inputASN1BitString(new ASN1Header(in), in));
        in = stream("06062a864886f70d");
        assertArrayEquals(ASN1Utils.rsaID, ASN1Utils.inputASN1ObjectID(new ASN1Header(in), in));
        in = stream("0c03c3a96c");
        // A UTF8String gives the same text as the BMPString below, which uses two bytes per
        // character.
        assertEquals("\u00e9l", ASN1Utils.inputASN1String(new ASN1Header(in), in));
        in = stream("1e0400e9006c");
        assertEquals("\u00e9l", ASN1Utils.inputASN1String(new ASN1Header(in), in));

        // 49 maps to 2049 and 50 to 1950; the second case has no seconds, which read as zero; the
        // last one's +0100 offset turns 23:59:59.5 into 22:59:59.500 UTC.
        String [][] dates = {
            {"491231235959Z", "2049-12-31T23:59:59Z"}, {"5001010000Z", "1950-01-01T00:00:00Z"},
            {"20231231235959.5+0100", "2023-12-31T22:59:59.500Z"},
        };
        for(String [] d : dates) {
            // "491231235959Z" is exactly 13 characters, so it gets UTCTime (23); only the longer
            // fractional form gets GeneralizedTime (24).
            int tag = d[0].length() > 13 ? 24 : 23;
            in = stream(String.format("%02x%02x", tag, d[0].length())
                + HexFormat.of().formatHex(d[0].getBytes("US-ASCII")));
            assertEquals(Instant.parse(d[1]),
                ASN1Utils.inputASN1Date(new ASN1Header(in), in).toInstant());
        }
        // A UTCTime body of three bytes is too short to be a time.
        assertThrows(ASN1FormatException.class, () -> ASN1Date.inputValue(stream("1703393939")));
    }

    @Test
    public void objectIDIsBuiltFromArcs() throws IOException {
        // The first two arcs pack into 2a (1 * 40 + 2 = 42), then 840 and 113549 follow as
        // base-128 groups.
        ASN1ObjectID rsa = new ASN1ObjectID(ASN1Utils.rsaID);
        assertEquals("06062a864886f70d", hex(rsa));
        assertEquals("1.2.840.113549", rsa.toString());
        assertEquals(rsa, parse("06062a864886f70d"));
        assertEquals("2.16.840.1.101.3.4", new ASN1ObjectID(ASN1Utils.nistAlgorithms).toString());
        assertTrue(!rsa.equals(new ASN1ObjectID(ASN1Utils.pkcsID)));
    }

    @Test
    public void addImplicitTagRetagsPrimitiveAndConstructed() throws IOException {
        // Implicit tagging replaces the tag and keeps the body, so 020105 becomes context
        // primitive [3], 830105.
        ASN1Object primitive = ASN1Utils.addImplicitTag(parse("020105"), 3);
        assertEquals("830105", hex(primitive));
        // A constructed input stays constructed: a1 is context class, the constructed bit and tag
        // 1.
        ASN1Object constructed = ASN1Utils.addImplicitTag(parse("30030101ff"), 1);
        assertTrue(constructed instanceof ASN1GenericConstructed);
        assertEquals("a1030101ff", hex(constructed));
    }

    @Test
    public void encodingHelpers() throws IOException {
        // Below 128 a length takes one byte; otherwise it takes 0x80 plus a count, followed by
        // big-endian bytes, so 200 gives 81 c8.
        int [][] lengths = {{5, 1}, {200, 2}, {300, 3}, {70000, 4}, {16777216, 5}};
        String [] lengthBytes = {"05", "81c8", "82012c", "83011170", "8401000000"};
        for(int i = 0; i < lengths.length; i++) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ASN1Utils.outputLengthBytes(b, lengths[i][0]);
            assertEquals(lengthBytes[i], HexFormat.of().formatHex(b.toByteArray()));
            // The header is one tag byte plus the length bytes, so subtracting 1 leaves the count
            // of length bytes.
            assertEquals(lengths[i][1], new ASN1Header(2, 0, 0, lengths[i][0]).length() - 1);
        }

        // 113549 splits into the 7-bit groups 6, 119 and 13; every group except the last gets the
        // high bit.
        assertEquals("86f70d", HexFormat.of().formatHex(ASN1Utils.toBytesBase128(113549)));
        assertEquals(113549, ASN1Utils.inputBase128(stream("86f70d")));
        // Top group 7 plus four full groups fill exactly 31 bits; ffffffff7f needs 35 bits and is
        // refused.
        assertEquals(Integer.MAX_VALUE, ASN1Utils.inputBase128(stream("87ffffff7f")));
        assertThrows(InvalidInputException.class, () -> ASN1Utils.inputBase128(stream("ffffffff7f")));

        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The result is a2 80, an indefinite header for context constructed tag 2, which
        // outputEndOfContents closes with 00 00.
        ASN1Utils.outputHeader(b, 128, 2);
        ASN1Utils.outputEndOfContents(b);
        assertEquals("a2800000", HexFormat.of().formatHex(b.toByteArray()));

        // A tag above 30 takes the multi-byte form.
        ASN1Header h = new ASN1Header(100, 128, 1, 300);
        // bf is context class, the constructed bit and the 1f escape; 64 is 100; 82 01 2c is the
        // length 300.
        assertEquals("bf6482012c", HexFormat.of().formatHex(Utils.toBytes(h)));
        // 5 header bytes plus 300 body bytes.
        assertEquals(305, h.totalLength());
        h = new ASN1Header(stream("bf6482012c"));
        assertEquals(100, h.getTag());
        assertEquals(128, h.getTagClass());
        assertEquals(300, h.getBodyLength());
        // Both are refused: an indefinite length on a primitive OCTET STRING, and a five-byte
        // length of 0x0100000000, which is beyond the int range.
        for(String bad : new String [] {"0480", "04850100000000"}) {
            assertThrows(bad, ASN1FormatException.class, () -> new ASN1Header(stream(bad)));
        }
    }
}

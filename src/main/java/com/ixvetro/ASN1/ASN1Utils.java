/*
 * Provides static helpers for ASN.1 encodings: identifier and length octets, base-128 components,
 * and dispatch from a stream's first identifier octet to the matching object type. The inputASN1*
 * readers take a header that has already been consumed and replay it in front of the rest of the
 * stream, so each type's own inputValue parser sees a complete encoding. addImplicitTag re-encodes
 * an object under a new context-specific tag.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.InvalidInputException;
import com.ixvetro.utils.StreamableOutputException;
import com.ixvetro.utils.UnsyncByteArrayInputStream;
import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.util.Date;

public class ASN1Utils {
    /**
     * Two zero octets form the end-of-contents marker that closes an indefinite-length encoding
     * begun by outputHeader.
     */
    public static void outputEndOfContents(OutputStream s) 
      throws IOException {
        s.write(0);
        s.write(0);
    }
    
    public static void outputHeader(OutputStream s, int encodingMethod, 
      int tag) throws IOException {
        // Adding 32 sets the constructed bit, so with 128 and tag 0 the octet is 0xA0; the
        // following 0x80 marks indefinite length, which outputEndOfContents must close.
        s.write(encodingMethod+tag+32);   // Constructed
        s.write(128);  // Indefinite length
    }

    /**
     * An empty prefix matches any array; a prefix longer than a never matches.
     */
    public static boolean isPrefix(int [] prefix, int [] a) {
        if(prefix.length > a.length) return false;
        int i, n = prefix.length;
        for(i = 0; i < n; i++) {
            if(prefix[i] != a[i]) return false;
        }
        return true;
    }
    
    /**
     * Lengths under 128 take one octet; longer ones take 0x80 OR'd with a byte count, then the
     * length big-endian. For 300 (0x012C) that is 0x82, 0x01, 0x2C; for 100 it is the single octet
     * 100.
     */
    public static void outputLengthBytes(OutputStream s, int bodyLength)
      throws IOException {
        // Variable length
        if(bodyLength >= 128) {
            int lengthBytes;

            // 1. determine number of length bytes to output
            if(bodyLength >= 16777216) {
                lengthBytes = 4;
            }
            else if(bodyLength >= 65536) {
                lengthBytes = 3;
            }
            else if(bodyLength >= 256) {
                lengthBytes = 2;
            }
            else {
                lengthBytes = 1;
            }

            // 2. output length tag
            s.write(0x80 | lengthBytes);

            int i;

            // 3. output length bytes
            for(i = lengthBytes-1; i >= 0; i--) {
                s.write((bodyLength >> (8*i)) & 255);
            }
        }
        // Short length
        else {
            s.write(bodyLength);
        }
    }

    /**
     * The low five bits of an identifier octet hold the tag number, so 0x30 gives 16.
     */
    public static int getTag(int identifier) {
            return identifier & 0x1f;
    }

    /**
     * Serializes a and re-reads its header; a primitive keeps only its body under the new tag,
     * while a constructed object gets a context-specific header with the same encoding method and
     * body length, chained ahead of the unread body.
     */
    public static ASN1Object addImplicitTag(ASN1Object a, int tag) {
        try {
            InputStream in = Utils.toStream(a);
            ASN1Header h = new ASN1Header(in);
            // 0 = primitive encoding
            if(h.getEncodingMethod() == 0) {
                return new ASN1GenericPrimitive(h.readBody(in), tag);
            }
            else {
                // 128 = context-specific class
                h = new ASN1Header(tag, 128, 
                    h.getEncodingMethod(), h.getBodyLength());
                return new ASN1GenericConstructed(
                    new SequenceInputStream(Utils.toStream(h), in));
            }
        }
        catch(IOException e) {
            throw new StreamableOutputException(e.toString());
        }
    }

    /**
     * Returns the minimal byte count for i in base 256, using the same thresholds as
     * outputLengthBytes; zero still needs one byte.
     */
    public static int lengthBase256(int i) {
        if(i >= 16777216) return 4;
        if(i >= 65536) return 3;
        if(i >= 256) return 2;
        return 1;
    }

    public static ASN1Object inputASN1Object(byte [] b) throws IOException {
        return inputASN1Object(new UnsyncByteArrayInputStream(b));
    }

    /**
     * The first octet is peeked and pushed back so the chosen constructor reads the full encoding,
     * identifier included.
     */
    public static ASN1Object inputASN1Object(InputStream s) throws IOException {
        PushbackInputStream in = new PushbackInputStream(s);

        byte first = Utils.inputByte(in);
        in.unread(first);

        // Universal class: dispatch on the tag number
        if((first & 0xc0) == 0) {
            switch(first & 0x1f) {
            case 0:
                throw new ASN1FormatException("Unexpected end-of-contents octet.");
            case 1:
                return new ASN1Boolean(in);
            case 2:
                return new ASN1Integer(in);
            case 3:
                return new ASN1BitString(in);
            case 4:
                return new ASN1OctetString(in);
            case 5:
                return new ASN1Null(in);
            case 6:
                return new ASN1ObjectID(in);
            case 12:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
                return new ASN1String(in);
            case 16:
                return new ASN1Sequence(in);
            case 17:
                return new ASN1Set(in);
            case 23:
            case 24:
                return new ASN1Date(in);
            default:
                break;
            }
        }

        // Bit 0x20 separates primitive from constructed, so a context-specific 0xA0 becomes
        // ASN1GenericConstructed and 0x80 ASN1GenericPrimitive.
        if((first & 0x20) == 0) {
            return new ASN1GenericPrimitive(in);
        }
        return new ASN1GenericConstructed(in);
    }
    
    /**
     * Called after the header has been read; serializing it back and chaining it before the body
     * gives inputValue a stream that starts at the identifier. The readers below follow the same
     * pattern.
     */
    public static byte[] inputASN1OctetString(ASN1Header header, InputStream in) throws IOException {
        return ASN1OctetString.inputValue(new SequenceInputStream(Utils.toStream(header), in));
    }
    
    public static byte[] inputASN1BitString(ASN1Header header, InputStream in) throws IOException {
        return ASN1BitString.inputValue(new SequenceInputStream(Utils.toStream(header), in));
    }
    
    public static int [] inputASN1ObjectID(ASN1Header header, InputStream in) throws IOException {
        return ASN1ObjectID.inputValue(new SequenceInputStream(Utils.toStream(header), in));
    }
    
    public static String inputASN1String(ASN1Header header, InputStream in) throws IOException {
        return ASN1String.inputValue(new SequenceInputStream(Utils.toStream(header), in));
    }
    
    public static Date inputASN1Date(ASN1Header header, InputStream in) throws IOException {
        return ASN1Date.inputValue(new SequenceInputStream(Utils.toStream(header), in));
    }
    
    public static BigInteger inputASN1Integer(ASN1Header header, InputStream in) throws IOException {
        return ASN1Integer.inputValue(new SequenceInputStream(Utils.toStream(header), in));
    }

    /**
     * Reads 7 bits per octet, a set high bit meaning more follow: 0x81 0x48 gives (1 << 7) | 72 =
     * 200. It stops after five octets, or once the top byte is non-zero, throwing
     * InvalidInputException instead of overflowing.
     */
    public static int inputBase128(InputStream in) throws IOException {
        int i = 0;
        byte tag;
        int sum = 0;
        // At most five bytes, and stop before the value overflows 32 bits
        while(i <= 4 && (sum & 0xff000000) == 0) {
            tag = Utils.inputByte(in);
            sum <<= 7;
            sum |= tag & 0x7f;
            i++;

            // A high bit of zero terminates this component
            if((tag & 128) == 0) {
                return sum;
            }
        }
        throw new InvalidInputException("Component too large.");
    }

    /**
     * Inverse of inputBase128, filling an array sized by lengthBase128: for 200 it emits 0x81
     * (high chunk 1 with the continuation bit) then 0x48.
     */
    public static byte[] toBytesBase128(int i) {
        byte [] bytes = new byte[lengthBase128(i)];
        int j, b;

        for(j = bytes.length - 1; j >= 0; j--) {
            // Extract 7 bit chunks from most significant
            // to least significant (left to right)
            b = (i >> (j * 7)) & 127;
            if(j != 0) b |= 128;
            bytes[bytes.length - 1 - j] = (byte) b;
        }
        return bytes;
    }

    public static void outputBase128(int i, OutputStream out) throws IOException {
        int j, b;
        int l = lengthBase128(i);

        for(j = l - 1; j >= 0; j--) {
            // Extract 7 bit chunks from most significant
            // to least significant (left to right)
            b = (i >> (j * 7)) & 127;
            if(j != 0) b |= 128;
            out.write(b);
        }

    }

    /**
     * Returns the number of 7-bit groups needed for i, from one (below 128) up to five.
     */
    public static int lengthBase128(int i) {
        if(i >= 268435456) return 5;
        if(i >= 2097152) return 4;
        if(i >= 16384) return 3;
        if(i >= 128) return 2;
        return 1;
    }

    private ASN1Utils() {}

    /**
     * Fixed arc arrays usable as the prefix argument of isPrefix.
     */
    public static final int [] rsaID = {1,2,840,113549};
    public static final int [] netscapeID = {2,16,840,1,113730};

	public static final int [] entrustID = { 1, 2, 840, 113533, 7 };
	public static final int [] ixvetroID = {1,3,6,1,4,1,2518};
	public static final int [] pkcsID = {1,2,840,113549,1};

	public static final int [] oiwAlgID = {1,3,14,3,2};
	public static final int [] attrTypeID = {2,5,4};

	public static final int [] xcmID = {1,2,840,10040,4};
	public static final int [] xkaID = {1,2,840,10046};

	public static final int [] iana = {1,3,6,1,5,5,8};

	public static final int [] nistAlgorithms = 
						{2,16,840,1,101,3,4};

	public static final int [] dds = { 1, 3, 6, 1, 4, 1, 3029 };
}

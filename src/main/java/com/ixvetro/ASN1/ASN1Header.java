/*
 * Reads and writes the identifier and length octets of one BER/DER encoding and computes their
 * size. input() splits the identifier byte into class, method and tag, then decodes the short,
 * long or indefinite length form. output() writes the same fields back.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.Streamable;
import com.ixvetro.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The identifier and length octets of an encoding. The class is given as its identifier bits
 * (0, 64, 128 or 192), the method as 0 (primitive) or 1 (constructed); a body length of
 * INDEFINITE stands for the indefinite form.
 */
public class ASN1Header implements Streamable {

    public ASN1Header(int tag, int tagClass, int encodingMethod, int bodyLength) {
        this.tag = tag;
        this.tagClass = tagClass;
        this.encodingMethod = encodingMethod;
        this.bodyLength = bodyLength;
    }

    public ASN1Header(InputStream s) throws IOException {
        input(s);
    }

    public void input(InputStream s) throws IOException {
        int identifier = Utils.inputByte(s) & 0xff;
        // Class is the top two bits, kept in place; method is bit 5. For example, 0x30 gives class
        // 0, method 1 and tag 16.
        tagClass = identifier & 0xc0;
        encodingMethod = (identifier >> 5) & 1;
        tag = ASN1Utils.getTag(identifier);
        // A tag of 31 marks the multi-byte form, whose number follows in base-128 bytes.
        if(tag == 31) {
            tag = ASN1Utils.inputBase128(s);
        }

        int first = Utils.inputByte(s) & 0xff;
        if(first < 128) {
            bodyLength = first;
        }
        else if(first == 128) {
            if(encodingMethod == 0) {
                throw new ASN1FormatException("Indefinite length on a primitive encoding.");
            }
            bodyLength = INDEFINITE;
        }
        else {
            // In the long form the low seven bits count the length bytes, read big-endian: 0x82
            // 0x01 0x00 gives 256. More than four bytes is rejected, and so are four bytes whose
            // top bit is set, since they overflow int to a negative value.
            int n = first & 0x7f;
            if(n > 4) {
                throw new ASN1FormatException("Length too large.");
            }
            bodyLength = 0;
            for(int i = 0; i < n; i++) {
                bodyLength = (bodyLength << 8) | (Utils.inputByte(s) & 0xff);
            }
            if(bodyLength < 0) {
                throw new ASN1FormatException("Length too large.");
            }
        }
    }

    public void output(OutputStream s) throws IOException {
        // Tags up to 30 fit in the identifier byte; larger ones write 31 there and the number
        // after it.
        if(tag < 31) {
            s.write(tagClass | (encodingMethod << 5) | tag);
        }
        else {
            s.write(tagClass | (encodingMethod << 5) | 31);
            ASN1Utils.outputBase128(tag, s);
        }
        if(bodyLength == INDEFINITE) {
            s.write(128);
        }
        else {
            ASN1Utils.outputLengthBytes(s, bodyLength);
        }
    }

    /**
     * The length of the header alone.
     */
    public int length() {
        int l = tag < 31 ? 1 : 1 + ASN1Utils.lengthBase128(tag);
        // A length under 128, and INDEFINITE (-1) as its single 0x80 byte, takes one length byte;
        // a longer one takes a count byte plus the bytes counted by lengthBase256.
        if(bodyLength < 128) {
            return l + 1;
        }
        return l + 1 + ASN1Utils.lengthBase256(bodyLength);
    }

    /**
     * The length of the header and its body.
     */
    public int totalLength() {
        return length() + bodyLength;
    }

    /**
     * Reads the body that follows this header in s.
     */
    public byte [] readBody(InputStream s) throws IOException {
        // Needs a definite length; readFully throws EOFException when the stream ends before the
        // body is complete.
        byte [] body = new byte[bodyLength];
        new DataInputStream(s).readFully(body);
        return body;
    }

    public int getTag() {
        return tag;
    }

    public int getTagClass() {
        return tagClass;
    }

    public int getEncodingMethod() {
        return encodingMethod;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public static final int INDEFINITE = -1;

    private int tag;
    private int tagClass;
    private int encodingMethod;
    private int bodyLength;
}

/*
 * Holds a primitive as a header plus body bytes and writes it as header then body. Reading accepts
 * both the primitive and the constructed BER form, joining a constructed encoding's segments into
 * one body. The stored header is rebuilt as primitive with the joined length, so output is always
 * a definite primitive encoding.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;

/**
 * A primitive object of any tag, held as its tag and body bytes. The typed primitives extend it.
 */
public class ASN1GenericPrimitive implements ASN1TaggedObject {

    public ASN1GenericPrimitive(InputStream s) throws IOException {
        input(s);
    }

    /**
     * A context-specific primitive, the form ASN1Utils.addImplicitTag makes.
     */
    public ASN1GenericPrimitive(byte [] body, int tag) {
        this(body, tag, 128);
    }

    protected ASN1GenericPrimitive(byte [] body, int tag, int tagClass) {
        this.body = body;
        header = new ASN1Header(tag, tagClass, 0, body.length);
    }

    /**
     * A constructed (BER) encoding is read as the concatenation of its segments.
     */
    public void input(InputStream s) throws IOException {
        ASN1Header h = new ASN1Header(s);
        body = readContents(h, s);
        // For example, a constructed string with segments of 2 and 3 bytes is kept as one
        // primitive with 5 body bytes.
        header = new ASN1Header(h.getTag(), h.getTagClass(), 0, body.length);
    }

    private static byte [] readContents(ASN1Header h, InputStream s) throws IOException {
        if(h.getEncodingMethod() == 0) {
            return h.readBody(s);
        }
        // ASN1ConstructedInputStream reads its header itself, so the header already consumed is
        // placed in front of s again.
        ASN1ConstructedInputStream in = new ASN1ConstructedInputStream(
            new SequenceInputStream(Utils.toStream(h), s));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        while(in.hasMoreData()) {
            // A segment may itself be constructed, so segments are read recursively.
            b.writeBytes(readContents(new ASN1Header(in), in));
        }
        return b.toByteArray();
    }

    public void output(OutputStream s) throws IOException {
        header.output(s);
        s.write(body);
    }

    public int length() {
        return header.totalLength();
    }

    public ASN1Header getHeader() {
        return header;
    }

    public String toString() {
        return "[" + header.getTag() + "] " + Utils.toHexString(body);
    }

    protected ASN1Header header;
    protected byte [] body;
}

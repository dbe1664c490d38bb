/*
 * Wraps a stream so that a reader sees only the content of one constructed encoding, with read()
 * returning -1 at its end. The constructor consumes the header. read() counts down a definite
 * length, while an indefinite one ends only when hasMoreData() finds the end-of-contents octets.
 * terminate() drains whatever elements are left.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads a constructed header, then serves the content of that encoding alone, of definite or of
 * indefinite length.
 */
public class ASN1ConstructedInputStream extends InputStream {

    public ASN1ConstructedInputStream(InputStream s) throws IOException {
        in = new PushbackInputStream(s);
        header = new ASN1Header(in);
        if(header.getEncodingMethod() != 1) {
            throw new ASN1FormatException("Not a constructed encoding.");
        }
        remaining = header.getBodyLength();
    }

    public ASN1Header getHeader() {
        return header;
    }

    public int read() throws IOException {
        if(ended || remaining == 0) return -1;
        int b = in.read();
        // An indefinite length keeps remaining at INDEFINITE (-1), so only definite lengths are
        // counted down; InputStream's default array reads go through this method and stop at the
        // same place.
        if(b >= 0 && remaining > 0) remaining--;
        return b;
    }

    /**
     * Call between elements: an indefinite length's end-of-contents octets are read here.
     */
    public boolean hasMoreData() throws IOException {
        if(remaining != ASN1Header.INDEFINITE || ended) {
            return remaining > 0;
        }
        byte b = Utils.inputByte(in);
        if(b != 0) {
            in.unread(b);
            return true;
        }
        if(Utils.inputByte(in) != 0) {
            throw new ASN1FormatException("Bad end-of-contents octets.");
        }
        ended = true;
        return false;
    }

    /**
     * Reads what is left of the content, so that the underlying stream stands after this
     * encoding.
     */
    public void terminate() throws IOException {
        while(hasMoreData()) {
            ASN1Utils.inputASN1Object(this);
        }
    }

    /**
     * The pushback wrapper lets hasMoreData peek one byte and put it back when it does not start
     * the end-of-contents octets.
     */
    private PushbackInputStream in;
    private ASN1Header header;
    private int remaining;
    private boolean ended = false;
}

/*
 * Serves the content of a universal SET (tag 17); the check runs after the header is read, so a
 * rejected header is already consumed.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;

/**
 * The content of a SET; any other header throws ASN1FormatException.
 */
public class ASN1SetInputStream extends ASN1ConstructedInputStream {
    public ASN1SetInputStream(InputStream s) throws IOException {
        super(s);
        if(getHeader().getTag() != 17 || getHeader().getTagClass() != 0) {
            throw new ASN1FormatException("Not a SET.");
        }
    }
}

/*
 * Reads a BOOLEAN; any nonzero first body byte prints as TRUE, and an empty body throws.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;

public class ASN1Boolean extends ASN1GenericPrimitive {
    public ASN1Boolean(InputStream s) throws IOException {
        super(s);
    }

    public String toString() {
        return body[0] != 0 ? "TRUE" : "FALSE";
    }
}

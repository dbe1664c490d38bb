/*
 * A NULL, written as universal tag 5 with an empty body, or read from a stream.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;

public class ASN1Null extends ASN1GenericPrimitive {
    public ASN1Null() {
        super(new byte[0], 5, 0);
    }

    public ASN1Null(InputStream s) throws IOException {
        super(s);
    }

    public String toString() {
        return "NULL";
    }
}

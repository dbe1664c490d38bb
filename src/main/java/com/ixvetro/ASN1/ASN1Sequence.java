/*
 * A constructed object that prints as SEQUENCE; reading and writing are those of
 * ASN1GenericConstructed.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;

public class ASN1Sequence extends ASN1GenericConstructed {
    public ASN1Sequence(InputStream s) throws IOException {
        super(s);
    }

    public String toString() {
        return toString("SEQUENCE");
    }
}

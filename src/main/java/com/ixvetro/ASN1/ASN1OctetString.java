/*
 * Reads an OCTET STRING; inputValue hands back the body array itself rather than a copy, and
 * toString shows it as hex.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ASN1OctetString extends ASN1GenericPrimitive {
    public ASN1OctetString(InputStream s) throws IOException {
        super(s);
    }

    public static byte [] inputValue(InputStream s) throws IOException {
        return new ASN1OctetString(s).body;
    }

    public String toString() {
        return "OCTET STRING " + Utils.toHexString(body);
    }
}

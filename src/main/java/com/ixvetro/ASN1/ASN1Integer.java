/*
 * Reads an INTEGER, whose body is big-endian two's complement: {0x00, 0x80} gives 128 and {0x80}
 * gives -128; an empty body makes BigInteger throw.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class ASN1Integer extends ASN1GenericPrimitive {
    public ASN1Integer(InputStream s) throws IOException {
        super(s);
    }

    public BigInteger getValue() {
        return new BigInteger(body);
    }

    public static BigInteger inputValue(InputStream s) throws IOException {
        return new ASN1Integer(s).getValue();
    }

    public String toString() {
        return getValue().toString();
    }
}

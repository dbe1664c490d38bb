/*
 * Reads a BIT STRING and hands back its bits as bytes, leaving out the leading count of unused
 * bits.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The first body byte counts the unused bits of the last; the value is the bytes after it.
 */
public class ASN1BitString extends ASN1GenericPrimitive {
    public ASN1BitString(InputStream s) throws IOException {
        super(s);
    }

    public byte [] getValue() {
        // The unused low bits of the last byte are returned as they stand; an empty body makes
        // copyOfRange throw.
        return Arrays.copyOfRange(body, 1, body.length);
    }

    public static byte [] inputValue(InputStream s) throws IOException {
        return new ASN1BitString(s).getValue();
    }

    public String toString() {
        return "BIT STRING " + Utils.toHexString(getValue());
    }
}

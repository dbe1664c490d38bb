/*
 * Reads a character string primitive and decodes its body with the character set its tag selects.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character string types, each decoded in its own character set.
 */
public class ASN1String extends ASN1GenericPrimitive {
    public ASN1String(InputStream s) throws IOException {
        super(s);
    }

    public String getValue() {
        // The String constructor replaces bytes that are not valid in the chosen set rather than
        // rejecting them.
        return new String(body, charset(header.getTag()));
    }

    public static String inputValue(InputStream s) throws IOException {
        return new ASN1String(s).getValue();
    }

    private static Charset charset(int tag) {
        // Tag 12 is UTF8String. Tags 20, 21, 25 and 27 are TeletexString, VideotexString,
        // GraphicString and GeneralString, read as Latin-1. Tag 28 is UniversalString and tag 30
        // is BMPString.
        switch(tag) {
        case 12:
            return StandardCharsets.UTF_8;
        case 20:
        case 21:
        case 25:
        case 27:
            return StandardCharsets.ISO_8859_1;
        case 28:
            return Charset.forName("UTF-32BE");
        case 30:
            return StandardCharsets.UTF_16BE;
        default:
            // NumericString, PrintableString, IA5String and VisibleString
            return StandardCharsets.US_ASCII;
        }
    }

    public String toString() {
        return getValue();
    }
}

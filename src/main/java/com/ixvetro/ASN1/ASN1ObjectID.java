/*
 * Builds an OBJECT IDENTIFIER body from integer arcs and reads the arcs back out of it; each arc
 * is stored base-128, and the first two are packed into one value.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.UnsyncByteArrayInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * An OBJECT IDENTIFIER. Equal arcs give equal encodings, so the body bytes are compared.
 */
public class ASN1ObjectID extends ASN1GenericPrimitive {
    public ASN1ObjectID(int [] arcs) {
        super(encode(arcs), 6, 0);
    }

    public ASN1ObjectID(InputStream s) throws IOException {
        super(s);
    }

    private static byte [] encode(int [] arcs) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The first two arcs share one value, 40 times the first plus the second, so 1.2 becomes
        // 42; fewer than two arcs makes arcs[1] throw.
        b.writeBytes(ASN1Utils.toBytesBase128(arcs[0] * 40 + arcs[1]));
        for(int i = 2; i < arcs.length; i++) {
            b.writeBytes(ASN1Utils.toBytesBase128(arcs[i]));
        }
        return b.toByteArray();
    }

    public int [] getArcs() throws IOException {
        InputStream in = new UnsyncByteArrayInputStream(body);
        int first = ASN1Utils.inputBase128(in);
        // Every arc takes at least one byte and the first byte holds two arcs, so body.length + 1
        // bounds the count; the array is trimmed afterwards.
        int [] arcs = new int[body.length + 1];
        // Values under 80 split by 40, so 42 gives 1 and 2; from 80 up the first arc is 2 and the
        // remainder is the second, so 88 gives 2.8.
        arcs[0] = first < 80 ? first / 40 : 2;
        arcs[1] = first - 40 * arcs[0];
        int n = 2;
        while(in.available() > 0) {
            arcs[n++] = ASN1Utils.inputBase128(in);
        }
        return Arrays.copyOf(arcs, n);
    }

    public static int [] inputValue(InputStream s) throws IOException {
        return new ASN1ObjectID(s).getArcs();
    }

    public boolean equals(Object o) {
        // Only the bodies are compared, so two IDs with the same arcs are equal; hashCode uses the
        // same bytes.
        return o instanceof ASN1ObjectID && Arrays.equals(body, ((ASN1ObjectID) o).body);
    }

    public int hashCode() {
        return Arrays.hashCode(body);
    }

    /**
     * The dotted form, such as 1.2.840.113549.
     */
    public String toString() {
        try {
            StringBuffer b = new StringBuffer();
            for(int arc : getArcs()) {
                b.append(b.length() == 0 ? "" : ".").append(arc);
            }
            return b.toString();
        }
        catch(IOException e) {
            return super.toString();
        }
    }
}

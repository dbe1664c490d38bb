/*
 * Wraps an ASN1Object as its encoded bytes, captured once at construction; length and output use
 * those bytes, so ASN1Set can compare encodings for DER_SET_OF ordering.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class EncodedASN1Object implements ASN1Object {

    public void input(InputStream s) throws IOException {
        throw new IllegalStateException();
    }
    
    EncodedASN1Object(ASN1Object a) {
        encoded = Utils.toBytes(a);
    }

    public byte [] getEncoded() {
        return encoded;
    }
    
    public int length() {
        return encoded.length;
    }

    
	public void output(OutputStream s) throws IOException {
        s.write(encoded);
	}

    private byte [] encoded;	
}

/*
 * Reads any constructed encoding into a list of parsed elements and writes it back with a definite
 * length. Each getHeader call sums the elements' current lengths. The written header therefore
 * matches the elements as they stand at output time, including changes made through the live
 * Vector that elements() returns.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A constructed object of any tag, held as its tag and elements; written with a definite length.
 */
public class ASN1GenericConstructed implements ASN1TaggedObject, ASN1Constructed {

    public ASN1GenericConstructed(InputStream s) throws IOException {
        input(s);
    }

    public void input(InputStream s) throws IOException {
        ASN1ConstructedInputStream in = new ASN1ConstructedInputStream(s);
        tag = in.getHeader().getTag();
        tagClass = in.getHeader().getTagClass();
        elements = new Vector();
        // For an indefinite length, hasMoreData also consumes the end-of-contents octets, so the
        // stream ends up past the whole encoding.
        while(in.hasMoreData()) {
            elements.addElement(ASN1Utils.inputASN1Object(in));
        }
    }

    public Vector elements() {
        return elements;
    }

    public ASN1Header getHeader() {
        int contentLength = 0;
        for(int i = 0; i < elements.size(); i++) {
            contentLength += ((ASN1Object) elements.elementAt(i)).length();
        }
        return new ASN1Header(tag, tagClass, 1, contentLength);
    }

    public void output(OutputStream s) throws IOException {
        getHeader().output(s);
        for(int i = 0; i < elements.size(); i++) {
            ((ASN1Object) elements.elementAt(i)).output(s);
        }
    }

    public int length() {
        return getHeader().totalLength();
    }

    public String toString() {
        return toString("[" + tag + "]");
    }

    protected String toString(String name) {
        String list = elements.toString();
        // Vector.toString wraps its list in brackets; the substring drops them, giving for example
        // SEQUENCE {a, b}.
        return name + " {" + list.substring(1, list.length() - 1) + "}";
    }

    private int tag;
    private int tagClass;
    private Vector elements;
}

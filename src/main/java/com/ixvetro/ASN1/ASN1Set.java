/*
 * Models an ASN.1 SET as a Vector of elements with a running sum of their encoded lengths, from
 * which a constructed universal-class header is built lazily and cached. Output writes the header,
 * then the elements in insertion order for BER, or from a cached array sorted by tag (DER_SET) or
 * by encoded bytes (DER_SET_OF). Each mutator clears whichever caches it makes stale.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.Streamable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class ASN1Set implements 
  ASN1TaggedObject, ASN1Constructed {
    
    public int getEncodingType() {
        return encodingType;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("SET {");
        int i, m;
        m = elements.size();
        for(i = 0; i < m; i++) {
            b.append(elements.elementAt(i).toString());
            if(i != elements.size() - 1) {
                b.append(", ");
            }
        }
        b.append("}");
        return b.toString();
    }

    
    public ASN1Set() {
    }
    

    /**
     * Returns the backing Vector itself, so elements added through it skip the contentLength and
     * cache updates that addElement performs.
     */
    public Vector elements() {
        return elements;
    }
    
    
    /**
     * Keeps contentLength equal to the sum of element lengths and drops both caches, since the
     * header's length field and the sort order are now stale.
     */
    public void addElement(ASN1Object a) {
        elements.addElement(a);

        contentLength += a.length();

        cachedHeader = null;
        sortedCache = null;
    }

    public ASN1Set(Enumeration e) {
	while(e.hasMoreElements()) {
	    addElement((ASN1Object) e.nextElement());
	}
    }
    

    /**
     * Uses the given Vector as the backing store and recomputes contentLength from it; every entry
     * must be an ASN1Object or the cast throws.
     */
    public ASN1Set(Vector v) {
        elements = v;

        contentLength = 0;

        int i, m = elements.size();
        for(i = 0; i < m; i++) {
            contentLength += 
              ((ASN1Object) elements.elementAt(i)).length();    
        }
    }

    public int size() {
	return elements.size();
    }
    
    /**
     * Sorts t[start..end] inclusive in place, with a random pivot swapped to start and a
     * Hoare-style partition; ranges of one or zero entries return at once, and BER needs no order.
     */
    private static void quickSort(ASN1Object [] t, 
      int start, int end, int encodingType) {

        if(end - start < 1) return;

        if(encodingType == BER) return;
        
        // Pick a random pivot
        Random r = new Random();
        int pivotI = start+
          ((r.nextInt() & 0x7fffffff) % (end-start+1));
        ASN1Object pivot = t[pivotI];

        // Swap pivot and left ends
        t[pivotI] = t[start];
        t[start] = pivot;

        
        // partition
        int i = start - 1;
        int j = end + 1;
        while(true) {
            do { i++; }
            while(compareObjects(t[i], pivot, encodingType) < 0);
            
            do { j--; } 
            while(compareObjects(t[j], pivot, encodingType) > 0);
            
            // Once the scans cross, j is the split point: start..j holds entries no greater than
            // the pivot and j+1..end entries no less, so each half is sorted on its own.
            if(i < j) {
                // swap
                ASN1Object temp = t[i];
                t[i] = t[j];
                t[j] = temp;
            }
            else {
                quickSort(t, start, j, encodingType);
                quickSort(t, j+1, end, encodingType);
                return;
            }
        }
    }
    
	/**
	 * Changing the type changes both the sort key and whether elements are wrapped, so the sorted
	 * cache must be rebuilt; the header does not depend on it.
	 */
	public void setEncodingType(int i) {
        encodingType = i;

        sortedCache = null;
    }

    public ASN1Header getHeader() {
        if(cachedHeader == null) {
            // tag 17 (SET), universal class, constructed
            cachedHeader = new ASN1Header(17, 
              0, 1, contentLength);
        }
        return cachedHeader;
    }

    public ASN1Set(InputStream s) throws IOException {
        input(s);
    }

    
    public void output(OutputStream s) throws IOException {
        getHeader().output(s);

        if(encodingType == BER) {
            int i, m = elements.size();
            for(i = 0; i < m; i++) {
                ((ASN1Object) elements.elementAt(i)).
                  output(s);
            }   
        }
        else {
            // For DER types the order comes from the cached sorted array; for DER_SET_OF its
            // entries are byte copies taken when the cache was built.
            ASN1Object [] t = sortedElements();
            for(ASN1Object a : t) {
                a.output(s);
            }
        }
    }

    public ASN1Object firstElement() {
        return (ASN1Object) elements.firstElement();
    }

    private ASN1Object [] sortedElements() {
        if(sortedCache == null) {
            sortedCache = buildSortedArray(elements,
              encodingType);
        }
        return sortedCache;
    }

    public ASN1Set(ASN1Object first) {
        addElement(first);
    }
    
    
        
    /**
     * For DER_SET_OF each element is first encoded into an EncodedASN1Object so compareObjects can
     * compare raw bytes; DER_SET keeps the original objects because it sorts by tag alone.
     */
    static ASN1Object [] buildSortedArray(Vector elements, 
      int encodingType) {
        // Build array
        ASN1Object [] t = new ASN1Object[elements.size()];
        
        int i, m;
        m = elements.size();
        for(i = 0; i < m; i++) {
            if(encodingType == DER_SET_OF) {
                t[i] =
                  new EncodedASN1Object((ASN1Object) 
                    elements.elementAt(i));
            }
            else {
                t[i] = (ASN1Object) elements.elementAt(i);
            }
        }

        // Sort array
        if(encodingType != BER) {
            quickSort(t, 0, t.length - 1, encodingType);
        }

        return t;
    }
    
    
    public ASN1Object elementAt(int i) {
        return (ASN1Object) elements.elementAt(i);
    }

    private static int compareObjects(ASN1Object a, 
      ASN1Object b, int encodingType) {
        
        if(encodingType == DER_SET) {
            ASN1TaggedObject x = (ASN1TaggedObject) a;
            ASN1TaggedObject y = (ASN1TaggedObject) b;
            return x.getHeader().getTag() - y.getHeader().getTag();
        }

        // Do a byte-by-byte comparison
        byte [] x = ((EncodedASN1Object) a).getEncoded();
        byte [] y = ((EncodedASN1Object) b).getEncoded();

        // Compares lexicographically over the common prefix; if one encoding is a prefix of the
        // other, the shorter sorts first.
        int i = 0;
        int m = Math.min(x.length, y.length);
        while(i < m && x[i] == y[i]) {
            i++;
        }

        if(i == m) {
            return x.length - y.length;
        }
        else {
            int xi, yi;
            // Masking to 0..255 makes the comparison unsigned: 0x05 against 0x80 gives 5 - 128 =
            // -123, where signed bytes would give 133 and reverse the order.
            xi = x[i];
            xi &= 0xff;
            yi = y[i];
            yi &= 0xff;
            return xi - yi;
        }
    }

    
    public ASN1Object lastElement() {
        return (ASN1Object) elements.lastElement();
    }

    
    /**
     * Replaces any previous contents: reads child objects through ASN1SetInputStream until it
     * reports no more data, summing their lengths, then clears both caches.
     */
    public void input(InputStream s) throws IOException {
        ASN1ConstructedInputStream in = 
          new ASN1SetInputStream(s);
        
        elements = new Vector();
        contentLength = 0;
        
        while(in.hasMoreData()) {
            Streamable content = ASN1Utils.inputASN1Object(in);
            elements.addElement(content);
            contentLength += content.length();
        }
        
        in.terminate();

        cachedHeader = null;
        sortedCache = null;
    }

    
    public int length() {
        return getHeader().totalLength();
    }
    
    
    public static final int BER = 0;
    public static final int DER_SET = 1;
    public static final int DER_SET_OF = 2;
   
    private int encodingType = DER_SET_OF;
    private int contentLength = 0;
                
    private ASN1Header cachedHeader = null;
    private ASN1Object [] sortedCache = null;
    private Vector elements = new Vector();
}

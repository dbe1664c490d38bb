package com.ixvetro.ASN1;

/**
 * Marks an ASN.1 object with the constructed encoding, whose body holds other objects.
 */
public interface ASN1Constructed extends ASN1Object {
}

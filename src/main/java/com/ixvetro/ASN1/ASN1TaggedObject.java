/*
 * Lets code inspect a parsed object's tag, as RSAPSSSignature does with its parameter fields.
 */
package com.ixvetro.ASN1;

/**
 * An ASN.1 object whose header gives its tag, class, method and length.
 */
public interface ASN1TaggedObject extends ASN1Object {
    public ASN1Header getHeader();
}

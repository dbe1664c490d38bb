package com.ixvetro.ASN1;

import com.ixvetro.utils.Streamable;

/**
 * An ASN.1 value that reads and writes its own encoding.
 */
public interface ASN1Object extends Streamable {
}

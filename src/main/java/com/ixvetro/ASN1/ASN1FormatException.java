/*
 * Thrown by the ASN.1 readers when bytes break the encoding rules, as an InvalidInputException.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.InvalidInputException;

/**
 * An encoding that breaks the ASN.1 rules.
 */
public class ASN1FormatException extends InvalidInputException {
    public ASN1FormatException(String message) {
        super(message);
    }
}

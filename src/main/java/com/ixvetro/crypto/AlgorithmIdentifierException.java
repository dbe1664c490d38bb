/*
 * Thrown by MessageDigest.getInstance and RSAPSSSignature.setAlgID for identifiers they cannot
 * use.
 */
package com.ixvetro.crypto;

/**
 * An algorithm identifier that is unknown or malformed.
 */
public class AlgorithmIdentifierException extends Exception
{
	public AlgorithmIdentifierException(String message)
	{
		super(message);
	}
}

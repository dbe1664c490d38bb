/*
 * Thrown by RSAPSSSignature.verify when the key or signature bytes are missing.
 */
package com.ixvetro.crypto;

/**
 * A signature that cannot be verified.
 */
public class AuthenticationException extends Exception
{
	public AuthenticationException(String message)
	{
		super(message);
	}
}

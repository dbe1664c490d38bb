/*
 * A checked exception that carries only a message.
 */
package com.ixvetro.crypto;

/**
 * A signature that cannot be made.
 */
public class SignatureException extends Exception
{
	public SignatureException(String message)
	{
		super(message);
	}
}

/*
 * Thrown when a signature is given the wrong kind of key.
 */
package com.ixvetro.crypto;

/**
 * A key that an algorithm cannot use.
 */
public class InvalidKeyException extends Exception
{
	public InvalidKeyException(String message)
	{
		super(message);
	}
}

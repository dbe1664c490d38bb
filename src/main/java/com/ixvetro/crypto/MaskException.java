/*
 * Thrown by mask generation; RSAPSSSignature turns it into its own exceptions.
 */
package com.ixvetro.crypto;

/**
 * A mask that cannot be generated.
 */
public class MaskException extends Exception
{
	public MaskException(String message)
	{
		super(message);
	}
}

/*
 * Abstract byte-at-a-time entropy source with one lazily created shared default;
 * MD5RandomBitsSource.seed draws its seed bytes from it.
 */
package com.ixvetro.crypto;

/**
 * A source of true randomness, slow to consult, used to seed a
 * <code>RandomBitsSource</code>.
 */
public abstract class EntropySource
{
	private static EntropySource defaultSource = null;
	
	/**
	 * @return the shared default source, an <code>SREntropySource</code>
	 * made when it is first asked for
	 */
	public static synchronized EntropySource getDefault()
	{
		// The method is synchronized, so concurrent first calls still create only one default.
		if(defaultSource == null)
			defaultSource = new SREntropySource();
		return defaultSource;
	}
	
	/**
	 * Fill <code>toFill</code> with bytes from <code>generateByte()</code>.
	 * @return <code>toFill</code>
	 */
	public byte[] generateBytes(byte[] toFill)
	{
		// Makes one generateByte call per element; an empty array comes back untouched.
		for(int i = 0; i < toFill.length; toFill[i++] = generateByte());
		return toFill;
	}
	
	/**
	 * @return one byte of entropy
	 */
	public abstract byte generateByte();
	
	/**
	 * Destroy all sensitive information in this instance.
	 */
	public abstract void clear();
}

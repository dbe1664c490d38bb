package com.ixvetro.crypto;

import java.math.BigInteger;

/**
 * A <code>RandomBitsSource</code> represents something that can be used to
 * generate random data on demand. Subclasses of <code>RandomBitsSource</code>
 * differ only in the underlying random number generation algorithm. Once
 * created and seeded, instances may be consulted for random bytes.
 * <p>
 * Thus, any random-bit generator can be manipulated 
 * as follows:
 * <p>
 * <ol>
 * <li>The RandomBitsSource is created. The method used to get the
 * particular subclass desired depends on the subclass.</li>
 * <li>The instance must then be seeded. Either use <code>seed(byte[])</code>
 * to seed it with bytes of arbitrary length, <code>seed()</code> to seed
 * it from the default entropy source, or use 
 *  <code>seed(EntropySource es)</code> to seed it from
 * a custom entropy source.</li>
 * <li>Then, repeatedly call <code>randomByte()</code> to
 * get random bytes.</li>
 * </ol>
 * 
 * @see #seed(EntropySource)
 * @see EntropySource
 * 
 */
public abstract class RandomBitsSource 
{
	/**
	 * The shared default source, created lazily by <code>getDefault()</code>.
	 */
	private static RandomBitsSource defaultSource = null;
	
	/**
	 * Create a new instance of RandomBitsSource,
	 * as yet unseeded. No seeding of any kind is performed.
	 */
	protected RandomBitsSource() {}
	
	/**
	 * Pull <code>bytes.length</code> bytes from this random generator,
	 * and return them in <code>bytes</code>.
	 */
	public byte[] randomBytes(byte[] bytes) 
	{
		// Fills the caller's array in place; an empty array comes back unchanged.
		for(int i = 0; i < bytes.length; bytes[i++] = randomByte());
		return bytes;
	}
	
	/**
	 * Set the source returned by <code>getDefault()</code>.
	 * @param d will become the default source.
	 */
	public static void setDefault(RandomBitsSource d)
	{
		synchronized (lock){defaultSource = d;}
	}
	
	/**
	 * Generate a random number as a <code>BigInteger</code>. The length of the
	 * random quantity is specified in bits; the result is non-negative and
	 * has at most <code>length</code> bits.
	 * @throws IllegalArgumentException if the specified length is less than zero
	 * bits
	 */
	public BigInteger randomBigInteger(int length)
	{
		if(length < 0)
			throw new IllegalArgumentException("Invalid length " + length);
		// Rounds up to whole bytes. For example, 12 bits needs 2 bytes.
		int byteLength = length % 8 == 0 ? length / 8 : length / 8 + 1;
		byte [] bytes = new byte[byteLength];
		randomBytes(bytes);
		// Keeps only the low length%8 bits of the leading byte. For 12 bits the mask is 0x0F, so
		// the value stays below 2^12.
		if(length%8 != 0)
			bytes[0] &= (1 << (length % 8)) - 1;
		// Signum 1 keeps the result non-negative. A length of zero gives an empty array and so the
		// value zero.
		return new BigInteger(1,bytes);
	}
	
	/**
	 * Generate and return a single byte of randomness. 
	 */
	public abstract byte randomByte();
	
	/**
	 * Destroy all sensitive information in this instance.
	 */
	public abstract void clear();
	
	/**
	 * Seed this generator with the given bytes.
	 */
	public abstract void seed(byte[] seed);
	
	/**
	 * Seed this generator with entropy taken from <code>entropy</code>.
	 */
	public abstract void seed(EntropySource entropy);
		
	/**
	 * Seed the object with entropy generated
	 * by the default entropy source
	 * (see <code>EntropySource.getDefault()</code>.)
	 * @see EntropySource#getDefault()
	 */
	public void seed()
	{	
		seed(EntropySource.getDefault());
	}
	
	/**
	 * Get the default generator.<p>
	 * <p>
	 * This method provides a single, global default source.
	 * Obtaining the "default" random number source 
	 * for the first time creates an <code>MD5RandomBitsSource</code>,
	 * and any subsequent calls to <code>getDefault()</code>
	 * will simply return the same instance, unless it is replaced
	 * with <code>setDefault()</code>.
	 */
	public static RandomBitsSource getDefault()
	{
		// Checking and creating under the lock means concurrent first callers share a single
		// instance.
		synchronized (lock) {
			if(defaultSource == null)
				defaultSource = new MD5RandomBitsSource(true);
		}
		return defaultSource;
	}
	
	/**
	 * Static final, so it is set during class initialization, before any static method can use it.
	 */
	private static final Object lock = new Object();
}

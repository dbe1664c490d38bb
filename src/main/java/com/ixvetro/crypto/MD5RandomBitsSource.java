/*
 * Generates bytes as MD5(state || counter) blocks, handing out all sixteen bytes of a block before
 * computing the next. Seeding replaces the state with MD5(state || seed) and discards the current
 * block.
 */
package com.ixvetro.crypto;

import com.ixvetro.utils.Utils;

/**
 * Random bits from MD5 over a seeded state and a counter. Seeding hashes the seed into the
 * state, so two instances seeded alike give the same bytes.
 */
public class MD5RandomBitsSource extends RandomBitsSource
{
	private MessageDigest md5;
	private byte[] state = new byte[16];
	private byte[] block = new byte[16];
	/**
	 * Starting at block.length marks the block as used up, so the first randomByte call computes
	 * one.
	 */
	private int used = 16;
	private int counter = 0;
	
	/**
	 * @param seedNow true to seed at once from <code>EntropySource.getDefault()</code>
	 */
	public MD5RandomBitsSource(boolean seedNow)
	{
		try{
			md5 = MessageDigest.getInstance(AlgID.md5);
		}catch(AlgorithmIdentifierException e){
			throw new IllegalStateException(e.getMessage());
		}
		if(seedNow)
			seed();
	}
	
	public synchronized byte randomByte()
	{
		if(used == block.length)
		{
			md5.init();
			md5.update(state);
			// The counter goes in as four big-endian bytes and rises with each block, so
			// successive blocks differ.
			md5.update(counter++);
			md5.computeCurrent();
			block = md5.getDigestBits();
			used = 0;
		}
		return block[used++];
	}
	
	/**
	 * Mix <code>seed</code> into the state; bytes not yet handed out are dropped.
	 */
	public synchronized void seed(byte[] seed)
	{
		md5.init();
		md5.update(state);
		md5.update(seed);
		md5.computeCurrent();
		state = md5.getDigestBits();
		used = block.length;
	}
	
	public void seed(EntropySource entropy)
	{
		// Draws as many entropy bytes as the state holds, which is sixteen.
		seed(entropy.generateBytes(new byte[state.length]));
	}
	
	public synchronized void clear()
	{
		Utils.setArray(state, (byte)0);
		Utils.setArray(block, (byte)0);
		used = block.length;
		counter = 0;
	}
}

/*
 * Maps an algorithm identifier to a JDK digest engine and wraps the engine. Callers run init, then
 * update as often as needed, then computeCurrent, then getDigestBits. The engine's running data
 * survives computeCurrent.
 */
package com.ixvetro.crypto;

import java.security.NoSuchAlgorithmException;

/**
 * A message digest chosen by its algorithm identifier: SHA-1, SHA-256 or MD5. The hashing is
 * done by <code>java.security.MessageDigest</code>.
 */
public class MessageDigest
{
	private AlgorithmIdentifier algID;
	private java.security.MessageDigest engine;
	/**
	 * Null until the first computeCurrent; each call replaces it with a new array.
	 */
	private byte[] digestBits;
	
	private MessageDigest(AlgorithmIdentifier algID, java.security.MessageDigest engine)
	{
		this.algID = algID;
		this.engine = engine;
	}
	
	/**
	 * @throws AlgorithmIdentifierException if the identifier names no digest known here
	 */
	public static MessageDigest getInstance(AlgorithmIdentifier id)
			throws AlgorithmIdentifierException
	{
		AlgorithmIdentifier [] known = {AlgID.sha1, AlgID.sha256, AlgID.md5};
		String [] names = {"SHA-1", "SHA-256", "MD5"};
		// known and names are index-aligned. Only the OID is compared, so parameters in id are
		// ignored. A null id skips the loop and throws.
		for(int i = 0; id != null && i < known.length; i++)
		{
			if(known[i].getOID().equals(id.getOID()))
			{
				try{
					return new MessageDigest(id, java.security.MessageDigest.getInstance(names[i]));
				}catch(NoSuchAlgorithmException e){
					throw new AlgorithmIdentifierException(e.toString());
				}
			}
		}
		throw new AlgorithmIdentifierException("Unknown message digest "+
			(id == null ? null : id.getOID()));
	}
	
	public AlgorithmIdentifier getAlgID() { return algID; }
	
	/**
	 * Start a new digest, dropping the data given so far.
	 */
	public void init() { engine.reset(); }
	
	public void update(byte[] data) { engine.update(data); }
	
	/**
	 * Hash the four bytes of <code>i</code>, most significant first.
	 */
	public void update(int i)
	{
		// For example, 258 is hashed as 00 00 01 02.
		engine.update(new byte [] {(byte)(i >> 24), (byte)(i >> 16), (byte)(i >> 8), (byte)i});
	}
	
	/**
	 * Compute the digest of the data given since <code>init()</code>; more data may follow.
	 */
	public void computeCurrent()
	{
		try{
			// Digesting a clone leaves the engine's data in place, so further updates continue the
			// same message.
			digestBits = ((java.security.MessageDigest)engine.clone()).digest();
		}catch(CloneNotSupportedException e){
			throw new IllegalStateException(e.toString());
		}
	}
	
	/**
	 * @return the digest made by the last <code>computeCurrent()</code>
	 */
	public byte[] getDigestBits() { return digestBits; }
	
	/**
	 * @return the digest length in bytes
	 */
	public int getDigestLength() { return engine.getDigestLength(); }
}

package com.ixvetro.crypto;

import com.ixvetro.utils.StreamableOutputException;
import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.util.Arrays;

/**
 * A simple Symmetric implementation.
 */
public class SymmetricKey implements Key
{
	/** 
	 * Use a fixed array to hold the key
	 * Nice for simplicity
	 */
	byte[]  keyBytes;
	
	/**
	 * Create a new symmetric key from the bytes and the Java algorithm
	 * name (such as "DESede").
	 */
	public SymmetricKey(byte[] key, String algorithm)
	{
		super();
		// The key is copied, so later changes to the caller's array do not affect this key.
		setBytes(key);
		this.algorithm = algorithm;
	}
	
	/**
	 * Set the algorithm identifier, if it has one.
	 */
	public void setAlgID(AlgorithmIdentifier newId) { algID = newId; } 
	
	/**
	 * Erase the key bytes on finalization.
	 */
	public void finalize() { erase(); }
	
	/**
	 * @return length of the key in bytes.
	 */
	public int keySize() { return keyBytes.length; }
	
	/**
	 * Create a new SymmetricKey and initialize it with
	 * a copy of this one.
	 */
	public Object clone() 
	{	
		// The copy's algorithm identifier is rebuilt from its encoded stream, so the clone does
		// not share that object.
		SymmetricKey newSK = new SymmetricKey();
		try{
			if(algID!=null)
				newSK.algID = new AlgorithmIdentifier(
						Utils.toStream(algID));
		}catch(IOException e){
			throw new StreamableOutputException("Error writing algorithm identifier to stream");
		}
		if(keyBytes!= null)
			newSK.keyBytes = keyBytes.clone();
		if(algorithm!= null)
			newSK.algorithm = new String(algorithm);
		return newSK;
	}
	
	/**
	 * @return the key bytes as a hexadecimal string.
	 */
	public String toString()
	{
		return Utils.toHexString(getBytes());
	}
	
	/**
	 * Contents are replaced with copies of the bytes given.
	 */
	public void setBytes(byte[] key)
	{
		// A null key throws NullPointerException. An empty key gives a zero-length key.
		keyBytes = new byte[key.length];
		System.arraycopy(key,0,keyBytes,0,key.length);
	}
	
	/**
	 * Create a new SymmetricKey with a null algorithmIdentifier *and* no bytes
	 */
	public SymmetricKey() { this( new byte[0] ); }
	
	/**
	 * Create a new SymmetricKey from the bytes, with a null algorithmIdentifier.
	 */
	public SymmetricKey(byte[] key) { this(key, (AlgorithmIdentifier)null); }
	
	/**
	 * @return the key bytes, NOT a copy of them.
	 */
	public byte[] getBytes()
	{
		// Because this is the internal array, erase() zeroes what callers already hold, and
		// callers' writes change the key.
		return keyBytes;
	}
	
	/**
	 * Use the "RAW" encoding
	 */
	public String getFormat() { return "RAW";}
	
	/**
	 * @return same information as getBytes(); just here for compatability with
	 * Sun's interface.
	 */
	public byte[] getEncoded() { return getBytes(); }
	
	
	/**
	 * The objects compare equal if the other object is a
	 * <code>SymmetricKey</code> and both have the same bytes, according to 
	 * <code>Utils.areEqual(byte[] array1, byte[] array2)</code>.
	 * The algorithm name and identifier are not compared.
	 * @param o an object to compare against
	 * @return <code>true</code> if the two are "equal"; <code>false</code> 
	 * otherwise
	 */
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Only key bytes are compared. Keys that differ only in algorithm name or identifier are
		// equal.
		if (o == null || (! (o instanceof SymmetricKey))) return false;
		return Utils.areEqual(((SymmetricKey)o).getBytes(),this.getBytes());
	}

	/**
	 * @return a hash of the key bytes, so that equal keys hash alike.
	 */
	public int hashCode() { return Arrays.hashCode(getBytes()); }

	/**
	 * 
	 * @param key the bytes giving the key
	 * @param algId the algorithm identifier of the key - <em>not checked
	 * for consistency with the key bytes</em>.
	 */
	public SymmetricKey(byte[] key, AlgorithmIdentifier algId)
	{
		// The one-argument constructor reaches this overload through a cast of null. An uncast
		// null would match the String constructor too and not compile.
		setBytes(key);
		algID = algId;
	} 
	
	/**
	 * Set all relevant fields to zero
	 */
	public void erase()  { Utils.setArray(keyBytes,(byte)0); }
	
	/**
	 * Return the number of bits in the key bytes.
	 */
	public int getBitLength() 
	{ 
		if(keyBytes == null) return 0;
		// For example, a 16-byte key reports 128 bits.
		return keyBytes.length*8; 
	}
	
	/**
	 * @return the {@link AlgorithmIdentifier} that identifies this object,
	 * if there is one; otherwise, it returns null.
	 */
	public AlgorithmIdentifier getAlgID() { return algID; }
	
	/**
	 * @return the Java algorithm name of this key, or null if none was set.
	 */
	public String getAlgorithm() { return algorithm; }

	
	private String algorithm;	
	private AlgorithmIdentifier algID; //likely null, but perhaps not
}

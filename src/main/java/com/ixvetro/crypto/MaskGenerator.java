package com.ixvetro.crypto;

/**
 * A mask generator that accepts a single identifier, the mask 
 * generation algorithm identifier. The identifiers have as their
 * parameter an identifer of the hash function to be used.
 * Presently, the only supported MGF is MGF1.<p>
 * 
 * Instances are generated with the <code>getInstance()</code> methods.
 * MaskGenerator instances can be reused.
 * @see MGF1MaskGenerator
 */
abstract class MaskGenerator 
{
	/**
	 * Create a new instance that implements the requested mask
	 * generation algorithm as specified by the identifier. 
	 * The only supported mask generation algorithm currently is MGF1.
	 */
	static MaskGenerator getInstance(AlgorithmIdentifier spec) 
			throws AlgorithmIdentifierException
	{
		//for now, since MGF1 is the only supported algorithm,
		//just generate and return a new one here
		MaskGenerator rv = new MGF1MaskGenerator();
		// The new instance starts on SHA-1. This call then replaces the digest with the one named
		// in the spec's parameters, or throws if the spec is not MGF1.
		rv.setAlgID(spec);
		return rv;
	}
	
	/**
	 * Reset the instance to its state when it was first created.
	 */
	abstract void reset();
	
	/**
	 * Return an identifier for the mask generation algorithm.
	 */
	abstract AlgorithmIdentifier getAlgID();
	
	/**
	 * Generate a mask of the requested size with this instance. 
	 * @param seed the seed value by which the mask is generated.
	 * @param size the desired size (in bytes) of the mask to be generated
	 */
	abstract byte[] generateMask(byte[] seed, int size) throws MaskException;
	
	/**
	 * Initial an instance of this class from a given algorithm identifier. 
	 * @throws AlgorithmIdentifierException if the given identifier 
	 * does not specify a known mask generation algorithm, 
	 */
	abstract void setAlgID(AlgorithmIdentifier newId) 
			throws AlgorithmIdentifierException;
	
	/**
	 * Dispose of all of the resources allocated with this instance.
	 * Once disposed of, it is illegal to use this instance in subsequent
	 * mask generations.
	 */
	abstract void dispose();
	
}

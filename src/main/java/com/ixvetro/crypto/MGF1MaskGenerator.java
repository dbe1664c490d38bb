package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1Object;
import com.ixvetro.ASN1.ASN1ObjectID;
import com.ixvetro.ASN1.ASN1Sequence;

import java.util.Vector;

/**
 * An implementation of the Mask Generation Function 1
 * as specified in PKCS #1.
 */
final class MGF1MaskGenerator extends MaskGenerator
{
	/**
	 * Set to SHA-1 by the constructor and replaced by setAlgID. generateMask re-initializes it
	 * before each block, so one instance can be reused across masks.
	 */
	private MessageDigest digest = null;
	
	/**
	 * The default constructor initializes the instance to use
	 * the SHA-1 message digest.
	 */
	MGF1MaskGenerator() throws AlgorithmIdentifierException
	{
		digest = MessageDigest.getInstance(AlgID.sha1);
	}
	
	AlgorithmIdentifier getAlgID() {
		// Pairs the fixed MGF1 OID with the identifier of whatever digest is installed now, so the
		// result follows the last setAlgID.
		return new AlgorithmIdentifier(AlgID.mgf1WithSHA1.getOID(),digest.getAlgID());
	}
	
	/**
	 * Set up the message digest for mask generation.  If the given 
	 * identifier does not specify a known MGF identifier, or 
	 * if its parameters are not a well-formed digest algorithm
	 * identifier, then an exception is thrown.
	 */
	void setAlgID(AlgorithmIdentifier spec) 
			throws AlgorithmIdentifierException 
	{
		// Only the MGF1 OID is accepted; any other OID is rejected before the parameters are read.
		if(!spec.getOID().equals(AlgID.mgf1WithSHA1.getOID()))
			throw new AlgorithmIdentifierException(
					"Unknown AlgorithmIdentifier for MGF1");
		
		AlgorithmIdentifier msgDigId = null;
		
		if(spec.getParameters() instanceof AlgorithmIdentifier)
			msgDigId = (AlgorithmIdentifier)spec.getParameters();
		else if (spec.getParameters() instanceof ASN1Sequence)
		{
			// Parameters that arrive as a raw sequence must hold exactly an OID and its
			// parameters, which are rebuilt into a digest identifier.
			Vector v = ((ASN1Sequence) spec.getParameters()).elements();
			if(v.size() != 2)
				throw new AlgorithmIdentifierException("Incorrectly formatted AlgorithmIdentifer: did not have an AlgorithmIdentifier for its params");
			if(v.elementAt(0) instanceof ASN1ObjectID && v.elementAt(1) instanceof ASN1Object)
				msgDigId = new AlgorithmIdentifier(
					(ASN1ObjectID)v.elementAt(0), (ASN1Object)v.elementAt(1));
			else
				throw new AlgorithmIdentifierException("Incorrectly formatted AlgorithmIdentifer: did not have an AlgorithmIdentifier for its params");
		}	
		digest = MessageDigest.getInstance(msgDigId);
	}
	
	void dispose(){ digest.init(); digest = null;}
	
	void reset() {digest.init();}
	
	/**
	 * Generate a mask of the requested size (given in bytes) from the
	 * configured message digest. This method will throw an exception if the
	 * hash counter associated with the new mask would exceed the
	 * allowed counter size.
	 * This method resets the instance's message digest before
	 * each use.
	 * @throws MaskException if the desired mask size would cause the 32-bit hash
	 * counter associated with each message digest generated to wrap around.
	 */
	byte[] generateMask(byte[] seed, int maskSize) throws MaskException
	{
		//check the mask size
		int hLen = digest.getDigestLength();
		// Computed in long so that hLen times 2^32 cannot overflow int. The bound keeps the block
		// counter within 32 bits.
		if(maskSize > (long)hLen * 65536L * 65536L)
			throw new MaskException("Mask too long");

		byte [] newMask = new byte[maskSize];
		int index = 0, c = 0;
		// Example with hLen 20 and size 50: counters 0 and 1 fill bytes 0 to 39, and counter 2
		// supplies the last 10. When the size is an exact multiple of hLen, the final block after
		// the loop supplies a whole hLen.
		while(index + hLen < maskSize)
		{
			digest.init();
			digest.update(seed); 
			digest.update(c++);
			digest.computeCurrent();
			System.arraycopy(digest.getDigestBits(),0,newMask, index,hLen);
			index += hLen;
		}
		//get the remaining bytes
		digest.init();
		digest.update(seed);
		digest.update(c);
		digest.computeCurrent();
		// Copies only the part still needed. A size of zero copies nothing.
		System.arraycopy(digest.getDigestBits(),0,newMask,index, maskSize - index);
		return newMask;
	}
}

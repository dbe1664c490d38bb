package com.ixvetro.crypto;

import com.ixvetro.utils.OIDManager;

/**
 * A <code>Signature</code> object represents either a signing or 
 * verifying algorithm. A <code>Signature</code> object can be used in one of two ways:  create and initialize it to sign a message, 
 * or create and initialize it to verify a message.  An appropriate 
 * Key object must also be assigned to the instance.  
 * If the signature instance was set up to sign a doucment, the
 * raw signature can be gotten with the <code>getBytes()</code> method.<p>
 * 
 * For a verifying signature, the signed document and the signature bytes
 * must be set.
 * <p>
 * When in <em>signature verification mode</em>,  
 * two bits of information are required: the signature value that is to be tested, 
 * and the bytes to which the signature is (to-be) applied.
 * <p>
 * When in <em>signature generation mode</em>, the only
 * piece of information that is required is the raw bytes of the document to be signed.
 * <p>
 * In all signature generation and verification modes, the <code>Signature</code>
 * must be provided the <code>PrivateKey</code> or <code>PublicKey</code> appropriate
 * to the method of signature generation or verification.
 *  
 */
public abstract class Signature 
{
	protected byte[] signatureBytes;
	/**
	 * Both arrays are held by reference. setDocument clears the hash before storing the document,
	 * so a subclass's setHash must accept null.
	 */
	protected byte[] document;
	
	/**
	 * Load the algorithm parameters necessary to continue with a signature generation
	 * or signature verification.
	 */
	public abstract void setAlgID(AlgorithmIdentifier newId)
		throws AlgorithmIdentifierException;
	
	/**
	 * Create a Signature instance from its OID plus parameters
	 * @param alg the algorithm identifier from which to set the signature object
	 */
	public static Signature getInstance(AlgorithmIdentifier alg)
			throws AlgorithmIdentifierException
	{
		// Signature classes are looked up by the signature algorithm OID under "signature". The
		// key-based factories instead use the key's OID under "useSignature".
		Class c = OIDManager.getOIDManager().
			getMapping(alg.getOID(),"signature");
		if(c == null)
			throw new AlgorithmIdentifierException(
					"No class found for "+alg.getOID());
		Signature s = null;
		try{
			s = (Signature)c.newInstance();
		}catch(IllegalAccessException e){
			throw new AlgorithmIdentifierException(
					"Unable to instantiate "+c+":"+e.toString());
		}catch(InstantiationException e){
			throw new AlgorithmIdentifierException(
					"Unable to instantiate "+c+":"+e.toString());
		}catch(ClassCastException e){
			throw new AlgorithmIdentifierException(
			"Class does not implement Signature.");
		}
		
		//If the class could be created, then now initialize it with the parameters
		//given.
		s.setAlgID(alg);
		// Returned only after setAlgID has accepted the identifier's parameters.
		return s;
	}
	
	/**
	 * @return the name of the signature algorithm
	 */
	public abstract String algName();
	
	/**
	 * @return the identifier of the signature algorithm
	 */
	public abstract AlgorithmIdentifier getAlgID();
	
	/**
	 * Set the random bits source used by the signature algorithm.
	 * Does nothing by default.
	 */
	public void setRandomBitsSource(RandomBitsSource source) {}
	
	/**
	 * (Re-)initialize the signature algorithm engine with the private key given.
	 * @param privateKey private key
	 * @throws InvalidKeyException if the key could not be 
	 * initialized alonside the underlying engine.
	 */
	public abstract void setPrivateKey(PrivateKey privateKey)
		throws InvalidKeyException;
	
	/**
	 * (Re-)initialize the signature algorithm engine with the public key given.
	 * @param publicKey public key
	 * @throws InvalidKeyException if the key could not be 
	 * initialized alonside the underlying engine.
	 */
	public abstract void setPublicKey(PublicKey publicKey)
		throws InvalidKeyException;
	
	/**
	 * Automatically set up for signature verification, based on the
	 * type of a verification key. The class is looked up from the key's
	 * algorithm OID and initialized with the key.
	 */
	public static Signature getInstance(PublicKey vkey) 
			throws AuthenticationException
	{
		//get the class from the OID of the key's algorithm
		Class c = OIDManager.getOIDManager().
			getMapping(vkey.getAlgID().getOID(),"useSignature");
		// With no mapping, the key's OID is named in the exception.
		if(c == null)
			throw new AuthenticationException(
				"Can not find a signature algorithm for this key with "+
				vkey.getAlgID().getOID());
		Signature s = null;
		try{
			s = (Signature)c.newInstance();
			// The key is set inside the try, so a rejected key is reported as
			// AuthenticationException like every other failure here.
			s.setPublicKey(vkey);	
		}catch(IllegalAccessException e){
			throw new AuthenticationException(
					"Unable to instantiate "+c+":"+e.toString());
		}catch(InstantiationException e){
			throw new AuthenticationException(
					"Unable to instantiate "+c+":"+e.toString());
		}catch(ClassCastException e){
			throw new AuthenticationException(
			e.toString());
		}catch(InvalidKeyException e){
			throw new AuthenticationException(e.toString());
		}
		return s;
	}
	
	/**
	 * Automatically set up for signature generation based on the
	 * type of a private key.
	 */
	public static Signature getInstance(PrivateKey key) 
			throws SignatureException
	{
		//get the class from the OID of the key's algorithm
		Class c = OIDManager.getOIDManager().
			getMapping(key.getAlgID().getOID(),"useSignature");
		if(c == null)
			throw new SignatureException(
				"Cannot find a signature algorithm for this key with "+
				key.getAlgID().getOID());
		Signature s = null;
		try{
			s = (Signature)c.newInstance();
			// As with the public-key variant, every failure, including a rejected key, is reported
			// as SignatureException.
			s.setPrivateKey(key);	
		}catch(IllegalAccessException e){
			throw new SignatureException(
					"Unable to instantiate "+c+":"+e.toString());
		}catch(InstantiationException e){
			throw new SignatureException(
					"Unable to instantiate "+c+":"+e.toString());
		}catch(ClassCastException e){
			throw new SignatureException(
			e.toString());
		}catch(InvalidKeyException e){
			throw new SignatureException(e.toString());
		}
		return s;
	}
	
	/** 
	 * Use the private key to generate the signature bytes. This assumes
	 * that the instance is initialized for signature generation.
	 * @throws SignatureException if the signature could not be generated.
	 */
	public abstract byte[] sign() throws SignatureException;
	
	/**
	 * @return a copy of the current internal signature bytes
	 */
	public byte[] getSigBytes()
	{
		// The copy keeps callers from changing the stored signature. This throws
		// NullPointerException if no signature bytes have been set.
		return this.signatureBytes.clone();
	}
	/**
	 * Set the internal signature bytes to <code>sigBytes</code>.
	 * These will be used for verification. A reference to
	 * <code>sigBytes</code> is kept; no copy is made.
	 */
	public void setSigBytes(byte[] sigBytes)
	{
		this.signatureBytes = sigBytes;
	}
	
	/**
	 * Set the hash to the value. The value must be an 
	 * appropriate hash for the current verification algorithm.
	 */
	public abstract void setHash(byte[] hash);
	
	/**
	 * Use the public key to check the signature bytes against the
	 * document or hash.
	 * @throws AuthenticationException if verification could not be performed.
	 */
	public abstract boolean verify() throws AuthenticationException;
	
	/**
	 * @return the document that was previously set for this instance to be
	 * verified or signed.
	 */
	public byte[] getDocument()
	{
		// Returns the stored array itself, not a copy.
		return this.document;
	}
	
	/**
	 * Set the document that is being signed or verified. Any previously
	 * set hash is cleared.
	 * @param document the document to set
	 */
	public void setDocument(byte[] document)
		{this.setHash(null);this.document = document;}
	
	/** 
	 * Same as <code>getSigBytes()</code>.
	 */
	public byte[] getBytes()
	{
		return getSigBytes();
	}
	
	/**
	 * Set the signature bytes to the ones given.
	 * Same as <code>setSigBytes(byte[])</code>.
	 */
	public void setBytes(byte[] signature)
	{
		setSigBytes(signature);
	}
	
	/**
	 * Not supported by default; always throws an
	 * <code>IllegalStateException</code>.
	 */
	public AlgorithmIdentifier getDigestEncryptionAlgID()
	{
		throw new IllegalStateException("Method not valid for "+this.getClass().getName());
	}
	
	/**
	 * getInstance creates subclasses with Class.newInstance, so each mapped subclass needs an
	 * accessible no-argument constructor.
	 */
	protected Signature(){}
}

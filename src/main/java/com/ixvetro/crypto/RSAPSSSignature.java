/*
 * Signs and verifies a document with RSASSA-PSS over a plain RSA key. setAlgID fixes the digest,
 * mask generator and salt length. sign builds the encoded message from the message hash and a
 * fresh salt and raises it to the private exponent. verify raises the signature to the public
 * exponent and checks each part of the recovered encoding. One digest object is reset and reused
 * for both the message hash and the salted hash, so those calls must not overlap.
 */
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1GenericConstructed;
import com.ixvetro.ASN1.ASN1Integer;
import com.ixvetro.ASN1.ASN1Object;
import com.ixvetro.ASN1.ASN1Sequence;
import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Vector;

/**
 * RSASSA-PSS, as PKCS #1 v2.1 (RFC 3447, sections 8.1 and 9.1) defines it.
 * The parameters are read from the id-RSASSA-PSS identifier; absent, they
 * mean SHA-1, MGF1 with SHA-1 and a 20-byte salt.
 */
public class RSAPSSSignature extends Signature
{
	private AlgorithmIdentifier algID;
	private MessageDigest digest;
	private MaskGenerator mgf;
	private int saltLength;
	private RandomBitsSource random = null;
	private RSAPrivateKey privateKey = null;
	private RSAPublicKey publicKey = null;
	private byte[] hash = null;
	
	/**
	 * Set up with the default parameters.
	 */
	public RSAPSSSignature()
	{
		try{
			setAlgID(AlgID.rsassaPss);
		}catch(AlgorithmIdentifierException e){
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	/**
	 * Read the RSASSA-PSS-params: [0] hashAlgorithm, [1] maskGenAlgorithm and
	 * [2] saltLength, each with its default when missing.
	 * @throws AlgorithmIdentifierException for another OID or malformed parameters
	 */
	public void setAlgID(AlgorithmIdentifier newId)
		throws AlgorithmIdentifierException
	{
		if(!AlgID.rsassaPss.getOID().equals(newId.getOID()))
			throw new AlgorithmIdentifierException("Not RSASSA-PSS: "+newId.getOID());
		AlgorithmIdentifier hashID = AlgID.sha1;
		AlgorithmIdentifier mgfID = AlgID.mgf1WithSHA1;
		int sLen = 20;
		// Absent parameters, or any non-SEQUENCE such as NULL, keep the defaults.
		if(newId.getParameters() instanceof ASN1Sequence)
		{
			Vector v = ((ASN1Sequence)newId.getParameters()).elements();
			try{
				for(int i = 0; i < v.size(); i++)
				{
					// Each field is an explicit context tag wrapping one element; a field of any
					// other shape fails its cast or firstElement, and that failure becomes the
					// AlgorithmIdentifierException below.
					ASN1GenericConstructed field = (ASN1GenericConstructed)v.elementAt(i);
					ASN1Object value = (ASN1Object)field.elements().firstElement();
					// The wrapped value is re-encoded and parsed again as an AlgorithmIdentifier;
					// tags other than 0, 1 and 2 are skipped.
					if(field.getHeader().getTag() == 0)
						hashID = new AlgorithmIdentifier(Utils.toStream(value));
					else if(field.getHeader().getTag() == 1)
						mgfID = new AlgorithmIdentifier(Utils.toStream(value));
					else if(field.getHeader().getTag() == 2)
						sLen = ((ASN1Integer)value).getValue().intValue();
				}
			}catch(IOException | RuntimeException e){
				throw new AlgorithmIdentifierException("Malformed RSASSA-PSS parameters: "+e);
			}
		}
		// An unknown digest or mask OID makes getInstance throw AlgorithmIdentifierException.
		digest = MessageDigest.getInstance(hashID);
		mgf = MaskGenerator.getInstance(mgfID);
		saltLength = sLen;
		algID = newId;
	}
	
	public AlgorithmIdentifier getAlgID() { return algID; }
	
	public String algName() { return "RSASSA-PSS"; }
	
	public void setRandomBitsSource(RandomBitsSource source) { random = source; }
	
	/**
	 * @throws InvalidKeyException if the key is not an <code>RSAPrivateKey</code>
	 */
	public void setPrivateKey(PrivateKey privateKey) throws InvalidKeyException
	{
		if(!(privateKey instanceof RSAPrivateKey))
			throw new InvalidKeyException("Not an RSA private key.");
		this.privateKey = (RSAPrivateKey)privateKey;
	}
	
	/**
	 * @throws InvalidKeyException if the key is not an <code>RSAPublicKey</code>
	 */
	public void setPublicKey(PublicKey publicKey) throws InvalidKeyException
	{
		if(!(publicKey instanceof RSAPublicKey))
			throw new InvalidKeyException("Not an RSA public key.");
		this.publicKey = (RSAPublicKey)publicKey;
	}
	
	/**
	 * Set the hash of the document; null means the document is hashed.
	 */
	public void setHash(byte[] hash) { this.hash = hash; }
	
	/**
	 * @return the hash given with <code>setHash</code>, else that of the document
	 */
	private byte[] messageHash()
	{
		if(hash != null)
			return hash;
		digest.init();
		digest.update(document);
		digest.computeCurrent();
		return digest.getDigestBits();
	}
	
	/**
	 * @return Hash(0x00 x 8 || mHash || salt), the H of EMSA-PSS
	 */
	private byte[] hashWithSalt(byte[] mHash, byte[] salt)
	{
		digest.init();
		digest.update(new byte[8]);
		digest.update(mHash);
		digest.update(salt);
		digest.computeCurrent();
		return digest.getDigestBits();
	}
	
	/**
	 * XOR <code>db</code> with the mask of <code>h</code>, and clear the
	 * leftmost 8 * emLen - emBits bits.
	 */
	private void mask(byte[] db, byte[] h, int emBits) throws MaskException
	{
		byte[] m = mgf.generateMask(h, db.length);
		for(int i = 0; i < db.length; i++)
			db[i] ^= m[i];
		// The shift is 8 * emLen - emBits. For a 2048-bit modulus that is 1, so 0xff >> 1 clears
		// the top bit; when emBits is a multiple of 8 the shift is 0. XOR with the same mask
		// undoes itself, which verify relies on.
		db[0] &= 0xff >> (8 * ((emBits + 7) / 8) - emBits);
	}
	
	/**
	 * @return x as a big-endian octet string of <code>length</code> bytes
	 */
	private static byte[] toOctets(BigInteger x, int length)
	{
		// toByteArray may add a leading sign byte; copying the last n bytes into the right end
		// drops it and left-pads with zeros, so 0x80 into 3 bytes gives 00 00 80.
		byte[] b = x.toByteArray();
		byte[] r = new byte[length];
		int n = Math.min(b.length, length);
		System.arraycopy(b, b.length - n, r, length - n, n);
		return r;
	}
	
	/**
	 * EMSA-PSS-ENCODE, then RSASP1 with the private key.
	 * @return the signature bytes, which are also kept
	 * @throws SignatureException without a private key, or if the key is too
	 * short for the hash and salt
	 */
	public byte[] sign() throws SignatureException
	{
		if(privateKey == null)
			throw new SignatureException("No private key set.");
		BigInteger n = privateKey.getModulus();
		// One bit fewer than the modulus keeps the encoded message, read as an integer, below n; a
		// 2048-bit modulus gives emBits 2047 and emLen 256.
		int emBits = n.bitLength() - 1;
		int emLen = (emBits + 7) / 8;
		int hLen = digest.getDigestLength();
		// DB needs the salt plus a 0x01 byte, and EM also holds H and the trailer. With SHA-1 and
		// a 20-byte salt, emLen must reach 42, which needs a modulus of at least 330 bits.
		if(emLen < hLen + saltLength + 2)
			throw new SignatureException("Key too short for RSASSA-PSS.");
		byte[] mHash = messageHash();
		byte[] salt = (random == null ? RandomBitsSource.getDefault() : random)
			.randomBytes(new byte[saltLength]);
		byte[] h = hashWithSalt(mHash, salt);
		byte[] em = new byte[emLen];
		// DB is zero padding, a 0x01 separator, then the salt. For emLen 256, SHA-1 and a 20-byte
		// salt, it is 235 bytes with the 0x01 at index 214.
		byte[] db = new byte[emLen - hLen - 1];
		db[db.length - saltLength - 1] = 1;
		System.arraycopy(salt, 0, db, db.length - saltLength, saltLength);
		try{
			mask(db, h, emBits);
		}catch(MaskException e){
			throw new SignatureException(e.getMessage());
		}
		System.arraycopy(db, 0, em, 0, db.length);
		System.arraycopy(h, 0, em, db.length, hLen);
		// EM is the masked DB, then H, then the trailer byte 0xbc that EMSA-PSS fixes.
		em[emLen - 1] = (byte)0xbc;
		// Read unsigned, EM is below n because its top bits are cleared; the private exponent is
		// applied directly with modPow.
		BigInteger s = new BigInteger(1, em).modPow(privateKey.getPrivateExponent(), n);
		// Padded to the modulus length in bytes, 256 for a 2048-bit key, and kept in
		// signatureBytes for later verify calls.
		signatureBytes = toOctets(s, (n.bitLength() + 7) / 8);
		return getSigBytes();
	}
	
	/**
	 * RSAVP1 with the public key, then EMSA-PSS-VERIFY.
	 * @return true if the signature bytes match the document or hash
	 * @throws AuthenticationException without a public key or signature bytes
	 */
	public boolean verify() throws AuthenticationException
	{
		if(publicKey == null)
			throw new AuthenticationException("No public key set.");
		if(signatureBytes == null)
			throw new AuthenticationException("No signature bytes set.");
		BigInteger n = publicKey.getModulus();
		int emBits = n.bitLength() - 1;
		int emLen = (emBits + 7) / 8;
		int hLen = digest.getDigestLength();
		BigInteger s = new BigInteger(1, signatureBytes);
		// A signature of the wrong length, or one not below n, yields false rather than an
		// exception.
		if(signatureBytes.length != (n.bitLength() + 7) / 8 || s.compareTo(n) >= 0)
			return false;
		BigInteger m = s.modPow(publicKey.getPublicExponent(), n);
		// Bits above emBits, or a key too short for these parameters, mean there is no valid
		// encoding.
		if(m.bitLength() > emBits || emLen < hLen + saltLength + 2)
			return false;
		byte[] em = toOctets(m, emLen);
		if(em[emLen - 1] != (byte)0xbc)
			return false;
		byte[] db = new byte[emLen - hLen - 1];
		byte[] h = new byte[hLen];
		System.arraycopy(em, 0, db, 0, db.length);
		System.arraycopy(em, db.length, h, 0, hLen);
		try{
			mask(db, h, emBits);
		}catch(MaskException e){
			throw new AuthenticationException(e.getMessage());
		}
		// ps counts the padding bytes, which must all be zero and be followed by 0x01.
		int ps = db.length - saltLength - 1;
		for(int i = 0; i < ps; i++)
			if(db[i] != 0)
				return false;
		if(db[ps] != 1)
			return false;
		byte[] salt = new byte[saltLength];
		System.arraycopy(db, ps + 1, salt, 0, saltLength);
		// The salt recovered from DB lets H be recomputed from the message hash; whether the two
		// match is the result.
		return Utils.areEqual(h, hashWithSalt(messageHash(), salt));
	}
}

/*
 * Holds an RSA public key as a modulus and public exponent; getAlgID reports the same
 * rsaEncryption identifier as the private key.
 */
package com.ixvetro.crypto;

import java.math.BigInteger;

/**
 * An RSA public key: the modulus and the public exponent.
 */
public class RSAPublicKey implements PublicKey
{
	private BigInteger modulus;
	private BigInteger publicExponent;
	
	/**
	 * Keeps both references as given and checks neither for null.
	 */
	public RSAPublicKey(BigInteger modulus, BigInteger publicExponent)
	{
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}
	
	public BigInteger getModulus() { return modulus; }
	
	public BigInteger getPublicExponent() { return publicExponent; }
	
	/**
	 * @return the rsaEncryption identifier
	 */
	public AlgorithmIdentifier getAlgID() { return AlgID.rsaEncryption; }
}

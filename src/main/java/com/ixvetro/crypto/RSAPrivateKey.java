/*
 * Holds an RSA private key as a modulus and private exponent; getAlgID reports rsaEncryption,
 * whatever the two values are.
 */
package com.ixvetro.crypto;

import java.math.BigInteger;

/**
 * An RSA private key: the modulus and the private exponent.
 */
public class RSAPrivateKey implements PrivateKey
{
	private BigInteger modulus;
	private BigInteger privateExponent;
	
	/**
	 * Keeps both references as given and checks neither for null.
	 */
	public RSAPrivateKey(BigInteger modulus, BigInteger privateExponent)
	{
		this.modulus = modulus;
		this.privateExponent = privateExponent;
	}
	
	public BigInteger getModulus() { return modulus; }
	
	public BigInteger getPrivateExponent() { return privateExponent; }
	
	/**
	 * @return the rsaEncryption identifier
	 */
	public AlgorithmIdentifier getAlgID() { return AlgID.rsaEncryption; }
}

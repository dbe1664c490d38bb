/*
 * Shared identifier constants built once when the class loads. MessageDigest, MD5RandomBitsSource
 * and RSAPSSSignature compare against their OIDs, which match by body bytes, so a parsed
 * identifier with the same arcs finds the same constant. rsassaPss has no parameters and so
 * encodes as its OID alone.
 */
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1Null;
import com.ixvetro.ASN1.ASN1ObjectID;

/**
 * The algorithm identifiers the library knows.
 */
public final class AlgID
{
	/** SHA-1, 1.3.14.3.2.26, with NULL parameters. */
	public static final AlgorithmIdentifier sha1 = new AlgorithmIdentifier(
		new ASN1ObjectID(new int [] {1,3,14,3,2,26}), new ASN1Null());
	
	/** SHA-256, 2.16.840.1.101.3.4.2.1, with NULL parameters. */
	public static final AlgorithmIdentifier sha256 = new AlgorithmIdentifier(
		new ASN1ObjectID(new int [] {2,16,840,1,101,3,4,2,1}), new ASN1Null());
	
	/** MD5, 1.2.840.113549.2.5, with NULL parameters. */
	public static final AlgorithmIdentifier md5 = new AlgorithmIdentifier(
		new ASN1ObjectID(new int [] {1,2,840,113549,2,5}), new ASN1Null());
	
	/** MGF1, 1.2.840.113549.1.1.8, with SHA-1 as its parameters. */
	public static final AlgorithmIdentifier mgf1WithSHA1 = new AlgorithmIdentifier(
		new ASN1ObjectID(new int [] {1,2,840,113549,1,1,8}), sha1);
	
	/** rsaEncryption, 1.2.840.113549.1.1.1, with NULL parameters: the identifier of RSA keys. */
	public static final AlgorithmIdentifier rsaEncryption = new AlgorithmIdentifier(
		new ASN1ObjectID(new int [] {1,2,840,113549,1,1,1}), new ASN1Null());
	
	/** id-RSASSA-PSS, 1.2.840.113549.1.1.10, without parameters: SHA-1, MGF1 and a 20-byte salt. */
	public static final AlgorithmIdentifier rsassaPss = new AlgorithmIdentifier(
		new ASN1ObjectID(new int [] {1,2,840,113549,1,1,10}), null);
	
	/**
	 * Private, so the class only holds constants.
	 */
	private AlgID() {}
}

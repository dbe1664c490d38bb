/*
 * Tests RSASSA-PSS signing and verification with a 1024-bit RSA pair, made once by the JDK and
 * converted to this package's key classes. Signatures are checked both ways against the JDK's
 * RSASSA-PSS: first with SHA-1 parameters that match what Signature.getInstance(privateKey)
 * produces, then with SHA-256 parameters passed as a decoded AlgorithmIdentifier. The last test
 * covers keys of other classes and missing inputs.
 */
package com.ixvetro.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvetro.ASN1.ASN1Utils;

import java.security.AlgorithmParameters;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.junit.BeforeClass;
import org.junit.Test;

public class RSAPSSSignatureTest {
	/**
	 * Kept for the JDK side of the interoperability checks.
	 */
	private static KeyPair jdkKeys;
	private static PrivateKey privateKey;
	private static PublicKey publicKey;
	
	@BeforeClass
	public static void makeKeys() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		jdkKeys = g.generateKeyPair();
		RSAPrivateKey k = (RSAPrivateKey)jdkKeys.getPrivate();
		// Fully qualified because the imported JDK interface has the same simple name.
		privateKey = new com.ixvetro.crypto.RSAPrivateKey(k.getModulus(), k.getPrivateExponent());
		RSAPublicKey p = (RSAPublicKey)jdkKeys.getPublic();
		publicKey = new com.ixvetro.crypto.RSAPublicKey(p.getModulus(), p.getPublicExponent());
	}
	
	/**
	 * A fresh verifier for each call, so no state carries over between checks.
	 */
	private static boolean verify(byte[] document, byte[] signature) throws Exception
	{
		Signature v = Signature.getInstance(publicKey);
		v.setDocument(document);
		v.setSigBytes(signature);
		return v.verify();
	}
	
	@Test
	public void signsAndVerifiesThroughTheKeys() throws Exception
	{
		Signature s = Signature.getInstance(privateKey);
		assertEquals("RSASSA-PSS", s.algName());
		s.setDocument("first".getBytes());
		// One instance signs twice; setDocument replaces the document between the two signatures.
		byte[] first = s.sign();
		s.setDocument("second".getBytes());
		byte[] second = s.sign();
		assertTrue(verify("first".getBytes(), first));
		assertTrue(verify("second".getBytes(), second));
		assertFalse(verify("firsT".getBytes(), first));
		assertFalse(verify("first".getBytes(), second));
		// Flipping one bit of the 128-byte signature must make verification fail.
		first[40] ^= 1;
		assertFalse(verify("first".getBytes(), first));
		
		// A hash given with setHash is signed in place of the document's.
		s.setHash(java.security.MessageDigest.getInstance("SHA-1").digest("third".getBytes()));
		// Verifying against the plain document succeeds, so the default digest matches the SHA-1
		// hash given.
		assertTrue(verify("third".getBytes(), s.sign()));
		
		// The salt comes from the source given: sources seeded alike give the same signature.
		byte[][] fixed = new byte[2][];
		for(int i = 0; i < 2; i++)
		{
			// Each pass gets a new source with the same seed, so the salts, and with them the
			// signatures, match.
			MD5RandomBitsSource r = new MD5RandomBitsSource(false);
			r.seed(new byte[] {1});
			s.setRandomBitsSource(r);
			fixed[i] = s.sign();
		}
		assertArrayEquals(fixed[0], fixed[1]);
	}
	
	@Test
	public void matchesTheJdk() throws Exception
	{
		byte[] document = "interoperable".getBytes();
		java.security.Signature jdk = java.security.Signature.getInstance("RSASSA-PSS");
		// SHA-1, MGF1 with SHA-1, a 20-byte salt and trailer 1; the check below shows this
		// package's default signer agrees.
		jdk.setParameter(new PSSParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, 20, 1));
		jdk.initSign(jdkKeys.getPrivate());
		jdk.update(document);
		assertTrue(verify(document, jdk.sign()));
		Signature s = Signature.getInstance(privateKey);
		s.setDocument(document);
		jdk.initVerify(jdkKeys.getPublic());
		jdk.update(document);
		// The JDK verifies this package's signature.
		assertTrue(jdk.verify(s.sign()));
		
		PSSParameterSpec sha256 = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);
		// The JDK encodes the SHA-256 parameters; ASN1Utils decodes them into the rsassaPss
		// identifier below.
		AlgorithmParameters p = AlgorithmParameters.getInstance("RSASSA-PSS");
		p.init(sha256);
		AlgorithmIdentifier id = new AlgorithmIdentifier(AlgID.rsassaPss.getOID(),
			ASN1Utils.inputASN1Object(p.getEncoded()));
		jdk.setParameter(sha256);
		jdk.initSign(jdkKeys.getPrivate());
		jdk.update(document);
		Signature v = Signature.getInstance(id);
		// An instance built from an identifier has no key yet.
		v.setPublicKey(publicKey);
		v.setDocument(document);
		v.setSigBytes(jdk.sign());
		assertTrue(v.verify());
		s = Signature.getInstance(id);
		s.setPrivateKey(privateKey);
		s.setDocument(document);
		jdk.initVerify(jdkKeys.getPublic());
		jdk.update(document);
		assertTrue(jdk.verify(s.sign()));
	}
	
	@Test
	public void refusesOtherKeysAndMissingInputs() throws Exception
	{
		// Lambdas that report rsaEncryption but are not the RSA key classes; they are refused even
		// though the identifier matches.
		PrivateKey otherPrivate = () -> AlgID.rsaEncryption;
		PublicKey otherPublic = () -> AlgID.rsaEncryption;
		RSAPSSSignature s = new RSAPSSSignature();
		assertThrows(InvalidKeyException.class, () -> s.setPrivateKey(otherPrivate));
		assertThrows(InvalidKeyException.class, () -> s.setPublicKey(otherPublic));
		// The factory reports the refusal as SignatureException for a private key and as
		// AuthenticationException for a public one.
		assertThrows(SignatureException.class, () -> Signature.getInstance(otherPrivate));
		assertThrows(AuthenticationException.class, () -> Signature.getInstance(otherPublic));
		s.setDocument(new byte[1]);
		// Without a private key there is nothing to sign with.
		assertThrows(SignatureException.class, () -> s.sign());
		s.setPublicKey(publicKey);
		// There is a public key but no signature bytes to check.
		assertThrows(AuthenticationException.class, () -> s.verify());
		// sha1 is not an identifier this signer accepts for itself.
		assertThrows(AlgorithmIdentifierException.class, () -> s.setAlgID(AlgID.sha1));
	}
}

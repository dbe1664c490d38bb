/*
 * Unit tests for random and entropy sources, MGF1 masks checked against a reference built on the
 * JDK digest, refusal of unknown identifiers by the factories, and copying and erasure of
 * SymmetricKey. The mask test also sends an AlgorithmIdentifier through its encoding and back, to
 * show that the factories accept parameters that arrive as a generic sequence.
 */
package com.ixvetro.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvetro.ASN1.ASN1ObjectID;
import com.ixvetro.ASN1.ASN1Sequence;
import com.ixvetro.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class CryptoTest {
	/**
	 * Digests the seed plus a 4-byte big-endian counter, starting at 0, until enough bytes exist,
	 * then truncates; SHA-1 for 50 bytes uses counters 0 to 2 (60 bytes), cut to 50.
	 */
	private static byte[] jdkMgf1(String hash, byte[] seed, int length) throws Exception
	{
		ByteArrayOutputStream mask = new ByteArrayOutputStream();
		for(int counter = 0; mask.size() < length; counter++)
		{
			// A fresh digest for each block, so each block hashes only the seed and its counter.
			java.security.MessageDigest md = java.security.MessageDigest.getInstance(hash);
			md.update(seed);
			md.update(ByteBuffer.allocate(4).putInt(counter).array());
			mask.writeBytes(md.digest());
		}
		return Arrays.copyOf(mask.toByteArray(), length);
	}
	
	@Test
	public void defaultRandomBitsSourceGivesBytesAndBoundedIntegers()
	{
		RandomBitsSource r = RandomBitsSource.getDefault();
		assertSame(r, RandomBitsSource.getDefault());
		byte[] a = r.randomBytes(new byte[32]);
		assertFalse(Arrays.equals(a, r.randomBytes(new byte[32])));
		for(int i = 0; i < 50; i++)
		{
			// 12 bits bounds each value to the range 0 through 4095.
			BigInteger b = r.randomBigInteger(12);
			assertTrue(b.signum() >= 0 && b.bitLength() <= 12);
		}
		assertEquals(BigInteger.ZERO, r.randomBigInteger(0));
	}
	
	@Test
	public void md5SourcesSeededAlikeGiveTheSameBytes()
	{
		MD5RandomBitsSource a = new MD5RandomBitsSource(false);
		MD5RandomBitsSource b = new MD5RandomBitsSource(false);
		a.seed(new byte[] {1, 2, 3});
		b.seed(new byte[] {1, 2, 3});
		byte[] bytes = a.randomBytes(new byte[40]);
		// Equal seeds give equal output.
		assertArrayEquals(bytes, b.randomBytes(new byte[40]));
		// After the same history, reseeding b alone is enough to make the next outputs differ.
		b.seed(new byte[] {4});
		assertFalse(Arrays.equals(a.randomBytes(new byte[16]), b.randomBytes(new byte[16])));
	}
	
	@Test
	public void entropySourcesGiveBytes()
	{
		assertTrue(EntropySource.getDefault() instanceof SREntropySource);
		byte[] seed = new SREntropySource().generateBytes(new byte[16]);
		// Checks that the array no longer holds only its initial zeros.
		assertFalse(Arrays.equals(new byte[16], seed));
		SpinnerEntropySource spinner = new SpinnerEntropySource(1);
		byte[] spun = new byte[3];
		// generateBytes fills and returns the caller's array instead of a new one.
		assertSame(spun, spinner.generateBytes(spun));
		assertThrows(IllegalArgumentException.class, () -> spinner.setSleepTime(0));
	}
	
	@Test
	public void mgf1MatchesPkcs1() throws Exception
	{
		byte[] seed = "seed".getBytes("US-ASCII");
		MaskGenerator mgf = MaskGenerator.getInstance(AlgID.mgf1WithSHA1);
		assertArrayEquals(jdkMgf1("SHA-1", seed, 50), mgf.generateMask(seed, 50));
		// 40 is exactly two SHA-1 blocks; 50 above needs a partial third block; 0 gives an empty
		// mask.
		assertArrayEquals(jdkMgf1("SHA-1", seed, 40), mgf.generateMask(seed, 40));
		assertEquals(0, mgf.generateMask(seed, 0).length);
		
		// A digest identifier read from an encoding arrives as a sequence.
		AlgorithmIdentifier parsed = new AlgorithmIdentifier(Utils.toStream(
			new AlgorithmIdentifier(AlgID.mgf1WithSHA1.getOID(), AlgID.sha256)));
		// Decoding loses the parameter's type, so getInstance must accept a plain sequence.
		assertTrue(parsed.getParameters() instanceof ASN1Sequence);
		mgf = MaskGenerator.getInstance(parsed);
		assertArrayEquals(jdkMgf1("SHA-256", seed, 70), mgf.generateMask(seed, 70));
		// The generator's own identifier gives its digest back as an AlgorithmIdentifier.
		assertEquals(AlgID.sha256.getOID(),
			((AlgorithmIdentifier)mgf.getAlgID().getParameters()).getOID());
	}
	
	@Test
	public void unknownIdentifiersAreRefused() throws Exception
	{
		// 1.2.3 has no mapping.
		AlgorithmIdentifier unknown = new AlgorithmIdentifier(
			new ASN1ObjectID(new int[] {1,2,3}), null);
		// A known MGF1 OID is refused too when it wraps the unknown digest.
		AlgorithmIdentifier mgfOfUnknown = new AlgorithmIdentifier(
			AlgID.mgf1WithSHA1.getOID(), unknown);
		for(AlgorithmIdentifier id : new AlgorithmIdentifier[] {unknown, mgfOfUnknown})
		{
			assertThrows(AlgorithmIdentifierException.class, () -> MaskGenerator.getInstance(id));
		}
		assertThrows(AlgorithmIdentifierException.class, () -> MessageDigest.getInstance(unknown));
		assertTrue(assertThrows(AlgorithmIdentifierException.class,
			() -> Signature.getInstance(unknown)).getMessage().endsWith("1.2.3"));
		// Built from a public key, the same unknown identifier is reported as
		// AuthenticationException instead.
		assertThrows(AuthenticationException.class, () -> Signature.getInstance((PublicKey)() -> unknown));
	}
	
	@Test
	public void symmetricKeyCopiesClonesComparesAndErases()
	{
		byte[] bytes = {1, 2, (byte)0xab};
		SymmetricKey k = new SymmetricKey(bytes, "DESede");
		// Changing the caller's array after construction does not show in the key, as toString
		// shows.
		bytes[0] = 9;
		assertEquals("0102AB", k.toString());
		k.setAlgID(AlgID.sha1);
		SymmetricKey c = (SymmetricKey)k.clone();
		assertEquals(k, c);
		assertEquals(k.hashCode(), c.hashCode());
		assertEquals(AlgID.sha1.getOID(), c.getAlgID().getOID());
		assertEquals("DESede", c.getAlgorithm());
		// 3 bytes times 8.
		assertEquals(24, c.getBitLength());
		k.erase();
		assertArrayEquals(new byte[3], k.getBytes());
		// After erase the key reads as zeros and no longer equals its clone, so the clone kept its
		// own bytes.
		assertNotEquals(k, c);
	}
}

/*
 * Static helpers that turn Streamable objects into byte arrays or streams, read single bytes
 * strictly, and format, compare or fill byte arrays.
 */
package com.ixvetro.utils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Utils {
	/**
	 * Returns the encoding of s; an IOException becomes a StreamableOutputException.
	 */
	public static byte[] toBytes(Streamable s) {
		// The buffer is presized to the declared length, but it still grows if output writes more
		// than that.
		ByteArrayOutputStream b = new ByteArrayOutputStream(s.length());
		try {
			s.output(b);
		} catch (IOException e) {
			throw new StreamableOutputException(e.toString());
		}
		return b.toByteArray();
	}

	/**
	 * Returns a stream over the encoding of s.
	 */
	public static InputStream toStream(Streamable s) {
		return new UnsyncByteArrayInputStream(toBytes(s));
	}

	/**
	 * Reads one byte; the end of the stream throws EOFException.
	 */
	public static byte inputByte(InputStream in) throws IOException {
		int b = in.read();
		// read returns -1 at the end of the stream; turning that into an exception lets callers
		// treat every returned value as a real byte.
		if (b < 0) throw new EOFException();
		return (byte) b;
	}

	public static String toHexString(byte[] b) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Each byte gives two upper-case digits, high nibble first; masking with 15 drops the
			// sign bits from the shift, so 0xAB gives "AB".
			s.append(HEX.charAt((b[i] >> 4) & 15)).append(HEX.charAt(b[i] & 15));
		}
		return s.toString();
	}

	public static boolean areEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static void setArray(byte[] a, byte value) {
		Arrays.fill(a, value);
	}

	private static final String HEX = "0123456789ABCDEF";

	private Utils() {}
}

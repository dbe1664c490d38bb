/*
 * An unsynchronized InputStream over a byte array, reading forward from a position that only
 * grows.
 */
package com.ixvetro.utils;

import java.io.InputStream;

/**
 * Reads a byte array without the locks of ByteArrayInputStream.
 */
public class UnsyncByteArrayInputStream extends InputStream {
	public UnsyncByteArrayInputStream(byte[] buf) {
		this.buf = buf;
	}

	public int read() {
		// The mask makes bytes 0x80 to 0xff come back as 128 to 255, never as the -1 end marker.
		return pos < buf.length ? buf[pos++] & 0xff : -1;
	}

	public int read(byte[] b, int off, int len) {
		if (len == 0) return 0;
		if (pos >= buf.length) return -1;
		// Copies at most what remains: with 3 bytes left and len 10, n is 3.
		int n = Math.min(len, buf.length - pos);
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		return n;
	}

	public int available() {
		return buf.length - pos;
	}

	private byte[] buf;
	private int pos = 0;
}

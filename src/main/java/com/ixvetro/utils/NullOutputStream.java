/*
 * Discards every byte written to it, acting as an output sink.
 */
package com.ixvetro.utils;

import java.io.OutputStream;

public class NullOutputStream extends OutputStream {
	public void write(int b) {
	}
}

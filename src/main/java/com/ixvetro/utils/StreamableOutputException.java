/*
 * Unchecked, so toBytes can report an encoding failure without a throws clause.
 */
package com.ixvetro.utils;

/**
 * An unchecked failure while encoding a Streamable.
 */
public class StreamableOutputException extends RuntimeException {
	public StreamableOutputException(String message) {
		super(message);
	}
}

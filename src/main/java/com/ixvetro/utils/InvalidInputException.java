/*
 * An IOException with a message only, so stream readers can throw it without widening their throws
 * clauses.
 */
package com.ixvetro.utils;

import java.io.IOException;

/**
 * Input that cannot be decoded.
 */
public class InvalidInputException extends IOException {
	public InvalidInputException(String message) {
		super(message);
	}
}

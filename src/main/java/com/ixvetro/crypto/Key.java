/*
 * Common type of the library's keys, naming each key's algorithm.
 */
package com.ixvetro.crypto;

/**
 * A key, named by the identifier of its algorithm.
 */
public interface Key
{
	public AlgorithmIdentifier getAlgID();
}

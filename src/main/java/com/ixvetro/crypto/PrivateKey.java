package com.ixvetro.crypto;

/**
 * The key that makes a signature.
 */
public interface PrivateKey extends Key
{
}

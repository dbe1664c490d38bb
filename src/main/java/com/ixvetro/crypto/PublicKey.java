package com.ixvetro.crypto;

/**
 * The key that verifies a signature.
 */
public interface PublicKey extends Key
{
}

package com.mividex.algorithm.asymkey;

/**
 * A public key; getData gives its main value (the modulus of an RSA key, X||Y of an SM2 key).
 */
public interface IEsPubKey {
    byte[] getData();
}

package com.pritevex.lib.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.Arrays;

/**
 * A fresh X25519 (Curve25519) key pair from the platform's XDH provider, each half as its raw 32 bytes.
 */
public class KeyPair {
    private final Key privateKey;
    private final Key publicKey;

    public KeyPair() {
        try {
            java.security.KeyPair pair = KeyPairGenerator.getInstance("X25519").generateKeyPair();
            privateKey = new Key(rawTail(pair.getPrivate().getEncoded()));
            publicKey = new Key(rawTail(pair.getPublic().getEncoded()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PKCS#8 and X.509 encodings of an X25519 key end with the key's 32 raw bytes. */
    private static byte[] rawTail(byte[] encoded) {
        return Arrays.copyOfRange(encoded, encoded.length - Key.KEY_LENGTH, encoded.length);
    }

    public Key getPrivateKey() {
        return privateKey;
    }

    public Key getPublicKey() {
        return publicKey;
    }
}

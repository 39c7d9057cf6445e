package com.pritevex.lib.crypto;

import android.util.Base64;

/**
 * A 32-byte Curve25519 key, written as Base64.
 */
public final class Key {
    public static final int KEY_LENGTH = 32;

    private final byte[] key;

    Key(byte[] key) {
        this.key = key.clone();
    }

    /** Refuses text that is not Base64 of exactly 32 bytes. */
    public static Key fromBase64(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.decode(base64, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("密钥不是Base64: " + base64);
        }
        if (bytes.length != KEY_LENGTH) {
            throw new IllegalArgumentException("密钥长度应为32字节: " + base64);
        }
        return new Key(bytes);
    }

    public String toBase64() {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}

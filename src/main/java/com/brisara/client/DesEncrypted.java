/*
 * Encrypts and decrypts with triple DES through one private helper, run, which builds a new Cipher
 * on each call. Any failure prints the stack trace and returns null instead of throwing, for
 * example a key that is not a valid DESede key or input whose length is not a multiple of 8.
 */
package com.brisara.client;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede, ECB, no padding) with a 24-byte key; data lengths are multiples of 8.
 */
public class DesEncrypted {
    public static byte[] encryptMode(byte[] keybyte, byte[] src) {
        return run(Cipher.ENCRYPT_MODE, keybyte, src);
    }

    public static byte[] decryptMode(byte[] keybyte, byte[] src) {
        return run(Cipher.DECRYPT_MODE, keybyte, src);
    }

    private static byte[] run(int mode, byte[] keybyte, byte[] src) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(keybyte, "DESede"));
            return c.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

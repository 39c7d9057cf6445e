package com.dallavex;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES of the encrypted card read. */
public class Des3 {
    /** data decrypted with the 24-byte key, ECB, no padding. */
    public static byte[] ees3DecodeECB(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(data);
    }
}

package com.cyrelio.sdk.utils;

public class Base64 {
    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}

/*
 * Appends a fixed product token with version, then a parenthesised HMAC-SHA1 signature, to a
 * User-Agent; for example "M" becomes "M", the token, then "(sig)". If signing throws a crypto
 * exception, the input is returned unchanged. An IllegalArgumentException from RequestSigner for
 * bad arguments is not caught and propagates to the caller.
 */
package com.pritevex.httpproxy;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class UserAgents {

    public static String sign(String secret, String url, String method, long tm) throws InvalidKeyException, NoSuchAlgorithmException {
        return RequestSigner.sign(secret, url, method, tm);
    }

    public static String buildUserAgent(String ua, String secret, String url, String method, long tm) {
        try {
            String sig = sign(secret, url, method, tm);
            StringBuilder sb = new StringBuilder(ua);
            sb.append(" Enterplorer/1.2.15").append(" (").append(sig).append(")");
            return sb.toString();
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ua;
    }

}

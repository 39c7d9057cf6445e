/*
 * Produces a compact request signature. The method, path and hex timestamp are joined into a
 * '#'-separated base. That base is signed with HMAC-SHA1, HMAC-SHA256 or the imported core
 * encryptor, Base64-encoded and prefixed with the version, algorithm id, secret id and timestamp.
 * sign is the public entry point and always uses HMAC-SHA1.
 */
package com.pritevex.httpproxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import cn.clouddeep.sdp.SDPCore;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    private static final String SIGNATURE_VERSION = "1";

    private static final String SECRET_ID = "YOUR_SECRET_ID";

    // sha: 1 = HmacSHA1, 2 = HmacSHA256, 3 = SDPCore encryption
    private static String buildSignature(int sha, String secretKey,
                                         String url, String requestMethod, long timeMillis) throws InvalidKeyException,
            NoSuchAlgorithmException {
        if (sha != 1 && sha != 2 && sha != 3) {
            throw new IllegalArgumentException("sha加密算法类型错误，正确类型为1或者2");
        }
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(url) || TextUtils.isEmpty(requestMethod) || timeMillis <= 0) {
            throw new IllegalArgumentException("请传入合法的参数");
        }

        // Example: 4096000 ms is 4096 s, which is "1000" in hex.
        String timeSeconds = Long.toHexString(timeMillis / 1000);
        String base = buildSignatureBase(SECRET_ID, url, requestMethod, timeSeconds);

        byte[] signature;

        // With sha 1 and the base below, the signed text is "1#1#" + SECRET_ID +
        // "#1000#HTTPGET#/a?b=1".
        byte[] sourceBytes = (SIGNATURE_VERSION + "#" + sha + base).getBytes();
        byte[] secretBytes = secretKey.getBytes();
        if (sha == 1 || sha == 2) {
            signature = hmac(sha == 1 ? "HmacSHA1" : "HmacSHA256", sourceBytes, secretBytes);
        } else {
            SDPCore core = new SDPCore();
            signature = core.encrypt(SIGNATURE_VERSION + "#" + sha + base, secretKey);
        }

        String encoded = Base64.encodeToString(signature, Base64.DEFAULT);

        // The result has no separators: "1" + "1" + SECRET_ID + "1000" + the Base64 text; when the
        // base is "", only "1#1" is signed.
        return SIGNATURE_VERSION + sha + SECRET_ID + timeSeconds + encoded;
    }

    private static String buildSignatureBase(String secretId, String url,
                                             String method, String timeHexSeconds) {
        Uri uri = Uri.parse(url);

        if (uri == null) {
            return "";
        }

        String host = uri.getHost();
        int startIndex = host == null ? -1 : url.indexOf(host);

        if (startIndex == -1) {
            return "";
        }

        int port = uri.getPort();
        String portStr = port != -1 ? ":" + port : "";
        String path = url.substring(startIndex + host.length() + portStr.length());
        if(TextUtils.isEmpty(path)) {
            path = "/";
        }

        return "#" + secretId + "#" + timeHexSeconds + "#HTTP" + method.toUpperCase() + "#" + path;
    }

    private static byte[] hmac(String algorithm, byte[] sourceBytes, byte[] keyBytes) throws InvalidKeyException,
            NoSuchAlgorithmException {
        SecretKey signingKey = new SecretKeySpec(keyBytes, algorithm);
        Mac mac = Mac.getInstance(signingKey.getAlgorithm());
        mac.init(signingKey);
        return mac.doFinal(sourceBytes);
    }

    private static String stripWhitespace(String str) {
        // Base64.DEFAULT wraps long output and ends it with a newline, so sign passes the result
        // through here to remove whitespace; the class also removes '*'.
        return str.replaceAll("[\\s*\t\n\r]", "");
    }

    public static String sign(String secret, String url, String method, long tm) throws InvalidKeyException, NoSuchAlgorithmException {
        return stripWhitespace(buildSignature(1, secret, url, method, tm));
    }
}

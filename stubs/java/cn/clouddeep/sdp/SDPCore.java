/*
 * Stand-in for the SDP vendor's native signing core (cn.clouddeep.sdp.SDPCore). RequestSigner only reaches it for
 * signature type 3, which nothing asks for; here it signs the text with HmacSHA256 under the key.
 */
package cn.clouddeep.sdp;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SDPCore {

    public byte[] encrypt(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

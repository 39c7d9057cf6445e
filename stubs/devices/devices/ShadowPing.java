/*
 * Test host: the phone's ping command (/system/bin/ping), which a Linux host lacks.
 */
package devices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

/**
 * Robolectric shadow of StartVpnHelper.pingIpAddress, the SDK's one use of the ping command: one echo with a
 * one-second deadline to the address, sent by the JVM (InetAddress.isReachable). Tests add it with
 * @Config(shadows = ShadowPing.class).
 */
@Implements(className = "com.pritevex.lib.helper.StartVpnHelper", isInAndroidSdk = false)
public class ShadowPing {
    @Implementation
    public static boolean pingIpAddress(String hostIp) {
        try {
            return InetAddress.getByName(hostIp).isReachable(1000);
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Test host: the device's clock as a phone has it for code that waits on a device.
 */
package devices;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric shadow of SystemClock whose sleep really sleeps (Robolectric's only moves its clock), then moves the
 * clock by the same time, so the SDKs' poll loops give a device or server thread time to answer and their
 * uptimeMillis() deadlines still run out. Tests add it with @Config(shadows = ShadowSleepingClock.class).
 */
@Implements(SystemClock.class)
public class ShadowSleepingClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}

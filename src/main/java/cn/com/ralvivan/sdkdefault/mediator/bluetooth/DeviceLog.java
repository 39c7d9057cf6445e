package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.util.Log;

/** The reader SDK's log (android.util.Log; a null message is logged as "null"). */
public final class DeviceLog {
    private DeviceLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}

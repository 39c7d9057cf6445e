/*
 * Wraps android.util.Log so that every level, from v to wtf, logs only when a flag read once from
 * configuration is true. The flag is computed when the class is first loaded, from the key
 * isLoggable, through the application's global context. Each method checks it and returns early,
 * or else forwards the same arguments to Log.
 */
package com.tallalix.zxing.utils;

import android.content.Context;

import com.zenronix.gx.base.BaseApplication;
import com.zenronix.gx.utils.ReadNetAddrConfigUtil;

public class LogUtil {
    private static final Context context= BaseApplication.getGlobalContext();//系统上下文
    /**
     * Read once at class load through the global context, so a later change to the setting has no
     * effect until the class is loaded again in a new process.
     */
    private static final String isLoggableStr= ReadNetAddrConfigUtil.readNetAddr(context,"isLoggable");
    /**
     * Boolean.valueOf gives true only for "true" in any letter case. Null, empty or any other text
     * turns logging off, and the result is never null, so the unboxing in each check cannot fail.
     */
    private static final Boolean ISLOGGABLE = Boolean.valueOf(isLoggableStr);//是否输出日志

    public static void d(String tag, String msg) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.i(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.v(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.w(tag, msg, tr);
    }

    /**
     * Logs only the throwable, with no message.
     */
    public static void w(String tag, Throwable tr) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.w(tag, tr);
    }

    public static void wtf(String tag, String msg) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.wtf(tag, msg);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.wtf(tag, msg, tr);
    }

    public static void wtf(String tag, Throwable tr) {
        if (!ISLOGGABLE) {
            return;
        }
        android.util.Log.wtf(tag, tr);
    }
}

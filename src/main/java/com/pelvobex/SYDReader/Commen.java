package com.pelvobex.SYDReader;

/** Byte helpers shared by the SDK. */
public class Commen {
    /** len bytes of buf from off as upper-case hex. */
    public static String hax2str(byte[] buf, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(String.format("%02X", buf[i] & 0xff));
        }
        return sb.toString();
    }

    /** Logs the first len bytes as hex at level 'v', 'd', 'i' or 'e'. */
    public static void printhax(byte[] buf, int len, String tag, char level) {
        String hex = hax2str(buf, 0, Math.max(0, Math.min(len, buf.length)));
        if (level == 'e') AppLog.error(tag, hex);
        else if (level == 'i') AppLog.info(tag, hex);
        else if (level == 'd') AppLog.debug(tag, hex);
        else AppLog.trace(tag, hex);
    }

    /** Four bytes, high first. */
    public static int bytes2int(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }
}

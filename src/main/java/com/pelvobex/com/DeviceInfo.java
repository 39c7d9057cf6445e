package com.pelvobex.com;

import java.nio.charset.StandardCharsets;

/** What the reader tells of itself: model, firmware version and serial number. */
public class DeviceInfo {
    public String model, version, serial;

    /** From three fields, each a 1-byte length and ASCII text; null when a length runs past the data. */
    public static DeviceInfo getDeviceInfo(byte[] data) {
        String[] f = new String[3];
        int p = 0;
        for (int i = 0; i < 3; i++) {
            if (p >= data.length || p + 1 + (data[p] & 0xff) > data.length) {
                return null;
            }
            f[i] = new String(data, p + 1, data[p] & 0xff, StandardCharsets.US_ASCII);
            p += 1 + (data[p] & 0xff);
        }
        DeviceInfo info = new DeviceInfo();
        info.model = f[0];
        info.version = f[1];
        info.serial = f[2];
        return info;
    }
}

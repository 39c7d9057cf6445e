/*
 * Turns numeric IPv4 or IPv6 text, optionally in square brackets, into an InetAddress, and throws
 * IllegalArgumentException for null, blank or any other text.
 */
package com.pritevex.lib.config;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Parses numeric IP addresses only, so no name lookup ever runs.
 */
public final class InetAddresses {
    /**
     * The first branch takes dotted quads with each part 0 to 255; the second takes any run of hex
     * digits, colons and dots that contains a colon.
     */
    private static final Pattern NUMERIC = Pattern.compile("^((25[0-5]|2[0-4]\\d|[01]?\\d{1,2})(\\.(25[0-5]|2[0-4]\\d|[01]?\\d{1,2})){3}|(?=[0-9a-fA-F:])[0-9a-fA-F:.]*:[0-9a-fA-F:.]*)$");

    private InetAddresses() {
    }

    public static InetAddress parse(String address) {
        String text = address == null ? "" : address.trim();
        if (text.startsWith("[") && text.endsWith("]")) {
            text = text.substring(1, text.length() - 1);
        }
        if (!NUMERIC.matcher(text).matches()) {
            throw new IllegalArgumentException("不是IP地址: " + address);
        }
        try {
            return InetAddress.getByName(text);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("不是IP地址: " + address);
        }
    }
}

/*
 * Parses "ip/mask" text into an address and a prefix length, and writes it back in the same form
 * through toString; equality and hashCode use both parts.
 */
package com.pritevex.lib.config;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * An address with its prefix length, "ip/mask"; without "/mask" the whole address (32 or 128).
 */
public final class InetNetwork {
    private final InetAddress address;
    private final int mask;

    private InetNetwork(InetAddress address, int mask) {
        this.address = address;
        this.mask = mask;
    }

    public static InetNetwork parse(String network) {
        int slash = network.lastIndexOf('/');
        InetAddress address = InetAddresses.parse(slash < 0 ? network : network.substring(0, slash));
        int max = address instanceof Inet4Address ? 32 : 128;
        int mask = max;
        if (slash >= 0) {
            try {
                mask = Integer.parseInt(network.substring(slash + 1).trim());
            } catch (NumberFormatException e) {
                // A mask that is not a number, such as "/x", becomes -1, so it meets the same
                // range error as an out-of-range mask.
                mask = -1;
            }
            if (mask < 0 || mask > max) {
                throw new IllegalArgumentException("掩码错误: " + network);
            }
        }
        return new InetNetwork(address, mask);
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public String toString() {
        return address.getHostAddress() + '/' + mask;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InetNetwork)) {
            return false;
        }
        InetNetwork other = (InetNetwork) obj;
        return address.equals(other.address) && mask == other.mask;
    }

    @Override
    public int hashCode() {
        return address.hashCode() ^ mask;
    }
}

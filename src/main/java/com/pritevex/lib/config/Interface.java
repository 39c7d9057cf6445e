/*
 * Holds the local end of a tunnel, made through Builder: addresses and DNS servers kept in the
 * order added without duplicates, a listen port and a private key. build refuses a missing key or
 * an empty address set. toWgQuickString writes the [Interface] section with one Address line per
 * address, one DNS line per server, ListenPort only when above zero, and PrivateKey last.
 */
package com.pritevex.lib.config;

import com.pritevex.lib.crypto.Key;

import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The local end of the tunnel: its addresses, DNS servers, listen port and private key.
 */
public final class Interface {
    private final Set<InetNetwork> addresses;
    private final Set<InetAddress> dnsServers;
    private final int listenPort;
    private final Key privateKey;

    private Interface(Builder builder) {
        // The builder's sets are copied, so adding to the builder after build leaves this
        // Interface unchanged.
        addresses = Collections.unmodifiableSet(new LinkedHashSet<>(builder.addresses));
        dnsServers = Collections.unmodifiableSet(new LinkedHashSet<>(builder.dnsServers));
        listenPort = builder.listenPort;
        privateKey = builder.privateKey;
    }

    public Set<InetNetwork> getAddresses() {
        return addresses;
    }

    public Set<InetAddress> getDnsServers() {
        return dnsServers;
    }

    public Key getPrivateKey() {
        return privateKey;
    }

    /** The [Interface] section of a wg-quick file. */
    String toWgQuickString() {
        StringBuilder sb = new StringBuilder("[Interface]\n");
        for (InetNetwork address : addresses) {
            sb.append("Address = ").append(address).append('\n');
        }
        for (InetAddress dns : dnsServers) {
            sb.append("DNS = ").append(dns.getHostAddress()).append('\n');
        }
        // A port of 0, the default and what parseListenPort gives for blank text, writes no
        // ListenPort line at all.
        if (listenPort > 0) {
            sb.append("ListenPort = ").append(listenPort).append('\n');
        }
        return sb.append("PrivateKey = ").append(privateKey.toBase64()).append('\n').toString();
    }

    public static final class Builder {
        private final Set<InetNetwork> addresses = new LinkedHashSet<>();
        private final Set<InetAddress> dnsServers = new LinkedHashSet<>();
        private int listenPort;
        private Key privateKey;

        public Builder addAddress(InetNetwork address) {
            addresses.add(address);
            return this;
        }

        public Builder addDnsServer(InetAddress dnsServer) {
            dnsServers.add(dnsServer);
            return this;
        }

        /** "0" (or empty) lets the system pick the port. */
        public Builder parseListenPort(String listenPort) {
            if (listenPort == null || listenPort.trim().isEmpty()) {
                this.listenPort = 0;
                return this;
            }
            int port;
            try {
                // The text is trimmed first, so " 51820 " gives 51820.
                port = Integer.parseInt(listenPort.trim());
            } catch (NumberFormatException e) {
                // Non-numeric text such as "abc" becomes -1, so it fails the range check below the
                // same way "70000" does.
                port = -1;
            }
            if (port < 0 || port > 65535) {
                throw new IllegalArgumentException("监听端口错误: " + listenPort);
            }
            this.listenPort = port;
            return this;
        }

        public Builder parsePrivateKey(String privateKey) {
            // A later call replaces an earlier key; build only checks that some key was set.
            this.privateKey = Key.fromBase64(privateKey);
            return this;
        }

        public Interface build() {
            if (privateKey == null) {
                throw new IllegalArgumentException("interface缺少私钥");
            }
            // An empty address set fails even when a key is present; the key is checked first, so
            // a builder missing both reports the missing key.
            if (addresses.isEmpty()) {
                throw new IllegalArgumentException("interface缺少地址");
            }
            return new Interface(this);
        }
    }
}

/*
 * Describes one peer of the tunnel as an immutable value, built through the nested Builder, which
 * checks each field as it is set and requires a public key at build(). toWgQuickString renders the
 * peer as a [Peer] section of a wg-quick file. Allowed networks keep the order they were added in.
 */
package com.pritevex.lib.config;

import com.pritevex.lib.crypto.Key;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The far end of the tunnel: its public key, endpoint "host:port", the networks routed to it and the keepalive.
 */
public final class Peer {
    private final Set<InetNetwork> allowedIps;
    private final String endpoint;
    private final int persistentKeepalive;
    private final Key publicKey;

    private Peer(Builder builder) {
        // The builder's set is copied into a new LinkedHashSet and wrapped unmodifiable, so later
        // addAllowedIp calls on the same builder do not change an already built Peer.
        allowedIps = Collections.unmodifiableSet(new LinkedHashSet<>(builder.allowedIps));
        endpoint = builder.endpoint;
        persistentKeepalive = builder.persistentKeepalive;
        publicKey = builder.publicKey;
    }

    public Set<InetNetwork> getAllowedIps() {
        return allowedIps;
    }

    public int getPersistentKeepalive() {
        return persistentKeepalive;
    }

    public Key getPublicKey() {
        return publicKey;
    }

    /** The [Peer] section of a wg-quick file. */
    String toWgQuickString() {
        // Lines come out in a fixed order: one AllowedIPs line per network, then Endpoint only
        // when set, then PersistentKeepalive only when above 0, then PublicKey last.
        StringBuilder sb = new StringBuilder("[Peer]\n");
        for (InetNetwork allowedIp : allowedIps) {
            sb.append("AllowedIPs = ").append(allowedIp).append('\n');
        }
        if (endpoint != null) {
            sb.append("Endpoint = ").append(endpoint).append('\n');
        }
        if (persistentKeepalive > 0) {
            sb.append("PersistentKeepalive = ").append(persistentKeepalive).append('\n');
        }
        // publicKey cannot be null here, because build() refuses a builder without one.
        return sb.append("PublicKey = ").append(publicKey.toBase64()).append('\n').toString();
    }

    public static final class Builder {
        /**
         * The set drops a network added twice, and the first copy keeps its position.
         */
        private final Set<InetNetwork> allowedIps = new LinkedHashSet<>();
        private String endpoint;
        private int persistentKeepalive;
        private Key publicKey;

        public Builder addAllowedIp(InetNetwork allowedIp) {
            allowedIps.add(allowedIp);
            return this;
        }

        /** "host:port" or "[v6]:port", with a port from 1 to 65535. */
        public Builder parseEndpoint(String endpoint) {
            // lastIndexOf lets "[::1]:51820" split at the colon before 51820. A null, colon-less
            // or colon-first string (":80") leaves port at -1.
            int colon = endpoint == null ? -1 : endpoint.lastIndexOf(':');
            int port = -1;
            if (colon > 0) {
                try {
                    // "host:abc" throws NumberFormatException, and "host:70000" parses but fails
                    // the range test, so both end in the IllegalArgumentException below. The host
                    // part itself is never checked.
                    port = Integer.parseInt(endpoint.substring(colon + 1));
                } catch (NumberFormatException ignored) {
                    // refused below
                }
            }
            if (port < 1 || port > 65535) {
                throw new IllegalArgumentException("endpoint错误: " + endpoint);
            }
            this.endpoint = endpoint;
            return this;
        }

        public Builder setPersistentKeepalive(int persistentKeepalive) {
            // 0 is accepted and means no PersistentKeepalive line is written.
            if (persistentKeepalive < 0 || persistentKeepalive > 65535) {
                throw new IllegalArgumentException("心跳间隔错误: " + persistentKeepalive);
            }
            this.persistentKeepalive = persistentKeepalive;
            return this;
        }

        public Builder parsePublicKey(String publicKey) {
            this.publicKey = Key.fromBase64(publicKey);
            return this;
        }

        public Peer build() {
            if (publicKey == null) {
                throw new IllegalArgumentException("peer缺少公钥");
            }
            return new Peer(this);
        }
    }
}

/*
 * Holds a tunnel's interface and peers, made through Builder, which refuses a missing interface.
 * The peer list is copied into an unmodifiable list, so adding to the builder later leaves a built
 * Config unchanged. toWgQuickString joins the interface section and each peer's section in the
 * order added.
 */
package com.pritevex.lib.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One tunnel's configuration: its interface and its peers.
 */
public final class Config {
    private final Interface anInterface;
    private final List<Peer> peers;

    private Config(Builder builder) {
        anInterface = builder.anInterface;
        peers = Collections.unmodifiableList(new ArrayList<>(builder.peers));
    }

    public Interface getInterface() {
        return anInterface;
    }

    public List<Peer> getPeers() {
        return peers;
    }

    /** The configuration as a wg-quick file. */
    public String toWgQuickString() {
        // The interface section ends with a newline, so each '\n' appended here leaves a blank
        // line before every peer section.
        StringBuilder sb = new StringBuilder(anInterface.toWgQuickString());
        for (Peer peer : peers) {
            sb.append('\n').append(peer.toWgQuickString());
        }
        return sb.toString();
    }

    public static final class Builder {
        private Interface anInterface;
        private final List<Peer> peers = new ArrayList<>();

        public Builder addPeer(Peer peer) {
            peers.add(peer);
            return this;
        }

        public Builder setInterface(Interface anInterface) {
            this.anInterface = anInterface;
            return this;
        }

        public Config build() {
            if (anInterface == null) {
                throw new IllegalArgumentException("配置缺少interface");
            }
            return new Config(this);
        }
    }
}

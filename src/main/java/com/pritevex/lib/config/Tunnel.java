/*
 * Holds a tunnel's name and its last known config and state. setConfig and setState only ask the
 * manager, which does the work asynchronously and then calls onConfigChanged or onStateChanged to
 * update the cached fields. getConfig and getState therefore change only after the returned stage
 * completes.
 */
package com.pritevex.lib.config;

import com.pritevex.lib.manager.TunnelManager;

import java9.util.concurrent.CompletionStage;

/**
 * A named tunnel kept by the TunnelManager; changes to its config and state go through the manager.
 */
public class Tunnel {
    private final TunnelManager manager;
    private final String name;
    private Config config;
    private State state;

    public Tunnel(TunnelManager manager, String name, Config config, State state) {
        this.manager = manager;
        this.name = name;
        this.config = config;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public Config getConfig() {
        return config;
    }

    public State getState() {
        return state;
    }

    public CompletionStage<Config> setConfig(Config config) {
        return manager.setTunnelConfig(this, config);
    }

    public CompletionStage<State> setState(State state) {
        return manager.setTunnelState(this, state);
    }

    public void onConfigChanged(Config config) {
        this.config = config;
    }

    public void onStateChanged(State state) {
        this.state = state;
    }

    public enum State {
        /**
         * of() maps only to UP or DOWN, never TOGGLE.
         */
        DOWN, TOGGLE, UP;

        public static State of(boolean running) {
            return running ? UP : DOWN;
        }
    }
}

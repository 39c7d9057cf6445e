/*
 * Owns the name-to-Tunnel map, which stays unavailable until onCreate fills it from the store's
 * saved names. create writes a new config on a worker thread and then adds the tunnel to the map.
 * Config and state changes get the backend from AsyncWorkerManager, do their work on its worker,
 * and only then call the tunnel's onConfigChanged or onStateChanged callbacks.
 */
package com.pritevex.lib.manager;

import com.pritevex.lib.backend.Backend;
import com.pritevex.lib.config.Config;
import com.pritevex.lib.config.Tunnel;
import com.pritevex.lib.configStore.FileConfigStore;

import java.util.SortedMap;
import java.util.TreeMap;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionStage;

/**
 * Keeps the tunnels by name (the saved ones from the store, then those created), saves their configs and sets
 * their state through the backend the AsyncWorkerManager hands out.
 */
public class TunnelManager {
    private final FileConfigStore configStore;
    private final CompletableFuture<SortedMap<String, Tunnel>> tunnels = new CompletableFuture<>();
    private Tunnel lastUsedTunnel;

    public TunnelManager(FileConfigStore configStore) {
        this.configStore = configStore;
    }

    public void onCreate() {
        SortedMap<String, Tunnel> saved = new TreeMap<>();
        for (String name : configStore.enumerate()) {
            // Saved tunnels start with a null config and DOWN, because only the names are read
            // from the store here.
            saved.put(name, new Tunnel(this, name, null, Tunnel.State.DOWN));
        }
        // Completing the future releases every caller waiting on getTunnels.
        tunnels.complete(saved);
    }

    public CompletionStage<SortedMap<String, Tunnel>> getTunnels() {
        return tunnels;
    }

    public CompletionStage<Tunnel> create(String name, Config config) {
        return worker().supplyAsync(() -> configStore.create(name, config)).thenApply(saved -> {
            Tunnel tunnel = new Tunnel(this, name, saved, Tunnel.State.DOWN);
            // join() blocks until onCreate has completed the map, so onCreate must run before
            // create's continuation.
            tunnels.join().put(name, tunnel);
            return tunnel;
        });
    }

    /** Saves the new config, and hands it to the backend at once when the tunnel is up. */
    public CompletionStage<Config> setTunnelConfig(Tunnel tunnel, Config config) {
        return backend().thenCompose(backend -> worker().supplyAsync(() -> {
            // A running tunnel gets the new config first. If that backend call throws, the save
            // below is skipped.
            if (tunnel.getState() == Tunnel.State.UP) {
                backend.setState(tunnel, Tunnel.State.UP, config);
            }
            return configStore.save(tunnel.getName(), config);
        })).thenApply(saved -> {
            // The cached config changes only after the file write succeeds.
            tunnel.onConfigChanged(saved);
            return saved;
        });
    }

    public CompletionStage<Tunnel.State> setTunnelState(Tunnel tunnel, Tunnel.State state) {
        return backend().thenCompose(backend -> worker().supplyAsync(
                () -> backend.setState(tunnel, state, tunnel.getConfig()))).thenApply(newState -> {
            tunnel.onStateChanged(newState);
            // Only a change that ends in UP is remembered as the last used tunnel.
            if (newState == Tunnel.State.UP) {
                lastUsedTunnel = tunnel;
            }
            return newState;
        });
    }

    public Tunnel getLastUsedTunnel() {
        return lastUsedTunnel;
    }

    private static AsyncWorkerManager.AsyncWorker worker() {
        return AsyncWorkerManager.getInstance().getAsyncWorker();
    }

    private static CompletableFuture<Backend> backend() {
        return AsyncWorkerManager.getInstance().getBackendAsync();
    }
}

package com.pritevex.lib.backend;

import com.pritevex.lib.config.Config;
import com.pritevex.lib.config.Tunnel;

/**
 * What brings tunnels up and down on this device.
 */
public interface Backend {
    /**
     * Brings the tunnel to the state asked (TOGGLE flips it) with the given config, and returns the state it is in
     * afterwards. Throws when the device refuses.
     */
    Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception;
}

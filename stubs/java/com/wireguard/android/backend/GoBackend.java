/*
 * Stand-in for the WireGuard userspace backend (com.wireguard.android.backend.GoBackend over native libwg-go) and
 * the tun device under it. Bringing a tunnel up needs the host's VPN permission (VpnService.prepare gives no
 * intent), starts the backend's VpnService and opens a TunnelDevice that holds the interface's addresses, DNS
 * servers and routes; no packets flow. Down closes the device.
 */
package com.wireguard.android.backend;

import android.content.Context;
import android.content.Intent;

import com.pritevex.lib.backend.Backend;
import com.pritevex.lib.config.Config;
import com.pritevex.lib.config.InetNetwork;
import com.pritevex.lib.config.Peer;
import com.pritevex.lib.config.Tunnel;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class GoBackend implements Backend {
    private final Context context;
    private TunnelDevice device;

    public GoBackend(Context context) {
        this.context = context;
    }

    @Override
    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        boolean running = device != null && device.name.equals(tunnel.getName());
        if (state == Tunnel.State.TOGGLE) {
            state = running ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == Tunnel.State.DOWN) {
            if (running) {
                device = null;
            }
            return Tunnel.State.DOWN;
        }
        if (config == null) {
            throw new IllegalStateException("No config for tunnel " + tunnel.getName());
        }
        if (android.net.VpnService.prepare(context) != null) {
            throw new IllegalStateException("VPN service not authorized by user");
        }
        context.startService(new Intent(context, VpnService.class));
        device = new TunnelDevice(tunnel.getName(), config);
        return Tunnel.State.UP;
    }

    /** The VPN service the backend runs its tunnel in (declared in the manifest). */
    public static class VpnService extends android.net.VpnService {
    }

    /** The tun device of the running tunnel, as VpnService.Builder would be given it. */
    static final class TunnelDevice {
        final String name;
        final List<InetNetwork> addresses = new ArrayList<>();
        final List<InetAddress> dnsServers = new ArrayList<>();
        final List<InetNetwork> routes = new ArrayList<>();

        TunnelDevice(String name, Config config) {
            this.name = name;
            addresses.addAll(config.getInterface().getAddresses());
            dnsServers.addAll(config.getInterface().getDnsServers());
            for (Peer peer : config.getPeers()) {
                routes.addAll(peer.getAllowedIps());
            }
        }
    }
}

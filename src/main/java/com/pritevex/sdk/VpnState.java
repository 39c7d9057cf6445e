package com.pritevex.sdk;

/**
 * Told whether the VPN tunnel is up after each state change.
 */
public interface VpnState {
    void onChange(boolean isUp);
}

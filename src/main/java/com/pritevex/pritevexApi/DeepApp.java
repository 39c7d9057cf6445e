package com.pritevex.pritevexApi;

/**
 * One application the tunnel reaches; ip is its network ("ip/mask"), routed through the VPN.
 */
public class DeepApp {
    public String name;
    public String ip;

    public DeepApp(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "DeepApp{name='" + name + "', ip='" + ip + "'}";
    }
}

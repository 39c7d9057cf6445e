/*
 * Stand-in for the obfuscated name of browsermob-core's AdvancedHostResolver (net.lightbody.bmp.proxy.dns): a()
 * clears the host remappings, b() the DNS cache, a(map) remaps hosts.
 */
package net.lightbody.bmp.proxy.a;

import net.lightbody.bmp.proxy.dns.AdvancedHostResolver;

import java.util.Map;

public class b {
    private final AdvancedHostResolver resolver;

    public b(AdvancedHostResolver resolver) {
        this.resolver = resolver;
    }

    public void a() {
        resolver.clearHostRemappings();
    }

    public void b() {
        resolver.clearDNSCache();
    }

    public void a(Map<String, String> remappings) {
        resolver.remapHosts(remappings);
    }

    public AdvancedHostResolver resolver() {
        return resolver;
    }
}

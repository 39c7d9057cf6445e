/*
 * Stand-in for the obfuscated name of browsermob-core's BrowserMobProxyServer, made for an app. a(boolean) trusts
 * all upstream servers, a(InetSocketAddress) chains to an upstream proxy, a(l.a_2) adds the first request filter,
 * a(int) starts the proxy on that loopback port (throws when it is taken, and may then be called again with another
 * port) and writes the proxy's MITM CA to <files>/har/littleproxy-mitm.pem, d() and a(b) get and set its host
 * resolver.
 */
package net.lightbody.bmp;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** The CA browsermob-core signs its MITM certificates with by default. */
    private static final String CA_CERTIFICATE = "/sslSupport/ca-certificate-rsa.cer";

    private final Application application;
    private final List<net.lightbody.bmp.c.l.a_2> filters = new ArrayList<>();
    private boolean trustAllServers;
    private InetSocketAddress chainedProxy;
    private BrowserMobProxyServer server;

    public a_2(Application application) {
        this.application = application;
    }

    public void a(boolean trustAllServers) {
        this.trustAllServers = trustAllServers;
    }

    public void a(InetSocketAddress chainedProxy) {
        this.chainedProxy = chainedProxy;
    }

    public void a(net.lightbody.bmp.c.l.a_2 filterSource) {
        filters.add(filterSource);
    }

    /** A server starts once, so each try builds a fresh one with the settings given so far. */
    public void a(int port) {
        BrowserMobProxyServer candidate = new BrowserMobProxyServer();
        candidate.setTrustAllServers(trustAllServers);
        if (chainedProxy != null) {
            candidate.setChainedProxy(chainedProxy);
        }
        for (net.lightbody.bmp.c.l.a_2 filter : filters) {
            candidate.addFirstHttpFilterFactory(filter.source());
        }
        candidate.start(port, InetAddress.getLoopbackAddress());
        server = candidate;
        writeCaCertificate();
    }

    public net.lightbody.bmp.proxy.a.b d() {
        return new net.lightbody.bmp.proxy.a.b(server.getHostNameResolver());
    }

    public void a(net.lightbody.bmp.proxy.a.b resolver) {
        server.setHostNameResolver(resolver.resolver());
    }

    private void writeCaCertificate() {
        File pem = new File(application.getFilesDir(), "har/littleproxy-mitm.pem");
        pem.getParentFile().mkdirs();
        try (InputStream in = BrowserMobProxyServer.class.getResourceAsStream(CA_CERTIFICATE);
             OutputStream out = new FileOutputStream(pem)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the proxy CA", e);
        }
    }
}

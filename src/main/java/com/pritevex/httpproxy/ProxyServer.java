/*
 * Runs an embedded intercepting HTTP proxy for the app and writes a signed User-Agent onto each
 * plain request it sees. The constructor configures the proxy, optionally with an upstream
 * address, and registers this object through the builder so that the overridden a receives
 * requests. start binds a port and then asks the user to install the proxy's CA certificate.
 * getPort reports the bound port, which applyWebViewProxy hands to WebView, and applyDnsList
 * rebuilds the proxy's host-to-address table on request.
 */
package com.pritevex.httpproxy;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.security.KeyChain;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pritevex.pritevexApi.DeepGoSdkManager;

import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.lightbody.bmp.c.k;
import net.lightbody.bmp.c.l;
import net.lightbody.bmp.d.e;

public class ProxyServer implements k {
    private net.lightbody.bmp.a_2 proxy;
    private boolean started = false;
    private int port = 8888;

    private Application application;

    ProxyServer(Application application, String address, int port) {
        this.application = application;
        proxy = new net.lightbody.bmp.a_2(application);
        proxy.a(true);
        // The upstream address is set only when both a non-empty address and a nonzero port are
        // given; otherwise the proxy keeps its default routing.
        if (!TextUtils.isEmpty(address) && port != 0) {
            proxy.a(new InetSocketAddress(address, port));
        }

        l.a_2 builder = new l.a_2(this);
        proxy.a(builder);
    }

    /**
     * Rebuilds the User-Agent in place in three steps. First it cuts off any earlier product token
     * and everything after it, so repeated passes never stack signatures. Then it appends a fresh
     * signature over this URL, method and current time. Last it appends the SDK string from its
     * first ')' on. Example: "Mozilla/5.0 X <token> (old)" is first cut to "Mozilla/5.0 X", then
     * becomes "Mozilla/5.0 X <token> (sig)", and then gets the SDK tail.
     */
    private void applyUserAgentSignature(HttpRequest request, String url) {
        HttpHeaders headers = request.headers();
        String method = request.getMethod().name();
        String ua =  headers.get(HttpHeaders.Names.USER_AGENT);
        // A missing header is treated as empty, so the rebuilt value then begins with the space
        // that precedes the product token.
        if (ua == null) {
            ua = "";
        }
        int index = ua.indexOf("Enterplorer");

        if (index != -1) {
            ua = ua.substring(0, index).trim();
        }
        String secretKey = "YOUR_SIGNING_SECRET";
        ua = UserAgents.buildUserAgent(ua, secretKey, url, method, System.currentTimeMillis());
        String fwknopString = DeepGoSdkManager.getInstance().getHmac(url, method);

        ua += fwknopString.substring(fwknopString.indexOf(")"));

        headers.set(HttpHeaders.Names.USER_AGENT, ua);
    }

    // Asks the system to install the MITM CA certificate written by the proxy, if present.
    private void installCertificate() {
        String path = application.getFilesDir() + "/har/littleproxy-mitm.pem";

        if (!new File(path).exists()) {
            return;
        }

        FileInputStream fis = null;

        try {

            Intent installIntent = KeyChain.createInstallIntent();
            fis = new FileInputStream(path);

            byte[] buf = new byte[fis.available()];

            fis.read(buf);
            installIntent.putExtra(KeyChain.EXTRA_CERTIFICATE, buf);
            installIntent.putExtra(KeyChain.EXTRA_NAME, "Certificate Authority");
            // The key alias extra is added only on Android O and later; older releases get just
            // the certificate bytes and the display name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                installIntent.putExtra("android.security.extra.KEY_ALIAS", "littleproxy-mitm");
            }

            // The install screen is started from the application context rather than an Activity,
            // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.getApplicationContext().startActivity(installIntent);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every path returns null; the only effect is the header rewrite. URLs without a host and
     * CONNECT tunnel setups pass through unchanged. The SDK call runs before the host check, so it
     * also happens for hostless URLs and CONNECT requests.
     */
    @Override
    public HttpResponse a(HttpRequest httpRequest, net.lightbody.bmp.d.d channelHandlerContext, e httpObject) {
        String url = httpObject.a();
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }

        DeepGoSdkManager.getInstance().fwknop();

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        HttpMethod method = httpRequest.getMethod();

        if ("CONNECT".equalsIgnoreCase(method.name())) {
            return null;
        }

        applyUserAgentSignature(httpRequest, url);
        return null;
    }

    void start() {
        if (started) {
            return;
        }

        // Port 8888 is tried first; if binding throws, a random port from 8000 to 8999 is used and
        // stored. getPort matches the bound port either way, because the field already defaults to
        // 8888.
        try {
            proxy.a(8888);
            started = true;
        } catch (Exception e) {
            Random random = new Random();
            int p = 8000 + random.nextInt(1000);
            proxy.a(p);
            port = p;
        }
        // The certificate prompt comes after the bind; if the pem file is not there yet,
        // installCertificate returns without prompting.
        installCertificate();
    }

    void applyWebViewProxy(WebView webView) {
        // Points the WebView at this proxy on loopback; call it after start so that getPort holds
        // the bound port.
        SystemProxy.setProxy(webView, "127.0.0.1", getPort());
    }

    /**
     * A null or empty map resets the settings. Otherwise the whole mapping is rebuilt rather than
     * merged. Entries with a null or empty list or an empty domain are skipped, and only the first address
     * of each list is kept.
     */
    void applyDnsList(Map<String, ArrayList<String>> dnsList) {
        net.lightbody.bmp.proxy.a.b settings = proxy.d();

        if (dnsList == null || dnsList.size() == 0) {
            settings.a();
            settings.b();
        } else {
            Map<String, String> dns = new HashMap<>();
            for (Map.Entry<String, ArrayList<String>> entry : dnsList.entrySet()) {
                String domain = entry.getKey();
                String ip = "";

                ArrayList<String> ips = entry.getValue();
                if (ips != null && !ips.isEmpty()) {
                    if (!TextUtils.isEmpty(domain)) {
                        ip = ips.get(0);
                        dns.put(domain, ip);
                    }
                }
            }
            settings.a();
            settings.b();
            settings.a(dns);
            // The rebuilt settings are written back to the proxy only in this branch.
            proxy.a(settings);
        }
    }

    public int getPort() {
        return port;
    }

    void clearDnsList() {
        applyDnsList(null);
    }
}

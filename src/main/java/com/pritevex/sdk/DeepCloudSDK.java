/*
 * Fronts a client SDK manager and a local proxy manager through one lazily created singleton. init
 * hands the Context to both. The client manager's calls return int codes that getError and
 * SdkResult turn into a text code plus message, with 0 giving an empty message. A successful login
 * copies the manager's DNS list into the proxy through initPrivateDns. startVpn builds a tunnel
 * config from the info the manager holds, and vpnState reports tunnel changes as a boolean.
 */
package com.pritevex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.pritevex.pritevexApi.DeepApp;
import com.pritevex.pritevexApi.DeepGoSdkManager;
import com.pritevex.pritevexApi.Pritevex;
import com.pritevex.pritevexApi.PritevexCallBack;
import com.pritevex.pritevexApi.DnsInfo;
import com.pritevex.httpproxy.ProxyServerManager;
import com.pritevex.lib.config.Tunnel;
import com.pritevex.lib.helper.PriteVexConfig;
import com.pritevex.lib.manager.PriteVexSDKManager;
import com.pritevex.sdk.exception.NotInitException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DeepCloudSDK {

    private DeepGoSdkManager deepGoSdkManager;
    private ProxyServerManager proxyServerManager;

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and, by JVM class initialization rules, exactly once even with concurrent
     * callers.
     */
    private static class DeepCloudSDKHolder {
        private static DeepCloudSDK deepCloudSDK = new DeepCloudSDK();
    }

    private DeepCloudSDK() {
        this.deepGoSdkManager = DeepGoSdkManager.getInstance();
        this.proxyServerManager = ProxyServerManager.getInstance();
    }

    public static DeepCloudSDK getInstance() {
        return DeepCloudSDKHolder.deepCloudSDK;
    }

    /**
     * Passes the Context to the client manager, then creates the proxy with the Context's
     * Application, an empty string and 8888.
     */
    public void init(Context context) {
        this.deepGoSdkManager.init(context);
        this.proxyServerManager.createSDP((Application) context.getApplicationContext(), "", 8888);
    }

    public String getError(int code) {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        // Code 0 yields an empty message without asking the manager, so success maps to code "0"
        // with no text.
        if (code == 0) {
            return "";
        } else {
            return deepGoSdkManager.getErrorMsg(code);
        }
    }

    public SdkResult initClient(String com, String isp, String url, String path, String profile, String udrv) {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        int res = deepGoSdkManager.initClient(com, isp, url, path, profile, udrv);
        // Example: a return of 0 becomes SdkResult("0", ""); any other code keeps its number as
        // text plus the manager's message for it.
        return new SdkResult(String.valueOf(res), getError(res));
    }

    public SdkResult loadAutoLoginData(String user_id, String account_code) {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        int res = deepGoSdkManager.loadAutoLoginData(user_id, account_code);
        return new SdkResult(String.valueOf(res), getError(res));
    }

    public SdkResult login(LoginType type, String param, LoginCallBack callBack) {
        // PASSWORDLOGIN, AUTHCODELOGIN and AUTOLOGIN map to 1, 2 and 3; t stays 0 for any other
        // constant, and the mapping runs before the init check.
        int t = 0;
        switch (type) {
            case PASSWORDLOGIN:
                t = 1;
                break;
            case AUTHCODELOGIN:
                t = 2;
                break;
            case AUTOLOGIN:
                t = 3;
                break;
        }
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        // With no callback the manager's return code is used directly. A 0 return loads the DNS
        // list into the proxy and returns success at once, without calling saveClient.
        if (callBack == null) {
            int res = this.deepGoSdkManager.login(t, param, null);
            if (res == 0) {
                initPrivateDns();
                return new SdkResult("0", "");
            } else {
                return new SdkResult(String.valueOf(res), getError(res));
            }
        } else {
            // With a callback the result arrives later. On 0 the DNS list is loaded before the
            // caller is told, and saveClient runs only after the caller's callback returns.
            this.deepGoSdkManager.login(t, param, new PritevexCallBack() {
                @Override
                public void callBack(int Err) {
                    if (Err == 0) {
                        initPrivateDns();
                        callBack.callBack(new SdkResult("0", ""));
                        saveClient();
                    } else {
                        callBack.callBack(new SdkResult(String.valueOf(Err), getError(Err)));
                    }
                }
            });
            // This return only confirms the request was issued, since the manager's return value
            // is ignored; the real outcome comes through callBack.
            return new SdkResult("0", "");
        }
    }

    private void initPrivateDns() {
        ArrayList<DnsInfo> dns_infos = deepGoSdkManager.getDnsList();
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        // Each domain maps to its IP list; if a domain appears twice, HashMap.put keeps the later
        // entry.
        for (DnsInfo dnsInfo : dns_infos) {
            map.put(dnsInfo.getDomain(), dnsInfo.getIps());
        }
        if (proxyServerManager != null) {
            proxyServerManager.setDnsList(map);
        }
    }

    public boolean isActive() {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        return deepGoSdkManager.isActive();
    }

    public SdkResult getAuthCode() {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        int res = deepGoSdkManager.sendSms();
        return new SdkResult(String.valueOf(res), getError(res));
    }

    public void saveClient() {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        deepGoSdkManager.saveClient();
    }

    public SdkResult active(String code) {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        int res = deepGoSdkManager.activeClient(code);
        return new SdkResult(String.valueOf(res), getError(res));
    }

    public void startProxy() {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        deepGoSdkManager.fwknop(20);
    }

    public void setProxy(WebView webView) {
        if (this.proxyServerManager == null) {
            throw new NotInitException();
        }
        proxyServerManager.setProxy(webView);
    }

    public String getProxyIp() {
        if (this.proxyServerManager == null) {
            throw new NotInitException();
        }
        // Always the loopback address; only the port is read from the proxy manager.
        return "127.0.0.1";
    }

    public int getProxyPort() {
        if (this.proxyServerManager == null) {
            throw new NotInitException();
        }
        return proxyServerManager.getPort();
    }

    public void startVpn(Activity activity) {
        if (this.deepGoSdkManager == null) {
            throw new NotInitException();
        }
        Pritevex pritevex = deepGoSdkManager.getPritevexInfo();
        // Does nothing when the manager holds no session info.
        if (pritevex != null) {
            ArrayList<String> allowedIps = new ArrayList<>();
            // Each app's ip is collected into the allowed-IP list passed to the config builder.
            for (DeepApp deepApp : pritevex.getApps()) {
                allowedIps.add(deepApp.ip);
            }
            PriteVexConfig.PriteVexConfigBuilder builder = new PriteVexConfig.PriteVexConfigBuilder();
            builder.setAllowedIps(allowedIps);
            builder.setEndpoint(pritevex.getServer_endpoint());
            builder.setKeepLiveTime(pritevex.getHeart_beat());
            builder.setListenPort("0");
            builder.setClientPrivatekey(DeepGoSdkManager.getInstance().getPritevexInfo().getClient_priv_key());
            builder.setClientPublicKey(DeepGoSdkManager.getInstance().getPritevexInfo().getClient_pub_key());
            builder.setServerPublickey(pritevex.getServer_pub_key());
            builder.setInterfaceAddress(pritevex.getClientIp());
            String dns = pritevex.getDns();
            ArrayList<String> dnss = null;
            // A comma list such as "a,b" becomes [a, b]; an empty string leaves the resolver list
            // null rather than empty.
            if (!dns.isEmpty()) {
                dnss = new ArrayList<>();
                dnss.addAll(Arrays.asList(dns.split(",")));
            }
            builder.setResolvers(dnss);
            PriteVexConfig config = builder.build();
            PriteVexSDKManager.getInstance().startVpn(activity, config, "");
        }
    }

    public void vpnState(VpnState callBack) {
        // Unlike the other methods, this one skips the init check and goes straight to the tunnel
        // SDK.
        PriteVexSDKManager.getInstance().setTunnelStateListener(new PriteVexSDKManager.TunnelStateCallBack() {
            @Override
            public void onTunnelChanged(Tunnel.State state) {
                // Null states are ignored; UP reports true and every other state reports false.
                if (state != null) {
                    callBack.onChange(state == Tunnel.State.UP);
                }
            }
        });
    }
}

/*
 * Starts a tunnel from a PriteVexConfig through a headless, retained fragment attached to the
 * caller's activity. getVpnFragment finds or adds that fragment. startVpn turns the config into a
 * Config, runs mgr.fwknop() off the main thread, and on success creates or updates the tunnel
 * named by R.string.vpnName. It then asks for VPN consent when needed and brings the tunnel up in
 * setTunnelState. setTunnelState pings the interface address and, while the ping fails, runs
 * itself again through VpnHandler every five seconds up to a retry limit. Only a successful ping
 * notifies the registered TunnelStateCallBack, and it does so on the main thread.
 */
package com.pritevex.lib.helper;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pritevex.pritevexApi.DeepGoSdkManager;
import com.pritevex.lib.R;
import com.pritevex.lib.config.Config;
import com.pritevex.lib.config.InetAddresses;
import com.pritevex.lib.config.InetNetwork;
import com.pritevex.lib.config.Interface;
import com.pritevex.lib.config.Peer;
import com.pritevex.lib.config.Tunnel;
import com.pritevex.lib.manager.AsyncWorkerManager;
import com.pritevex.lib.manager.PriteVexSDKManager;
import com.wireguard.android.backend.GoBackend;

import java.lang.ref.WeakReference;

public class StartVpnHelper {
    /**
     * Also serves as the fragment tag, so findVpnFragment can find a fragment added earlier
     * instead of adding a second one.
     */
    public static final String TAG = "VpnFragment";

    public static VpnFragment getVpnFragment(Activity activity) {
        if (activity == null || activity.getFragmentManager() == null)
            return null;
        VpnFragment fragment = findVpnFragment(activity);
        if (fragment == null) {
            fragment = new VpnFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction()
                    .add(fragment, TAG)
                    .commitAllowingStateLoss();
            // Runs the add at once, so onCreate has already set application before the caller's
            // first startVpn; without this, startVpn would run with a null application.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private static VpnFragment findVpnFragment(Activity activity) {
        if (activity == null || activity.getFragmentManager() == null)
            return null;
        return (VpnFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }


    /**
     * Has no view; it exists so that startActivityForResult and onActivityResult can handle the
     * VPN consent screen for the host activity.
     */
    public static class VpnFragment extends Fragment {
        public static final int RETRYSTARTVPNDELAY = 5000;//启动失败重试间隔
        /**
         * setTunnelState checks this before incrementing, so retries go on while retryCount is 0
         * through 20, which gives at most 21 delayed retries, about 105 seconds in total.
         */
        private static int MAX_RETRY = 20;//启动失败重试最大次数
        public static final int RETRYSTARTVPN = 1;//重试启动vpn的消息
        public static final int REQUEST_CODE_VPN_PERMISSION = 23491;
        /**
         * Bound to the main looper, so retry messages are handled on the main thread even when
         * they are sent from a future callback.
         */
        private VpnHandler handler = new VpnHandler(Looper.getMainLooper());
        private Application application;
        private int retryCount = 0;//启动vpn重试次数
        private String peerIp;//vpn 接口 ip

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the same instance, with its retry count and pending messages, across activity
            // recreation.
            setRetainInstance(true);
            application = getActivity().getApplication();
        }

        /**
         * Each call starts the retry count again at zero. If the config is null, generaConfig
         * returns null without throwing, and that null is passed on to the tunnel.
         */
        public void startVpn(final PriteVexConfig config, @Nullable String logSearchUrl) {
            PriteVexSDKManager.getInstance().init(application);
            retryCount = 0;
            Config _config = null;
            try {
                _config = generaConfig(config);
            } catch (Exception e) {
                // Any parse failure while building the Config ends here: it is logged at level 3,
                // its message is shown as a toast, and no tunnel work starts.
                DeepGoSdkManager.getInstance().writeSdkLog(3, e.toString());
                Toast.makeText(application, e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            final DeepGoSdkManager mgr = DeepGoSdkManager.getInstance();
            final VpnFragment _this = this;
            // fwknop() runs on a worker thread, and the tunnel is only touched if it completes
            // without a throwable; a failure is logged and nothing else happens.
            final Config finalConfig = _config;
            //获取白名单
            AsyncWorkerManager.getInstance().getAsyncWorker().runAsync(
                    () -> mgr.fwknop()).whenComplete((string, throwable) -> {
                if (throwable == null) {//获取白名单成功
                    mgr.writeSdkLog(1, "startPriteVex");
                    _this.startPriteVex(finalConfig);
                } else {
                    mgr.writeSdkLog(3, throwable.toString());
                }
            });
        }

        private void startPriteVex(final Config config) {
            final VpnFragment _this = this;
            // An existing tunnel with the configured name gets the new config, and otherwise one
            // is created. In the update branch a setConfig failure is logged but the start
            // continues; in the create branch a failure stops it.
            PriteVexSDKManager.getInstance().getTunnelManager().getTunnels().thenAccept(tunnels -> {
                if (tunnels.containsKey(application.getString(R.string.vpnName)))
                    tunnels.get(application.getString(R.string.vpnName)).setConfig(config).whenComplete((tunnel, throwable) -> {
                        if (throwable != null) {
                            DeepGoSdkManager.getInstance().writeSdkLog(3, throwable.toString());
                        }
                        AsyncWorkerManager.getInstance().getBackendAsync().thenAccept((backend) -> {
                            if (backend instanceof GoBackend) {
                                // VpnService.prepare returns an Intent only while user consent is
                                // still missing; null means consent is already granted.
                                Intent intent = GoBackend.VpnService.prepare(application);
                                if (intent != null) {
                                    DeepGoSdkManager.getInstance().writeSdkLog(1, "请求vpn权限");
                                    _this.startActivityForResult(intent, REQUEST_CODE_VPN_PERMISSION);
                                }
                                // Called right after the consent screen is launched, without
                                // waiting for the answer; onActivityResult calls setTunnelState
                                // again once consent is given. In this branch it runs only for a
                                // GoBackend, while the create branch below calls it for any
                                // backend.
                                _this.setTunnelState();
                            }
                        });
                    });
                else
                    PriteVexSDKManager.getInstance().getTunnelManager().create(application.getString(R.string.vpnName),
                            config).whenComplete((tunnel, throwable) -> {
                        if (throwable != null) {
                            DeepGoSdkManager.getInstance().writeSdkLog(3, throwable.toString());
                            return;
                        }
                        AsyncWorkerManager.getInstance().getBackendAsync().thenAccept((backend) -> {
                            if (backend instanceof GoBackend) {

                                Intent intent = GoBackend.VpnService.prepare(application);
                                if (intent != null) {
                                    DeepGoSdkManager.getInstance().writeSdkLog(1, "请求vpn权限");
                                    _this.startActivityForResult(intent, REQUEST_CODE_VPN_PERMISSION);
                                }
                            }
                            _this.setTunnelState();
                        });

                    });
            });
        }

        /**
         * Assigns peerIp as a side effect, and setTunnelState relies on it. A bad allowed IP or
         * resolver is logged and skipped, while a bad endpoint, key, address or port throws to
         * startVpn.
         */
        public Config generaConfig(PriteVexConfig priteVexConfig) throws Exception {
            DeepGoSdkManager.getInstance().writeSdkLog(1, "generaConfig");
            if (priteVexConfig == null) return null;
            String clientPrivatekeyString = priteVexConfig.clientPrivatekey;
            String serverPublickeyString = priteVexConfig.serverPublickey;
            Peer.Builder builder = new Peer.Builder();
            if (priteVexConfig.allowedIps != null) {
                for (String allowedIp : priteVexConfig.allowedIps) {
                    try {
                        builder.addAllowedIp(InetNetwork.parse(allowedIp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            builder.parseEndpoint(priteVexConfig.endpoint);
            builder.setPersistentKeepalive(priteVexConfig.keepLiveTime);
            builder.parsePublicKey(serverPublickeyString);
            Interface.Builder builder1 = new Interface.Builder();
            builder1.addAddress(InetNetwork.parse(priteVexConfig.interfaceAddress));
            builder1.parseListenPort(priteVexConfig.listenPort);
            builder1.parsePrivateKey(clientPrivatekeyString);
            Config.Builder builder2 = new Config.Builder();
            builder2.addPeer(builder.build());
            // DNS servers are added to the interface builder here, before builder1.build() below,
            // because they would not reach the built interface after that.
            if (priteVexConfig.resolvers != null && priteVexConfig.resolvers.size() > 0) {
                for (String s : priteVexConfig.resolvers) {
                    try {
                        builder1.addDnsServer(InetAddresses.parse(s));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            builder2.setInterface(builder1.build());
            Config config = builder2.build();
            //获取vpn 接口 ip
            InetNetwork next = config.getInterface().getAddresses().iterator().next();
            peerIp = next.getAddress().getHostAddress();
            return config;
        }

        /**
         * Turns the tunnel up, then uses a ping of peerIp as the test for a working connection,
         * and schedules a retry if the ping fails.
         */
        protected void setTunnelState() {
            DeepGoSdkManager.getInstance().writeSdkLog(1, "setTunnelState");
            final VpnFragment _this = this;
            PriteVexSDKManager.getInstance().getTunnelManager().getTunnels().thenAccept(tunnels -> {
                // Acts on the entry under lastKey(), which need not be the tunnel startPriteVex
                // just created or updated.
                tunnels.get(tunnels.lastKey()).setState(Tunnel.State.of(true)).whenComplete((state, throwable) -> {
                    if (throwable != null) {
                        DeepGoSdkManager.getInstance().writeSdkLog(3, throwable.toString());
                    }
                    boolean isRunning = false;
                    // An empty peerIp counts as not running, which leads to a retry instead of a
                    // notification.
                    if (!TextUtils.isEmpty(peerIp)) {
                        isRunning = pingIpAddress(peerIp);
                    }
                    if (!isRunning) {//vpn未连接成功

                        if (retryCount > MAX_RETRY) {
                            return;
                        }
                        //重试
                        Message message = Message.obtain();
                        // The message holds only a WeakReference, so a pending retry does not keep
                        // a destroyed fragment alive.
                        message.what = RETRYSTARTVPN;
                        WeakReference<VpnFragment> weakReference = new WeakReference<>(_this);
                        message.obj = weakReference;
                        handler.sendMessageDelayed(message, RETRYSTARTVPNDELAY);
                        retryCount++;
                        return;
                    }
                    // The listener is called on the main thread with the state the tunnel
                    // reported, which can also be DOWN.
                    AsyncWorkerManager.getInstance().getAsyncWorker().runOnMainThread(() -> {
                        //通知界面vpn状态
                        PriteVexSDKManager.TunnelStateCallBack stateListener =
                                PriteVexSDKManager.getInstance().getTunnelStateListener();
                        if (stateListener != null) {
                            String vpnState = state == Tunnel.State.DOWN ? "vpn关闭" : "vpn开启";
                            DeepGoSdkManager.getInstance().writeSdkLog(1, "vpn状态:" + vpnState);
                            stateListener.onTunnelChanged(state);
                        }
                    });
                });
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // On refusal the user only sees a toast and the tunnel is not started; on approval the
            // tunnel is brought up again.
            if (requestCode == REQUEST_CODE_VPN_PERMISSION) {
                if (resultCode != Activity.RESULT_OK) {
                    DeepGoSdkManager.getInstance().writeSdkLog(1, "未允许vpn权限");
                    Toast.makeText(getActivity().getApplication(), "请允许VPN权限", Toast.LENGTH_LONG).show();
                } else {
                    setTunnelState();
                }
            }
        }

        @Override
        public void onDestroy() {
            DeepGoSdkManager.getInstance().writeSdkLog(1, "onDestroy VpnFragment");
            // Drops any pending retry so that setTunnelState does not run after the fragment is
            // destroyed.
            handler.removeMessages(RETRYSTARTVPN);
            super.onDestroy();
        }
    }

    /**
     * Static, so it does not hold the outer object; each retry reaches its fragment only through
     * the message's weak reference.
     */
    private static class VpnHandler extends Handler {
        public VpnHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == VpnFragment.RETRYSTARTVPN) {
                WeakReference<VpnFragment> weakReference = (WeakReference<VpnFragment>) msg.obj;
                // The fragment may have been garbage collected while the five-second delay ran,
                // and in that case the retry is dropped.
                if (weakReference == null || weakReference.get() == null) return;
                VpnFragment fragment = weakReference.get();
                fragment.setTunnelState();
            }
        }
    }

    /**
     * 判断远程地址是否可ping通
     *
     * @param hostIp 远程地址
     */
    public static boolean pingIpAddress(String hostIp) {
        // Sends one echo request (-c 1) and waits at most one second (-w 1). waitFor blocks the
        // calling thread until ping exits, and exit status 0 means a reply came back. Any
        // exception, such as a missing binary or an interrupt, counts as unreachable.
        try {
            String ping = "/system/bin/ping -c 1 -w 1 " + hostIp;
            Process process = Runtime.getRuntime().exec(ping);
            // ping的状态
            int status = process.waitFor();
            return status == 0;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Serves as the entry point of the SDK. init wires up the other singletons, builds a tunnel
 * manager over a file-backed config store, and resolves the backend off the main thread into the
 * shared backend future. The class also holds the tunnel state listener, starts the VPN through a
 * helper fragment on the main thread, tears down its state on destroy and generates key pairs.
 */
package com.pritevex.lib.manager;

import android.app.Activity;
import android.content.Context;

import com.pritevex.lib.config.Tunnel;
import com.pritevex.lib.configStore.FileConfigStore;
import com.pritevex.lib.crypto.KeyPair;
import com.pritevex.lib.helper.PriteVexConfig;
import com.pritevex.lib.helper.StartVpnHelper;

import java.lang.ref.WeakReference;

public class PriteVexSDKManager {
    private WeakReference<Context> weakApp;
    private TunnelManager tunnelManager;
    private TunnelStateCallBack stateCallBack;

    /**
     * The holder class is initialised on first use by getInstance, and class initialisation makes
     * that creation thread-safe.
     */
    private static class PritevexManagerHolder {
        private static PriteVexSDKManager pritevexManager = new PriteVexSDKManager();
    }

    public static PriteVexSDKManager getInstance() {
        return PritevexManagerHolder.pritevexManager;
    }

    public void init(Context context) {
        // Holds whatever context is passed first, and once that object is released getContext
        // returns null.
        if (weakApp == null)
            weakApp = new WeakReference<>(context);
        // ShellManager is set up before the backend is resolved, because the WgQuickBackend path
        // starts its root shell.
        ShellManager.get().init(context);
        BackendManager.getInstance().init(context);
        if (tunnelManager == null) {
            tunnelManager = new TunnelManager(new FileConfigStore(context.getApplicationContext()));
            tunnelManager.onCreate();
        }
        // BackendManager.getBackend runs on the serial executor, and its result completes the
        // shared backend future on the main thread.
        AsyncWorkerManager.getInstance()
                .getAsyncWorker()
                .supplyAsync(BackendManager.getInstance()::getBackend)
                .thenAccept(AsyncWorkerManager.getInstance().getBackendAsync()::complete);
        SharePrefrenceManager.get().init(context);
    }

    public Context getContext() {
        if (weakApp != null)
            return weakApp.get();
        return null;
    }

    public TunnelManager getTunnelManager() {
        return tunnelManager;
    }

    public void setTunnelStateListener(TunnelStateCallBack stateCallBack) {
        this.stateCallBack = stateCallBack;
    }

    public TunnelStateCallBack getTunnelStateListener() {
        return stateCallBack;
    }

    public void startVpn(Activity activity, PriteVexConfig priteVexConfig, String tunnelName) {
        if (activity == null)
            return;
        // Posting to the main thread lets startVpn be called from any thread while the fragment
        // work still runs on the main thread.
        AsyncWorkerManager.getInstance()
                .getAsyncWorker().runOnMainThread(() -> {
                    StartVpnHelper.getVpnFragment(activity).startVpn(priteVexConfig, tunnelName);
                });
    }

    public void onDestory() {
        // The tunnel is set DOWN while tunnelManager is still present, and clearing the field
        // afterwards lets a later init build a new one.
        setTunnelState(Tunnel.State.DOWN);
        weakApp = null;
        stateCallBack = null;
        tunnelManager = null;
    }
    public void setTunnelState(Tunnel.State state) {
        // Acts only on the last used tunnel and does nothing when there is none.
        if ((tunnelManager != null && tunnelManager.getLastUsedTunnel() != null))
            tunnelManager.setTunnelState(tunnelManager.getLastUsedTunnel(), state);
    }

    public String[] generaKey(){
        KeyPair keyPair = new KeyPair();
        // Index 0 holds the private key and index 1 the public key, both in Base64.
        return new String[]{keyPair.getPrivateKey().toBase64(),keyPair.getPublicKey().toBase64()};
    }


    public interface TunnelStateCallBack {
        void onTunnelChanged(Tunnel.State state);
    }

    public static void main(String[] args) {
        String[] key = PriteVexSDKManager.getInstance().generaKey();
        System.out.println(key[0]);
        System.out.println(key[1]);
    }
}

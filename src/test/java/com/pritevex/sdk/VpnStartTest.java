/*
 * Tests how DeepCloudSDK.startVpn brings a tunnel up from the controller's tunnel info, going
 * through Android's VPN permission when the system asks for it. It also tests how keys and tunnel
 * configs are made. Before each test the shadow is reset, the user logs in, each state vpnState
 * reports is added to states, and a fresh activity is built. When prepare returns null the tunnel
 * comes up directly; otherwise the permission request is caught on the activity and answered OK or
 * CANCELED. The key tests check generated pairs against the JDK's X25519 and check the config
 * built from them.
 */
package com.pritevex.sdk;

import static com.pritevex.sdk.DeepCloudSDKTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.pritevex.lib.config.Config;
import com.pritevex.lib.config.Tunnel;
import com.pritevex.lib.helper.ErrorMessage;
import com.pritevex.lib.helper.PriteVexConfig;
import com.pritevex.lib.helper.StartVpnHelper;
import com.pritevex.lib.manager.PriteVexSDKManager;
import com.pritevex.pritevexApi.DeepGoSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.KeyAgreement;

import devices.ShadowCDSpalibHelper;
import devices.ShadowPing;

/** V3: the VPN tunnel from the controller's tunnel info, through the host's VPN permission; key pair and config. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ShadowCDSpalibHelper.class, ShadowPing.class})
public class VpnStartTest {
    private final DeepCloudSDK sdk = DeepCloudSDK.getInstance();
    // A thread-safe list, because waitFor reads it while the SDK's callbacks add to it.
    private final List<Boolean> states = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void signIn() {
        ShadowCDSpalibHelper.reset();
        sdk.init(RuntimeEnvironment.getApplication());
        assertEquals("0", DeepCloudSDKTest.logIn("alice", "alice123").getCode());
        // Each state reported from here on is appended; true is read as the tunnel being up.
        sdk.vpnState(states::add);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // leaves aside what the app started before (the proxy's CA install at the first init)
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void freeClient() {
        DeepGoSdkManager.getInstance().destoryClient();
    }

    @Test
    public void tunnelComesUpWhenTheHostHasGrantedVpn() {
        // A null prepare result means permission is already granted, so no dialog should be
        // started.
        ShadowVpnService.setPrepareResult(null);
        sdk.startVpn(activity);
        waitFor("tunnel up", () -> states.contains(true));
        assertNull("no permission dialog", shadowOf(activity).getNextStartedActivityForResult());

        Tunnel tunnel = PriteVexSDKManager.getInstance().getTunnelManager().getLastUsedTunnel();
        assertEquals(Tunnel.State.UP, tunnel.getState());
        // Takes the tunnel down and waits for DOWN, so that no tunnel outlives the test.
        PriteVexSDKManager.getInstance().onDestory();
        waitFor("tunnel down", () -> tunnel.getState() == Tunnel.State.DOWN);
    }

    /** The host asks the user (Robolectric's VpnService.prepare gives a dialog) before the tunnel may come up. */
    private ShadowActivity.IntentForResult permissionAsked() {
        sdk.startVpn(activity);
        // Without setPrepareResult(null), prepare returns an intent, which the host starts for a
        // result with the VPN request code.
        waitFor("permission asked", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StartVpnHelper.VpnFragment.REQUEST_CODE_VPN_PERMISSION, asked.requestCode);
        // Also waits for the shadow's log to show the backend refusing as not authorized, which
        // happens before the permission is answered.
        waitFor("backend refused before permission",
                () -> ShadowCDSpalibHelper.log.stream().anyMatch(line -> line.contains("not authorized")));
        return asked;
    }

    @Test
    public void refusedVpnPermissionIsToldAndTheTunnelStaysDown() {
        ShadowActivity.IntentForResult asked = permissionAsked();
        // A cancelled dialog produces the permission toast, and no up state is ever reported.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("请允许VPN权限", ShadowToast.getTextOfLatestToast());
        assertFalse(states.contains(true));
    }

    @Test
    public void vpnPermissionGrantedInTheDialogBringsTheTunnelUp() {
        ShadowActivity.IntentForResult asked = permissionAsked();
        assertFalse(states.contains(true));
        // prepare now reports permission as granted, so the OK result below lets the tunnel come
        // up.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitFor("tunnel up", () -> states.contains(true));
    }

    @Test
    public void badGatewayKeyIsRefusedByTheTunnelConfigBuilder() {
        // A 16-byte gateway key, half of the 32 required. The refusal text appears in a toast, and
        // no permission dialog or up state follows.
        ShadowCDSpalibHelper.gatewayPublicKey = Base64.encodeToString(new byte[16], Base64.NO_WRAP);
        sdk.startVpn(activity);
        waitFor("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密钥长度应为32字节: " + ShadowCDSpalibHelper.gatewayPublicKey, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(states.contains(true));
    }

    @Test
    public void keyPairsAgreeAndMakeTheTunnelConfig() throws Exception {
        // Each pair is a private key and a public key, in that order, each as Base64 of 32 bytes.
        String[] a = PriteVexSDKManager.getInstance().generaKey();
        String[] b = PriteVexSDKManager.getInstance().generaKey();
        assertEquals(32, Base64.decode(a[0], Base64.NO_WRAP).length);
        assertEquals(32, Base64.decode(a[1], Base64.NO_WRAP).length);
        // each private key belongs to its public key: both sides reach the same X25519 secret
        assertArrayEquals(x25519(a[0], b[1]), x25519(b[0], a[1]));

        PriteVexConfig.PriteVexConfigBuilder builder = new PriteVexConfig.PriteVexConfigBuilder()
                .setClientPrivatekey(a[0]).setServerPublickey(b[1]).setInterfaceAddress("127.0.0.1/32")
                .setListenPort("0").setAllowedIps(new ArrayList<>(Arrays.asList("127.0.0.0/8", "bad")));
        // Without an endpoint, build throws before the allowed IPs are looked at any further.
        ErrorMessage missing = assertThrows(ErrorMessage.class, builder::build);
        assertEquals("endpoint配置不能为空", missing.getMessage());
        Config config = new StartVpnHelper.VpnFragment().generaConfig(builder.setEndpoint("127.0.0.1:51820").build());
        assertEquals(a[0], config.getInterface().getPrivateKey().toBase64());
        assertEquals(b[1], config.getPeers().get(0).getPublicKey().toBase64());
        assertEquals("[127.0.0.0/8]", config.getPeers().get(0).getAllowedIps().toString());
        // A keepalive of 20 comes out of generaConfig although the builder never set one.
        assertEquals(20, config.getPeers().get(0).getPersistentKeepalive());
    }

    @Test
    public void tunnelConfigIsMadeWithoutAllowedIps() throws Exception {
        String[] a = PriteVexSDKManager.getInstance().generaKey();
        String[] b = PriteVexSDKManager.getInstance().generaKey();
        Config config = new StartVpnHelper.VpnFragment().generaConfig(new PriteVexConfig.PriteVexConfigBuilder()
                .setClientPrivatekey(a[0]).setServerPublickey(b[1]).setInterfaceAddress("127.0.0.1/32")
                .setListenPort("0").setEndpoint("127.0.0.1:51820").build());
        // Leaving out allowed IPs gives an empty list rather than an error.
        assertEquals("[]", config.getPeers().get(0).getAllowedIps().toString());
    }

    // Computes the X25519 shared secret with the JDK. The private key's raw bytes go straight into
    // XECPrivateKeySpec, but XECPublicKeySpec takes the u-coordinate as an integer. The public
    // bytes are therefore reversed before BigInteger reads them big-endian: for example, bytes 01
    // 00 … 00 give u = 1.
    private static byte[] x25519(String privateKey, String publicKey) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("X25519");
        byte[] u = Base64.decode(publicKey, Base64.NO_WRAP);
        byte[] bigEndian = new byte[u.length];
        for (int i = 0; i < u.length; i++) {
            bigEndian[i] = u[u.length - 1 - i];
        }
        KeyAgreement agreement = KeyAgreement.getInstance("X25519");
        agreement.init(factory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519,
                Base64.decode(privateKey, Base64.NO_WRAP))));
        agreement.doPhase(factory.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519,
                new BigInteger(1, bigEndian))), true);
        return agreement.generateSecret();
    }
}

/*
 * Exercises DeepGoSdkManager for an account logged in through DeepCloudSDK, with the controller
 * simulated by ShadowCDSpalibHelper. Before each test the shadow is reset and the SDK initialised,
 * the device list is checked to be null before login, and a password login is made; after each
 * test the client is destroyed. The tests cover listing and deleting devices, including the error
 * text of a repeated delete. They also cover a password change that needs both the old password
 * and the SMS code, after which the new password logs in.
 */
package com.pritevex.pritevexApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pritevex.sdk.DeepCloudSDK;
import com.pritevex.sdk.LoginType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import devices.ShadowCDSpalibHelper;

/** V4: account, devices and password of the signed-in user, against the SDP controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCDSpalibHelper.class)
public class DeepGoSdkManagerTest {
    private final DeepGoSdkManager manager = DeepGoSdkManager.getInstance();

    @Before
    public void signIn() {
        ShadowCDSpalibHelper.reset();
        DeepCloudSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // Before any login, getDevices gives null rather than an empty list.
        assertEquals(null, manager.getDevices());
        logIn("alice123");
    }

    @After
    public void freeClient() {
        manager.destoryClient();
    }

    private static void logIn(String password) {
        DeepCloudSDK.getInstance().initClient("alice", password, "", "", "sdp.zenronix.test", "");
        assertEquals("0", DeepCloudSDK.getInstance().login(LoginType.PASSWORDLOGIN, "alice", null).getCode());
    }

    private List<String> deviceIds() {
        List<String> ids = new ArrayList<>();
        for (Device device : manager.getDevices()) {
            ids.add(device.id);
        }
        return ids;
    }

    @Test
    public void devicesAreListedAndDeleted() {
        assertEquals("Alice", manager.getAccountInfo().getName());
        assertEquals(List.of("dev-1", "dev-2"), deviceIds());
        assertEquals(0, manager.deleteDevice("dev-1"));
        assertEquals(List.of("dev-2"), deviceIds());
        // Deleting an id already gone returns the shadow's NO_DEVICE code, which getErrorMsg turns
        // into the controller's text.
        int again = manager.deleteDevice("dev-1");
        assertEquals(ShadowCDSpalibHelper.NO_DEVICE, again);
        assertEquals("设备不存在", manager.getErrorMsg(again));
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTheSmsCode() {
        List<String> answers = new ArrayList<>();
        assertEquals(0, manager.sendSms());
        // The code the shadow generated for the account is read back from it, so the test never
        // depends on its value.
        String code = ShadowCDSpalibHelper.smsCodes.get("alice");
        // A wrong old password makes both the return value and the callback carry WRONG_PASSWORD.
        assertEquals(ShadowCDSpalibHelper.WRONG_PASSWORD,
                manager.modifyPwd("alice", "alice456", "alice124", code, (c, msg) -> answers.add(c + " " + msg)));
        assertEquals(ShadowCDSpalibHelper.WRONG_CODE, manager.modifyPwd("alice", "alice456", "alice123",
                "000000".equals(code) ? "000001" : "000000", (c, msg) -> answers.add(c + " " + msg)));
        assertEquals(0, manager.modifyPwd("alice", "alice456", "alice123", code, (c, msg) -> answers.add(c + " " + msg)));
        // The callback saw each attempt's code and message in order; on success the message is
        // empty.
        assertEquals(List.of("-2 账号或密码错误", "-3 验证码错误", "0 "), answers);

        manager.destoryClient();
        // After the client is destroyed, no account info is left.
        assertNull(manager.getAccountInfo());
        logIn("alice456");
    }
}

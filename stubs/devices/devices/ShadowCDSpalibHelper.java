/*
 * Test host: the SDP controller behind the tunnel SDK's native library (libdeeptunsdk, loaded by
 * com.pritevex.pritevexApi.CDSpalibHelper), which commands the gateways and cannot be had.
 */
package devices;

import android.util.Base64;

import com.pritevex.lib.crypto.KeyPair;
import com.pritevex.pritevexApi.AccountInfo;
import com.pritevex.pritevexApi.DeepApp;
import com.pritevex.pritevexApi.Device;
import com.pritevex.pritevexApi.DnsInfo;
import com.pritevex.pritevexApi.Pritevex;
import com.pritevex.pritevexApi.PritevexCallBack;
import com.pritevex.pritevexApi.PritevexCallBack2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Robolectric shadow of CDSpalibHelper's native methods, answering from a small controller state: accounts (password,
 * info, devices), the DNS list, the tunnel gateway, the SMS codes sent and the client ids handed out. Passwords reach
 * initClientWithAccount with the SDK's "-SDP" suffix; a password login checks it, an SMS login or activation checks the
 * last code sent, an auto login needs a client restored from storage. Results are 0 or a negative code whose text
 * getErrorMsgByCode gives. Tests add it with @Config(shadows = ShadowCDSpalibHelper.class) and seed its state with reset()
 * before each test.
 */
@Implements(className = "com.pritevex.pritevexApi.CDSpalibHelper", isInAndroidSdk = false)
public class ShadowCDSpalibHelper {
    public static final int NO_CLIENT = -1;
    public static final int WRONG_PASSWORD = -2;
    public static final int WRONG_CODE = -3;
    public static final int NO_ACCOUNT = -4;
    public static final int NO_DEVICE = -5;
    public static final int NOT_LOGGED_IN = -6;
    public static final int NOT_ACTIVE = -7;
    public static final int NO_SAVED_LOGIN = -8;

    /** An account the controller knows. */
    public static final class Account {
        public String password;
        public final AccountInfo info;
        public final List<Device> devices = new ArrayList<>();

        Account(String password, AccountInfo info) {
            this.password = password;
            this.info = info;
        }
    }

    private static final class Client {
        final String account;
        final String password;
        final boolean restored;
        boolean loggedIn;
        boolean activated;
        byte[] sessionKey;
        KeyPair keys;

        Client(String account, String password, boolean restored) {
            this.account = account;
            this.password = password;
            this.restored = restored;
        }
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Domain to its addresses, as the controller's private DNS gives them. */
    public static final Map<String, ArrayList<String>> dnsList = new LinkedHashMap<>();
    /** The last SMS code sent for each account. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The SDK log, "level message" a line. */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** The tunnel gateway: its key, endpoint and the address it gives a client. */
    public static String gatewayPublicKey;
    public static String gatewayEndpoint;
    public static String clientAddress;

    private static final Map<Integer, Client> clients = new ConcurrentHashMap<>();
    private static final Map<String, String> savedLogins = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int nextClientId;
    private static String storagePath;

    static {
        reset();
    }

    public static synchronized void reset() {
        accounts.clear();
        Account alice = new Account("alice123", new AccountInfo("Alice", "Zenronix", "alice@zenronix.test", "13800000001",
                "Engineer", "IT", "2026-12-01 09:00:00", 1));
        alice.devices.add(new Device(1, "dev-1", "Alice's phone", "Android 15", "Pixel 8", "1.2.15", "2026-12-01 09:00:00",
                "Nanning", "android"));
        alice.devices.add(new Device(2, "dev-2", "Alice's laptop", "Windows 11", "ThinkPad X1", "1.2.15",
                "2026-11-30 18:00:00", "Nanning", "windows"));
        accounts.put("alice", alice);
        dnsList.clear();
        dnsList.put("oa.intra", new ArrayList<>(Collections.singletonList("127.0.0.1")));
        smsCodes.clear();
        log.clear();
        gatewayPublicKey = new KeyPair().getPublicKey().toBase64();
        gatewayEndpoint = "127.0.0.1:51820";
        clientAddress = "127.0.0.1/32";
        clients.clear();
        savedLogins.clear();
        nextClientId = 1;
        storagePath = null;
    }

    private static String errorText(int code) {
        switch (code) {
            case 0: return "";
            case NO_CLIENT: return "客户端不存在";
            case WRONG_PASSWORD: return "账号或密码错误";
            case WRONG_CODE: return "验证码错误";
            case NO_ACCOUNT: return "账号不存在";
            case NO_DEVICE: return "设备不存在";
            case NOT_LOGGED_IN: return "请先登录";
            case NOT_ACTIVE: return "客户端未激活";
            case NO_SAVED_LOGIN: return "没有保存的登录";
            default: return "未知错误: " + code;
        }
    }

    private static synchronized int newClient(String account, String password, boolean restored) {
        int id = nextClientId++;
        clients.put(id, new Client(account, password, restored));
        return id;
    }

    private static Client loggedIn(int cId) {
        Client client = clients.get(cId);
        return client != null && client.loggedIn ? client : null;
    }

    private static int answer(int code, PritevexCallBack callBack) {
        if (callBack != null) {
            callBack.callBack(code);
        }
        return code;
    }

    @Implementation
    protected String getVersion() {
        return "deeptunsdk stand-in 1.0";
    }

    @Implementation
    protected void freeClientWithId(int cId) {
        clients.remove(cId);
    }

    @Implementation
    protected void initEnvWithAppVersion(String appId, String appVendor, String deviceId, String channelId, String os) {
        log.add("1 env " + appId + " " + appVendor + " " + deviceId + " " + channelId + " " + os);
    }

    @Implementation
    protected void initStorageWithPath(String path) {
        storagePath = path;
    }

    @Implementation
    protected int loadStorageClientWithAccount(String phoneOrEmail, String password) {
        String saved = storagePath == null ? null : savedLogins.get(phoneOrEmail);
        return saved == null ? NO_SAVED_LOGIN : newClient(phoneOrEmail, saved, true);
    }

    @Implementation
    protected int initClientWithAccount(String phoneOrEmail, String password, String symmetric, String symmetricPassword,
                                        String domain, String ip) {
        return accounts.containsKey(phoneOrEmail) ? newClient(phoneOrEmail, password, false) : NO_ACCOUNT;
    }

    @Implementation
    protected int modifyPwd(int clientId, String account, String newPassword, String oldPassword, String ticket,
                            PritevexCallBack2 callBack2) {
        Client client = clients.get(clientId);
        Account target = accounts.get(account);
        int code;
        if (client == null) {
            code = NO_CLIENT;
        } else if (target == null) {
            code = NO_ACCOUNT;
        } else if (!target.password.equals(oldPassword)) {
            code = WRONG_PASSWORD;
        } else if (ticket == null || !ticket.equals(smsCodes.get(client.account))) {
            code = WRONG_CODE;
        } else {
            target.password = newPassword;
            code = 0;
        }
        if (callBack2 != null) {
            callBack2.callBack(code, errorText(code));
        }
        return code;
    }

    @Implementation
    protected int sendSMSCode(int cId, PritevexCallBack callBack) {
        Client client = clients.get(cId);
        if (client == null) {
            return answer(NO_CLIENT, callBack);
        }
        smsCodes.put(client.account, String.format("%06d", random.nextInt(1000000)));
        return answer(0, callBack);
    }

    @Implementation
    protected int clientActivateWithClientId(int cId, String token, PritevexCallBack callBack) {
        Client client = clients.get(cId);
        if (client == null) {
            return answer(NO_CLIENT, callBack);
        }
        if (token == null || !token.equals(smsCodes.get(client.account))) {
            return answer(WRONG_CODE, callBack);
        }
        client.activated = true;
        return answer(0, callBack);
    }

    @Implementation
    protected int loginWithClientId(int cId, int type, String account, PritevexCallBack callBack) {
        Client client = clients.get(cId);
        if (client == null) {
            return answer(NO_CLIENT, callBack);
        }
        Account known = accounts.get(client.account);
        int code;
        if (type == 1) {
            code = client.password.equals(known.password + "-SDP") ? 0 : WRONG_PASSWORD;
        } else if (type == 2) {
            code = account != null && account.equals(smsCodes.get(client.account)) ? 0 : WRONG_CODE;
        } else if (type == 3) {
            code = client.restored && client.password.equals(known.password + "-SDP") ? 0 : NO_SAVED_LOGIN;
        } else {
            code = WRONG_PASSWORD;
        }
        if (code == 0) {
            client.loggedIn = true;
            client.sessionKey = new byte[32];
            random.nextBytes(client.sessionKey);
            client.keys = new KeyPair();
        }
        return answer(code, callBack);
    }

    @Implementation
    protected int startPritevex(int cId) {
        return loggedIn(cId) == null ? NOT_LOGGED_IN : 0;
    }

    @Implementation
    protected int stopPritevex(int cId) {
        return loggedIn(cId) == null ? NOT_LOGGED_IN : 0;
    }

    @Implementation
    protected int loginOutWithClientId(int cId) {
        Client client = loggedIn(cId);
        if (client == null) {
            return NOT_LOGGED_IN;
        }
        client.loggedIn = false;
        return 0;
    }

    /** The port knock: a logged-in client may pass the gateway. */
    @Implementation
    protected int openGateway(int cId, int port) {
        return loggedIn(cId) == null ? NOT_LOGGED_IN : 0;
    }

    @Implementation
    protected int closeGateway(int cId) {
        return loggedIn(cId) == null ? NOT_LOGGED_IN : 0;
    }

    /** "SDP/1.0 (<client>) <Base64 HmacSHA256 of url#body under the session key>", or "" without a login. */
    @Implementation
    protected String getHmacForHttpWithClientId(int cId, String url, String body) {
        Client client = loggedIn(cId);
        if (client == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(client.sessionKey, "HmacSHA256"));
            byte[] hmac = mac.doFinal((url + "#" + body).getBytes(StandardCharsets.UTF_8));
            return "SDP/1.0 (" + cId + ") " + Base64.encodeToString(hmac, Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected int setPritevexFd(int cId, int fd) {
        return loggedIn(cId) == null ? NOT_LOGGED_IN : 0;
    }

    @Implementation
    protected void saveStorageWithClientId(int cId) {
        Client client = loggedIn(cId);
        if (client != null && storagePath != null) {
            savedLogins.put(client.account, client.password);
        }
    }

    @Implementation
    protected String getErrorMsgByCode(int code) {
        return errorText(code);
    }

    @Implementation
    protected ArrayList<DnsInfo> getDnsList(int cId) {
        ArrayList<DnsInfo> list = new ArrayList<>();
        if (loggedIn(cId) != null) {
            for (Map.Entry<String, ArrayList<String>> entry : dnsList.entrySet()) {
                list.add(new DnsInfo(entry.getKey(), new ArrayList<>(entry.getValue())));
            }
        }
        return list;
    }

    @Implementation
    protected Pritevex getPritevexInfo(int cId) {
        Client client = loggedIn(cId);
        if (client == null) {
            return null;
        }
        ArrayList<DeepApp> apps = new ArrayList<>();
        for (ArrayList<String> ips : dnsList.values()) {
            apps.add(new DeepApp(ips.get(0), ips.get(0) + "/32"));
        }
        return new Pritevex(clientAddress, "127.0.0.1,127.0.0.53", apps, client.keys.getPublicKey().toBase64(),
                client.keys.getPrivateKey().toBase64(), gatewayPublicKey, gatewayEndpoint, 25);
    }

    @Implementation
    protected AccountInfo getAccountInfo(int cId) {
        Client client = loggedIn(cId);
        return client == null ? null : accounts.get(client.account).info;
    }

    @Implementation
    protected ArrayList<Device> getDeviceList(int cId) {
        Client client = loggedIn(cId);
        return client == null ? null : new ArrayList<>(accounts.get(client.account).devices);
    }

    @Implementation
    protected String getIpAddressByClientId(int cId) {
        return loggedIn(cId) == null ? "" : clientAddress.substring(0, clientAddress.indexOf('/'));
    }

    @Implementation
    protected int getClientActivateStatus(int cId) {
        Client client = clients.get(cId);
        return client == null ? NO_CLIENT : client.activated ? 0 : NOT_ACTIVE;
    }

    @Implementation
    protected int deleteDevice(int cId, String deviceId) {
        Client client = loggedIn(cId);
        if (client == null) {
            return NOT_LOGGED_IN;
        }
        return accounts.get(client.account).devices.removeIf(device -> device.id.equals(deviceId)) ? 0 : NO_DEVICE;
    }

    @Implementation
    protected void setLogLevel(int level) {
    }

    @Implementation
    protected void writeLog(int level, String msg) {
        log.add(level + " " + msg);
    }
}

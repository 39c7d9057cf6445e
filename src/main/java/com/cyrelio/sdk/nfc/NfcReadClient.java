package com.cyrelio.sdk.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.OnClientCallback;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads an ID card with the phone's NFC: the card's data file is read over NfcB (select 00 A4 00 00 02
 * 60 02, then read binary 80 B0 offset Le in blocks) and handed to the decoding server, which answers
 * the card's text and photo. The first read logs in to the server that init names.
 */
public class NfcReadClient {
    private static final int CARD_FILE_LENGTH = 1280;
    private static final int BLOCK = 0xF0;
    private static NfcReadClient instance;

    private OnClientCallback callback;
    private String server;
    private String account;
    private String password;
    private String token;

    public static synchronized NfcReadClient getInstance() {
        if (instance == null) {
            instance = new NfcReadClient();
        }
        return instance;
    }

    public boolean checkNfcEnable(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public void setClientCallback(OnClientCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the decoding server and its account; the login happens with the first read (off the main
     * thread). Returns CardCode.KT8000_Success or KT8000_ParamError.
     */
    public int init(Context context, String ip, int port, String account, String password, boolean ssl) {
        if (ip == null || ip.isEmpty() || port <= 0 || account == null || password == null) {
            return CardCode.KT8000_ParamError;
        }
        server = (ssl ? "https://" : "http://") + ip + ":" + port;
        this.account = account;
        this.password = password;
        token = null;
        return CardCode.KT8000_Success;
    }

    /** Logs in; CardCode.KT8000_Success, KT8000_PwdError or KT8000_ConnectServerError. */
    private int login() {
        int code;
        try {
            token = post("/login", "account", account, "password", password).getString("token");
            code = CardCode.KT8000_Success;
        } catch (Exception e) {
            LogUtils.e("login failed: " + e.getMessage());
            code = String.valueOf(e.getMessage()).startsWith("HTTP 403") ? CardCode.KT8000_PwdError
                    : CardCode.KT8000_ConnectServerError;
        }
        if (callback != null) {
            callback.onConnectChange(code);
        }
        return code;
    }

    public void enableDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch(activity, pending,
                new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)},
                new String[][]{{NfcB.class.getName()}});
    }

    public void disableDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /** Reads the card the intent carries; retCode 0x01 on success. */
    public IDCardItem readCardWithIntent(Intent intent) {
        if (callback != null) {
            callback.preExcute(System.currentTimeMillis());
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return new IDCardItem(CardCode.KT8000_NFC_NULL_TAG);
        }
        NfcB nfcB = NfcB.get(tag);
        if (nfcB == null) {
            return new IDCardItem(CardCode.KT8000_NFC_NFCB_NotDiscover);
        }
        if (server == null) {
            return new IDCardItem(CardCode.KT8000_NeedLogin);
        }
        int login = token == null ? login() : CardCode.KT8000_Success;
        if (login != CardCode.KT8000_Success) {
            return new IDCardItem(login);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try {
            nfcB.connect();
            byte[] r = nfcB.transceive(new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x02});
            if (!ok(r)) {
                return new IDCardItem(CardCode.KT8000_SelectCardError);
            }
            while (file.size() < CARD_FILE_LENGTH) {
                int off = file.size();
                int le = Math.min(BLOCK, CARD_FILE_LENGTH - off);
                r = nfcB.transceive(new byte[]{(byte) 0x80, (byte) 0xB0, (byte) (off >> 8), (byte) off, (byte) le});
                if (!ok(r) || r.length - 2 != le) {
                    return new IDCardItem(CardCode.KT8000_ReadCardFailed);
                }
                file.write(r, 0, le);
                if (callback != null) {
                    callback.updateProgress(file.size() * 100 / CARD_FILE_LENGTH);
                }
            }
        } catch (IOException e) {
            return new IDCardItem(CardCode.KT8000_NFC_TagLost);
        } finally {
            try {
                nfcB.close();
            } catch (IOException ignored) {
            }
        }
        try {
            JSONObject card = post("/decode", "token", token, "uid", ByteUtils.formatData(tag.getId()).replace(" ", ""),
                    "data", android.util.Base64.encodeToString(file.toByteArray(), android.util.Base64.NO_WRAP));
            byte[] text = android.util.Base64.decode(card.getString("text"), 0);
            byte[] photo = android.util.Base64.decode(card.getString("photo"), 0);
            return new IDCardItem(text, photo);
        } catch (Exception e) {
            LogUtils.e("decode failed: " + e.getMessage());
            return new IDCardItem(CardCode.KT8000_DecryptError);
        }
    }

    public void disconnect() {
        token = null;
        server = null;
    }

    private static boolean ok(byte[] r) {
        return r != null && r.length >= 2 && r[r.length - 2] == (byte) 0x90 && r[r.length - 1] == 0x00;
    }

    /** Form POST; the JSON reply of a 200, an IOException otherwise. */
    private JSONObject post(String path, String... params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        int status = conn.getResponseCode();
        try (InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            if (status != 200) {
                throw new IOException("HTTP " + status + " " + buf);
            }
            return new JSONObject(buf.toString("UTF-8"));
        } catch (org.json.JSONException e) {
            throw new IOException(e.getMessage());
        } finally {
            conn.disconnect();
        }
    }
}

/*
 * Stand-in for the Sunrise (SR) NFC ID-card reader SDK (sunrise.nfc.SRnfcCardReader).
 */
package sunrise.nfc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.util.Base64;

import com.lzw.qlhs.Wlt2bmp;
import com.renletro.icardreader.model.IdentityCardZ;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Sunrise (SR) NFC ID-card reader SDK. It reads the card's data file over NfcB
 * (select 00 A4 00 00 02 60 02, read binary 80 B0 offset Le) and has the reader server set by
 * setTheServer decode it (POST https://host:port/sr/decode uid, data → text, photo), the photo into a
 * PNG. Reports go to
 * the handler: 10000001 reading, 30000003 with the IdentityCardZ, 90000009 (arg1 code, obj text) on
 * failure.
 */
public class SRnfcCardReader {
    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水",
            "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯",
            "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    private final Handler handler;
    private final Context context;
    private String server;
    private volatile Tag tag;

    public SRnfcCardReader(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public void setTheServer(String host, int port) {
        server = "https://" + host + ":" + port;
    }

    /** Forgets a card seen before. */
    public void stopCheckCard() {
        tag = null;
    }

    public void EnableSystemNFCMessage(NfcAdapter.ReaderCallback callback) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter != null && context instanceof Activity) {
            adapter.enableReaderMode((Activity) context, callback,
                    NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    public void DisableSystemNFCMessage() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter != null && context instanceof Activity) {
            adapter.disableReaderMode((Activity) context);
        }
    }

    /** True for a type-B card, which readIDCard then reads. */
    public boolean isNFC(Tag tag) {
        this.tag = NfcB.get(tag) != null ? tag : null;
        return this.tag != null;
    }

    public void readIDCard() {
        final Tag card = tag;
        if (card == null) {
            handler.obtainMessage(90000009, 1, 0, "未找到身份证").sendToTarget();
            return;
        }
        handler.obtainMessage(10000001).sendToTarget();
        new Thread() {
            public void run() {
                try {
                    handler.obtainMessage(30000003, read(card)).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(90000009, 2, 0, "读卡失败：" + e.getMessage()).sendToTarget();
                }
            }
        }.start();
    }

    private IdentityCardZ read(Tag card) throws Exception {
        NfcB nfcB = NfcB.get(card);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try {
            nfcB.connect();
            check(nfcB.transceive(new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x02}), 0);
            while (file.size() < 1280) {
                int off = file.size();
                int le = Math.min(0xF0, 1280 - off);
                byte[] r = nfcB.transceive(new byte[]{(byte) 0x80, (byte) 0xB0, (byte) (off >> 8), (byte) off, (byte) le});
                check(r, le);
                file.write(r, 0, le);
            }
        } finally {
            nfcB.close();
        }
        StringBuilder uid = new StringBuilder();
        for (byte b : card.getId()) {
            uid.append(String.format("%02X", b & 0xff));
        }
        String body = "uid=" + uid + "&data=" + URLEncoder.encode(Base64.encodeToString(file.toByteArray(), Base64.NO_WRAP), "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/sr/decode").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            throw new IOException("服务器拒绝 " + conn.getResponseCode());
        }
        JSONObject reply;
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            reply = new JSONObject(buf.toString("UTF-8"));
        }
        String text = new String(Base64.decode(reply.getString("text"), 0), StandardCharsets.UTF_16LE);
        IdentityCardZ z = new IdentityCardZ();
        z.name = text.substring(0, 15).trim();
        z.gender = "1".equals(text.substring(15, 16)) ? "男" : "女";
        int nation = Integer.parseInt(text.substring(16, 18));
        z.ethnicity = nation >= 1 && nation <= NATIONS.length ? NATIONS[nation - 1] : "其他";
        z.birth = text.substring(18, 26);
        z.address = text.substring(26, 61).trim();
        z.cardNo = text.substring(61, 79).trim();
        z.authority = text.substring(79, 94).trim();
        z.period = text.substring(94, 102) + "-" + text.substring(102, 110).trim();
        byte[] rgb = new byte[40960];
        if (Wlt2bmp.picUnpack(Base64.decode(reply.getString("photo"), 0), rgb) != 1) {
            throw new IOException("照片解码失败");
        }
        int[] pixels = new int[102 * 126];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | (rgb[3 * i + 2] & 0xff);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 102, 126, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        z.avatar = png.toByteArray();
        return z;
    }

    private static void check(byte[] r, int dataLength) throws IOException {
        if (r == null || r.length != dataLength + 2 || r[dataLength] != (byte) 0x90 || r[dataLength + 1] != 0x00) {
            throw new IOException("卡片无应答");
        }
    }
}

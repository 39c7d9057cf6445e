/*
 * Connects three card-reader transports (Bluetooth, OTG and NFC) to the IConnectClientHelper
 * contract. It reads identity cards through a remote decoding server and does SIM ICCID, IMSI and
 * message-number work on the Bluetooth or OTG reader. A successful registration call, or for NFC a
 * discovered tag, sets currentType, and later operations switch on it to pick the matching reader
 * object. Card reads need setContext before registration, then setTheServer with a non-empty
 * address and non-zero port. readCard works on a worker thread and reports through the callback,
 * while readCardSync returns on the caller's thread; reader output is a short numeric status
 * string mapped to a message or a JSON record that parseIDCard turns into an IdentityCardZ.
 */
package com.ralvivan.card.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.ralvivan.mediator.BluetoothReader;
import cn.com.ralvivan.mediator.NFCardReader;
import cn.com.ralvivan.mediator.OTGCardReader;

import com.zenronix.blue.IConnectClientHelper;
import com.zenronix.blue.IdentityCardZ;
import com.zenronix.blue.OnClientCallBack;
import com.zenronix.blue.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 森图连接识别
 * @类名 SenterConnectClientHelperImpl
 */

public class SenterConnectClientHelperImpl implements IConnectClientHelper {

    /**
     * Transport codes for currentType; TYPE_NONE means nothing has been registered or tapped yet,
     * so readCard and readCardSync refuse to run.
     */
    private static final int TYPE_NONE = -1, TYPE_NFC = 1, TYPE_BT = 2, TYPE_OTG = 3;
    /**
     * Last transport chosen, written by registerBlueCard, registerOTGCard and the NFC reader-mode
     * callback, so a later registration or tap replaces an earlier one; the SIM methods act only
     * on BT and OTG.
     */
    private int currentType = TYPE_NONE;
    private BluetoothReader bluetoothReader;
    private OTGCardReader otgCardReader;
    private NFCardReader nfCardReader;
    /**
     * Set by readCard before starting its worker and cleared in the worker's finally block;
     * volatile so the clear done on the worker thread is seen by the next readCard on the calling
     * thread.
     */
    private volatile boolean isReading = false;
    private OnClientCallBack onClientCallBack;
    /**
     * Tag handed over by the reader-mode callback; each read consumes it and sets it back to null,
     * so a second NFC read needs a fresh tap.
     */
    private Tag idCardTag;
    /**
     * Timeout given to readCard, kept in a field so the anonymous worker can read it; readCardSync
     * uses its own fixed value instead.
     */
    private int mTimeout;
    private String ip;
    private int port;
    private Context context;
    /**
     * Outcome of the last readSimICCID that got a 0 or 1; any other result leaves it unchanged.
     */
    private boolean isBlankCard;

    @Override
    public void setContext(Context context) {
        // Needed by registration, the NFC calls and the readers' constructors; the NFC scan
        // methods also cast it to Activity.
        this.context = context;
    }

    @Override
    public void setAccount(String accout) {

    }

    @Override
    public void setPassword(String password) {

    }

    @Override
    public void setCallBack(OnClientCallBack onClientCallBack) {
        // Only readCard reports through the callback, and every use is guarded against null.
        this.onClientCallBack = onClientCallBack;
    }

    @Override
    public void setTheServer(String ip, int port) {
        // Both must be set before any card read; an empty address or port 0 is rejected there.
        this.ip = ip;
        this.port = port;
    }

    @Override
    public Response registerBlueCard(String rakName) {
        if (context == null) {
            return Result.newErrorRes("请优先调用setContext(Context)");
        } else {
            // Releases the earlier Bluetooth reader before replacing it, so a repeat registration
            // does not leave the old one registered.
            if (null != bluetoothReader) {
                bluetoothReader.unRegisterBlueCard();
            }
            // new Handler() binds to the calling thread's Looper, so this has to run on a thread
            // that has one, such as the main thread.
            bluetoothReader = new BluetoothReader(new Handler(), context);
            // currentType changes only when registration succeeds; on failure it keeps its earlier
            // value.
            if (bluetoothReader.registerBlueCard(rakName)) {
                currentType = TYPE_BT;
                return Result.newSuccessRes();
            } else {
                return Result.newErrorRes("注册失败");
            }
        }
    }

    @Override
    public Response checkOTGEnable() {
        /*森图是在注册OTG时判断*/
        return Result.newSuccessRes();
    }

    @Override
    public Response registerOTGCard() {
        if (context == null) {
            return Result.newErrorRes("请优先调用setContext(Context)");
        } else {
            // A fresh OTG reader is built on every call and replaces the reference; the same
            // Looper rule as the Bluetooth path applies to the Handler.
            otgCardReader = new OTGCardReader(new Handler(), context);
            if (otgCardReader.registerOTGCard()) {
                currentType = TYPE_OTG;
                return Result.newSuccessRes();
            } else {
                return Result.newErrorRes("注册失败");
            }
        }
    }

    @Override
    public Response checkNfcEnable() {
        // Success needs both the NFC system service and a default adapter; whether NFC is switched
        // on is checked only by startNfcScan.
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcManager != null && adapter != null) {
            return Result.newSuccessRes();
        } else {
            return Result.newErrorRes("NFC不可用");
        }
    }

    @Override
    public Response startNfcScan() {
        if (context == null) {
            return Result.newErrorRes("请优先调用setContext(Context)");
        } else {
            // The reader is created now, but the transport becomes TYPE_NFC only once a tag is
            // tapped.
            nfCardReader = new NFCardReader(new Handler(), context);
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
            if (adapter != null && adapter.isEnabled()) {
                // The PendingIntent targets the context's own class with SINGLE_TOP, so tag
                // intents come back to the running activity instead of starting a new one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                // An empty filter array with null tech lists lets foreground dispatch catch tags
                // of any kind.
                IntentFilter[] filters = new IntentFilter[]{};
                adapter.enableForegroundDispatch((Activity) context, pendingIntent, filters, (String[][]) null);
                // The callback only records the tag and switches the transport; the actual read
                // waits for readCard or readCardSync.
                adapter.enableReaderMode((Activity) context, new NfcAdapter.ReaderCallback() {
                    @Override
                    public void onTagDiscovered(Tag tag) {
                        currentType = TYPE_NFC;
                        idCardTag = tag;
                    }
                }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
                return Result.newSuccessRes();
            } else {
                return Result.newErrorRes("NFC不可用或NFC未开启");
            }
        }
    }

    @Override
    public Response stopNfcScan() {
        // Has to receive the same Activity that startNfcScan used, since both calls cast the
        // context.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter != null) {
            adapter.disableForegroundDispatch((Activity) context);
            adapter.disableReaderMode((Activity) context);
            return Result.newSuccessRes();
        } else {
            return Result.newErrorRes("NFC不可用");
        }
    }

    @Override
    public Response readCard(int timeout) {
        // Stored before the guards, so even a rejected call overwrites the timeout.
        this.mTimeout = timeout;
        // Guard order is busy, then unregistered, then server settings; the first failure is
        // returned at once and no thread starts.
        if (isReading) {
            return Result.newErrorRes("正在读卡中");
        }
        if (currentType == TYPE_NONE) {
            return Result.newErrorRes("请先调用注册接口");
        }
        if (TextUtils.isEmpty(ip) || port == 0) {
            return Result.newErrorRes("请检查服务器地址或端口");
        }
        // Pushes the server address and port into whichever reader is current; the other readers
        // are left as they are.
        switch (currentType) {
            case TYPE_NFC:
                nfCardReader.setServerAddress(ip);
                nfCardReader.setServerPort(port);
                break;
            case TYPE_BT:
                bluetoothReader.setServerAddress(ip);
                bluetoothReader.setServerPort(port);
                break;
            case TYPE_OTG:
                otgCardReader.setServerAddress(ip);
                otgCardReader.setServerPort(port);
                break;
        }
        // Set before the thread starts so a second readCard arriving in between is already
        // rejected.
        isReading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ret = null;
                    switch (currentType) {
                        case TYPE_NFC:
                            // With no tag yet, ret stays null and is reported as a read failure.
                            if (idCardTag != null) {
                                ret = nfCardReader.readCardWithIntent_Sync(idCardTag, mTimeout);
                                idCardTag = null;
                            }
                            break;
                        case TYPE_BT:
                            ret = bluetoothReader.readCard_Sync(mTimeout);
                            break;
                        case TYPE_OTG:
                            ret = otgCardReader.readCard_Sync(mTimeout);
                            break;
                    }
                    //森图会把读卡失败信息直接返回
                    String errMsg = null;
                    // The reader returns either a short status code or a JSON record; anything of
                    // at most two characters is treated as a code.
                    if (ret == null) {
                        errMsg = "读卡失败";
                    } else {
                        if (ret != null && ret.length() <= 2) {
                            try {
                                // Example: "3" maps to network timeout and "-1", two characters,
                                // to server connection failure. A code not listed, such as "0", or
                                // a short non-numeric string whose parse error is caught, leaves
                                // errMsg null and goes on to parseIDCard, whose JSON parse then
                                // fails with resCode "0001".
                                switch (Integer.parseInt(ret)) {
                                    case 1:
                                        errMsg = "请放置身份证!";
                                        break;
                                    case 3:
                                        errMsg = "网络超时!";
                                        break;
                                    case 5:
                                        errMsg = "照片解码失败!";
                                        break;
                                    case 2:
                                    case 4:
                                        errMsg = "读卡失败!";
                                        break;
                                    case -1:
                                        errMsg = "服务器连接失败!";
                                        break;
                                    case -2:
                                        errMsg = "无返回结果!";
                                        break;
                                }
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    }
                    if (null != errMsg) {
                        //失败类型
                        if (null != onClientCallBack) {
                            // On error the callback gets onSuccess with a "0001" card carrying the
                            // message, followed by onFailed with the same message.
                            IdentityCardZ errorRet = new IdentityCardZ();
                            errorRet.resCode = "0001";
                            if (null == errMsg)
                                errMsg = "读卡失败";
                            errorRet.resDesc = errMsg;
                            onClientCallBack.onSuccess(errorRet);
                            onClientCallBack.onFailed(Result.newErrorRes(errMsg));
                        }
                    } else {
                        //成功类型
                        IdentityCardZ parseRet = parseIDCard(ret);
                        // parseIDCard never returns null; its resCode is "0000" only when every
                        // required JSON field was present, otherwise onFailed follows the
                        // onSuccess.
                        if (null != onClientCallBack) {
                            onClientCallBack.onSuccess(parseRet);
                            if (null == parseRet || !"0000".equals(parseRet.resCode)) {
                                onClientCallBack.onFailed(Result.newErrorRes("身份证获取失败"));
                            }
                        }
                    }
                } finally {
                    // Cleared even if the read or a callback throws, so the helper does not stay
                    // in the busy state.
                    isReading = false;
                }
            }
        }).start();
        // Success here only means the worker was started; the card result arrives later through
        // the callback.
        return Result.newSuccessRes();
    }

    @Override
    public IdentityCardZ readCardSync() {
        // Same checks as readCard except the busy flag, which this blocking path neither checks
        // nor sets.
        if (currentType == TYPE_NONE) {
            IdentityCardZ ret = new IdentityCardZ();
            ret.resCode = "0001";
            ret.resDesc = "请先调用注册接口";
            return ret;
        }
        if (TextUtils.isEmpty(ip) || port == 0) {
            IdentityCardZ ret = new IdentityCardZ();
            ret.resCode = "0001";
            ret.resDesc = "请检查服务器地址或端口";
            return ret;
        }
        switch (currentType) {
            case TYPE_NFC:
                nfCardReader.setServerAddress(ip);
                nfCardReader.setServerPort(port);
                break;
            case TYPE_BT:
                bluetoothReader.setServerAddress(ip);
                bluetoothReader.setServerPort(port);
                break;
            case TYPE_OTG:
                otgCardReader.setServerAddress(ip);
                otgCardReader.setServerPort(port);
                break;
        }
        String ret = null;
        switch (currentType) {
            case TYPE_NFC:
                if (idCardTag != null) {
                    // Timeout fixed at 8, whatever value was last passed to readCard.
                    ret = nfCardReader.readCardWithIntent_Sync(idCardTag, 8);
                    idCardTag = null;
                }
                break;
            case TYPE_BT:
                ret = bluetoothReader.readCard_Sync(8);
                break;
            case TYPE_OTG:
                ret = otgCardReader.readCard_Sync(8);
                break;
        }
        String errMsg = null;
        // Same status-code mapping as the asynchronous path; see the example there.
        if (ret == null) {
            errMsg = "读卡失败";
        } else {
            if (ret != null && ret.length() <= 2) {
                try {
                    switch (Integer.parseInt(ret)) {
                        case 1:
                            errMsg = "请放置身份证!";
                            break;
                        case 3:
                            errMsg = "网络超时!";
                            break;
                        case 5:
                            errMsg = "照片解码失败!";
                            break;
                        case 2:
                        case 4:
                            errMsg = "读卡失败!";
                            break;
                        case -1:
                            errMsg = "服务器连接失败!";
                            break;
                        case -2:
                            errMsg = "无返回结果!";
                            break;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        if (null != errMsg) {
            IdentityCardZ errorRet = new IdentityCardZ();
            errorRet.resCode = "0001";
            if (null == errMsg)
                errMsg = "读卡失败";
            errorRet.resDesc = errMsg;
            return errorRet;
        } else {
            return parseIDCard(ret);
        }
    }

    @Override
    public Response readSimICCID(byte[] iccid) {
        // Starts at -1 so NFC or no transport lands in the error branch.
        int ret = -1;
        switch (currentType) {
            case TYPE_BT:
                ret = bluetoothReader.readSimICCID(iccid);
                break;
            case TYPE_OTG:
                ret = otgCardReader.readSimICCID(iccid);
                break;
        }
        // 0 marks a blank card and 1 a written one; both count as success and set isBlankCard, so
        // a reader result of 0 gives success with isBlankCard true.
        if (ret == 0) {
            isBlankCard = true;
            return Result.newSuccessRes();
        } else if (ret == 1) {
            isBlankCard = false;
            return Result.newSuccessRes();
        } else {
            return Result.newErrorRes("读卡失败");
        }
    }

    @Override
    public Response writeIMSI(String imsi) {
        int ret = -1;
        switch (currentType) {
            case TYPE_BT:
                ret = bluetoothReader.writeIMSI(imsi);
                break;
            case TYPE_OTG:
                ret = otgCardReader.writeIMSI(imsi);
                break;
        }
        // Unlike readSimICCID, only a result of 1 counts as success here.
        if (ret == 1) {
            return Result.newSuccessRes();
        } else {
            return Result.newErrorRes("写卡失败");
        }
    }

    @Override
    public Response readIMSI(byte[] imsi) {
        String ret = null;
        switch (currentType) {
            case TYPE_BT:
                ret = bluetoothReader.readIMSI();
                break;
            case TYPE_OTG:
                ret = otgCardReader.readIMSI();
                break;
        }
        int result = 0;
        if (ret != null) {
            // getBytes encodes with the platform default charset.
            byte[] bt = ret.getBytes();
            int btLen = bt.length;
            // The buffer has to be strictly longer than the IMSI bytes: a 15-digit IMSI needs at
            // least 16 bytes and a buffer of exactly 15 fails; bytes past the copied ones are left
            // untouched.
            if (imsi.length > btLen) {
                for (int i = 0; i < btLen; i++) {
                    imsi[i] = bt[i];
                }
            } else {
                result = -1;
            }
        } else {
            result = -1;
        }
        if (result == 0) {
            return Result.newSuccessRes();
        } else {
            return Result.newErrorRes("读卡失败");
        }
    }

    @Override
    public Response clearIMSI() {
        return Result.newErrorRes("不支持");
    }

    @Override
    public Response writeMSGNumber(String number) {
        int ret = -1;
        switch (currentType) {
            case TYPE_BT:
                ret = bluetoothReader.writeMSGNumber(number);
                break;
            case TYPE_OTG:
                ret = otgCardReader.writeMSGNumber(number);
                break;
        }
        if (ret == 1) {
            return Result.newSuccessRes();
        } else {
            return Result.newErrorRes("写卡失败");
        }
    }

    @Override
    public boolean isBlankCard() {
        // 128-byte scratch buffer whose contents are discarded; the method returns whatever flag
        // readSimICCID leaves, which after a failed read is the value from an earlier call, false
        // initially.
        byte[] iccid = new byte[128];
        readSimICCID(iccid);
        return isBlankCard;
    }

    @Override
    public Response readMSGNumber(byte[] number) {
        return Result.newErrorRes("不支持");
    }

    @Override
    public float getVoltage() {
        // Each query first calls SimInit on the current reader; NFC or no transport returns 0f.
        switch (currentType) {
            case TYPE_BT:
                bluetoothReader.SimInit();
                return bluetoothReader.getVoltage();
            case TYPE_OTG:
                otgCardReader.SimInit();
                return otgCardReader.getVoltage();
        }
        return 0f;
    }

    @Override
    public String getVersion() {
        // Same pattern as getVoltage, returning null for NFC or no transport.
        switch (currentType) {
            case TYPE_BT:
                bluetoothReader.SimInit();
                return bluetoothReader.getVersion();
            case TYPE_OTG:
                otgCardReader.SimInit();
                return otgCardReader.getVersion();
        }
        return null;
    }

    /**
     * 森图  身份证解析
     */
    private IdentityCardZ parseIDCard(String strIfo) {
        // org.json getString throws JSONException for a missing key, so any absent required field,
        // including "SignStr" whose value is fetched only as a check, sends the whole record to
        // the catch with resCode "0001".
        IdentityCardZ card = new IdentityCardZ();
        try {
            JSONObject cardObj = new JSONObject(strIfo);
            String type = cardObj.getString("type");//身份证类型
            cardObj.getString("SignStr");
            // "I" fills the foreign-resident fields, "" the mainland fields and "J" the pass
            // fields; any other type still gets the common fields below.
            if (type.equals("I")) {
                //国际居民身份证，外国人居留证
                card.ChineseName = cardObj.getString("name");
                card.EnglishName = cardObj.getString("enname");
                card.Nationality = cardObj.getString("ethnicity");
                card.CardNo = cardObj.getString("cardNo");
                String birth = cardObj.getString("birth");
                if (null != birth && birth.contains("年")) {
                    birth = birth.replace(" ", "");
                    // Expects two-digit month and day: "1990年01月02日" gives 1990 + 01 + 02 =
                    // "19900102"; without 年 the value is kept as sent.
                    card.Birth = birth.substring(0, 4) + birth.substring(5, 7) + birth.substring(8, 10);
                } else {
                    card.Birth = birth;
                }
                String period = cardObj.getString("period");
                if (period != null) {
                    // Example: "2015.01.01-2025.01.01" splits into IssuanceDate "20150101" and
                    // ExpiryDate "20250101"; a value with no dash fills both dates with the same
                    // text.
                    if (period.contains("-")) {
                        String[] tmp = period.split("-");
                        card.IssuanceDate = tmp[0].replace(".", "");
                        card.ExpiryDate = tmp[1].replace(".", "");
                    } else {
                        card.IssuanceDate = period;
                        card.ExpiryDate = period;
                    }
                }
                card.AuthorityCode = cardObj.getString("authority");
                card.IdType = cardObj.getString("type");
                card.IdCardVersion = cardObj.getString("version");
            } else if (type.equals("")) {
                card.Name = cardObj.getString("name");
                card.Nation = cardObj.getString("ethnicity");
                card.Address = cardObj.getString("address");
            } else if (type.equals("J")) {
                card.Name = cardObj.getString("name");
                card.Nation = cardObj.getString("ethnicity");
                card.Address = cardObj.getString("address");
                card.PassNu = cardObj.getString("numberofissue");
                card.PassCardNo = cardObj.getString("passnumber");
                card.CertType = cardObj.getString("type");
            }
            // Common fields are written for every type, so for "I" the birth and period are parsed
            // a second time into this other set of fields.
            card.Sex = cardObj.getString("sex");
            String birth = cardObj.getString("birth");
            if (null != birth && birth.contains("年")) {
                birth = birth.replace(" ", "");
                card.Born = birth.substring(0, 4) + birth.substring(5, 7) + birth.substring(8, 10);
            } else {
                card.Born = birth;
            }
            card.CardNo = cardObj.getString("cardNo");
            card.IssuedAt = cardObj.getString("authority");
            String period = cardObj.getString("period");
            if (period != null) {
                if (period.contains("-")) {
                    String[] tmp = period.split("-");
                    card.EffectedDate = tmp[0].replace(".", "");
                    card.ExpiredDate = tmp[1].replace(".", "");
                } else {
                    card.EffectedDate = period;
                    card.ExpiredDate = period;
                }
            }
            // The photo arrives as a JSON array of integers, each narrowed to a byte: 255 becomes
            // -1, 65 stays 65.
            JSONArray photoArr = cardObj.getJSONArray("avatar");
            int arrLength = photoArr.length();
            byte[] photoByte = new byte[arrLength];
            for (int i = 0; i < arrLength; i++) {
                photoByte[i] = (byte) photoArr.getInt(i);
            }
            card.Photo = photoByte;
            // Reached only after every field above parsed without an exception.
            card.resCode = "0000";
        } catch (JSONException e) {
            e.printStackTrace();
            card.resCode = "0001";
            card.resDesc = "读卡失败";
        }
        return card;
    }

    /**
     * Builds Response objects: "0000" with a fixed success text, or an error code, "0001" by
     * default, with the given text.
     */
    private static class Result {

        public static Response newSuccessRes() {
            Response result = new Response();
            result.resCode = "0000";
            result.resDesc = "操作成功";
            return result;
        }

        public static Response newErrorRes(String resDesc) {
            return newErrorRes("0001", resDesc);
        }

        public static Response newErrorRes(String resCode, String resDesc) {
            Response result = new Response();
            result.resCode = resCode;
            result.resDesc = resDesc;
            return result;
        }

    }
}

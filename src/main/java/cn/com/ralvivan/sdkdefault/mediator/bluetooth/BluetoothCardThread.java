/*
 * Drives a Bluetooth card reader from its own HandlerThread: it opens a BluetoothTransport, frames
 * commands with CardCommands, sends them, checks the replies and closes the link again. A card
 * read works like this: openBluetooth connects and creates the native comm object, startRead
 * records the timeout and the phone identifiers, launches a ReaderThread and then polls
 * waitForResult, while parseCardData decodes the card frame and posts the card and its photo to
 * mainHandler. The other public operations (script runs, ICCID, UID, version, signal level) each
 * do one or more write/receive exchanges and call closeDevice on every path they finish on. State
 * shared across calls is transport, nativeComm, lastStatus (248 marks a failed write) and the
 * static mainHandler, which exists only after this thread's looper is prepared.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import cn.com.ralvivan.helper.ByteUtils2;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;
import cn.com.ralvivan.sdkdefault.helper.CardCommands;

import com.ralvivan.ndk.bluenetcomm;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙读卡线程，负责与读卡器通讯、解析卡片数据并通过Handler通知结果;
 */
public final class BluetoothCardThread extends HandlerThread {
    private BluetoothDevice device;

    /**
     * Static, so every instance shares it, and it is replaced each time any instance's looper is
     * prepared; it stays null until onLooperPrepared runs, and any post through it before then
     * throws a NullPointerException.
     */
    static Handler mainHandler;
    public boolean connected;//连接状态
    /**
     * Static counter that startRead resets to 0 and notifyError sets to -1 when the read fails
     * with flag 2.
     */
    static int lastOrder = 0;
    int resultCode;
    Handler callback;
    /**
     * Null before openBluetooth and after closeDevice; each write is guarded by a null check, so a
     * missing transport leaves lastStatus at 248 and the call takes its failure branch.
     */
    BluetoothTransport transport = null;
    /**
     * simSerial and meid are filled by startRead and replaced by an empty string when the phone
     * reports nothing, so they are never null after a read has started.
     */
    String data, simSerial = "", meid = "", extraInfo = "";
    private Context context;
    /**
     * The object that waitForResult serializes to JSON; parseCardData builds its own local
     * IdentityCard and does not assign this field.
     */
    IdentityCardZ card = new IdentityCardZ();
    /**
     * samId is copied into every card that parseCardData builds; jsonResult keeps the last JSON
     * text that waitForResult produced.
     */
    private String samId = "", jsonResult;
    /**
     * Milliseconds, always set by startRead from a timeout given in seconds, and checked against
     * the 250 ms polling steps in waitForResult.
     */
    private int timeoutMs;//超时
    /**
     * waitForResult keeps polling until finished becomes true, so the code doing the read must set
     * it once its result is ready.
     */
    boolean cancelled = false, finished = false;
    /**
     * Volatile because waitForResult polls it from the caller's thread while the read runs
     * elsewhere; startRead sets it to -2, 0 means success, and 1, 2, -1 or 5 end the wait early.
     */
    volatile int state = 0;
    private volatile int busy = 0;
    /**
     * Holds the return value of the latest transport.write; each exchange presets it to 248 so
     * that both a failed write and a null transport are treated as an error.
     */
    int lastStatus = 0;
    /**
     * Created once by openBluetooth and released by closeComm or after photo decoding; it is null
     * at any other time.
     */
    bluenetcomm nativeComm = null;
    String cardName = "";


    /**
     * Passes priority 10 to HandlerThread, which is the Android background thread priority, and
     * starts the thread at once, so mainHandler is set asynchronously once the looper is ready.
     */
    public BluetoothCardThread(Handler handler, Context context) {
        super("BlueTooth Handler", 10);
        callback = handler;
        this.context = context;
        this.start();
    }


    /**
     * Static so that any thread can report progress; posts message 20000002 with the boxed count
     * to mainHandler, so the looper must already be prepared.
     */
    public static void notifyOrderTimes(int order_times) {
        Message orderTimesMessage = new Message();
        orderTimesMessage.what = 20000002;
        orderTimesMessage.obj = order_times;
        DeviceLog.debug("SENTER.DEVICE_LOG", String.format(" order_times= %d", order_times));
        mainHandler.sendMessage(orderTimesMessage);
    }

    /*
     * 依次发送一组指令，返回最后一条指令的回复（去掉空格）
     */
    private String readResponse(int type) {
        // Sends a fixed sequence of four commands for type 1 or type 2 and keeps only the last
        // reply; any other type, or a failed last command (sendCommand returns null), gives an
        // empty string.
        String str = null;
        if (1 == type) {
            String s = "";
            sendCommand(s);
            s = "";
            sendCommand(s);
            s = "";
            sendCommand(s);
            s = "";
            str = sendCommand(s);
        } else if (2 == type) {
            String s = "";
            sendCommand(s);
            s = "";
            sendCommand(s);
            s = "";
            sendCommand(s);
            s = "";
            str = sendCommand(s);
        }
        // Spaces are stripped so that the 22-character length checks in isErrorStatus and
        // decodeCardNumber see only hex digits.
        return str == null ? "" : str.replace(" ", "");
    }

    /**
     * Accepts only a 22-character reply, which is 18 data characters plus a 4-character status. It
     * swaps the two characters of each pair and then drops the first three. Example:
     * "1032547698BADCFE10" followed by "9000" becomes "0123456789ABCDEF01" after the swap, and the
     * result is "3456789ABCDEF01".
     */
    private static String decodeCardNumber(String strCardNumber) {
        if (strCardNumber.length() != 22)
            return null;

        strCardNumber = strCardNumber.substring(0, 18).toUpperCase();
        String temp = "";
        DeviceLog.debug("", strCardNumber);
        // Stops at length minus one, so all 9 pairs of the 18 characters are visited.
        for (int i = 0; i < strCardNumber.length() - 1; i += 2) {
            String szTmp = strCardNumber.substring(i, i + 2);
            //每两位字符交换前后顺序
            String szTmpB = szTmp.substring(1);

            String szTmpA = szTmp.substring(0, 1);
            temp += szTmpB + szTmpA;

        }
        return temp.substring(3);
    }

    /**
     * True only for a 22-character reply whose first 18 characters are all F and whose status is
     * 9000; readCardNumber reads that pattern as "no number here". Only the data part is
     * upper-cased, so the status comparison is case-sensitive.
     */
    private static boolean isErrorStatus(String data) {
        if (data.length() != 22)
            return false;

        if (!"FFFFFFFFFFFFFFFFFF".equals(data.substring(0, 18).toUpperCase()))
            return false;

        return "9000".equals(data.substring(18, 22));
    }

    /**
     * Synchronized on this thread object; each call starts a fresh ReaderThread, so calling it
     * twice runs two readers at once.
     */
    final synchronized void startReadThread() {
        new ReaderThread(this).start();
    }

    /**
     * Sends the root command. It returns 0 when the write succeeds and the reply is not an error.
     * On either failure it sends the reset command, closes the device (which also drops transport)
     * and returns -1.
     */
    private int selectCard() {
        lastStatus = 248;
        {
            byte[] send = CardCommands.buildPacket(CardCommands.rootCommand);
            if (transport != null)
                lastStatus = transport.write(send);
        }
        if (lastStatus == 248) {
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);
            {
                closeDevice();
            }
            return -1;
        }
        byte[] result = CardCommands.receive(transport);
        DeviceLog.debug("SENTER.DEVICE_LOG", "getsendroot:" + ByteUtils2.toHexString(result));
        if (CardCommands.isError(result)) {
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);
            {
                closeDevice();
            }
            return -1;
        }
        return 0;
    }

    private void closeComm() {

        if (nativeComm != null) {
            nativeComm.Close();
        }
        nativeComm = null;
    }

    /**
     * Written as offset <= length - size rather than offset + size <= length, so a huge size
     * cannot overflow int and pass. Example: a 10-byte buffer accepts offset 2 with size 8 (2 <=
     * 2) but rejects size 9. Null buffers and negative values are rejected too.
     */
    private static boolean isWithin(byte[] buf, int offset, int length) {
        return buf != null && offset >= 0 && length >= 0
                && offset <= buf.length - length;
    }

    /**
     * Shared failure exit for parseCardData: releases the native object, posts 10002 to
     * mainHandler, then closes the Bluetooth link.
     */
    private void failCardData() {
        closeComm();
        mainHandler.sendEmptyMessage(10002);
        closeDevice();
    }

    /*
     * 运行写卡脚本，全部成功后按IMSI选号
     */
    public final int runCardScript(String strIMSI, String acScript) {

        // Returns -1 for an IMSI shorter than 11 characters, 0 if a script step fails, and
        // otherwise the result of selectByImsi.
        if (strIMSI.length() < 11) {
            return -1;//IMSI 号码不足11位
        } else // IMSI不为空，输入IMSI 正确
        {

            int nFirst = 0, i = 0;

            // 运行存在的脚本
            String strTmp = "";
            String strBox = "";
            String strScript = "";

            // After "+86" is removed, the characters of each pair are swapped, so "ab12" becomes
            // "ba21"; with an odd length the last character is dropped, because the loop runs
            // length/2 times.
            strBox = strBox + acScript.replace("+86", "") + "";
            for (i = 0, nFirst = strBox.length() / 2, strTmp = ""; i < nFirst; i++) {
                //每次循环增加两位字符
                strTmp += strBox.substring(1, 1 + 1)
                        + strBox.substring(0, 0 + 1);
                //去除strBox前两位字符
                strBox = strBox.substring(2);
            }
            strBox = "" + strTmp + "";

            // Element 0, the text before the first "!", is skipped. Each later element is one step
            // of the form request,...,,expectedReply. Example: "00A4,0,,9000" sends bytes 00 A4
            // and expects "9000".
            String arrStr[] = (strScript + strBox + "")
                    .split("!", 0);
            for (i = 1; i < arrStr.length; i++) {
                String str = arrStr[i];
                int pos = str.indexOf(",,");
                if (-1 == pos) {
                    String errMsg = "";
                    DeviceLog.error("", errMsg);
                    closeComm();
                    {
                        closeDevice();
                    }
                    // A step without ",," aborts the whole script at once with 0, after releasing
                    // the native object and closing the device.
                    return 0;
                }
                String strRcvData = str.substring(pos + 2).trim();//回复数据
                str = str.substring(0, pos);//请求数据
                pos = str.indexOf(",");
                if (-1 != pos) {
                    String strCmd = str.substring(0, pos);
                    byte[] bSrc = new byte[strCmd.length() / 2];
                    int j = 0;
                    // pos moves ahead by two before each slice, so every two hex digits become one
                    // byte: "00A4" gives 0x00, (byte)0xA4.
                    for (pos = 0; pos < strCmd.length(); j++) {
                        pos += 2;
                        bSrc[j] = (byte) Integer.parseInt(
                                strCmd.substring(pos - 2, pos), 16);//以16进制形式解析整型,将部分字符串转换成int类型
                    }
                    byte[] bsendzhiling = CardCommands
                            .buildPacket(bSrc);
                    Log.e("SENTER.DEVICE_LOG", "sendzhiling1:"
                            + ByteUtils2.toHexString(bsendzhiling));
                    lastStatus = 248;
                    if (transport != null)
                        lastStatus = transport.write(bsendzhiling);//发送
                    if (lastStatus == 248) {
                        // Error
                        if (transport != null)
                            lastStatus = transport
                                    .write(CardCommands.resetCommand);
                        // A failed write sends the reset command and breaks out of the loop,
                        // leaving i below the step count, which the check after the loop treats as
                        // failure.
                        break;
                    }
                    byte[] barrzhiling1 = CardCommands
                            .receive(transport);    //接收
                    Log.e("SENTER.DEVICE_LOG", "getsendzhiling1:"
                            + ByteUtils2.toHexString(barrzhiling1));
                    if (CardCommands
                            .isError(barrzhiling1)) {
                        // Error
                        if (transport != null)
                            lastStatus = transport
                                    .write(CardCommands.resetCommand);
                        break;
                    }
                    String strResult = "";
                    // Bytes from index 2 onward are collected; the first two bytes of the reply
                    // are skipped as its header.
                    for (j = 2; j < barrzhiling1.length; j++) {
                        strResult = strResult
                                + String.format("",
                                barrzhiling1[j]);
                    }
                    // With an empty expected reply only the first two characters of the reply text
                    // are checked; otherwise the reply with spaces removed must equal the expected
                    // text exactly.
                    if ("".equals(strRcvData)) {
                        if ("".equals(strResult.substring(0, 2)
                                .toUpperCase())) {
                            continue;
                        }
                    } else {
                        String[] recvSplit = strResult.split(" ");//根据空格分隔成多部分
                        strResult = "";
                        for (j = 0; j < recvSplit.length; j++) {
                            strResult = (strResult + recvSplit[j]).trim();
                        }
                        if (strResult.equals(strRcvData)) {
                            continue;
                        }

                    }
                } else {
                    String errMsg = "写卡脚本格式解析脚本命令错误！";
                    DeviceLog.error("", errMsg);
                    break;
                }
                // Reached only when a step's reply did not match; matching steps leave through
                // continue, so this break marks the script as failed.
                break;
            }
            // i reaches arrStr.length only when every step has passed, so a smaller i means a
            // break ended the loop.
            if (i < arrStr.length) {
                // 脚本执行失败
                closeComm();
                {
                    closeDevice();
                }
                return 0;
            }
            return selectByImsi(strIMSI);
        }
    }

    /**
     * Runs the ICCID command sequence and copies the parsed ICCID, as ASCII bytes, into the
     * caller's array. It then runs the normal-mode sequence. It returns -1 on any failure, 0 when
     * both the normal-mode reply and the reselect reply have the all-F/9000 pattern, and 1 when
     * the normal-mode reply lacks that pattern. Every return path closes the device.
     */
    public final int readIccid(byte[] iccid) {
        int j = 0;
        String strTemp = "";
        byte[] iccid_data = null;

        // Only the reply to the last command in the sequence is kept and parsed; the earlier
        // replies are only checked for errors.
        for (j = 0; j < CardCommands.iccidCommands.length; ++j) {
            {
                byte[] iccid_send = CardCommands
                        .buildPacket(CardCommands.iccidCommands[j]);
                lastStatus = 248;
                if (transport != null)
                    lastStatus = transport.write(iccid_send);
            }
            if (lastStatus == 248) {
                // Error
                if (transport != null)
                    lastStatus = transport.write(CardCommands.resetCommand);
                closeComm();
                closeDevice();
                return -1;
            }
            iccid_data = CardCommands.receive(transport);
            Log.e("SENTER.DEVICE_LOG", "getsendccid:"
                    + ByteUtils2.toHexString(iccid_data));
            if (CardCommands.isError(iccid_data)) {
                // Error
                if (transport != null)
                    lastStatus = transport.write(CardCommands.resetCommand);
                closeComm();
                closeDevice();
                return -1;
            }

        }
        strTemp = CardCommands.parseIccid(iccid_data);
        // An ICCID that is empty or contains eight zeros in a row counts as unreadable.
        if (strTemp.indexOf("00000000") >= 0 || strTemp.length() == 0) {
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);
            closeComm();
            closeDevice();
            return -1;
        }
        byte[] b = null;
        b = strTemp.getBytes();
        // The caller must pass an array at least as long as the ICCID text, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(b, 0, iccid, 0, b.length);
        DeviceLog.debug("SENTER.DEVICE_LOG", "iccid ascii:"
                + ByteUtils2.toHexString(b));

        byte[] normal_data = null;
        for (int i = 0; i < CardCommands.normalModeCommands.length; i++) {
            {
                byte[] normal_send = CardCommands.buildPacket(CardCommands.normalModeCommands[i]);
                lastStatus = 248;
                if (transport != null)
                    lastStatus = transport.write(normal_send);
            }
            if (lastStatus == 248) {
                // Error
                if (transport != null)
                    lastStatus = transport.write(CardCommands.resetCommand);
                closeComm();
                closeDevice();
                return -1;
            }
            normal_data = CardCommands.receive(transport);
            DeviceLog.debug("SENTER.DEVICE_LOG", "getnormal:"
                    + ByteUtils2.toHexString(normal_data));
            if (CardCommands.isError(normal_data)) {
                // Error
                if (transport != null)
                    lastStatus = transport.write(CardCommands.resetCommand);
                closeComm();
                closeDevice();
                return -1;
            }

        }
        String strResult = "";
        for (int k = 2; k < normal_data.length; k++) {
            strResult = strResult + String.format("", normal_data[k]);
        }

        if (strResult.length() == 22) {
            String strTag1 = strResult.substring(0, 18);
            String strTag2 = strResult.substring(18, 22);
            // An all-F data part with status 9000 triggers the reselect sequence, whose last reply
            // is checked for the same pattern.
            if ("FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(strTag1) && "9000".equalsIgnoreCase(strTag2)) {
                byte[] reselect_data = null;
                for (int k = 0; k < CardCommands.reselectCommands.length; k++) {
                    {
                        byte[] normal_send = CardCommands
                                .buildPacket(CardCommands.reselectCommands[k]);
                        lastStatus = 248;
                        if (transport != null) {
                            lastStatus = transport
                                    .write(normal_send);
                        }
                    }
                    if (lastStatus == 248) {
                        // Error
                        if (transport != null) {
                            lastStatus = transport
                                    .write(CardCommands.resetCommand);
                        }
                        closeComm();
                        closeDevice();
                        return -1;
                    }
                    reselect_data = CardCommands.receive(transport);
                    Log.e("SENTER.DEVICE_LOG", "" + ByteUtils2.toHexString(reselect_data));
                    if (CardCommands.isError(reselect_data)) {
                        // Error
                        if (transport != null) {
                            lastStatus = transport
                                    .write(CardCommands.resetCommand);
                        }
                        closeComm();
                        closeDevice();
                        return -1;
                    }

                }

                // selectCard runs before the reselect reply is checked, and may itself close the
                // device on failure; reselect_data still holds the last reselect reply.
                selectCard();
                strResult = "";
                for (int k = 2; k < reselect_data.length; k++) {
                    strResult = strResult
                            + String.format("", reselect_data[k]);
                }
                if (strResult.length() == 22) {
                    String strTag3 = strResult.substring(0, 18);
                    String strTag4 = strResult.substring(18, 22);
                    if ("FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(strTag3) && "9000".equalsIgnoreCase(strTag4)) {
                        closeComm();
                        closeDevice();
                        return 0;
                    }
                }
                closeComm();
                closeDevice();
                return -1;
            }
        }
        // Path taken when the normal-mode reply lacks the all-F/9000 pattern: reselect the root,
        // release resources, return 1.
        selectCard();
        closeComm();
        {
            closeDevice();
        }

        return 1;
    }

    /**
     * Polls every 250 ms. States 1, 2, -1 and 5 return at once. Exceeding timeoutMs posts 10002
     * and returns. When finished is set, a non-zero state posts 10002 and returns; state 0
     * serializes the card to JSON and returns that text. Example: with timeoutMs 6000 the check
     * fails after the 25th sleep, when 6250 > 6000, so about 6.25 s.
     */
    public final String waitForResult() {
        int iTotalTime = 0;
        while (!this.finished) {
            SystemClock.sleep(250);
            if (this.state == 1
                    || this.state == 2
                    || this.state == -1
                    || this.state == 5) {
                DeviceLog.debug("SENTER.DEVICE_LOG", String.format(
                        "", this.state));
                return String.format("",
                        this.state);
            }

            iTotalTime += 250;
            if (iTotalTime > this.timeoutMs) {
                // 超时
                DeviceLog.debug("SENTER.DEVICE_LOG", String.format(
                        ""));
                mainHandler.sendEmptyMessage(
                        10002);
                return String.format(
                        "",
                        3);
            }
        }

        DeviceLog.debug("SENTER.STAGE_LOG", "" + this.state);
        if (this.state != 0) {
            DeviceLog.debug("SENTER.DEVICE_LOG", String.format(
                    "", this.state));

            mainHandler.sendEmptyMessage(
                    10002);
            return String.format("", this.state);
        }
        // Builds the result from the card field; trimmed copies of its text fields are stored,
        // while the byte arrays are turned into JSON arrays element by element.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("address", card.address);

            JSONArray avatarArray = new JSONArray();
            int length = card.avatar.length;
            for (int i = 0; i < length; i++) {
                avatarArray.put(card.avatar[i]);
            }
            jsonObj.put("avatar", avatarArray);

            jsonObj.put("birth", card.birth.trim());
            jsonObj.put("cardNo", card.cardNo.trim());
            jsonObj.put("", card.dn.trim());
            jsonObj.put("ethnicity", card.ethnicity.trim());
            jsonObj.put("name", card.name.trim());
            jsonObj.put("period", card.period.trim());
            jsonObj.put("SAMID", card.SAMID);
            jsonObj.put("", card.sex.trim());
            jsonObj.put("authority", card.authority.trim());
            jsonObj.put("pictureBase64", card.pictureBase64);
            // 按证件类型填写附加字段
            String type = card.type;
            int typeIndex = -1;
            // A two-step match, first by hash code and then with equals, maps the card type to
            // typeIndex; an unknown type leaves -1 and adds no type-specific fields.
            switch (type.hashCode()) {
                case 0:
                    if (type.equals("")) {
                        typeIndex = 1;
                    }
                    break;
                case 73:
                    if (type.equals("")) {
                        typeIndex = 0;
                    }
                    break;
                case 74:
                    if (type.equals("")) {
                        typeIndex = 2;
                    }
                    break;
                default:
                    break;
            }
            switch (typeIndex) {
                case 0:
                    jsonObj.put("enname", card.enname.trim());
                    jsonObj.put("version", card.version.trim());
                    jsonObj.put("type", card.type.trim());
                    break;
                case 1:
                    jsonObj.put("enname", "");
                    jsonObj.put("version", "");
                    jsonObj.put("type", "");
                    break;
                case 2:
                    jsonObj.put("enname", "");
                    jsonObj.put("version", "");
                    jsonObj.put("passnumber", card.passnumber);
                    jsonObj.put("numberofissue", card.numberofissue);
                    DeviceLog.debug("getcardinfo", "getcardinfo");
                    DeviceLog.debug("passnumber", card.passnumber);
                    DeviceLog.debug("numberofissue", card.numberofissue);
                    jsonObj.put("type", card.type.trim());
                    break;
                default:
                    break;
            }

            JSONArray originalBytesArray = new JSONArray();
            if (card.originalBytes != null) {
                for (int i = 0, originalBytesLength = card.originalBytes.length; i < originalBytesLength; i++) {
                    originalBytesArray.put(card.originalBytes[i]);
                }
            }
            jsonObj.put("originalBytes", originalBytesArray);

            jsonObj.put("originalString", card.originalString);
            jsonObj.put("checkcode", card.checkcode);
            jsonObj.put("Uuid", card.Uuid);
            jsonObj.put("TimeTag", card.TimeTag);
            jsonObj.put("SignStr", card.SignStr);
            jsonObj.put("UID", card.UID);
            JSONArray picwltArray = new JSONArray();
            if (card.picwlt != null) {
                for (int i = 0, originalwltLength = card.picwlt.length; i < originalwltLength; i++) {
                    picwltArray.put(card.picwlt[i]);
                }
            }
            jsonObj.put("", picwltArray);

            this.jsonResult = jsonObj.toString();
            // The callback hears 30000003 when JSON text was produced and 90000009 otherwise.
            if (this.jsonResult != null && this.jsonResult.length() >= 2) {
                if (callback != null) {
                    this.callback.sendEmptyMessage(30000003);
                }
            } else {
                if (callback != null) {
                    this.callback.sendEmptyMessage(90000009);
                }
            }
            return this.jsonResult;
        } catch (JSONException ex) {

            DeviceLog.debug("SENTER.STAGE_LOG", jsonResult);
            // A JSON failure returns the fixed string "4" and sends no callback message.
            return "4";
        }
    }

    /**
     * The timeout is in seconds: values 6 to 10000 are multiplied by 1000, and anything else falls
     * back to 6000 ms. Example: 8 gives 8000 ms, and 5 gives 6000 ms because 5 is excluded. The
     * method blocks the calling thread in waitForResult until a result is ready or the timeout
     * passes.
     */
    public final String startRead(int timeout) {
        if (timeout > 5 && timeout <= 10000) {
            this.timeoutMs = timeout * 1000;
        } else {
            this.timeoutMs = 6000;
        }

        // Reset before the device check, so a stale finished flag or state from an earlier read
        // cannot leak into this one, even when "-1" is returned.
        this.finished = false;
        this.state = -2;
        if (device == null) {
            return "-1";
        }

        busy = 1;
        lastOrder = 0;
        this.cancelled = false;

        // These TelephonyManager lookups need the phone-state permission; a null or empty answer
        // is stored as an empty string.
        this.simSerial = ((TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE))
                .getSimSerialNumber();
        if (this.simSerial == null || this.simSerial.length() <= 0)
            this.simSerial = "";

        this.meid = ((TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        DeviceLog.debug("SENTER.DEVICE_LOG", "MEID: " + this.meid);

        if (this.meid == null || this.meid.length() <= 0)
            this.meid = "";

        startReadThread();

        return this.waitForResult();
    }

    /**
     * Parses a decoded card frame. Bytes 10-11 give the text length and 12-13 the photo length;
     * the text starts at offset 14 and the photo follows it. An optional trailer follows the
     * photo. Each slice is checked with isWithin before copying, and any bad length ends in
     * failCardData.
     */
    public final void parseCardData(byte[] data, byte[] intDN, byte[] suid) {
        notifyOrderTimes(100);
        DeviceLog.debug("SENTER.DEVICE_LOG", ">1024");
        if (transport != null)
            transport.write(CardCommands.cardDataAck);

        // The acknowledgement goes out before decoding, so the reader is answered even when the
        // frame turns out to be unusable.
        byte[] tempData = CardCommands.decodeFrame(CardCommands.unwrapFrame(data));
        if (tempData == null || tempData.length < 14) {
            failCardData();
            return;
        }

        //文字信息长度
        int num = (tempData[10] << 8) + tempData[11];
        // Bytes are signed, so the length is a plain shift-and-add; for example 0x01, 0x00 gives
        // 256. A result that comes out negative is rejected here by isWithin.
        if (!isWithin(tempData, 14, num)) {
            failCardData();
            return;
        }
        byte[] temp2 = new byte[num];
        System.arraycopy(tempData, 14, temp2, 0, num);
        IdentityCard card = CardCommands.parseIdentityCard(tempData);

        card.DN = ByteUtils2.bytesToString(intDN);
        card.SAMID = this.samId;

        card.originalBytes = temp2;

        card.originalString = Base64.encodeToString(temp2,
                Base64.NO_WRAP);
        card.UID = ByteUtils2.toHexString(suid);

        //取照片信息
        int len = (tempData[12] << 8) + tempData[13];
        // Photo offset = 14-byte header + text length; it is later advanced past each field that
        // is read.
        int photoOffset = num + 14;
        if (!isWithin(tempData, photoOffset, len)) {
            failCardData();
            return;
        }
        byte[] tempphoto = new byte[len];

        System.arraycopy(tempData, photoOffset, tempphoto, 0, len);
        ByteUtils2.concat(ByteUtils2.concat(new byte[]{}, ByteUtils2.intToBytes(len)), tempphoto);

        photoOffset = photoOffset + len;

        int dataAlllen = tempData.length;
        byte[] bchecksum = null;

        // More than five bytes must follow the photo, so that the five marker bytes at
        // photoOffset+1 to +5 can be read; the byte at photoOffset itself is not examined.
        if (dataAlllen > photoOffset + 5) {
            if ((tempData[photoOffset + 1] == (byte) 0xaa) && (tempData[photoOffset + 2] == (byte) 0xaa) && (tempData[photoOffset + 3] == (byte) 0xaa) && (tempData[photoOffset + 4] == (byte) 0xaa) && (tempData[photoOffset + 5] == (byte) 0xaa)) {
                // A marker of five 0xAA bytes means a 32-byte checksum follows at photoOffset+6.
                bchecksum = new byte[32];
                if (!isWithin(tempData, photoOffset + 6, bchecksum.length)) {
                    failCardData();
                    return;
                }
                System.arraycopy(tempData, photoOffset + 6, bchecksum, 0, bchecksum.length);
                DeviceLog.debug("SENTER.DEVICE_LOG", "checksum:" + ByteUtils2.toHexString(bchecksum));
                card.checkcode = new String(bchecksum);
                DeviceLog.debug("SENTER.DEVICE_LOG", new String(bchecksum));
            } else if ((tempData[photoOffset + 1] == (byte) 0xbb) && (tempData[photoOffset + 2] == (byte) 0xbb) && (tempData[photoOffset + 3] == (byte) 0xbb) && (tempData[photoOffset + 4] == (byte) 0xbb) && (tempData[photoOffset + 5] == (byte) 0xbb)) {

                // A marker of five 0xBB bytes means three fields follow: uuid, time tag and
                // signature, each preceded by a 2-byte length.
                len = ByteUtils2.bytesToInt(Arrays.copyOfRange(tempData, photoOffset + 6, photoOffset + 8));

                photoOffset = photoOffset + 8;
                if (!isWithin(tempData, photoOffset, len)) {
                    failCardData();
                    return;
                }
                byte[] buuid = new byte[len];
                System.arraycopy(tempData, photoOffset, buuid, 0, buuid.length);
                DeviceLog.debug("SENTER.DEVICE_LOG", "buuid:" + ByteUtils2.toHexString(buuid));
                DeviceLog.debug("SENTER.DEVICE_LOG", new String(buuid));
                card.Uuid = new String(buuid);

                photoOffset = photoOffset + len;

                len = ByteUtils2.bytesToInt(Arrays.copyOfRange(tempData, photoOffset, photoOffset + 2));
                if (!isWithin(tempData, photoOffset + 2, len)) {
                    failCardData();
                    return;
                }
                byte[] btimetag = new byte[len];
                System.arraycopy(tempData, photoOffset + 2, btimetag, 0, btimetag.length);
                DeviceLog.debug("SENTER.DEVICE_LOG", "btimetag:" + ByteUtils2.toHexString(btimetag));
                DeviceLog.debug("SENTER.DEVICE_LOG", new String(btimetag));
                card.TimeTag = new String(btimetag);

                photoOffset = photoOffset + 2 + len;

                len = ByteUtils2.bytesToInt(Arrays.copyOfRange(tempData, photoOffset, photoOffset + 2));
                if (!isWithin(tempData, photoOffset + 2, len)) {
                    failCardData();
                    return;
                }
                byte[] bsignstr = new byte[len];
                System.arraycopy(tempData, photoOffset + 2, bsignstr, 0, bsignstr.length);
                DeviceLog.debug("SENTER.DEVICE_LOG", "bsignstr:" + ByteUtils2.toHexString(bsignstr));
                DeviceLog.debug("SENTER.DEVICE_LOG", new String(bsignstr));
                card.SignStr = new String(bsignstr);
            }
        } else {
            // Without a trailer these fields are set to empty strings; a trailer with neither
            // marker leaves them unset.
            card.checkcode = "";
            card.Uuid = "";
            card.TimeTag = "";
            card.SignStr = "";
        }


        card.picwlt = tempphoto;

        DeviceLog.debug("", ByteUtils2.bytesToString(tempphoto));
        // The native call receives the raw photo bytes and this fixed 38862-byte output buffer,
        // and BitmapFactory then decodes the filled buffer.
        byte[] bmpByte = new byte[38862];

        BluetoothCardThread.this.nativeComm.getXXX(tempphoto,
                bmpByte);
        //将字节数组转换为ImageView可调用的Bitmap对象
        Bitmap bitmap = BitmapFactory.decodeByteArray(bmpByte, 0,
                bmpByte.length);

        // The native object is released right after photo decoding, so a new openBluetooth is
        // needed before it can be used again.
        if (BluetoothCardThread.this.nativeComm != null) {
            BluetoothCardThread.this.nativeComm.Close();
        }
        BluetoothCardThread.this.nativeComm = null;

        // The card is posted as 30000003 and the encoded bitmap as 40000004, both to mainHandler
        // and in that order, before the link is closed.
        Message bMsg1 = new Message();
        bMsg1.what = 30000003;
        bMsg1.obj = card;
        DeviceLog.debug("SENTER.DEVICE_LOG", "send READ_CARD_SUCCESS:");
        mainHandler.sendMessage(bMsg1);

        Message bMsg2 = new Message();
        bMsg2.what = 40000004;
        bMsg2.obj = CardCommands.encodeBitmap(bitmap);
        mainHandler.sendMessage(bMsg2);

        closeDevice();
    }

    /**
     * Flag 2 sets state to 1, which makes a pending waitForResult return early, and posts
     * 90000008; any other flag just posts 10002.
     */
    public final void notifyError(int errFlag) {
        if (errFlag == 2) {
            this.state = 1;
            lastOrder = -1;
            mainHandler.sendEmptyMessage(90000008);
        } else {
            mainHandler.sendEmptyMessage(10002);
        }
    }

    /**
     * Connects to the device at the given MAC address. BluetoothAdapter.getRemoteDevice throws
     * IllegalArgumentException for a malformed address. An open link is closed first and a new
     * transport is built on every call, while nativeComm is created only when none exists. The
     * callback hears 112 on success and 113 on failure, with the device name attached.
     */
    public final boolean openBluetooth(final String addr) {
        //SDK版本号
        int intSDKVersion = Build.VERSION.SDK_INT;
        CardCommands.status = 0;

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        this.device = mBluetoothAdapter.getRemoteDevice(addr);

        if (this.device == null)
            return false;

        if (this.connected) {
            this.closeDevice();
        }
        this.transport = new BluetoothTransport(this.device, this.callback);
        boolean result = this.transport.connect();
        if (nativeComm == null) {
            nativeComm = new bluenetcomm(this.transport, this,
                    mainHandler);
            nativeComm.setJNIEnv();
        }

        if (result) {

            // The first thing sent on a new link is the reset command, and only then is the link
            // marked as connected.
            lastStatus = this.transport.write(CardCommands.resetCommand);
            this.connected = true;

            Log.e("SENTER.NFC_CARD_LOG", "open blue success");
            if (this.callback != null)
                this.callback.obtainMessage(
                        112,
                        this.device.getName()).sendToTarget();
        } else {
            this.connected = false;

            DeviceLog.debug("SENTER.NFC_CARD_LOG", "open blue failed");

            if (this.callback != null)
                this.callback.obtainMessage(
                        113,
                        this.device.getName()).sendToTarget();
        }

        return result;

    }

    /**
     * Returns the text after the first underscore, so "reader_01" gives "01". With no underscore,
     * indexOf gives -1, nFirst becomes 0, and the whole name is returned.
     */
    public final String getCardName() {
        String strName = "";
        if (cardName.length() > 0) {
            int nFirst = cardName.indexOf("_") + 1;
            if (nFirst < 0) {
                nFirst = cardName.indexOf(" ") + 1;
            }
            if (nFirst >= 0) {
                strName = cardName.substring(nFirst, cardName.length());
            }
        }
        return strName;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setExtraInfo(String info) {
        this.extraInfo = info;
    }

    /**
     * Returns false with no side effect when no device was ever resolved. Otherwise transport is
     * set to null whether or not disconnect succeeded, so later writes all fail with 248.
     * connected is cleared only on success, and the callback hears 128 on success or 129 on
     * failure.
     */
    public final boolean closeDevice() {
        if (this.device == null)
            return false;

        boolean bClose = false;
        if (this.transport != null) {
            bClose = this.transport.disconnect();
        }

        if (bClose) {

            this.connected = false;
            Log.e("SENTER.DEVICE_LOG", "blue close成功");
            if (this.callback != null)
                this.callback.obtainMessage(128,
                        this.device.getName()).sendToTarget();
        } else {
            DeviceLog.debug("SENTER.DEVICE_LOG", "blue close失败");
            if (this.callback != null)
                this.callback.obtainMessage(129,
                        this.device.getName()).sendToTarget();
        }
        this.transport = null;

        return bClose;
    }

    public final int getResultCode() {
        return resultCode;
    }

    /**
     * Same step format and pair swap as runCardScript, but without IMSI selection. It returns 1
     * after all steps pass and 0 on any failure, and it closes the device in both cases. A step
     * missing ",," breaks the loop here instead of returning at once.
     */
    public final int runScript(String acScript) {
        int nFirst = 0, i = 0;
        String strTmp = "";
        String strBox = "";
        String strScript = "";

        strBox = strBox + acScript.replace("+86", "") + "";
        for (i = 0, nFirst = strBox.length() / 2, strTmp = ""; i < nFirst; i++) {
            //每次循环增加两位字符
            strTmp += strBox.substring(1, 1 + 1)
                    + strBox.substring(0, 0 + 1);
            //去除strBox前两位字符
            strBox = strBox.substring(2);
        }
        strBox = "" + strTmp + "";

        String arrStr[] = (strScript + strBox + "").split("!", 0);
        for (i = 1; i < arrStr.length; i++) {
            String str = arrStr[i];
            int pos = str.indexOf(",,");
            if (-1 == pos) {
                String errMsg = "";
                DeviceLog.error("", errMsg);
                break;
            }
            String strRcvData = str.substring(pos + 2).trim();
            str = str.substring(0, pos);
            pos = str.indexOf(",");
            if (-1 != pos) {
                String strCmd = str.substring(0, pos);
                byte[] bSrc = new byte[strCmd.length() / 2];
                int j = 0;
                for (pos = 0; pos < strCmd.length(); j++) {
                    pos += 2;
                    bSrc[j] = (byte) Integer.parseInt(
                            strCmd.substring(pos - 2, pos), 16);
                }
                byte[] bsendzhiling = CardCommands
                        .buildPacket(bSrc);
                Log.e("SENTER.DEVICE_LOG", "sendzhiling1:"
                        + ByteUtils2.toHexString(bsendzhiling));
                lastStatus = 248;
                if (transport != null)
                    lastStatus = transport.write(bsendzhiling);
                if (lastStatus == 248) {
                    // Error
                    if (transport != null)
                        lastStatus = transport
                                .write(CardCommands.resetCommand);
                    break;
                }
                byte[] barrzhiling1 = CardCommands
                        .receive(transport);
                Log.e("SENTER.DEVICE_LOG", "getsendzhiling1:"
                        + ByteUtils2.toHexString(barrzhiling1));
                if (CardCommands
                        .isError(barrzhiling1)) {
                    // Error
                    if (transport != null)
                        lastStatus = transport
                                .write(CardCommands.resetCommand);
                    break;
                }
                String strResult = "";
                for (j = 2; j < barrzhiling1.length; j++) {
                    strResult = strResult
                            + String.format("",
                            barrzhiling1[j]);
                }
                if ("".equals(strRcvData)) {
                    if ("".equals(strResult.substring(0, 2)
                            .toUpperCase())) {
                        continue;
                    }
                } else {
                    String[] recvSplit = strResult.split(" ");
                    strResult = "";
                    for (j = 0; j < recvSplit.length; j++) {
                        strResult = (strResult + recvSplit[j]).trim();
                    }
                    if (strResult.equals(strRcvData)) {
                        continue;
                    }

                }
            } else {
                String errMsg = "写卡脚本格式解析脚本命令错误！";
                DeviceLog.error("", errMsg);
                break;
            }
            break;
        }
        if (i < arrStr.length) {
            // 脚本执行失败
            closeComm();
            closeDevice();
            return 0;
        }
        closeDevice();
        return 1;
    }

    public final void setResultCode(int code) {
        resultCode = code;
    }

    /**
     * Returns -1 for an IMSI shorter than 11 characters. Otherwise it prefixes "809" and swaps
     * each character pair. Example: IMSI "123456789012345" becomes "809123456789012345" and then
     * "081932547698103254". The pair loop needs an even total length, so the IMSI must have an odd
     * number of digits, or substring throws.
     */
    public final int selectByImsi(String strIMSI) {
        if (strIMSI.length() < 11) {
            return -1;
        } else // IMSI不为空，输入IMSI 正确
        {
            int nFirst = 0, i = 0;
            //在IMSI前面加809
            String strBox = "809" + strIMSI;
            String strTmp = "";

            for (nFirst = 0; nFirst < strBox.length(); nFirst += 2) {
                String str = strBox.substring(nFirst, nFirst + 2);

                String str1 = "", str2 = str.substring(0, 1);
                str1 = str1 + str.substring(1, 2);
                str1 = str1 + str2;
                strTmp += str1;
            }
            // The swapped digits appear twice in the command text before it is turned into bytes.
            strTmp = "" + strTmp + "" + strTmp + "";
            DeviceLog.debug("SENTER.DEVICE_LOG", "IMSI String:" + strTmp);
            byte[] bsendzhiling = new byte[strTmp.length() / 2];
            for (i = 0, nFirst = 0; nFirst < strTmp.length(); i++) {
                nFirst += 2;
                bsendzhiling[i] = (byte) Integer.parseInt(
                        strTmp.substring(nFirst - 2, nFirst), 16);
            }

            bsendzhiling = CardCommands.buildPacket(bsendzhiling);
            Log.e("SENTER.DEVICE_LOG", "IMSI bsendzhiling:"
                    + ByteUtils2.toHexString(bsendzhiling));
            lastStatus = 248;
            if (transport != null)
                lastStatus = transport.write(bsendzhiling);
            if (lastStatus == 248) {
                // Error
                if (transport != null)
                    lastStatus = transport.write(CardCommands.resetCommand);
                closeDevice();
                return 0;
            }

            byte[] barrzhiling1 = CardCommands.receive(transport);
            Log.e("SENTER.DEVICE_LOG", "getsendzhiling1:"
                    + ByteUtils2.toHexString(barrzhiling1));

            if (CardCommands.isError(barrzhiling1)) {
                // Error
                if (transport != null)
                    lastStatus = transport.write(CardCommands.resetCommand);
                closeDevice();
                return 0;
            }

            String strResult = "";
            for (i = 2; i < barrzhiling1.length; i++) {
                strResult = strResult
                        + String.format("", barrzhiling1[i]);
            }

            // Only a reply whose text equals "9000" counts as success (1); every other outcome
            // returns 0, and every path closes the device.
            if (!strResult.equals("9000")) {
                closeDevice();
                return 0;
            }

            closeDevice();
            return 1;
        }
    }

    public final String getData() {
        return data;
    }

    /**
     * Converts a hex string into bytes, two digits per byte, frames and sends it, and returns the
     * reply text built from the bytes after the 2-byte header. A failed write or an error reply
     * closes both the native object and the device and returns null. On success only the native
     * object is released and the link stays open.
     */
    public final String sendCommand(String strCmd) {
        String strResult = "";
        byte[] bsendzhiling = new byte[strCmd.length() / 2];
        for (int i = 0, j = 0; j < strCmd.length(); i++) {
            j += 2;
            bsendzhiling[i] = (byte) Integer.parseInt(
                    strCmd.substring(j - 2, j), 16);
        }
        bsendzhiling = CardCommands.buildPacket(bsendzhiling);
        DeviceLog.debug("SENTER.DEVICE_LOG", "send:" + ByteUtils2.toHexString(bsendzhiling));
        lastStatus = 248;
        if (transport != null)
            lastStatus = transport.write(bsendzhiling);
        if (lastStatus == 248) {
            // Error
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);
            closeComm();
            closeDevice();
            return null;
        }

        byte[] barrzhiling1 = CardCommands.receive(transport);
        DeviceLog.debug("SENTER.DEVICE_LOG", "get:"
                + ByteUtils2.toHexString(barrzhiling1));

        if (CardCommands.isError(barrzhiling1)) {
            // Error
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);
            closeComm();
            closeDevice();
            return null;
        }

        strResult = "";
        for (int i = 2; i < barrzhiling1.length; i++) {
            strResult = strResult
                    + String.format("", barrzhiling1[i]);
        }

        closeComm();

        return strResult;
    }

    /**
     * Sends an empty payload; it returns true whenever the write does not report 248, and the
     * reply is only logged, not checked.
     */
    public final boolean testConnection() {
        lastStatus = 248;
        byte[] send = {};
        if (transport != null)
            lastStatus = transport.write(send);
        if (lastStatus == 248) {
            // Error
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);
            closeDevice();
            return false;
        }

        byte[] result = CardCommands.receive(transport);
        DeviceLog.debug("SENTER.DEVICE_LOG", "get:"
                + ByteUtils2.toHexString(result));
        return true;
    }

    /**
     * Tries command set 1 first and set 2 only when the first reply has the all-F/9000 pattern. It
     * returns null if both do, or if the chosen reply is not 22 characters long.
     */
    public final String readCardNumber() {
        String ret = readResponse(1);
        if (!isErrorStatus(ret))
            return decodeCardNumber(ret);
        ret = readResponse(2);
        if (!isErrorStatus(ret))
            return decodeCardNumber(ret);
        return null;
    }

    /**
     * The UID is the reply after its 2-byte header, with the length from responseLength minus 2,
     * returned as hex. It returns null on a write failure or a bad length, and it closes the
     * device on every path.
     */
    public final String readUid() {

        lastStatus = 248;
        {
            byte[] send = {};
            if (transport != null)
                lastStatus = transport.write(send);
        }
        if (lastStatus == 248) {
            // Error
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);
            closeDevice();
            return null;
        }

        byte[] result = CardCommands.receive(transport);
        int length = CardCommands.responseLength(result) - 2;
        if (!isWithin(result, 2, length)) {
            closeDevice();
            return null;
        }
        byte[] uid = new byte[length];
        System.arraycopy(result, 2, uid, 0, length);

        closeDevice();
        return ByteUtils2.toHexString(uid);
    }

    /**
     * Returns -2 on a write failure or a bad reply length. Otherwise the first two value bytes
     * form a big-endian number, with the low byte corrected to unsigned. 400 and above maps to
     * 1.0, 355-399 to 0.6, 331-354 to 0.3, and anything lower to 0. Example: 0x01, 0x64 gives 356,
     * which maps to 0.6.
     */
    public final float readSignalLevel() {

        float level = 0f;

        lastStatus = 248;
        byte[] sendCmd = CardCommands.levelCommand;
        if (transport != null)
            lastStatus = transport.write(sendCmd);
        if (lastStatus == 248) {
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);

            closeDevice();

            return -2f;
        }

        byte[] result = CardCommands.receive(transport);
        Log.e("SENTER.DEVICE_LOG", "get:" + ByteUtils2.toHexString(result));


        int tlvLength = CardCommands.responseLength(result) - 2;
        if (!isWithin(result, 2, tlvLength)) {
            closeDevice();
            return -2f;
        }
        byte[] tlvValue = new byte[tlvLength];
        System.arraycopy(result, 2, tlvValue, 0, tlvLength);

        if (tlvValue.length >= 2) {
            int twoBytes = (tlvValue[0] << 8)
                    + (tlvValue[1] >= 0 ? tlvValue[1] : tlvValue[1] + 256);

            if (twoBytes >= 400) {

                level = 1.0f;
            } else if (twoBytes >= 355 && twoBytes < 400) {

                level = 0.6f;
            } else if (twoBytes < 355 && twoBytes > 330) {

                level = 0.3f;
            }
        }

        closeDevice();
        return level;
    }

    /**
     * Returns the reply after its 2-byte header as a string in the platform default charset, or an
     * empty string on failure; it always closes the device.
     */
    public final String readVersion() {
        lastStatus = 248;
        {
            byte[] send = CardCommands.versionCommand;
            if (transport != null)
                lastStatus = transport.write(send);
        }
        if (lastStatus == 248) {
            // Error
            if (transport != null)
                lastStatus = transport.write(CardCommands.resetCommand);
            closeDevice();
            return "";
        }

        byte[] result = CardCommands.receive(transport);
        Log.e("SENTER.DEVICE_LOG", "get:"
                + ByteUtils2.toHexString(result));
        int length = CardCommands.responseLength(result) - 2;
        if (!isWithin(result, 2, length)) {
            closeDevice();
            return "";
        }
        byte[] version = new byte[length];
        System.arraycopy(result, 2, version, 0, length);

        closeDevice();
        return new String(version);
    }

    @Override
    protected final void onLooperPrepared() {
        super.onLooperPrepared();
        // Runs on this thread once its looper exists; the handler it builds processes, on this
        // thread, everything posted to mainHandler.
        mainHandler = new CardHandler(this, this.getLooper());
    }


}

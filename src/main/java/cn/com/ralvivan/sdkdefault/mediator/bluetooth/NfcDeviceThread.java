/*
 * A background HandlerThread that drives a USB card reader: it finds and opens the reader,
 * connects to a server through the native otgnetcomm bridge with the reader name as login data,
 * exchanges packed commands with the card, and turns the returned card record into messages and a
 * JSON result. Each USB exchange goes through usbConnection, with CardCommands.pack before it and
 * CardCommands.unpack after it. Most operations close the connection when they finish or fail, so
 * openUsbDevice must succeed again before the next one. Status goes out as integer codes through
 * the static messageHandler, which onLooperPrepared creates on this thread's looper, and through
 * the caller's callback. startCardRead connects and then blocks in buildResultJson until a result,
 * an error code or the timeout, while onCardDataReceived parses card frames into an IdentityCard
 * and a photo bitmap.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.com.ralvivan.helper.ByteUtils;
import cn.com.ralvivan.mediator.OTGCardReader;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;
import cn.com.ralvivan.sdkdefault.helper.CardCommands;

import com.ralvivan.ndk.otgnetcomm;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NfcDeviceThread extends HandlerThread
{
    /**
     * Static, so every instance shares it; both read starters reset it to 0, and reportError sets
     * it to -1 for code 2.
     */
    static int state;
    /**
     * Caller's handler; buildResultJson sends it 30000003 or 90000009 once the JSON is built, and
     * it is checked for null before each use.
     */
    Handler callback;
    /**
     * Native bridge, created in the constructor; releaseNetComm releases it and sets it to null,
     * after which connectToServer and onCardDataReceived cannot use it.
     */
    otgnetcomm netComm = null;
    /**
     * Open USB link to the reader; within this class only openUsbDevice assigns it, and
     * closeConnection sets it back to null.
     */
    UsbConnection usbConnection = null;
    private Context context;
    private String host;
    private String samId = "";
    private int port;
    private String simSerial = "";
    private String deviceId = "";
    private String token = "";
    private String readerName = "";
    /**
     * While true, connectToServer skips the 10000001 success message; both read starters reset it
     * to false.
     */
    boolean busy = false;
    /**
     * Source record for buildResultJson; the fields it trims must be non-null, since that method
     * catches only JSONException.
     */
    IdentityCardZ cardInfo = new IdentityCardZ();
    /**
     * Ends the polling loop in buildResultJson; startCardRead clears it before connecting.
     */
    boolean finished = false;
    /**
     * Volatile so the polling loop sees values written by other threads; startCardRead sets -2,
     * and a value of 1, 2, -1 or 5 makes buildResultJson return at once.
     */
    volatile int resultCode = 0;
    volatile int flag = 0;
    private String cardInfoJson;
    /**
     * Polling limit in milliseconds, set by startCardRead or prepareRead.
     */
    private int timeoutMs;
    /**
     * Static and assigned in onLooperPrepared, so it stays null until this thread's looper runs;
     * every status message in this class goes through it, and the most recently started instance
     * replaces it for all.
     */
    private static Handler messageHandler;

    /**
     * start() comes first so the looper, and with it messageHandler, can be prepared; the native
     * object is then created and attached with setJNIEnv, which releaseNetComm undoes.
     */
    public NfcDeviceThread(Handler handler, Context context) {
        super("NFCDevice Handler", Process.THREAD_PRIORITY_BACKGROUND);
        this.callback = handler;
        this.context = context;
        this.start();
        this.netComm = new otgnetcomm();
        DeviceLog.debug("SENTER.STAGE_LOG", "register 2");
        this.netComm.setJNIEnv();
    }

    /**
     * Posts the count under code 20000002 through the shared handler; onCardDataReceived calls it
     * with 100 when card data arrives.
     */
    public static void reportOrderTimes(int orderTimes) {
        Message message = new Message();
        message.what = 20000002;
        message.obj = orderTimes;
        DeviceLog.debug("SENTER.DEVICE_LOG", String.format(" order_times= %d", Integer.valueOf(orderTimes)));
        NfcDeviceThread.messageHandler.sendMessage(message);
    }

    /**
     * Takes a 22-character reply, upper-cases its first 18 characters, swaps each pair and drops
     * the first 3 characters of the result; any other length gives null. Example:
     * "0123456789ABCDEF01" followed by a 4-character status swaps to "1032547698BADCFE10" and
     * returns "2547698BADCFE10".
     */
    private static String extractCardNumber(String hexResponse) {
        if (hexResponse.length() != 22) {
            return null;
        }
        String substring = hexResponse.substring(0, 18).toUpperCase();
        DeviceLog.debug("", substring);
        String s = "";
        // swap the two characters of every pair
        for (int i = 0; i < substring.length() - 1; i += 2) {
            final String pair = substring.substring(i, i + 2);
            s = s + pair.substring(1) + pair.substring(0, 1);
        }
        return s.substring(3);
    }

    /**
     * Sends a fixed command sequence, four commands for step 1 and five for step 2, and keeps only
     * the last reply with its spaces removed; any other step, or a last exchange that fails, gives
     * an empty result.
     */
    private String readSerialByStep(int step) {
        String response;
        if (1 == step) {
            this.sendRawCommand("");
            this.sendRawCommand("");
            this.sendRawCommand("");
            response = this.sendRawCommand("");
        }
        else if (2 != step) {
            response = null;
        }
        else {
            this.sendRawCommand("");
            this.sendRawCommand("");
            this.sendRawCommand("");
            this.sendRawCommand("");
            response = this.sendRawCommand("");
        }
        return response == null ? "" : response.replace(" ", "");
    }

    /**
     * Bounds check done before each arraycopy. It is true only when data is non-null, offset and
     * length are not negative and data holds length bytes from offset. Writing offset <=
     * data.length - length avoids the int overflow that offset + length could hit. Example: with
     * 10 bytes and offset 6, length 4 fits but 5 does not.
     */
    private static boolean fits(final byte[] data, final int offset, final int length) {
        return data != null && offset >= 0 && length >= 0 && offset <= data.length - length;
    }

    /**
     * True only for a 22-character reply whose first 18 characters are all F, in any case, and
     * whose last 4 are 9000; readSerialNumber treats it as no number on that step.
     */
    private static boolean isEmptyResponse(final String s) {
        return s.length() == 22 && "FFFFFFFFFFFFFFFFFF".equals(s.substring(0, 18).toUpperCase()) && "9000".equals(s.substring(18, 22));
    }

    /**
     * Errors from close are only logged and the field is cleared either way, so later calls that
     * use usbConnection without a null check need openUsbDevice to run again.
     */
    final void closeConnection() {
        try {
            if (this.usbConnection != null) {
                this.usbConnection.close();
            }
        }
        catch (Exception ex) {
            DeviceLog.debug("SENTER.STAGE_LOG", "");
        }
        this.usbConnection = null;
    }

    /**
     * Needs usbConnection from openUsbDevice. The reader name, prefixed by ByteUtils.lengthToBytes
     * of its length, becomes the login data, and the upper-cased name picks the block size and
     * readerFlag that CardCommands uses afterwards.
     */
    final synchronized void connectToServer() {
        this.readerName = this.usbConnection.getDeviceName();
        if (this.readerName == null) {
            NfcDeviceThread.messageHandler.sendEmptyMessage(90000008);
            return;
        }
        final byte[] bytes = this.readerName.getBytes();
        // The length prefix and the login bytes come from the name as reported, before
        // upper-casing.
        byte[] lengthBytes = ByteUtils.lengthToBytes(bytes.length);
        DeviceLog.debug("SENTER.STAGE_LOG", this.readerName);
        // The upper-cased name is kept, so getReaderName returns upper-cased text.
        this.readerName = this.readerName.toUpperCase();
        // The first group of markers selects 80-byte blocks with readerFlag off; of the remaining
        // two branches both use 250-byte blocks and differ only in readerFlag.
        if (this.readerName.contains("710__") || this.readerName.contains("") || this.readerName.contains("") || this.readerName.contains("") || this.readerName.contains("") || this.readerName.contains("") || this.readerName.contains("")) {
            CardCommands.blockSize = 80;
            CardCommands.readerFlag = false;
        }
        else if (!this.readerName.contains("")) {
            CardCommands.blockSize = 250;
            CardCommands.readerFlag = true;
        }
        else {
            CardCommands.blockSize = 250;
            CardCommands.readerFlag = false;
        }
        final byte[] loginData = ByteUtils.concat(lengthBytes, bytes);
        try {
            // readerFlag is also passed to Connect, so it must be set before this call; a false
            // return and any exception both post 90000001.
            if (!this.netComm.Connect(this.host, this.port, this.deviceId, this.simSerial, this.token, loginData, CardCommands.readerFlag)) {
                NfcDeviceThread.messageHandler.sendEmptyMessage(90000001);
                return;
            }
            DeviceLog.debug("SENTER.DEVICE_LOG", "服务器连接成功！" + this.host + ":" + this.port);
            // Success posts 10000001 only when no read has marked the thread busy.
            if (!busy) {
                NfcDeviceThread.messageHandler.sendEmptyMessage(10000001);
            }
        }
        catch (Exception ex) {
            DeviceLog.debug("SENTER.DEVICE_LOG", "" + this.host + ":" + this.port);
            NfcDeviceThread.messageHandler.sendEmptyMessage(90000001);
        }
    }

    /**
     * Always returns 0; a null reply only closes the connection, and any other reply is unpacked
     * but not inspected.
     */
    private int sendInitCommand() {
        final byte[] request = CardCommands.pack(CardCommands.initCommand);
        final byte[] response = this.usbConnection.transceive(request);
        if (response == null) {
            this.closeConnection();
            return 0;
        }
        CardCommands.unpack(response);
        return 0;
    }

    /**
     * Runs the card script and then the IMSI command on one connection; each script line must pass
     * before the IMSI command is sent. Returns -1 for an imsi shorter than 11 characters, without
     * touching the connection. It returns 0 after closing on any failed exchange or mismatch, and
     * 1 after closing when all steps succeed.
     */
    public final int runScriptCommands(final String imsi, final String script) {
        if (imsi.length() < 11) {
            return -1;
        }
        String digits = "" + script.replace("+86", "") + "";
        // Each round consumes two characters, so with an odd length the last character is dropped:
        // "abcde" gives pairCount 2 and the result "badc".
        final int pairCount = digits.length() / 2;
        String swapped = "";
        // swap the two characters of every pair
        for (int p = 0; p < pairCount; p++) {
            swapped = swapped + digits.substring(1, 2) + digits.substring(0, 1);
            digits = digits.substring(2);
        }
        // Splitting on "!" leaves the text before the first marker in element 0, which the loop
        // skips.
        final String[] lines = ("" + swapped + "").split("!");
        for (int i = 1; i < lines.length; ++i) {
            final String line = lines[i];
            // Each line has the form command,...,,expected; a line without ",," or whose command
            // part has no "," logs an error, closes the connection and returns 0.
            final int index = line.indexOf(",,");
            String errorMessage;
            if (-1 == index) {
                errorMessage = "";
            }
            else {
                final String expected = line.substring(index + 2).trim();
                final String command = line.substring(0, index);
                final int commaIndex = command.indexOf(",");
                if (-1 == commaIndex) {
                    errorMessage = "写卡脚本格式解析脚本命令错误！";
                }
                else {
                    final String hexCommand = command.substring(0, commaIndex);
                    // Two hex characters make one byte, so hexCommand must have even length; the
                    // last pair is read with substring(j, j + 2).
                    final byte[] commandBytes = new byte[hexCommand.length() / 2];
                    int pos = 0;
                    for (int j = 0; j < hexCommand.length(); j += 2) {
                        commandBytes[pos] = (byte)Integer.parseInt(hexCommand.substring(j, j + 2), 16);
                        ++pos;
                    }
                    DeviceLog.debug("SENTER.DEVICE_LOG", "bsendzhiling:" + ByteUtils.toHexString(commandBytes));
                    final byte[] request = CardCommands.pack(commandBytes);
                    final byte[] response = this.usbConnection.transceive(request);
                    if (response == null) {
                        this.closeConnection();
                        return 0;
                    }
                    final byte[] data = CardCommands.unpack(response);
                    DeviceLog.debug("SENTER.DEVICE_LOG", "get:" + ByteUtils.toHexString(data));
                    String reply = "";
                    // The first two unpacked bytes are skipped, and the reply text is built from
                    // the rest.
                    for (int k = 2; k < data.length; ++k) {
                        reply += String.format("", data[k]);
                    }
                    // Short pause before the next card exchange.
                    SystemClock.sleep(20L);
                    DeviceLog.debug("SENTER.DEVICE_LOG", "str8:" + reply);
                    // One branch checks only the first two characters of the reply against a fixed
                    // value; the other removes the spaces from the reply and requires an exact
                    // match with expected.
                    if ("".equals(expected)) {
                        if (!"".equals(reply.substring(0, 2).toUpperCase())) {
                            this.closeConnection();
                            return 0;
                        }
                    }
                    else {
                        final String[] parts = reply.split(" ");
                        String joined = "";
                        for (int l = 0; l < parts.length; ++l) {
                            joined = (joined + parts[l]).trim();
                        }
                        if (!joined.equals(expected)) {
                            this.closeConnection();
                            return 0;
                        }
                    }
                    continue;
                }
            }
            DeviceLog.error("", errorMessage);
            this.closeConnection();
            return 0;
        }
        // The prefix plus imsi must have even length for the pair loop, as with an 11-digit imsi
        // (14 characters) or a 15-digit one (18). Example: "809" + "12345678901" swaps to
        // "08193254769810".
        final String imsiSource = "809" + imsi;
        String imsiSwapped = "";
        // swap the two digits of every pair
        for (int n2 = 0; n2 < imsiSource.length(); n2 += 2) {
            final String pair = imsiSource.substring(n2, n2 + 2);
            imsiSwapped = imsiSwapped + pair.substring(1, 2) + pair.substring(0, 1);
        }
        // The swapped text appears twice after a fixed prefix.
        final String imsiCommand = "" + imsiSwapped + imsiSwapped;
        DeviceLog.debug("SENTER.DEVICE_LOG", "IMSI String:" + imsiCommand);
        final byte[] imsiBytes = new byte[imsiCommand.length() / 2];
        int n3 = 0;
        for (int n4 = 0; n4 < imsiCommand.length(); n4 += 2) {
            imsiBytes[n3] = (byte)Integer.parseInt(imsiCommand.substring(n4, n4 + 2), 16);
            ++n3;
        }
        DeviceLog.debug("SENTER.DEVICE_LOG", "IMSI bsendzhiling:" + ByteUtils.toHexString(imsiBytes));
        final byte[] imsiRequest = CardCommands.pack(imsiBytes);
        final byte[] imsiResponse = this.usbConnection.transceive(imsiRequest);
        if (imsiResponse == null) {
            this.closeConnection();
            return 0;
        }
        final byte[] imsiData = CardCommands.unpack(imsiResponse);
        DeviceLog.debug("SENTER.DEVICE_LOG", "get:" + ByteUtils.toHexString(imsiData));
        String imsiReply = "";
        for (int n5 = 2; n5 < imsiData.length; ++n5) {
            imsiReply += String.format("", imsiData[n5]);
        }
        SystemClock.sleep(20L);
        DeviceLog.debug("SENTER.DEVICE_LOG", "str8:" + imsiReply);
        // Only a reply of exactly 9000 counts as success.
        if (!imsiReply.equals("9000")) {
            this.closeConnection();
            return 0;
        }
        this.closeConnection();
        return 1;
    }

    /**
     * Runs three command groups and keeps only the last reply of each. selectCommands give the
     * card id, which is copied into array. checkCommands must end in the all-F/9000 reply, or the
     * init command is sent and 1 is returned. verifyCommands must end in the same reply, or -1 is
     * returned. Success returns 0, every path closes the connection, and any exception returns -1.
     */
    public final int readCardInfo(final byte[] array) {
        try {
            byte[] selectData = null;
            byte[] checkData = null;
            for (int i = 0; i < CardCommands.selectCommands.length; ++i) {
                final byte[] request = CardCommands.pack(CardCommands.selectCommands[i]);
                final byte[] response = this.usbConnection.transceive(request);
                if (response == null) {
                    this.closeConnection();
                    return -1;
                }
                selectData = CardCommands.unpack(response);
            }
            final String idString = CardCommands.readIdString(selectData);
            // An empty id, or one containing eight zeros in a row, is rejected.
            if (idString.indexOf("00000000") >= 0 || idString.length() == 0) {
                this.closeConnection();
                return -1;
            }
            final byte[] bytes = idString.getBytes();
            // array must be at least as long as the id bytes.
            System.arraycopy(bytes, 0, array, 0, bytes.length);
            for (int j2 = 0; j2 < CardCommands.checkCommands.length; ++j2) {
                final byte[] request = CardCommands.pack(CardCommands.checkCommands[j2]);
                final byte[] response = this.usbConnection.transceive(request);
                if (response == null) {
                    this.closeConnection();
                    return -1;
                }
                checkData = CardCommands.unpack(response);
            }
            String checkReply = "";
            for (int k3 = 2; k3 < checkData.length; ++k3) {
                checkReply += String.format("", checkData[k3]);
            }
            if (checkReply.length() != 22) {
                // A failed check step returns 1, which callers can tell apart from the -1 of a
                // failed exchange or verification.
                this.sendInitCommand();
                this.closeConnection();
                return 1;
            }
            final String checkBody = checkReply.substring(0, 18);
            final String checkStatus = checkReply.substring(18, 22);
            if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(checkBody)) {
                this.sendInitCommand();
                this.closeConnection();
                return 1;
            }
            if (!"9000".equalsIgnoreCase(checkStatus)) {
                this.sendInitCommand();
                this.closeConnection();
                return 1;
            }
            byte[] verifyData = null;
            for (int l = 0; l < CardCommands.verifyCommands.length; ++l) {
                final byte[] request = CardCommands.pack(CardCommands.verifyCommands[l]);
                final byte[] response = this.usbConnection.transceive(request);
                if (response == null) {
                    this.closeConnection();
                    return -1;
                }
                verifyData = CardCommands.unpack(response);
            }
            // The init command is sent whether or not the verify reply then passes.
            this.sendInitCommand();
            String verifyReply = "";
            for (int n = 2; n < verifyData.length; ++n) {
                verifyReply += String.format("", verifyData[n]);
            }
            if (verifyReply.length() != 22) {
                this.closeConnection();
                return -1;
            }
            final String verifyBody = verifyReply.substring(0, 18);
            final String verifyStatus = verifyReply.substring(18, 22);
            if (!"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(verifyBody)) {
                this.closeConnection();
                return -1;
            }
            if (!"9000".equalsIgnoreCase(verifyStatus)) {
                this.closeConnection();
                return -1;
            }
            this.closeConnection();
        }
        catch (Exception ex) {
            this.closeConnection();
            return -1;
        }
        return 0;
    }

    /**
     * Timeout is 6000 ms when n is 5 or less or above 10000, otherwise n seconds; for example 8
     * gives 8000. Clearing finished and setting resultCode to -2 makes the later poll wait for a
     * new result. connectToServer reads the device name from usbConnection, so openUsbDevice must
     * have succeeded first.
     */
    public final String startCardRead(final int n) {
        if (n <= 5 || n > 10000) {
            this.timeoutMs = 6000;
        }
        else {
            this.timeoutMs = n * 1000;
        }
        this.finished = false;
        this.resultCode = -2;
        this.flag = 1;
        NfcDeviceThread.state = 0;
        this.busy = false;
        // A missing or empty SIM serial becomes an empty string, so Connect always gets a non-null
        // value.
        this.simSerial = ((TelephonyManager)this.context.getSystemService("phone")).getSimSerialNumber();
        if (this.simSerial == null || this.simSerial.length() <= 0) {
            this.simSerial = "";
        }
        this.deviceId = ((TelephonyManager)this.context.getSystemService("phone")).getDeviceId();
        this.connectToServer();
        // Blocks the calling thread for up to timeoutMs plus one poll.
        return this.buildResultJson();
    }

    /**
     * Reader status is ignored.
     */
    public final void onReaderStatus(final OTGCardReader.READER_STATUS status) {
    }

    public final void setHost(final String host) {
        this.host = host;
    }

    /**
     * Layout after decodeFrame and extractPayload: bytes 10-11 give the text length and 12-13 the
     * photo length, high byte first; the text starts at 14 and the photo follows it, and an
     * optional trailer comes after. A payload under 14 bytes, or a length running past its end,
     * closes the connection and returns without posting anything.
     */
    public final void onCardDataReceived(final byte[] frame, final byte[] dnBytes, final byte[] uidBytes) {
        reportOrderTimes(100);
        final byte[] decoded = CardCommands.decodeFrame(frame);
        final byte[] payload = CardCommands.extractPayload(decoded);
        if (payload == null || payload.length < 14) {
            this.closeConnection();
            return;
        }
        // Example: bytes 0x01 and 0x00 give 256; the bytes are signed, and a negative result is
        // rejected by fits below.
        final int textLength = (payload[10] << 8) + payload[11];
        if (!fits(payload, 14, textLength)) {
            this.closeConnection();
            return;
        }
        final byte[] textBytes = new byte[textLength];
        System.arraycopy(payload, 14, textBytes, 0, textLength);
        final IdentityCard card = CardCommands.parseIdentityCard(payload);
        card.DN = ByteUtils.bytesToString(dnBytes);
        card.SAMID = this.samId;
        card.originalBytes = textBytes;
        card.originalString = Base64.encodeToString(textBytes, 2);
        card.UID = ByteUtils.toHexString(uidBytes);
        final int photoLength = (payload[12] << 8) + payload[13];
        // Example: textLength 256 and photoLength 1024 put the photo at 270 through 1293 and the
        // trailer offset at 1294.
        final int photoOffset = textLength + 14;
        if (!fits(payload, photoOffset, photoLength)) {
            this.closeConnection();
            return;
        }
        final byte[] photoBytes = new byte[photoLength];
        System.arraycopy(payload, photoOffset, photoBytes, 0, photoLength);
        ByteUtils.concat(ByteUtils.concat(new byte[] {}, ByteUtils.intToBytes(photoLength)), photoBytes);
        int offset = photoOffset + photoLength;
        // Marker bytes are read from offset + 1, so the byte at offset itself is not examined.
        final int markerIndex = offset + 1;
        if (payload.length > markerIndex) {
            // Five -86 bytes are followed by a 32-byte check code, stored as text.
            if (payload.length > offset + 5 && payload[markerIndex] == -86 && payload[offset + 2] == -86 && payload[offset + 3] == -86 && payload[offset + 4] == -86 && payload[offset + 5] == -86 && fits(payload, offset + 6, 32)) {
                final byte[] checksum = new byte[32];
                offset += 6;
                System.arraycopy(payload, offset, checksum, 0, 32);
                DeviceLog.debug("SENTER.DEVICE_LOG", "checksum:" + ByteUtils.toHexString(checksum));
                card.checkcode = new String(checksum);
                DeviceLog.debug("SENTER.DEVICE_LOG", new String(checksum));
            }
            else if (payload.length > offset + 5 && payload[markerIndex] == -69 && payload[offset + 2] == -69 && payload[offset + 3] == -69 && payload[offset + 4] == -69 && payload[offset + 5] == -69) {
                // Five -69 bytes start three fields: Uuid after a 2-byte length at offset + 6,
                // then TimeTag and SignStr, each after its own 2-byte length; each field is read
                // only if the one before it fit.
                final int uuidLength = ByteUtils.toInt(Arrays.copyOfRange(payload, offset + 6, offset + 8));
                offset += 8;
                if (fits(payload, offset, uuidLength)) {
                    final byte[] uuid = new byte[uuidLength];
                    System.arraycopy(payload, offset, uuid, 0, uuidLength);
                    DeviceLog.debug("SENTER.DEVICE_LOG", "buuid:" + ByteUtils.toHexString(uuid));
                    DeviceLog.debug("SENTER.DEVICE_LOG", new String(uuid));
                    card.Uuid = new String(uuid);
                    final int timeTagLengthOffset = offset + uuidLength;
                    final int timeTagLength = ByteUtils.toInt(Arrays.copyOfRange(payload, timeTagLengthOffset, timeTagLengthOffset + 2));
                    final int timeTagOffset = timeTagLengthOffset + 2;
                    if (fits(payload, timeTagOffset, timeTagLength)) {
                        final byte[] timeTag = new byte[timeTagLength];
                        System.arraycopy(payload, timeTagOffset, timeTag, 0, timeTagLength);
                        DeviceLog.debug("SENTER.DEVICE_LOG", "btimetag:" + ByteUtils.toHexString(timeTag));
                        DeviceLog.debug("SENTER.DEVICE_LOG", new String(timeTag));
                        card.TimeTag = new String(timeTag);
                        final int signLengthOffset = timeTagOffset + timeTagLength;
                        final int signLength = ByteUtils.toInt(Arrays.copyOfRange(payload, signLengthOffset, signLengthOffset + 2));
                        if (fits(payload, signLengthOffset + 2, signLength)) {
                            final byte[] signStr = new byte[signLength];
                            System.arraycopy(payload, signLengthOffset + 2, signStr, 0, signLength);
                            DeviceLog.debug("SENTER.DEVICE_LOG", "bsignstr:" + ByteUtils.toHexString(signStr));
                            DeviceLog.debug("SENTER.DEVICE_LOG", new String(signStr));
                            card.SignStr = new String(signStr);
                        }
                    }
                }
            }
        }
        else {
            // The payload ends at or before offset + 1, so the four trailer fields are set empty;
            // a longer trailer without either marker leaves them unchanged.
            card.checkcode = "";
            card.Uuid = "";
            card.TimeTag = "";
            card.SignStr = "";
        }
        card.picwlt = photoBytes;
        // The card record is posted under 30000003 before the photo is decoded, so receivers get
        // the text first.
        final Message message = new Message();
        message.what = 30000003;
        message.obj = card;
        NfcDeviceThread.messageHandler.sendMessage(message);
        // Fixed-size buffer that getXXX fills from the photo bytes; the bitmap is decoded from the
        // whole buffer and posted, encoded, under 40000004.
        final byte[] pictureBytes = new byte[38862];
        this.netComm.getXXX(photoBytes, pictureBytes);
        final Bitmap bitmap = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length);
        final Message message2 = new Message();
        message2.what = 40000004;
        message2.obj = CardCommands.encodeBitmap(bitmap);
        NfcDeviceThread.messageHandler.sendMessage(message2);
        // The native session closes first, then an ack built from the decoded frame goes to the
        // reader before the USB link is closed.
        this.netComm.Close();
        this.usbConnection.transceive(CardCommands.buildAck(decoded, 3));
        this.closeConnection();
    }

    /**
     * Picks the first attached device that matches one of two vendor and product id pairs. Without
     * permission it asks for it through a broadcast PendingIntent and returns false, so the caller
     * must retry after the user grants it. With permission it opens the connection, registers it
     * with the native bridge together with this thread and the shared handler, and sends the start
     * command before returning true.
     */
    public final synchronized boolean openUsbDevice() {
        int sdkInt = Build.VERSION.SDK_INT;
        // CardCommands.state is reset on every attempt, even when no device is found.
        CardCommands.state = 0;
        final UsbManager usbManager = (UsbManager)this.context.getSystemService("usb");
        if (usbManager == null) {
            return false;
        }
        final HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList == null) {
            return false;
        }
        UsbDevice usbDevice = null;
        for (UsbDevice candidate : deviceList.values()) {
            if ((candidate.getVendorId() == 2414 && candidate.getProductId() == 1539) || (candidate.getVendorId() == 4292 && candidate.getProductId() == 35355)) {
                usbDevice = candidate;
                break;
            }
        }
        if (usbDevice == null) {
            return false;
        }
        if (!usbManager.hasPermission(usbDevice)) {
            usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(this.context, 0, new Intent("android.hardware.usb.action.USB_DEVICE_ATTACHED"), 0));
            return false;
        }
        if (usbManager.hasPermission(usbDevice)) {
            this.usbConnection = new UsbConnection(usbManager, usbDevice);
            DeviceLog.debug("SENTER.STAGE_LOG", "register 1");
            this.netComm.setotgnetcomm(this.usbConnection, this, NfcDeviceThread.messageHandler);
            if (this.usbConnection != null) {
                this.usbConnection.transceive(CardCommands.startCommand);
            }
            DeviceLog.debug("SENTER.STAGE_LOG", "register 3");
            return true;
        }
        return false;
    }

    public final int getPort() {
        return this.port;
    }

    /**
     * Same setup as startCardRead, but it returns right after connecting and leaves finished and
     * resultCode as they were.
     */
    public final void prepareRead(final int n) {
        if (n <= 5 || n > 10000) {
            this.timeoutMs = 6000;
        }
        else {
            this.timeoutMs = n * 1000;
        }
        this.flag = 1;
        NfcDeviceThread.state = 0;
        this.busy = false;
        this.simSerial = ((TelephonyManager)this.context.getSystemService("phone")).getSimSerialNumber();
        if (this.simSerial == null || this.simSerial.length() <= 0) {
            this.simSerial = "";
        }
        this.deviceId = ((TelephonyManager)this.context.getSystemService("phone")).getDeviceId();
        this.connectToServer();
    }

    public final void setToken(final String token) {
        this.token = token;
    }

    /**
     * Same script run as runScriptCommands without the IMSI step; it returns 0 on any failure and
     * 1 when every line passes, closing the connection either way.
     */
    public final int runScript(final String script) {
        String digits = "" + script.replace("+86", "") + "";
        final int pairCount = digits.length() / 2;
        String swapped = "";
        // swap the two characters of every pair
        for (int p = 0; p < pairCount; p++) {
            swapped = swapped + digits.substring(1, 2) + digits.substring(0, 1);
            digits = digits.substring(2);
        }
        final String[] lines = ("" + swapped + "").split("!");
        for (int i = 1; i < lines.length; ++i) {
            final String line = lines[i];
            final int index = line.indexOf(",,");
            String errorMessage;
            if (-1 == index) {
                errorMessage = "";
            }
            else {
                final String expected = line.substring(index + 2).trim();
                final String command = line.substring(0, index);
                final int commaIndex = command.indexOf(",");
                if (-1 == commaIndex) {
                    errorMessage = "写卡脚本格式解析脚本命令错误！";
                }
                else {
                    final String hexCommand = command.substring(0, commaIndex);
                    final byte[] commandBytes = new byte[hexCommand.length() / 2];
                    int pos = 0;
                    for (int j = 0; j < hexCommand.length(); j += 2) {
                        commandBytes[pos] = (byte)Integer.parseInt(hexCommand.substring(j, j + 2), 16);
                        ++pos;
                    }
                    DeviceLog.debug("SENTER.DEVICE_LOG", "bsendzhiling:" + ByteUtils.toHexString(commandBytes));
                    final byte[] request = CardCommands.pack(commandBytes);
                    final byte[] response = this.usbConnection.transceive(request);
                    if (response == null) {
                        this.closeConnection();
                        return 0;
                    }
                    final byte[] data = CardCommands.unpack(response);
                    DeviceLog.debug("SENTER.DEVICE_LOG", "get:" + ByteUtils.toHexString(data));
                    String reply = "";
                    for (int k = 2; k < data.length; ++k) {
                        reply += String.format("", data[k]);
                    }
                    SystemClock.sleep(20L);
                    DeviceLog.debug("SENTER.DEVICE_LOG", "str8:" + reply);
                    if ("".equals(expected)) {
                        if (!"".equals(reply.substring(0, 2).toUpperCase())) {
                            this.closeConnection();
                            return 0;
                        }
                    }
                    else {
                        final String[] parts = reply.split(" ");
                        String joined = "";
                        for (int l = 0; l < parts.length; ++l) {
                            joined = (joined + parts[l]).trim();
                        }
                        if (!joined.equals(expected)) {
                            this.closeConnection();
                            return 0;
                        }
                    }
                    continue;
                }
            }
            DeviceLog.error("", errorMessage);
            this.closeConnection();
            return 0;
        }
        this.closeConnection();
        return 1;
    }

    /**
     * Sends only the IMSI command, built as in runScriptCommands. Input under 11 characters gives
     * -1. Otherwise it returns 1 if the reply is exactly 9000 and 0 if not, closing the connection
     * in both cases.
     */
    public final int sendImsiCommand(final String s) {
        if (s.length() < 11) {
            return -1;
        }
        final String imsiSource = "809" + s;
        String swapped = "";
        // swap the two digits of every pair
        for (int i = 0; i < imsiSource.length(); i += 2) {
            final String pair = imsiSource.substring(i, i + 2);
            swapped = swapped + pair.substring(1, 2) + pair.substring(0, 1);
        }
        final String imsiCommand = "" + swapped + swapped;
        DeviceLog.debug("SENTER.DEVICE_LOG", "IMSI String:" + imsiCommand);
        final byte[] commandBytes = new byte[imsiCommand.length() / 2];
        int n = 0;
        for (int j = 0; j < imsiCommand.length(); j += 2) {
            commandBytes[n] = (byte)Integer.parseInt(imsiCommand.substring(j, j + 2), 16);
            ++n;
        }
        DeviceLog.debug("SENTER.DEVICE_LOG", "IMSI bsendzhiling:" + ByteUtils.toHexString(commandBytes));
        final byte[] request = CardCommands.pack(commandBytes);
        final byte[] response = this.usbConnection.transceive(request);
        if (response == null) {
            this.closeConnection();
            return 0;
        }
        final byte[] data = CardCommands.unpack(response);
        DeviceLog.debug("SENTER.DEVICE_LOG", "get:" + ByteUtils.toHexString(data));
        String reply = "";
        for (int k = 2; k < data.length; ++k) {
            reply += String.format("", data[k]);
        }
        SystemClock.sleep(20L);
        DeviceLog.debug("SENTER.DEVICE_LOG", "str8:" + reply);
        if (!reply.equals("9000")) {
            this.closeConnection();
            return 0;
        }
        this.closeConnection();
        return 1;
    }

    /**
     * Returns the text after the first "_" in the stored name. With no "_", indexOf gives -1, n
     * becomes 0 and the whole name is returned. Example: "READER_X1" gives "X1". Before
     * connectToServer runs, the name is empty and so is the result.
     */
    public final String getReaderName() {
        String substring = "";
        if (this.readerName.length() > 0) {
            int n = this.readerName.indexOf("_") + 1;
            if (n < 0) {
                n = this.readerName.indexOf(" ") + 1;
            }
            if (n >= 0) {
                substring = this.readerName.substring(n, this.readerName.length());
            }
        }
        return substring;
    }

    public final String getHost() {
        return this.host;
    }

    public final void setPort(final int port) {
        this.port = port;
    }

    /**
     * Code 2 sets resultCode to 1, which makes buildResultJson stop polling, sets state to -1 and
     * posts 90000008; any other code only posts 10002.
     */
    public final void reportError(final int resultCode) {
        if (resultCode == 2) {
            this.resultCode = 1;
            NfcDeviceThread.state = -1;
            NfcDeviceThread.messageHandler.sendEmptyMessage(90000008);
            return;
        }
        NfcDeviceThread.messageHandler.sendEmptyMessage(10002);
    }

    /**
     * Polls every 250 ms. A resultCode of 1, 2, -1 or 5 returns that code at once, and passing
     * timeoutMs posts 10002 and returns code 3; with 6000 ms the 25th poll, at elapsed 6250, times
     * out. Once finished, a non-zero resultCode posts 10002 and returns that code, and zero builds
     * the JSON from cardInfo.
     */
    public final String buildResultJson() {
        int elapsed = 0;
        // poll every 250 ms until the card data arrives, an error is reported or the timeout passes
        while (!this.finished) {
            SystemClock.sleep(250L);
            DeviceLog.debug("SENTER.STAGE_LOG", "" + this.resultCode);
            if (this.resultCode == 1 || this.resultCode == 2 || this.resultCode == -1 || this.resultCode == 5) {
                return String.format("", this.resultCode);
            }
            elapsed += 250;
            if (elapsed > this.timeoutMs) {
                NfcDeviceThread.messageHandler.sendEmptyMessage(10002);
                return String.format("", 3);
            }
        }
        DeviceLog.debug("SENTER.STAGE_LOG", "" + this.resultCode);
        if (this.resultCode != 0) {
            NfcDeviceThread.messageHandler.sendEmptyMessage(10002);
            return String.format("", this.resultCode);
        }
        // Each byte array becomes a JSON array of numbers, and a null array gives an empty one.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", this.cardInfo.address);
            final JSONArray jsonArray = new JSONArray();
            if (this.cardInfo.avatar != null) {
                for (int i = 0; i < this.cardInfo.avatar.length; ++i) {
                    jsonArray.put(this.cardInfo.avatar[i]);
                }
            }
            jsonObject.put("avatar", jsonArray);
            jsonObject.put("birth", this.cardInfo.birth.trim());
            jsonObject.put("cardNo", this.cardInfo.cardNo.trim());
            jsonObject.put("", this.cardInfo.dn.trim());
            jsonObject.put("ethnicity", this.cardInfo.ethnicity.trim());
            jsonObject.put("name", this.cardInfo.name.trim());
            jsonObject.put("period", this.cardInfo.period.trim());
            jsonObject.put("SAMID", this.cardInfo.SAMID);
            jsonObject.put("", this.cardInfo.sex.trim());
            jsonObject.put("authority", this.cardInfo.authority.trim());
            jsonObject.put("pictureBase64", this.cardInfo.pictureBase64);
            // The type string picks one of three layouts for the type-specific keys; a type that
            // matches none of them adds none of those keys.
            final String type = this.cardInfo.type;
            int typeIndex = -1;
            switch (type.hashCode()) {
                case 0: {
                    if (type.equals("")) {
                        typeIndex = 1;
                    }
                    break;
                }
                case 73: {
                    if (type.equals("")) {
                        typeIndex = 0;
                    }
                    break;
                }
                case 74: {
                    if (type.equals("")) {
                        typeIndex = 2;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            switch (typeIndex) {
                case 0: {
                    jsonObject.put("enname", this.cardInfo.enname.trim());
                    jsonObject.put("version", this.cardInfo.version.trim());
                    jsonObject.put("type", this.cardInfo.type.trim());
                    break;
                }
                case 1: {
                    jsonObject.put("enname", "");
                    jsonObject.put("version", "");
                    jsonObject.put("type", "");
                    break;
                }
                case 2: {
                    jsonObject.put("enname", "");
                    jsonObject.put("version", "");
                    jsonObject.put("passnumber", this.cardInfo.passnumber);
                    jsonObject.put("numberofissue", this.cardInfo.numberofissue);
                    DeviceLog.debug("getcardinfo", "getcardinfo");
                    DeviceLog.debug("passnumber", this.cardInfo.passnumber);
                    DeviceLog.debug("numberofissue", this.cardInfo.numberofissue);
                    jsonObject.put("type", this.cardInfo.type.trim());
                    break;
                }
                default: {
                    break;
                }
            }
            final JSONArray jsonArray2 = new JSONArray();
            if (this.cardInfo.originalBytes != null) {
                for (int j = 0; j < this.cardInfo.originalBytes.length; ++j) {
                    jsonArray2.put(this.cardInfo.originalBytes[j]);
                }
            }
            jsonObject.put("originalBytes", jsonArray2);
            jsonObject.put("originalString", this.cardInfo.originalString);
            jsonObject.put("checkcode", this.cardInfo.checkcode);
            jsonObject.put("Uuid", this.cardInfo.Uuid);
            jsonObject.put("TimeTag", this.cardInfo.TimeTag);
            jsonObject.put("SignStr", this.cardInfo.SignStr);
            jsonObject.put("UID", this.cardInfo.UID);
            final JSONArray jsonArray3 = new JSONArray();
            if (this.cardInfo.picwlt != null) {
                for (int k = 0; k < this.cardInfo.picwlt.length; ++k) {
                    jsonArray3.put(this.cardInfo.picwlt[k]);
                }
            }
            jsonObject.put("", jsonArray3);
            this.cardInfoJson = jsonObject.toString();
            // The callback gets 30000003 for JSON of at least 2 characters and 90000009 otherwise;
            // the string is returned in both cases.
            if (this.cardInfoJson != null && this.cardInfoJson.length() >= 2) {
                if (this.callback != null) {
                    this.callback.sendEmptyMessage(30000003);
                }
            }
            else if (this.callback != null) {
                this.callback.sendEmptyMessage(90000009);
            }
            return this.cardInfoJson;
        }
        catch (JSONException ex) {
            DeviceLog.debug("test", ex.toString());
            DeviceLog.debug("SENTER.STAGE_LOG", this.cardInfoJson);
            // A JSONException returns "4" instead of the JSON.
            return "4";
        }
    }

    /**
     * Turns an even-length hex string into bytes and sends them packed. It returns null and closes
     * when the exchange fails, including when usbConnection is already null, the one case only
     * this method checks. The reply skips the first two unpacked bytes. On success the connection
     * stays open, so readSerialByStep can chain calls.
     */
    public final String sendRawCommand(final String s) {
        final byte[] commandBytes = new byte[s.length() / 2];
        int n = 0;
        for (int i = 0; i < s.length(); i += 2) {
            commandBytes[n] = (byte)Integer.parseInt(s.substring(i, i + 2), 16);
            ++n;
        }
        final byte[] request = CardCommands.pack(commandBytes);
        final byte[] response = this.usbConnection == null ? null : this.usbConnection.transceive(request);
        if (response == null) {
            this.closeConnection();
            return null;
        }
        final byte[] data = CardCommands.unpack(response);
        DeviceLog.debug("SENTER.DEVICE_LOG", "get:" + ByteUtils.toHexString(data));
        String reply = "";
        for (int j = 2; j < data.length; ++j) {
            reply += String.format("", data[j]);
        }
        return reply;
    }

    /**
     * Sends an empty frame as a check; a reply leaves the connection open and gives true, a null
     * reply closes it and gives false.
     */
    public final boolean checkConnection() {
        final byte[] response = this.usbConnection.transceive(new byte[] {});
        if (response == null) {
            this.closeConnection();
            return false;
        }
        DeviceLog.debug("SENTER.DEVICE_LOG", "get:" + ByteUtils.toHexString(CardCommands.unpack(response)));
        return true;
    }

    public final String getFilesDirPath() {
        return this.context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Undoes setJNIEnv from the constructor; netComm is null afterwards, so this must follow the
     * last native call.
     */
    public final void releaseNetComm() {
        this.netComm.ReleaseJNIEnv();
        this.netComm = null;
    }

    /**
     * Tries step 1, and step 2 only when step 1 gave the all-F/9000 reply. A non-empty reply goes
     * through extractCardNumber, which gives null unless it is 22 characters long. Two empty
     * replies give null.
     */
    public final String readSerialNumber() {
        String readSerialByStep;
        if (!isEmptyResponse(readSerialByStep = this.readSerialByStep(1))) {
            readSerialByStep = extractCardNumber(readSerialByStep);
        }
        else {
            if (!isEmptyResponse(readSerialByStep = this.readSerialByStep(2))) {
                readSerialByStep = extractCardNumber(readSerialByStep);
            }
            else {
                readSerialByStep = null;
            }
        }
        return readSerialByStep;
    }

    /**
     * Sends an empty frame and returns, as hex, the bytes from index 2 onward, dataLength minus 2
     * of them; null on failure. The connection is closed on every path.
     */
    public final String readDeviceInfo() {
        final byte[] response = this.usbConnection.transceive(new byte[] {});
        if (response == null) {
            this.closeConnection();
            return null;
        }
        final byte[] data = CardCommands.unpack(response);
        final int bodyLength = CardCommands.dataLength(data) - 2;
        if (!fits(data, 2, bodyLength)) {
            this.closeConnection();
            return null;
        }
        final byte[] body = new byte[bodyLength];
        System.arraycopy(data, 2, body, 0, bodyLength);
        this.closeConnection();
        return ByteUtils.toHexString(body);
    }

    /**
     * The value is the first body byte shifted high plus the second taken unsigned. It maps to 1.0
     * at 400 and above, 0.6 for 355 to 399, 0.3 for 331 to 354 and 0 otherwise. Fewer than 2 body
     * bytes give 0, and a failed exchange gives -2.0. Example: 0x01 and 0x68 give 360, so 0.6.
     */
    public final float readSignalLevel() {
        final byte[] response = this.usbConnection.transceive(CardCommands.levelCommand);
        if (response == null) {
            this.closeConnection();
            return -2.0f;
        }
        final byte[] data = CardCommands.unpack(response);
        DeviceLog.debug("SENTER.DEVICE_LOG", "get:" + ByteUtils.toHexString(data));
        final int bodyLength = CardCommands.dataLength(data) - 2;
        if (!fits(data, 2, bodyLength)) {
            this.closeConnection();
            return -2.0f;
        }
        final byte[] body = new byte[bodyLength];
        System.arraycopy(data, 2, body, 0, bodyLength);
        float level = 0.0f;
        if (body.length >= 2) {
            final int value = (body[0] << 8) + ((body[1] < 0) ? (body[1] + 256) : body[1]);
            if (value >= 400) {
                level = 1.0f;
            }
            else if (value < 355 || value >= 400) {
                if (value < 355 && value > 330) {
                    level = 0.3f;
                }
            }
            else {
                level = 0.6f;
            }
        }
        this.closeConnection();
        return level;
    }

    /**
     * Same framing as readDeviceInfo but with nameCommand; the body is decoded with the platform
     * charset, and failure gives an empty string.
     */
    public final String readDeviceName() {
        final byte[] response = this.usbConnection.transceive(CardCommands.nameCommand);
        if (response == null) {
            this.closeConnection();
            return "";
        }
        final byte[] data = CardCommands.unpack(response);
        final int bodyLength = CardCommands.dataLength(data) - 2;
        if (!fits(data, 2, bodyLength)) {
            this.closeConnection();
            return "";
        }
        final byte[] body = new byte[bodyLength];
        System.arraycopy(data, 2, body, 0, bodyLength);
        this.closeConnection();
        return new String(body);
    }

    /**
     * Runs on this thread once its looper exists; the handler created here is the one every status
     * message in this class is posted to, so those messages need this to have run.
     */
    @Override
    protected final void onLooperPrepared() {
        super.onLooperPrepared();
        NfcDeviceThread.messageHandler = new DeviceMessageHandler(this, this.getLooper());
    }
}

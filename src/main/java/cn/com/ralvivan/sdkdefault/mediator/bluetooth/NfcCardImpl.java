/*
 * Drives one NFC identity-card read. readCardWithIntent or readCardWithTag resets the state,
 * restarts NfcSession on the given intent or tag, records the SIM serial and device id, and
 * creates the native nfcnetcomm once, passing this object to it. It then starts a ConnectThread
 * and blocks in waitForCardJson. That loop polls the volatile cardRead and readResult every 250 ms
 * until a result, an end code or the timeout. parseCardData turns decoded card bytes into cardInfo
 * and finishes through onPhotoReceived. Failures go through retryOrFail or closeNfc, which share
 * one static retry budget and spawn a new connect thread while the budget lasts.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import cn.com.ralvivan.helper.ByteUtils2;
import cn.com.ralvivan.mediator.NFCardReader;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;

import cn.com.ralvivan.sdkdefault.helper.CardCommands;

import com.ralvivan.ndk.nfcnetcomm;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NFC identity card reader implementation - orchestrator.
 * Connection attempts run on {@link ConnectThread}.
 */
public final class NfcCardImpl {
    private Handler handler;
    private NfcSession nfcSession;
    private Tag tag;
    private int timeoutMs;
    /**
     * Static, so every instance shares one retry budget. Each failure decrements it, and a retry
     * starts only while it stays at zero or above.
     */
    private static int retryCount;
    /**
     * True while a retry attempt has been started, and cleared on success or final failure.
     */
    boolean reconnecting;
    private Context context;
    private Intent intent;
    /**
     * Set true only by onPhotoReceived. waitForCardJson treats it as the signal that cardInfo is
     * filled.
     */
    private volatile boolean cardRead;
    private IdentityCardZ cardInfo;
    private String jsonResult;
    /**
     * Values set here: -2 while a read runs, 0 on success, -1 when retryOrFail runs out, 2 when
     * closeNfc runs out. waitForCardJson returns early only on 2 or 5. A -1 does not end the wait,
     * so that case ends at the timeout.
     */
    private volatile int readResult;
    private String samId;
    String simSerial;
    String deviceId;
    int state;
    String sessionKey;
    String userData;

    /**
     * Created lazily by the blocking read methods and reused. It is closed and set to null on
     * success or on final failure.
     */
    nfcnetcomm nfcComm;
    String key = "";
    private String serverAddress;
    private int serverPort;

    /**
     * Resets the static CardCommands.status, which affects every user of CardCommands, not just
     * this instance.
     */
    public NfcCardImpl(Handler handler, Context context) {
        this.simSerial = "";
        this.deviceId = "";
        this.samId = "";
        this.reconnecting = false;
        this.cardRead = false;
        this.readResult = 0;
        this.cardInfo = new IdentityCardZ();
        this.jsonResult = "";
        this.userData = "";
        this.nfcComm = null;
        this.handler = handler;
        this.context = context;
        this.nfcSession = new NfcSession();
        CardCommands.status = 0;
    }

    /**
     * True only for the three NFC discovery actions. A null action compares unequal to each and
     * gives false.
     */
    public static boolean isNfcIntent(Intent intent) {
        String state = intent.getAction();
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(state)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(state)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(state);
    }

    /**
     * Shares the retry budget with retryOrFail. While the budget remains, it spawns a new connect
     * thread instead of closing. Otherwise it tears down the session and nfcComm and sets
     * readResult to 2. When called from waitForCardJson on timeout, a retry thread may still start
     * after that call has returned.
     */
    private void closeNfc() {
        DeviceLog.log("SENTER.STAGE_LOG", "");
        --retryCount;
        if (retryCount >= 0) {
            this.reconnecting = true;
            this.startConnect();
        } else {
            DeviceLog.log("SENTER.STAGE_LOG", "close nfc start！");

            this.nfcSession.stop();
            this.nfcSession.release();
            DeviceLog.log("SENTER.STAGE_LOG", "close nfc ok！");
            if (this.nfcComm != null) {
                DeviceLog.log("SENTER.STAGE_LOG", "close socketthread！");

                this.nfcComm.Close();
                DeviceLog.log("SENTER.STAGE_LOG", "colse socketthread ok！");
                this.nfcComm = null;
            }

            this.reconnecting = false;
            this.cardRead = false;
            this.readResult = 2;
        }
    }

    /**
     * Timeouts from 6 to 10000 seconds are converted to milliseconds. Any other value, including 5
     * or less, gives 6000 ms. For example, 8 gives 8000 and 3 gives 6000.
     */
    public final String readCardWithIntent(Intent intent, int timeoutSeconds) {
        if (timeoutSeconds > 5 && timeoutSeconds <= 10000) {
            this.timeoutMs = timeoutSeconds * 1000;
        } else {
            this.timeoutMs = 6000;
        }
        this.cardRead = false;
        // Setting -2 before spawning the thread clears a leftover 2 or 5 from an earlier read,
        // which would otherwise end the new wait at once.
        this.readResult = -2;
        DeviceLog.log("SENTER.STAGE_LOG", "readCardWithIntent");
        this.reconnecting = false;
        this.intent = intent;
        // The old session is stopped and released before the new start, so two sessions are never
        // open.
        this.nfcSession.stop();
        this.nfcSession.release();
        this.nfcSession.start(this.intent);
        // getSimSerialNumber may return null, which is normalised to an empty string.
        this.simSerial = ((TelephonyManager) this.context.getSystemService("phone")).getSimSerialNumber();
        if (null == this.simSerial || this.simSerial.length() <= 0) {
            this.simSerial = "";
        }

        this.deviceId = ((TelephonyManager) this.context.getSystemService("phone")).getDeviceId();
        // Native setup happens once per nfcComm lifetime, so after a success or final failure the
        // next read builds a new one.
        if (this.nfcComm == null) {
            DeviceLog.log("SENTER.STAGE_LOG", "nfc init");
            SystemClock.sleep(10L);
            this.nfcComm = new nfcnetcomm(this.nfcSession, this);
            this.nfcComm.setJNIEnv();
            DeviceLog.log("SENTER.STAGE_LOG", "nfc init ok");
        }

        // The connect thread runs in parallel. This call then blocks the caller until
        // waitForCardJson returns, for up to about timeoutMs plus one 250 ms poll.
        this.spawnConnectThread();
        NFCardReader.READER_STATUS status = NFCardReader.READER_STATUS.READ_START;
        return this.waitForCardJson();
    }

    /**
     * Same sequence as readCardWithIntent, except the session starts from a Tag.
     */
    public final String readCardWithTag(Tag tag, int timeoutSeconds) {
        if (timeoutSeconds > 5 && timeoutSeconds <= 10000) {
            this.timeoutMs = timeoutSeconds * 1000;
        } else {
            this.timeoutMs = 6000;
        }
        this.cardRead = false;
        this.readResult = -2;
        DeviceLog.log("SENTER.STAGE_LOG", "readCardWithIntent");
        this.reconnecting = false;
        this.tag = tag;
        this.nfcSession.stop();
        this.nfcSession.release();
        this.nfcSession.start(this.tag);
        this.simSerial = ((TelephonyManager) this.context.getSystemService("phone")).getSimSerialNumber();
        if (null == this.simSerial || this.simSerial.length() <= 0) {
            this.simSerial = "";
        }

        this.deviceId = ((TelephonyManager) this.context.getSystemService("phone")).getDeviceId();
        if (this.nfcComm == null) {
            DeviceLog.log("SENTER.STAGE_LOG", "nfc init");
            SystemClock.sleep(10L);
            this.nfcComm = new nfcnetcomm(this.nfcSession, this);
            this.nfcComm.setJNIEnv();
            DeviceLog.log("SENTER.STAGE_LOG", "nfc init ok");
        }

        this.spawnConnectThread();
        NFCardReader.READER_STATUS status = NFCardReader.READER_STATUS.READ_START;
        return this.waitForCardJson();
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Layout after unwrapping: bytes 10 and 11 give the big-endian text length, bytes 12 and 13
     * the photo length, and the text starts at 14 with the photo right after it. An optional
     * trailer follows. For text 256 and photo 1024, the text spans 14 to 269, the photo 270 to
     * 1293, and offset ends at 1294. Any bounds failure calls retryOrFail.
     */
    public final void parseCardData(byte[] data, byte[] bytes) {
        // The session is stopped before parsing, so a retry triggered below starts from a closed
        // session.
        this.notifyProgress(100);
        this.nfcSession.stop();
        this.nfcSession.release();
        byte[] cardData = CardCommands.unwrapResponse(CardCommands.wrapRequest(data));
        if (cardData != null && cardData.length >= 19) {
            // The length is read as big-endian. For example, bytes 0x01 and 0x00 give 256.
            int textLength = ((cardData[10] & 0xff) << 8) + (cardData[11] & 0xff);
            if (!hasRange(cardData, 14, textLength)) {
                this.retryOrFail();
                return;
            }
            byte[] textBytes = new byte[textLength];
            System.arraycopy(cardData, 14, textBytes, 0, textLength);
            IdentityCard card = CardCommands.parseIdentityCard(cardData);
            card.DN = ByteUtils2.toText(bytes);
            card.SAMID = this.samId;
            card.originalBytes = textBytes;
            card.originalString = Base64.encodeToString(textBytes, 2);
            int photoLength = ((cardData[12] & 0xff) << 8) + (cardData[13] & 0xff);
            int offset = textLength + 14;
            if (!hasRange(cardData, offset, photoLength)) {
                this.retryOrFail();
                return;
            }
            byte[] photoBytes = new byte[photoLength];
            System.arraycopy(cardData, offset, photoBytes, 0, photoLength);
            ByteUtils2.appendBytes(ByteUtils2.appendBytes(new byte[0], ByteUtils2.lengthToBytes(photoLength)), photoBytes);
            offset += photoLength;
            DeviceLog.log("SENTER.DEVICE_LOG", "all:" + ByteUtils2.toHex(cardData));
            DeviceLog.log("SENTER.DEVICE_LOG", String.format("checksumlen = %d, cleanCardInfo.length = %d", offset, cardData.length));
            // The trailer is read only when bytes exist past offset+5. Its marker occupies
            // offset+1 through offset+5, and the byte at offset itself is skipped. Five 0xAA bytes
            // (-86) mean a 32-byte checksum follows at offset+6. Five 0xBB bytes (-69) mean three
            // fields follow, each with a two-byte length.
            if (cardData.length > offset + 5) {
                if (cardData[offset + 1] == -86 && cardData[offset + 2] == -86 && cardData[offset + 3] == -86 && cardData[offset + 4] == -86 && cardData[offset + 5] == -86) {
                    if (!hasRange(cardData, offset + 6, 32)) {
                        this.retryOrFail();
                        return;
                    }
                    byte[] checksum = new byte[32];
                    System.arraycopy(cardData, offset + 6, checksum, 0, 32);
                    DeviceLog.log("SENTER.DEVICE_LOG", "checksum:" + ByteUtils2.toHex(checksum));
                    card.checkcode = new String(checksum);
                    DeviceLog.log("SENTER.DEVICE_LOG", new String(checksum));
                } else if (cardData[offset + 1] == -69 && cardData[offset + 2] == -69 && cardData[offset + 3] == -69 && cardData[offset + 4] == -69 && cardData[offset + 5] == -69) {
                    // Since cardData.length exceeds offset+5, offset+6 is within bounds.
                    // Arrays.copyOfRange zero-pads any part past the end instead of throwing.
                    int fieldLength = ByteUtils2.lengthOf(Arrays.copyOfRange(cardData, offset + 6, offset + 8));
                    if (!hasRange(cardData, offset + 8, fieldLength)) {
                        this.retryOrFail();
                        return;
                    }
                    byte[] fieldBytes = new byte[fieldLength];
                    System.arraycopy(cardData, offset + 8, fieldBytes, 0, fieldLength);
                    DeviceLog.log("SENTER.DEVICE_LOG", "buuid:" + ByteUtils2.toHex(fieldBytes));
                    DeviceLog.log("SENTER.DEVICE_LOG", new String(fieldBytes));
                    card.Uuid = new String(fieldBytes);
                    // Each field advances offset past its two-byte length and its data, so the
                    // next length is read right after the previous field.
                    offset = offset + 8 + fieldLength;
                    fieldLength = ByteUtils2.lengthOf(Arrays.copyOfRange(cardData, offset, offset + 2));
                    if (!hasRange(cardData, offset + 2, fieldLength)) {
                        this.retryOrFail();
                        return;
                    }
                    fieldBytes = new byte[fieldLength];
                    System.arraycopy(cardData, offset + 2, fieldBytes, 0, fieldLength);
                    DeviceLog.log("SENTER.DEVICE_LOG", "btimetag:" + ByteUtils2.toHex(fieldBytes));
                    DeviceLog.log("SENTER.DEVICE_LOG", new String(fieldBytes));
                    card.TimeTag = new String(fieldBytes);
                    offset = offset + 2 + fieldLength;
                    fieldLength = ByteUtils2.lengthOf(Arrays.copyOfRange(cardData, offset, offset + 2));
                    if (!hasRange(cardData, offset + 2, fieldLength)) {
                        this.retryOrFail();
                        return;
                    }
                    fieldBytes = new byte[fieldLength];
                    System.arraycopy(cardData, offset + 2, fieldBytes, 0, fieldLength);
                    DeviceLog.log("SENTER.DEVICE_LOG", "bsignstr:" + ByteUtils2.toHex(fieldBytes));
                    DeviceLog.log("SENTER.DEVICE_LOG", new String(fieldBytes));
                    card.SignStr = new String(fieldBytes);
                }
            } else {
                // With no trailer, these four fields are set to empty strings so later JSON
                // building has values.
                card.checkcode = "";
                card.Uuid = "";
                card.TimeTag = "";
                card.SignStr = "";
            }

            card.picwlt = photoBytes;
            DeviceLog.log("SENTER.DEVICE_LOG", "bitmap start");
            // The buffer has a fixed size and is filled by the native call from the raw photo
            // bytes before being decoded as an image.
            byte[] bitmapBytes = new byte[38862];
            this.nfcComm.getXXX(photoBytes, bitmapBytes);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
            DeviceLog.log("test", "nfc read READ_CARD_SUCCESS");
            this.cardInfo.cardNo = card.number;
            this.cardInfo.name = card.name;
            this.cardInfo.sex = card.sex;
            this.cardInfo.ethnicity = card.ehtnic;
            this.cardInfo.address = card.address;
            this.cardInfo.authority = card.signedBy;
            this.cardInfo.originalBytes = card.originalBytes;
            this.cardInfo.originalString = card.originalString;
            this.cardInfo.checkcode = card.checkcode;
            this.cardInfo.picwlt = card.picwlt;
            this.cardInfo.Uuid = card.Uuid;
            this.cardInfo.TimeTag = card.TimeTag;
            this.cardInfo.SignStr = card.SignStr;
            this.cardInfo.enname = card.enname;
            this.cardInfo.version = card.version;
            this.cardInfo.type = card.type;
            this.cardInfo.passnumber = card.passnumber;
            this.cardInfo.numberofissue = card.numberofissue;
            String startDate = card.startDate;
            String endDate = card.endDate;
            this.cardInfo.birth = card.birthday;
            card.endDate.contains("");
            String periodEnd = card.endDate;
            // Period is built as startDate, a hyphen, then endDate.
            this.cardInfo.period = startDate + "-" + periodEnd;
            this.cardInfo.dn = card.DN;
            this.cardInfo.SAMID = card.SAMID;
            // nfcComm is closed before the photo step, so the next blocking read creates a new
            // one.
            this.reconnecting = false;
            if (this.nfcComm != null) {
                this.nfcComm.Close();
                this.nfcComm = null;
            }

            // With skipPhoto set, 1024 zero bytes stand in for the avatar, and the decoded bitmap
            // is not used.
            if (CardCommands.skipPhoto) {
                byte[] emptyPhoto = new byte[1024];
                Arrays.fill(emptyPhoto, (byte) 0);
                this.onPhotoReceived(emptyPhoto);
            } else {
                this.onPhotoReceived(CardCommands.bitmapToBytes(bitmap));
            }
        } else {
            this.retryOrFail();
        }
    }

    /**
     * The check is written as start <= length - len so it cannot overflow the way start + len
     * could. With 100 bytes, start 14 and len 86 passes, but len 87 fails.
     */
    private static boolean hasRange(byte[] data, int start, int length) {
        return start >= 0 && length >= 0 && start <= data.length - length;
    }

    /**
     * The avatar fields are written before cardRead, so the waiting loop, which checks cardRead
     * first, finds them filled.
     */
    private void onPhotoReceived(byte[] photo) {
        DeviceLog.log("test", "nfcread READ_PHOTO_SUCESS");
        cardInfo.avatar = photo;
        cardInfo.pictureBase64 = Base64.encodeToString(photo, Base64.DEFAULT);

        cardRead = true;
        readResult = 0;
    }

    /**
     * The context is cast to Activity, so it must be one. The method returns false, with a toast,
     * when there is no NFC service or the adapter is absent or disabled. Foreground dispatch
     * targets the context's own class.
     */
    public final boolean enableNfcForeground() {
        boolean enabled = true;
        Object nfcAdapter = this.context.getSystemService("nfc");
        if (nfcAdapter == null) {
            String message = "";
            Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
            return false;
        } else {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.context);
            if (adapter != null && adapter.isEnabled()) {
                Intent launchIntent = (new Intent(this.context, this.context.getClass())).addFlags(536870912);
                PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, launchIntent, 0);
                IntentFilter[] filters = new IntentFilter[0];
                if (adapter != null) {
                    adapter.enableForegroundDispatch((Activity) this.context, pendingIntent, filters, null);
                } else {
                    enabled = false;
                }

                return enabled;
            } else {
                String message = "";
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
                return false;
            }
        }
    }

    /**
     * Does nothing when the adapter is missing or disabled. The context must also be an Activity
     * here.
     */
    public final void disableNfcForeground() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.context);
        if (adapter != null && adapter.isEnabled()) {
            adapter.disableForegroundDispatch((Activity) this.context);
        }

    }

    /**
     * Sends message 20000002 with the progress as an Integer. The message is dropped when there is
     * no handler.
     */
    public final void notifyProgress(int progress) {
        Message uiMsg = new Message();
        uiMsg.what = 20000002;
        uiMsg.obj = progress;
        if (handler != null) {
            handler.sendMessage(uiMsg);
        }
    }

    /**
     * Non-blocking variant. It does not reset cardRead or readResult, does not create nfcComm, and
     * returns right after spawning the connect thread.
     */
    public final void startReadWithIntent(Intent intent, int timeoutSeconds) {
        DeviceLog.log("SENTER.STAGE_LOG", "readCardWithIntent");
        if (timeoutSeconds > 5 && timeoutSeconds <= 10000) {
            this.timeoutMs = timeoutSeconds * 1000;
        } else {
            this.timeoutMs = 6000;
        }

        this.reconnecting = false;
        this.intent = intent;
        this.nfcSession.stop();
        this.nfcSession.release();
        this.nfcSession.start(this.intent);
        this.simSerial = ((TelephonyManager) this.context.getSystemService("phone")).getSimSerialNumber();
        if (null == this.simSerial || this.simSerial.length() <= 0) {
            this.simSerial = "";
        }

        this.deviceId = ((TelephonyManager) this.context.getSystemService("phone")).getDeviceId();
        this.spawnConnectThread();
    }

    public final void setUserData(String userData) {
        this.userData = userData;
    }

    public final String getFilesDirPath() {
        File filesDir = this.context.getApplicationContext().getFilesDir();
        return filesDir.getAbsolutePath();
    }

    public final int getState() {
        return this.state;
    }

    public final String getSessionKey() {
        return this.sessionKey;
    }

    /**
     * Returns the JSON on success. When the read finishes with a non-zero result, it returns that
     * code after closeNfc. Otherwise it returns early on 2 or 5, or gives code 3 on timeout. Time
     * is counted in 250 ms steps after each sleep: with timeoutMs 6000, the 25th sleep brings it
     * to 6250 and ends the loop.
     */
    public final String waitForCardJson() {
        int elapsedMs = 0;
        while (true) {
            if (this.cardRead) {
                DeviceLog.log("SENTER.STAGE_LOG", "" + this.readResult);
                if (this.readResult != 0) {
                    DeviceLog.log("SENTER.DEVICE_LOG", String.format("", this.readResult));
                    this.closeNfc();
                    return String.format("", this.readResult);
                }

                JSONObject json = new JSONObject();

                try {
                    // Byte arrays go out as JSON arrays of signed values from -128 to 127, one
                    // element per byte.
                    json.put("address", this.cardInfo.address);
                    JSONArray avatarArray = new JSONArray();
                    if (this.cardInfo.avatar != null) {
                        byte[] avatar = this.cardInfo.avatar;
                        int avatarLength = avatar.length;

                        for (int index = 0; index < avatarLength; ++index) {
                            byte value = avatar[index];
                            avatarArray.put(value);
                        }
                    }

                    json.put("avatar", avatarArray);
                    // The trim calls require these string fields to be non-null.
                    json.put("birth", this.cardInfo.birth.trim());
                    json.put("cardNo", this.cardInfo.cardNo.trim());
                    json.put("", this.cardInfo.dn.trim());
                    json.put("ethnicity", this.cardInfo.ethnicity.trim());
                    json.put("name", this.cardInfo.name.trim());
                    json.put("period", this.cardInfo.period.trim());
                    json.put("SAMID", this.cardInfo.SAMID);
                    json.put("", this.cardInfo.sex.trim());
                    json.put("authority", this.cardInfo.authority.trim());
                    json.put("pictureBase64", this.cardInfo.pictureBase64);
                    String type = this.cardInfo.type;
                    short typeIndex = -1;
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

                    // typeIndex picks the type-specific keys. 0 copies enname, version and type, 1
                    // writes blanks, and 2 adds passnumber and numberofissue. Any other value adds
                    // none.
                    switch (typeIndex) {
                        case 1:
                            json.put("enname", "");
                            json.put("version", "");
                            json.put("type", "");
                            break;
                        case 2:
                            json.put("enname", "");
                            json.put("version", "");
                            json.put("passnumber", this.cardInfo.passnumber);
                            json.put("numberofissue", this.cardInfo.numberofissue);
                            DeviceLog.log("getcardinfo", "getcardinfo");
                            DeviceLog.log("passnumber", this.cardInfo.passnumber);
                            DeviceLog.log("numberofissue", this.cardInfo.numberofissue);
                            json.put("type", this.cardInfo.type.trim());
                            break;
                        default:
                            break;
                        case 0:
                            json.put("enname", this.cardInfo.enname.trim());
                            json.put("version", this.cardInfo.version.trim());
                            json.put("type", this.cardInfo.type.trim());
                    }

                    JSONArray originalArray = new JSONArray();
                    if (this.cardInfo.originalBytes != null) {
                        byte[] original = this.cardInfo.originalBytes;
                        int originalLength = original.length;

                        for (int index = 0; index < originalLength; ++index) {
                            byte value = original[index];
                            originalArray.put(value);
                        }
                    }

                    json.put("originalBytes", originalArray);
                    json.put("originalString", this.cardInfo.originalString);
                    json.put("checkcode", this.cardInfo.checkcode);
                    json.put("Uuid", this.cardInfo.Uuid);
                    json.put("TimeTag", this.cardInfo.TimeTag);
                    json.put("SignStr", this.cardInfo.SignStr);
                    JSONArray picwltArray = new JSONArray();
                    if (this.cardInfo.picwlt != null) {
                        byte[] picwlt = this.cardInfo.picwlt;
                        int picwltLength = picwlt.length;

                        for (int index = 0; index < picwltLength; ++index) {
                            byte value = picwlt[index];
                            picwltArray.put(value);
                        }
                    }

                    json.put("", picwltArray);
                    this.jsonResult = json.toString();
                    return this.jsonResult;
                } catch (JSONException e) {
                    DeviceLog.log("senter", e.toString());
                    DeviceLog.log("senter", "JSONException");
                    DeviceLog.log("SENTER.STAGE_LOG", this.jsonResult);
                    // A JSONException returns the code "4" instead of JSON, and jsonResult keeps
                    // its earlier value.
                    return "4";
                }
            }

            SystemClock.sleep(250L);
            DeviceLog.log("SENTER.STAGE_LOG", "" + this.readResult);
            if (this.readResult == 2 || this.readResult == 5) {
                DeviceLog.log("SENTER.DEVICE_LOG", String.format("", this.readResult));
                return String.format("", this.readResult);
            }

            elapsedMs += 250;
            if (elapsedMs > this.timeoutMs) {
                DeviceLog.log("SENTER.DEVICE_LOG", String.format(""));
                this.closeNfc();
                return String.format("", 3);
            }
        }
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public final String getServerAddress() {
        return this.serverAddress;
    }

    public final void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public final int getServerPort() {
        return this.serverPort;
    }

    /** The JSON of the last card read. */
    public final String getCardInfo() {
        return this.jsonResult;
    }

    public final void stopReading() {
        this.closeNfc();
    }

    public final void releaseJniEnv() {
        if (this.nfcComm != null) {
            this.nfcComm.ReleaseJNIEnv();
        }

    }

    /**
     * Synchronized so that concurrent retry paths start threads one at a time. It always reports
     * true.
     */
    private synchronized boolean startConnect() {
        this.spawnConnectThread();
        return true;
    }

    /**
     * Each call starts a new thread, so every retry runs its connection attempt on a fresh
     * ConnectThread.
     */
    private synchronized void spawnConnectThread() {
        Thread thread = new ConnectThread(this);
        thread.setName("mconnectThread");
        thread.start();
    }

    /**
     * When the budget is spent, it sets readResult to -1 with cardRead false. waitForCardJson does
     * not return early for that value.
     */
    public final void retryOrFail() {
        --retryCount;
        DeviceLog.log("SENTER.STAGE_LOG", "");
        if (retryCount >= 0) {
            this.reconnecting = true;
            this.startConnect();
        } else {
            this.nfcSession.stop();
            this.nfcSession.release();
            if (this.nfcComm != null) {
                this.nfcComm.Close();
                this.nfcComm = null;
            }

            this.reconnecting = false;
            this.cardRead = false;
            this.readResult = -1;
        }
    }

    public final void markReadStart() {
        NFCardReader.READER_STATUS status = NFCardReader.READER_STATUS.READ_START;
    }
}

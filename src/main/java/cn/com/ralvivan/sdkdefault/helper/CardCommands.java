package cn.com.ralvivan.sdkdefault.helper;

import android.graphics.Bitmap;

import cn.com.ralvivan.helper.ByteUtils2;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.sdkdefault.bluetooth.BluetoothSppConnection;

import com.cyrelio.sdk.IDCardItem;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The reader commands and frame rules of the SDK's Bluetooth and USB readers.
 * <p>
 * Reader frame (both transports, a USB packet is zero-padded to 64 bytes): AA, length of the data
 * (2 bytes, high first), data, XOR of length and data. A reply comes back in the same frame; the SDK
 * keeps it as the two length bytes followed by the data. Data that starts with class FF is a command
 * to the reader itself, class A0 goes to the SIM in the reader's slot, any other class to the ID card
 * on its antenna.
 * <p>
 * Card-data frame (the reader server's decoded card): AA AA AA 96 69, length of what follows (2),
 * status 00 00 90, text length (2), photo length (2), text (UCS-2LE), photo, XOR of length..photo.
 */
public final class CardCommands {
    private static final byte HEAD = (byte) 0xAA;
    private static final byte[] CARD_HEAD = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};
    private static final byte READER = (byte) 0xFF;

    public static int status, state;
    /** Card-block size the reader takes in one read: 250, or 80 for the small-buffer readers. */
    public static int blockSize = 250;
    public static boolean readerFlag, skipPhoto, batchMode;

    public static final byte[] resetCommand = buildPacket(new byte[]{READER, 0x01});
    public static final byte[] levelCommand = buildPacket(new byte[]{READER, 0x02});
    public static final byte[] versionCommand = buildPacket(new byte[]{READER, 0x03});
    public static final byte[] cardDataAck = buildPacket(new byte[]{READER, 0x04});
    public static final byte[] nameCommand = buildPacket(new byte[]{READER, 0x05});
    public static final byte[] startCommand = buildPacket(new byte[]{READER, 0x06});
    public static final byte[] initCommand = {READER, 0x07};

    /** SIM (GSM 11.11): select the master file, ICCID, the GSM directory and its IMSI file. */
    public static final byte[] rootCommand = {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x3F, 0x00};
    private static final byte[] SELECT_ICCID = {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x2F, (byte) 0xE2};
    private static final byte[] SELECT_GSM = {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x7F, 0x20};
    private static final byte[] SELECT_IMSI = {(byte) 0xA0, (byte) 0xA4, 0, 0, 2, 0x6F, 0x07};
    private static final byte[] READ_ICCID = {(byte) 0xA0, (byte) 0xB0, 0, 0, 10};
    private static final byte[] READ_IMSI = {(byte) 0xA0, (byte) 0xB0, 0, 0, 9};
    public static final byte[][] iccidCommands = {rootCommand, SELECT_ICCID, READ_ICCID};
    public static final byte[][] normalModeCommands = {SELECT_GSM, SELECT_IMSI, READ_IMSI};
    public static final byte[][] reselectCommands = {rootCommand, SELECT_GSM, SELECT_IMSI, READ_IMSI};
    /** The OTG reader's names for the ICCID read and the two blank checks. */
    public static final byte[][] selectCommands = iccidCommands, checkCommands = normalModeCommands,
            verifyCommands = reselectCommands;

    /** ID card: select its data file; the file's length; read binary (offset and Le patched in). */
    public static final byte[][] commands = {{0x00, (byte) 0xA4, 0, 0, 2, 0x60, 0x02}};
    public static final int[] blockLengths = {1280};
    public static final byte[] commandBuffer = {(byte) 0x80, (byte) 0xB0, 0, 0, 0};

    private CardCommands() {
    }

    /** Data in a reader frame. */
    public static byte[] buildPacket(byte[] data) {
        byte[] f = new byte[data.length + 4];
        f[0] = HEAD;
        f[1] = (byte) (data.length >> 8);
        f[2] = (byte) data.length;
        System.arraycopy(data, 0, f, 3, data.length);
        f[f.length - 1] = xor(f, 1, f.length - 1);
        return f;
    }

    public static byte[] pack(byte[] data) {
        return buildPacket(data);
    }

    public static byte[] buildApdu(byte[] apdu) {
        return buildPacket(apdu);
    }

    public static byte[] wrapRequest(byte[] data) {
        return buildPacket(data);
    }

    /** Tells the reader the card's data arrived (code 3: read complete). */
    public static byte[] buildAck(byte[] frame, int code) {
        return pack(new byte[]{READER, 0x04, (byte) code, frame[frame.length - 1]});
    }

    /**
     * The length bytes and data of the reader frame at the start of reply (trailing padding is
     * ignored); an empty array when reply holds no whole frame or its check byte is wrong.
     */
    public static byte[] unpack(byte[] reply) {
        if (reply == null || reply.length < 4 || reply[0] != HEAD) {
            return new byte[0];
        }
        int end = 3 + ByteUtils2.toInt(Arrays.copyOfRange(reply, 1, 3));
        if (reply.length <= end || xor(reply, 1, end) != reply[end]) {
            return new byte[0];
        }
        return Arrays.copyOfRange(reply, 1, end);
    }

    /** Reads one reader frame from the Bluetooth link; null on timeout or a broken frame. */
    public static byte[] receive(BluetoothSppConnection link) {
        if (link == null) {
            return null;
        }
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        while (got.size() < 3 || got.size() < 4 + ByteUtils2.toInt(Arrays.copyOfRange(got.toByteArray(), 1, 3))) {
            int n = link.readWithTimeout(buf);
            if (n <= 0) {
                return null;
            }
            got.write(buf, 0, n);
        }
        byte[] r = unpack(got.toByteArray());
        return r.length == 0 ? null : r;
    }

    public static boolean isError(byte[] reply) {
        return reply == null || reply.length < 2;
    }

    /** Length bytes plus data of a received reply, as its length field tells (0 for none). */
    public static int responseLength(byte[] reply) {
        return reply == null || reply.length < 2 ? 0 : ByteUtils2.toInt(Arrays.copyOf(reply, 2)) + 2;
    }

    public static int dataLength(byte[] reply) {
        return responseLength(reply);
    }

    /** The card-data frame inside buf (from its head on), or null. */
    public static byte[] unwrapFrame(byte[] buf) {
        if (buf != null) {
            for (int i = 0; i + CARD_HEAD.length <= buf.length; i++) {
                if (Arrays.equals(CARD_HEAD, Arrays.copyOfRange(buf, i, i + CARD_HEAD.length))) {
                    return Arrays.copyOfRange(buf, i, buf.length);
                }
            }
        }
        return null;
    }

    /** The card-data frame at the start of f when its length and check byte hold, else null. */
    public static byte[] decodeFrame(byte[] f) {
        if (f == null || f.length < 7 || !Arrays.equals(CARD_HEAD, Arrays.copyOf(f, 5))) {
            return null;
        }
        int end = 6 + ByteUtils2.toInt(Arrays.copyOfRange(f, 5, 7));
        if (end >= f.length || xor(f, 5, end) != f[end]) {
            return null;
        }
        return Arrays.copyOf(f, end + 1);
    }

    public static byte[] unwrapResponse(byte[] buf) {
        return decodeFrame(unwrapFrame(buf));
    }

    /** A decoded card-data frame without its check byte. */
    public static byte[] extractPayload(byte[] frame) {
        return frame == null ? null : Arrays.copyOf(frame, frame.length - 1);
    }

    /**
     * The card's text block (at 14): name 15 chars, sex code 1, nation code 2, birth 8, address 35,
     * number 18, issuer 15, valid from 8, valid to 8; a foreign or residence-permit card has its
     * type letter ("I", "J") at char 124.
     */
    public static IdentityCard parseIdentityCard(byte[] frame) {
        String s = new String(frame, 14, 256, StandardCharsets.UTF_16LE);
        IdentityCard card = new IdentityCard();
        card.name = s.substring(0, 15).trim();
        card.sex = IDCardItem.sexName(s.substring(15, 16));
        card.ehtnic = IDCardItem.nationName(s.substring(16, 18));
        card.birthday = s.substring(18, 26);
        card.address = s.substring(26, 61).trim();
        card.number = s.substring(61, 79).trim();
        card.signedBy = s.substring(79, 94).trim();
        card.startDate = s.substring(94, 102);
        card.endDate = s.substring(102, 110).trim();
        card.type = s.substring(124, 125).trim();
        return card;
    }

    /** The SIM's ICCID from a read-binary reply (10 BCD bytes, low digit first, then 90 00); "" if none. */
    public static String parseIccid(byte[] reply) {
        if (reply == null || reply.length < 14 || reply[12] != (byte) 0x90 || reply[13] != 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < 12; i++) {
            for (int d : new int[]{reply[i] & 0x0f, (reply[i] >> 4) & 0x0f}) {
                if (d != 0x0f) {
                    sb.append(Character.forDigit(d, 16));
                }
            }
        }
        return sb.toString().toUpperCase();
    }

    public static String readIdString(byte[] reply) {
        return parseIccid(reply);
    }

    /** The photo as JPEG bytes; empty when there is no picture. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static byte[] encodeBitmap(Bitmap bitmap) {
        return bitmapToBytes(bitmap);
    }

    private static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= b[i];
        }
        return x;
    }
}

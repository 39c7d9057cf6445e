/*
 * Routes each Bluetooth frame from the reader to BtReaderClient. onDataHandle switches on the
 * command byte at index 3, and onDataHandle_Unicom switches on the one at index 13. Each case
 * either hands the frame to a client handler or writes the parsed reply into a public client
 * field, so code waiting on a command reads that field after the callback has run. onRcvHead
 * extends the client's receive timeout while a frame is still arriving.
 */
package com.brisara.client;

import com.brisara.bluetooth.BT;

/**
 * IBtCallback适配器
 */
class BtCallbackAdapter implements BT.IBtCallback {
    private final BtReaderClient client;

    BtCallbackAdapter(BtReaderClient client) {
        this.client = client;
    }

    @Override
    public void onDataHandle(byte[] readBuf) {
        client.debug("BT RCV CMD = " + readBuf[3]);

        // A frame whose command byte matches no case falls through the switch and is dropped after
        // the debug line.
        switch (readBuf[3]) {
            case Value.UL_PROTO_IDCARD_UPLOAD:
                client.handleIdCardData(readBuf, false);
                break;
            case Value.DL_PROTO_READ_IDCARD_KAIKA:
                client.Resultkaika = BtReaderProto.bytesToHexString(readBuf);
                break;
            case Value.DL_PROTO_DEVICE_CHECK:
                client.handleDeviceCheck(readBuf);
                break;

            case Value.DL_PROTO_READ_IDCARD:
                client.handleIdCardData(readBuf, false);
                break;
            case Value.DL_PROTO_READ_IDCARD_ENCRYPT:
                client.handleIdCardData(readBuf, true);
                break;

            case Value.DL_PROTO_GET_MAJOR_ID:
                // Bytes 6–7 and 8–9 are big-endian 16-bit values, and the mask undoes the sign
                // extension of the high byte: 0x81,0x02 gives -32510 before masking and 33026
                // after.
                client.majorId = ((readBuf[6] << 8) + (readBuf[7] & 0xff)) & 0xFFFF;
                client.minorId = ((readBuf[8] << 8) + (readBuf[9] & 0xff)) & 0xFFFF;
                client.majorIdState = 0;
                break;

            case Value.DL_PROTO_MODIFY_DESKEY:
                client.modifyKeyResult = readBuf[6];
                break;

            case Value.DL_PROTO_MODIFY_MAJOR_ID:
            case Value.DL_PROTO_MODIFY_MINOR_ID:
                client.modifyIdResult = readBuf[6];
                break;
            case Value.DL_PROTO_READ_IDCARD_ISKAER:
                // The open-card state is the eight bytes starting at offset 6, turned into text.
                byte[] imsi = new byte[8];
                System.arraycopy(readBuf, 6, imsi, 0, 8);
                client.openCardState = BtReaderProto.bytesToASCString(imsi);
                break;

            case Value.DL_PROTO_GET_RANDOM:
                // The payload length is big-endian in bytes 4–5 and the payload starts at 6. With
                // 0x00,0x08 and a 14-byte frame, 8 is not above 14 - 6, so bytes 6 to 13 are
                // copied; a larger claimed length leaves randomData and randomState untouched.
                int iTemp = (((readBuf[4] & 0xff) << 8) + (readBuf[5] & 0xff));
                if (readBuf.length < 6 || iTemp > readBuf.length - 6) {
                    client.debug("DL_PROTO_GET_RANDOM length err!");
                    break;
                }
                client.randomData = new byte[iTemp];
                System.arraycopy(readBuf, 6, client.randomData, 0, iTemp);
                client.randomState = 0;
                break;
            case Value.DL_PROTO_READ_IDCARD_READ_IMSI:
                // The whole frame is stored, header included, not just its payload.
                client.readImsiData = readBuf;
                break;
            case Value.DL_PROTO_READ_IDCARD_WRITE_IMSI:
                client.writeImsiData = readBuf;
                break;
            case Value.DL_PROTO_READ_IDCARD_WRITE_SMSC:
                client.writeSmscData = readBuf;
                break;
        }

    }

    @Override
    public void onDataHandle_Unicom(byte[] readBuf) {
        client.debug("BT RCV CMD = " + readBuf[13]);

        switch (readBuf[13]) {
            case Value.UNICOM_PROTO_DEVICE_CHECK:
            byte status = readBuf[14];
            // deviceCheckStatus is written only on success, so a failed check leaves its earlier
            // value in place.
            if (status == 0) {
                client.debug("DEVICE check succ!");
                client.deviceCheckStatus = status;
            } else {
                client.debug("DEVICE check fail!");
            }
            break;
            case Value.UNICOM_PROTO_READ_IDCARD:
                client.handleUnicomIdCardData(readBuf, true);
                break;
        }
    }

    @Override
    public void onState(boolean connect) {

    }

    @Override
    public void onRcvHead() {
        // 正在接收时，收到头块则重置接收超时计数
        if (client.receiveTimeout != 0) {
            // A zero count is left at zero, so a header that arrives when no receive is pending
            // does not start a timeout.
            client.receiveTimeout = 5;
        }
    }

}

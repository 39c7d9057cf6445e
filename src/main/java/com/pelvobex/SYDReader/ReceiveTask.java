/*
 * Handles one reply from the reader device on a worker thread. It waits on the transport chosen by
 * helper.mode and unpacks the frame with FrameParser. The frame is then either forwarded to the
 * server or, for a card search result, packed into a card-data packet. Frames shorter than 8 bytes
 * and unlisted command codes are dropped without any report. Any exception reports -11 through
 * err_tip and closes the server connection.
 */
package com.pelvobex.SYDReader;

import com.pelvobex.codec.PacketCodec;

import java.io.IOException;

final class ReceiveTask implements Runnable {
    final SYDReaderHelper helper;

    ReceiveTask(SYDReaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        try {
            byte[] frame = new byte[4096];
            byte[] recvData = new byte[4096];
            int recvLen = 0;
            int[] frameLen = new int[1];
            // Modes 2, 1 and 3 read from USB, Bluetooth and UART with wait arguments 6000, 10000
            // and 3000; any other mode leaves recvLen at 0 for the unpack step.
            if (this.helper.mode == 2) {
                recvLen = this.helper.usbHost.recvServer(recvData, 6000);
            } else if (this.helper.mode == 1) {
                recvLen = this.helper.bluetooth.recvRfid(recvData, 10000);
                AppLog.info("蓝牙数据整理后", "蓝牙数据整理后");
                Commen.printhax(recvData, recvLen, "蓝牙数据整理后", 'i');
                if (AppLog.enabled) {
                    System.out.println("蓝牙数据整理后长度" + recvLen);
                }
            } else if (this.helper.mode == 3) {
                recvLen = this.helper.uartComm.recvServer(recvData, 3000);
            }

            if (FrameParser.unpack(recvData, recvLen, frame, frameLen) != 0) {
                this.helper.err_tip(-7, false);
            } else {
                int length = frameLen[0];
                if (length >= 8) {
                    switch (frame[1]) {
                    case 1:
                        byte[] packet = new byte[4096];
                        // Code 1 frames are encoded with the device id and the card serial from
                        // the last server packet, then sent to the server; in mode 3 a frame whose
                        // byte 2 is 5 also restarts the UART receive thread.
                        int packetLen = PacketCodec.encode(frame, length, SYDReaderHelper.deviceId, packet, this.helper.cardSerial, false);
                        AppLog.info("GetIdInfoUtil", "透传数据");
                        this.helper.serverConn.send(packet, 0, packetLen);
                        if (frame[2] == 5 && this.helper.mode == 3) {
                            this.helper.uartComm.startRecvThread_uart();
                        }
                        break;
                    case 6:
                        switch (frame[2]) {
                        case 1:
                            // Byte 5 of a search reply is its status, and only 0 leads to card
                            // data being read from byte 6 on.
                            byte status = frame[5];
                            byte[] cardData = new byte[2048];
                            if (status == 0) {
                                // Nine bytes are framing, six before the data and three after, so
                                // a 40-byte frame yields 31 bytes from indexes 6..36.
                                length -= 9;
                                System.arraycopy(frame, 6, cardData, 0, length);
                                AppLog.debug("GetIdInfoUtil", "寻卡获取到的数据为 :");
                                Commen.printhax(cardData, length, "GetIdInfoUtil", 'e');
                                recvData = new byte[4096];
                                recvLen = CardPacker.packCardData(length, cardData, recvData, this.helper.cardSerial);
                                // A packed result under 8 bytes counts as a failed pack and is
                                // reported as -7 without sending.
                                if (recvLen < 8) {
                                    this.helper.err_tip(-7, false);
                                    return;
                                }

                                this.helper.serverConn.send(recvData, 0, recvLen);
                            } else {
                                this.helper.dataState = 10;
                                this.helper.err_tip(-4, false);
                                AppLog.info("GetIdInfoUtil", "寻卡失败，请放置身份证后重试");
                            }
                            break;
                        case 3:
                            AppLog.info("GetIdInfoUtil", "关闭天线" + frame[5]);
                        }
                    }
                }

            }
        } catch (Exception e) {
            this.helper.err_tip(-11, false);

            try {
                this.helper.serverConn.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

            e.printStackTrace();
        }
    }
}

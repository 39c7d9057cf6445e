/*
 * Processes one packet from the server. It decodes the packet with PacketCodec, checks the result
 * unit under tag 0201, then acts on the command carried in tag 0102 or 0101. Commands of type 2
 * are framed and relayed to the reader over the current transport. Type 4 carries the finished
 * identity record, which is copied into helper.identityCard and acknowledged to the reader. The
 * card is then posted to the handler as message 6 and the helper is closed. Failures are reported
 * through err_tip, and any exception reports -6.
 */
package com.pelvobex.SYDReader;

import com.pelvobex.codec.PacketCodec;

final class ResponseHandler implements Runnable {
    final SYDReaderHelper helper;

    ResponseHandler(SYDReaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        try {
            byte[] recvBuf = new byte[4096];
            int recvLen = this.helper.serverConn.read(recvBuf);
            byte[] packetBytes = new byte[recvLen];
            System.arraycopy(recvBuf, 0, packetBytes, 0, recvLen);
            ParsedPacket packet = PacketCodec.decode(packetBytes);
            TlvTable tlv = packet.getTlvTable();
            if (!tlv.contains("0201")) {
                this.helper.err_tip(-7, false);
                AppLog.debug("0201(0)", "缺少必要的回应单元");
                this.helper.phase = 4;
            } else {
                byte[] result = tlv.get("0201");
                // The first four bytes of the result unit form the session id, and only a zero
                // value goes on to handle the command; any other value sets phase 4.
                this.helper.sessionId = Commen.bytes2int(new byte[]{result[0], result[1], result[2], result[3]});
                if (this.helper.sessionId != 0) {
                    if (result.length > 4) {
                        try {
                            // Byte 4 is read unsigned as the message length, e.g. 0xC8 gives 200,
                            // and the text follows from byte 5 in GBK. A unit shorter than that
                            // length throws inside the inner try and is still reported as -7.
                            byte[] message = new byte[result[4] & 255];
                            System.arraycopy(result, 5, message, 0, message.length);
                            AppLog.debug("0201(1)", new String(message, "GBK"));
                            this.helper.err_tip(-7, false);
                        } catch (Exception e) {
                            this.helper.err_tip(-7, false);
                            AppLog.debug("0201(2)", "交易失败,未知失败信息" + e.getMessage());
                            e.printStackTrace();
                        }

                        this.helper.phase = 4;
                    } else {
                        this.helper.err_tip(-12, false);
                        this.helper.phase = 4;
                    }
                } else if (!packet.getCommand().equals("00") || !packet.getSubCommand().equals("11")) {
                    this.helper.cardSerial = packet.getSerial();
                    // Command 01/01 only sets readState and phase to 2 and sends nothing to the
                    // reader.
                    if (packet.getCommand().equals("01") && packet.getSubCommand().equals("01")) {
                        SYDReaderHelper.readState = 2;
                        this.helper.phase = 2;
                        AppLog.info("", "预占成功");
                    } else if (!tlv.contains("0102") && !tlv.contains("0101")) {
                        this.helper.err_tip(-5, false);
                        AppLog.info("", "平台返回命令非法");
                    } else {
                        // Tag 0102 is preferred when both tags are present.
                        byte[] data = tlv.get(tlv.contains("0102") ? "0102" : "0101");
                        int dataLen = data.length;
                        byte[] body = new byte[4096];
                        // Payloads over 4096 bytes are rejected as -5 before the copy into body.
                        if (dataLen > body.length) {
                            this.helper.err_tip(-5, false);
                            AppLog.info("", "平台返回命令非法");
                            return;
                        }
                        System.arraycopy(data, 0, body, 0, dataLen);
                        byte[] sendBuf;
                        int sendLen;
                        // Payloads under 8 bytes and body[1] values other than 2 and 4 are dropped
                        // without a report.
                        if (dataLen >= 8) {
                            switch (body[1]) {
                            case 2:
                                sendBuf = new byte[4096];
                                sendLen = FrameParser.pack(body, dataLen, sendBuf);
                                if (this.helper.mode == 2) {
                                    // A failed USB or Bluetooth send reports -6 and closes that
                                    // transport; the result of the UART send is not checked.
                                    if (this.helper.usbHost != null && !this.helper.usbHost.send(sendBuf, 0, sendLen)) {
                                        this.helper.err_tip(-6, false);
                                        this.helper.usbHost.close();
                                    }
                                } else if (this.helper.mode == 1) {
                                    if (this.helper.bluetooth != null && !this.helper.bluetooth.send(sendBuf, 0, sendLen)) {
                                        this.helper.err_tip(-6, false);
                                        this.helper.bluetooth.closeDevice();
                                    }
                                } else if (this.helper.mode == 3 && this.helper.uartComm != null) {
                                    this.helper.uartComm.send(sendBuf, 0, sendLen);
                                }
                                break;
                            case 4:
                                if (body[5] == 1) {
                                    AppLog.debug("", "----------模块号04,返回错误----------");
                                    this.helper.err_tip(-7, false);
                                } else if (body[5] == 0) {
                                    // The avatar copy below needs info.avatar to hold at least
                                    // 1024 bytes.
                                    IdentityInfo info = IdentityInfo.parse(body);
                                    this.helper.identityCard.address = info.address;
                                    this.helper.identityCard.authority = info.authority;
                                    System.arraycopy(info.avatar, 0, this.helper.identityCard.avatar, 0, 1024);
                                    this.helper.identityCard.birth = info.birth;
                                    this.helper.identityCard.cardNo = info.cardNo;
                                    this.helper.identityCard.ethnicity = info.ethnicity;
                                    this.helper.identityCard.name = info.name;
                                    this.helper.identityCard.period = info.period;
                                    this.helper.identityCard.sex = info.sex;
                                    this.helper.identityCard.mStCode = 0;
                                    sendBuf = new byte[4096];
                                    // The reader is told the read is complete before dn is fetched
                                    // and the card is posted, and close() runs last, after the
                                    // message is queued.
                                    sendLen = CardPacker.packReadComplete(sendBuf, this.helper.cardSerial);
                                    if (this.helper.mode == 2) {
                                        this.helper.usbHost.send(sendBuf, 0, sendLen);
                                    } else if (this.helper.mode == 1) {
                                        this.helper.bluetooth.send(sendBuf, 0, sendLen);
                                    } else if (this.helper.mode == 3) {
                                        AppLog.debug("GetIdInfoUtil", "当前发送数据为 :");
                                        Commen.printhax(sendBuf, sendLen, "GetIdInfoUtil", 'e');
                                        this.helper.uartComm.send(sendBuf, 0, sendLen);
                                    }

                                    this.helper.identityCard.dn = this.helper.Mini_get_idcarddn_mid();
                                    AppLog.debug("GetIdInfoUtil", "mIdentityCard.dn" + this.helper.identityCard.dn);
                                    this.helper.dataState = 1;
                                    this.helper.handler.obtainMessage(6, this.helper.identityCard).sendToTarget();
                                    this.helper.close();
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            this.helper.err_tip(-6, false);
            e.printStackTrace();
        }
    }
}

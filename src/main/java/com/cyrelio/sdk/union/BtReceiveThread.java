/*
 * Reads a Bluetooth socket on its own thread, cuts the byte stream into frames and hands each
 * finished frame to the owning BtReadClient. Each read is appended to recvBuffer. frameLen
 * switches the parser between waiting for a 3-byte header and waiting for that many payload bytes.
 * The saved header decides where a finished payload goes: to handleData with step tracking, to
 * paraseRecvData followed by cancelLatch, or to paraseKT80100240Data. send and reset share the
 * parsing state with run under the thread's monitor, so a send clears any partial frame before new
 * bytes arrive.
 */
package com.cyrelio.sdk.union;

import android.bluetooth.BluetoothSocket;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

class BtReceiveThread extends Thread {
    private BluetoothSocket socket;
    private DataInputStream input;
    private DataOutputStream output;
    final BtReadClient client;

    /**
     * Scratch buffer for one socket read; at most 2048 bytes are taken per call and then copied
     * into recvBuffer.
     */
    private byte[] readBuf = new byte[2048];
    private DataTransfer recvBuffer;
    /**
     * Number of bytes pulled from recvBuffer as a header before frameLen is known.
     */
    int headerLen = 3;
    // 当前帧的数据长度，-1 表示正在等待帧头
    private int frameLen;

    /**
     * Kept after the header is consumed so the payload branch can tell which kind of frame the
     * bytes belong to.
     */
    private byte[] header;

    /**
     * Synchronized like the parsing block in run, so a reset from send never lands halfway through
     * a frame; it drops every byte still buffered, not just the current frame.
     */
    public synchronized void reset() {
        frameLen = -1;
        recvBuffer = new DataTransfer(2048);
    }

    /**
     * Opens both streams up front; if either fails, the socket is closed and set to null, which
     * makes run's loop end before its first read.
     */
    public BtReceiveThread(BtReadClient client, BluetoothSocket socket) {
        super();
        this.client = client;
        this.socket = socket;
        // 获取输入输出流
        try {
            input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            output = new DataOutputStream(socket.getOutputStream());
            // 重置状态
            reset();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("输入输出流获取失败!");
            closeSocket();
            this.socket = null;
        }
    }

    public void send(byte[] data) {
        try {
            // 发送前，重置接收缓冲区和帧长度
            reset();
            // Commands starting with the client's 5-byte cmdHeader are logged as packageCmdData
            // with type 1 and an empty body in place of their real bytes; everything else is
            // logged as sent.
            if (Arrays.equals(client.cmdHeader, Arrays.copyOf(data, 5))) {
                LogUtils.i("bt send data :" + ByteUtils.formatData(client.packageCmdData((byte) 1, new byte[]{})));
            } else {
                LogUtils.i("bt send data :" + ByteUtils.formatData(data));
            }
            output.write(data, 0, data.length);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            closeSocket();
        }
    }

    public void resetInput() {
        LogUtils.e("输入流重新赋值");
    }

    // 从帧头中读取长度字段，帧头长度不足时返回 -1
    private int readFrameLength(int hiIndex, int loIndex) {
        if (header == null || hiIndex >= header.length || loIndex >= header.length) {
            return -1;
        }
        // Combines the two bytes big-endian, high byte times 256 plus low byte; for bytes 0x00 and
        // 0x20 the result is 32.
        return header[hiIndex] * 256 + header[loIndex];
    }

    public void closeSocket() {
        // 关闭socket
        try {
            // socket is cleared only when close succeeds; on IOException it keeps its old value.
            if (socket != null)
                socket.close();
            socket = null;
        } catch (IOException e) {
            LogUtils.e("socket 关闭失败!");
        }
    }

    @Override
    public void run() {
        int len = 0;
        // Ends when closeSocket or the constructor's failure path sets socket to null, or at the
        // first IOException.
        while (socket != null) {
            try {
                // Blocks until bytes arrive; only positive counts are buffered and parsed.
                len = input.read(readBuf, 0, readBuf.length);
                if (len > 0) {
                    synchronized (this) {
                    recvBuffer.AddData(readBuf, len);
                    // Loops while bytes remain so several frames from one read are handled in
                    // turn; each branch breaks out once it needs more data.
                    while (recvBuffer.GetDataLen() > 0) { // 处理流数据

                        if (frameLen == -1) {
                            // With fewer than 3 buffered bytes the bytes are left in place to wait
                            // for the next read.
                            if (recvBuffer.GetDataLen() >= headerLen) {
                                header = new byte[headerLen];
                                recvBuffer.ReadMultiData(header, header.length);
                                // 0xA5 0xA5 开头的帧头
                                if (Arrays.equals(new byte[]{(byte) 0xA5, (byte) 0xA5}, Arrays.copyOf(header, 2))) {
                                    frameLen = readFrameLength(4, 5);
                                } else if (header[0] == (byte)0xBB) {
                                    // For 0xBB frames the third header byte plus one gives the
                                    // payload size, so 0x10 means 17 bytes; a zero byte is skipped
                                    // and parsing restarts at the next 3 bytes.
                                    int length = (header[2]&0xFF) + 1;

                                    if(length <= 1)
                                    {
                                        continue;
                                    }
                                    else {
                                        frameLen = length;
                                    }

                                    // Marks a frame in progress on the client until its payload is
                                    // handled.
                                    client.receiving = true;
                                } else if (Arrays.equals(client.channelHeader,
                                        Arrays.copyOf(header, 5))) {
                                    int length = readFrameLength(5, 6);
                                    // Only lengths 3 through 84 are accepted; anything else
                                    // discards the header and looks for the next one.
                                    if (length < 3 || length > 84) {
                                        continue;
                                    } else {
                                        frameLen = length;
                                    }
                                    client.receiving = true;
                                } else if (Arrays.equals(client.cmdHeader,
                                        Arrays.copyOf(header, 5))) {
                                    frameLen = readFrameLength(5, 6);
                                } else {
                                    // For an unknown header the client is told with null
                                    // arguments, and the rest of this read stays buffered,
                                    // unparsed, until the next read or reset.
                                    client.handleDataWithCB(null, null);
                                    LogUtils.e("不支持的数据头" + frameLen + " " + ByteUtils.formatData(header));
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else if (recvBuffer.GetDataLen() >= frameLen) {
                            // A zero or negative length cannot be read, so the state returns to
                            // header search and this read stops.
                            if (frameLen <= 0) {
                                frameLen = -1;
                                break;
                            }
                            byte[] pack = new byte[frameLen];
                            recvBuffer.ReadMultiData(pack, frameLen);
                            if (Arrays.equals(client.channelHeader, Arrays.copyOf(header, 5))) {
                                client.receiving = false;
                                LogUtils.i("bt receive 0x13 " + (client.step + 1) + " "
                                        + ByteUtils.formatData(pack));
                                // handleData returns the next step number, which picks the command
                                // for the next exchange.
                                client.step = client.handleData(header, pack);
                                frameLen = -1;

                                byte[] responseData = null;
                                // Steps map to commands: 3 and 5 use fixed 5-byte commands, and
                                // steps from 7 up take nCmdArr entries at step minus 7, so step 9
                                // uses nCmdArr[2]; other steps produce none.
                                if (client.step == 3) {
                                    responseData = new byte[]{(byte) 0x80, (byte) 0xB0, 0x00,
                                            0x00, 0x20};
                                } else if (client.step == 5) {
                                    responseData = new byte[]{(byte) 0x80, (byte) 0x84, 0x00,
                                            0x00, 0x08};
                                } else if (client.step >= 7
                                        && client.step < client.nCmdArr.length + 7) {

                                    responseData = Base64.decode(client.nCmdArr[client.step - 7]);
                                }

                                // The command is wrapped by packageCmdData with type 3 and logged.
                                if (responseData != null) {
                                    LogUtils.i("bt send data :"
                                            + ByteUtils.formatData(client.packageCmdData((byte) 3,
                                            responseData)));

                                }
                            } else if (Arrays.equals(client.cmdHeader,
                                    Arrays.copyOf(header, 5))) {
                                client.paraseRecvData(pack, frameLen);
                                client.cancelLatch();
                                // reset empties the whole buffer, so any bytes after this frame in
                                // the same read are dropped.
                                this.reset(); // 处理完成，继续循环
                            } else if (header[0] == (byte) 0xBB) {
                                client.receiving = false;
                                client.paraseKT80100240Data(header, pack);
                                this.reset();
                            }
                        } else {
                            break;
                        }
                    }
                    }
                }

            } catch (IOException e) {
                LogUtils.e("IOException " + e.getMessage());
                // Only a live session with a connected device and connectState 2 reports the drop:
                // the callback gets false, retIDCard is set to KT8000_BTH_Broken and the client
                // disconnects; in every case the loop then ends.
                if (socket != null && client.connectedDevice != null
                        && BtReadClient.connectState == 2) {
                    LogUtils.e(e.getMessage());
                    if (client.connectCallback != null)
                        client.connectCallback.connectResult(false);
                    client.retIDCard = new IDCardItem(
                            CardCode.KT8000_BTH_Broken);
                    client.disconnectBt();
                }

                break;
            }

        }
    }
}

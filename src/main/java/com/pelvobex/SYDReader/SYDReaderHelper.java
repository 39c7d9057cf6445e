/*
 * Drives a card reader and a server session over one of three device links, picked by mode. Each
 * Mini_* request builds a body in a scratch array and frames it with FrameBuilder.build under a
 * command and sub-command byte. It writes the frame through send, waits in recv with a timeout and
 * unpacks the reply with FrameParser.unpack; body[0] zero means success, and fitsIn checks any
 * length taken from the reply before copying. readCard asks the server for a pre-occupation, sends
 * a read packet to the device and polls phase and dataState, which err_tip and code handed this
 * object can change. err_tip posts failures to the Handler and then closes every link.
 */
package com.pelvobex.SYDReader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvobex.codec.PacketCodec;
import com.pelvobex.com.DeviceInfo;
import com.pelvobex.frame.ByteUtil;
import com.pelvobex.frame.FrameBuilder;

import java.io.IOException;

/**
 * Registered as ReaderListener on the USB, Bluetooth and serial links by setmUsbHost and readCard,
 * so their data callbacks land in OnRecUsbData. send removes that registration before each Mini_*
 * request, so a later readCard or setmUsbHost call is what restores it.
 */
public class SYDReaderHelper implements ReaderListener {

    /**
     * Overwritten by get_deviceinfo whenever the device answers with status zero and a length that
     * fits, even when DeviceInfo.getDeviceInfo then yields null.
     */
    private DeviceInfo deviceInfo;

	/**
	 * Static, so every instance shares it; readCard sets it to 1 before each pre-occupation
	 * request.
	 */
	public static int readState;

	/** 设备ID */
	public static String deviceId = "0";
	/** 蓝牙链接对象 */
	BluetoothClient bluetooth = null;
	/**
	 * Only set through setIdFromArray and returned by the no-argument getIdFromArray; the private
	 * getIdFromArray(byte[]) parser does not store into it.
	 */
	IdCardInfo idInfo;
	/**
	 * Replaced by a new empty object at the start of every readCard call, so a reference taken
	 * earlier no longer matches the field.
	 */
	IdentityCardZ identityCard;
	/** USB链接对象 */
	UsbHost usbHost = null;
	/** 通信模块对象 */
	UartCominicat uartComm = null;
	/** 网络通信对象 */
	ServerConnection serverConn;
	/** 服务器IP */
	private String serverHost;
	/** 服务器端口 */
	private int serverPort;
	/** 备用服务器IP */
	private String backupHost;
	/** 备用服务器端口 */
	private int backupPort;
	/**
	 * Needed by getDeviceId, which the constructor calls right after storing it.
	 */
	private Context context;
	private String bmpPath;
	/**
	 * Reset to "FFFF" before every pre-occupation request and passed to PacketCodec.encode,
	 * PacketEncoder.encode and the USB close packet, so all three use whatever value it holds at
	 * that moment.
	 */
	String cardSerial = "FFFF";// 序列
	/** 读取数据的方式 1蓝牙 2USB 3串口透传 */
	int mode = 1;
	/** 交互阶段 0--发起预占 1--等待应答 */
	int phase = 0;
	/** 重试次数 */
	private int retryCount = 3;
	// 接收缓冲对象
	FrameParser bufferHelper = new FrameParser();
	/** 链接ID */
	public int sessionId = 0x1;
	private int pending = 0;
	private String lastError = null;

	/**
	 * Created on the first readCard call and kept; while it is non-null, close sends a close
	 * packet over USB before closing that link.
	 */
	CardPacker packer = null;
	/**
	 * Returned by reference from getImage and getImagelen, so callers see any later writes made
	 * into these arrays.
	 */
	byte[] image = new byte[2 * 1024];
	short[] imageLen = new short[1];
	// 数据读取状态 0为初始状态,-1出错,1结束,3失败
	int dataState = 0;
	/** 错误类型 */
	private int errType = 0;
	/**
	 * Reset to 5 at the start of each readCard call.
	 */
	int attemptLimit = 5;
	/**
	 * Must be set before err_tip reports an error, and before setTheServer, which hands the
	 * current value to the new ServerConnection.
	 */
	Handler handler = null;

	/**
	 * 关闭USB链接 蓝牙链接 服务器链接
	 */
	public void close() {
		// 关闭服务器链接
		try {
			// The server link is closed first; an IOException from any call in this block ends the
			// block at that call, so the links after it are left as they were.
			if (serverConn != null){
                serverConn.close();
            }
			if (bluetooth != null) {
				// closeDevice runs only when the device exists and is connected, but the reference
				// is cleared either way, so registerBlueCard builds a new client next time.
				if(bluetooth.isDeviceExist() && bluetooth.isConnected()){
					bluetooth.closeDevice();
				}
				bluetooth = null;
			}
			// 关闭USB前先发送结束包
			if (usbHost != null) {
				// packer is only created by readCard, so the close packet goes out only after a
				// read has been started at least once; it is built into a 4096-byte scratch buffer
				// with the current cardSerial.
				if (packer != null) {
					byte[] closePacket = new byte[4096];
					int closePacketLen = CardPacker
							.buildClosePacket(closePacket, cardSerial);
					usbHost.send(closePacket, 0, closePacketLen);
				}
				usbHost.close();
				usbHost = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 链接服务器
	 * @return 是否连接成功
	 */
	public boolean  connect_server(){
		// serverConn exists only after setTheServer, and this connects to the primary host and
		// port given there.
		return serverConn.connect(this.serverHost, this.serverPort);
	}

	/**
	 * 构造方法
	 */
	public SYDReaderHelper(Handler handler, Context context) {
		// context is stored before getDeviceId runs because that method reads the TelephonyManager
		// through it; the result goes into the static deviceId shared by all instances.
		this.context = context;
		this.handler = handler;
		// 获取设备号
		getDeviceId();
	}

	/**
	 * @param bluetooth the bluetooth to set
	 */
	public void setBluetooth(BluetoothClient bluetooth) {
		this.bluetooth = bluetooth;
	}

	/**
	 * 处理服务器返回的数据
	 */
	private void deal_socket_out(){
		// Each server-data callback starts a new thread with a ResponseHandler bound to this
		// object; nothing here limits how many run at once.
		new Thread(new ResponseHandler(this)).start();
	}

	/**
	 * Same pattern for device data: each OnRecUsbData call starts its own ReceiveTask thread.
	 */
	private void deal_usb_out(){
		//USB/蓝牙读取数据线程
		new Thread(new ReceiveTask(this)).start();
	}
	/**
	 * 获取身份证DN
	 */
	public String Mini_get_idcarddn_mid() {
		// Sends command 0x0D sub-command 2 with an empty body, waits up to 3000 in recv's units,
		// and returns the copied reply bytes as a hex string; every failure returns null.
		byte[] sendPacket = new byte[1024];
		int[] sendLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] requestPacket = new byte[256];
		int[] requestPacketLen = new int[1];

		byte[] imsi = new byte[1024];
		byte[] imsiLen = new byte[1];

		String errorLog = null;

		requestPacketLen[0] = 0;

		sendLen[0] = FrameBuilder
				.build((byte) 0x0D, (byte) 2, requestPacket,
						requestPacketLen[0], sendPacket);
		if (send(sendPacket, 0, sendLen[0])) {
			// recv returns 0 when nothing arrives within the timeout or when mode matches no link;
			// both count as a failed receive.
			int recvLen = recv(recvPacket, 3000);
			if (recvLen != 0) {
				// unpack returns 0 when the frame is accepted and fills body and bodyLen; any
				// other value is treated as a parse failure.
				if (FrameParser.unpack(recvPacket, recvLen, body,bodyLen) == 0) {
					int endFlag = -1;
					if (body[0] != 0) {
						endFlag = -1;
					} else {
						imsiLen[0] = 0;
						// The length is little-endian in body[1] and body[2], but the holder is a
						// byte, so only the low 8 bits survive, which are body[1] alone: 0x10
						// gives 16. A value of 0x80 or more turns negative, which fitsIn rejects.
						imsiLen[0] = body[1];
						imsiLen[0] |= body[2] << 8;
						if (fitsIn(body, bodyLen[0], 3, imsi, imsiLen[0])) {
							System.arraycopy(body, 3, imsi, 0,imsiLen[0]);
							endFlag = 0;
						}
					}

					// endFlag is 0 only when the status byte was zero and the stated length fit
					// inside both the reply and the 1024-byte buffer.
					if (endFlag == 0) {
						// 将数据转成十六进制字符串
						if (imsiLen[0] > 0) {

							return Commen.hax2str(imsi, 0, imsiLen[0]);
						} else {
							// A zero-length answer also returns null, so callers cannot tell it
							// apart from a failure.
							return null;
						}
					} else {
						errorLog = "030F(Mini_dn_get_mid) failed!";
					}
				} else
					errorLog = "analyse 0D02(Mini_dn_get_mid) packet failed!";
			} else
				errorLog = "recv 0D02(Mini_dn_get_mid) reply failed!";
		} else
			errorLog = "send 0D02(Mini_dn_get_mid) packet failed!";

		AppLog.debug("", errorLog);
		return null;
	}

	/**
	 * 获取升级信息
	 */
	public int Mini_get_update_info_mid(byte sequence, byte[] baud,
										byte[] updateFilesLen, byte[] softwareFile, short[] limitInfoLen,
										byte[] softwareFileLen, byte[] vireFiresLen) {
		// Sends command 0xB0 sub-command 5 with one sequence byte and waits up to 15000. Returns
		// -1 on send, receive or parse failure or when a length overruns the reply, 1 when the
		// baud byte is non-zero, and 0 otherwise. That includes a non-zero status, because baud[0]
		// is cleared before the status check.
		byte rate;
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[1024];
		int[] pos = new int[1];

		String errorLog = null;
		pos[0] = 0;

		p[pos[0]++] = sequence;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 0xB0,
				(byte) 5, p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				int limitLenIdx = 0;
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					baud[0] = 0;
					int receivedLen = bodyLen[0];
					byte[] flagBuf = new byte[1];
					baud[0] = 0;
					// The reply needs status 0 and a length in body[1..2] no larger than the bytes
					// received; otherwise nothing is copied and the result is 0 because baud[0]
					// stays 0.
					if ((body[0] == 0)
							&& ((body[1] | body[2] << 8) <= receivedLen)) {
						flagBuf[0] = body[3];

						baud[0] = body[4];
						updateFilesLen[0] = body[5];
						// After the status and length: body[4] goes to baud and body[5] to
						// updateFilesLen. A 16-bit count at body[6..7] gives the bytes that follow
						// from offset 8, then a one-byte count and its bytes. With a count of 4
						// the first block is body[8..11], the second count is body[12] and its
						// bytes start at body[13].
						limitInfoLen[0] = body[6];
						limitInfoLen[0] |= body[7] << 8;
						limitLenIdx = limitInfoLen[0] + 8;
						// All three checks run before any copy: the first block must fit, the
						// second count's index must lie inside the reply, and the second block
						// must fit softwareFileLen; a negative count fails fitsIn.
						if (!fitsIn(body, receivedLen, 8, softwareFile, limitInfoLen[0])
								|| limitLenIdx >= Math.min(receivedLen, body.length)
								|| !fitsIn(body, receivedLen, limitLenIdx + 1, softwareFileLen, body[limitLenIdx])) {
							AppLog.debug("", "analyse B005(Mini_get_update_info_mid) packet failed!");
							return -1;
						}
						System.arraycopy(body, 8, softwareFile, 0, limitInfoLen[0]);
						rate = body[limitLenIdx];
						System.arraycopy(body, limitLenIdx + 1, softwareFileLen, 0,rate);
						// vireFiresLen receives the second count, which equals the number of bytes
						// copied into softwareFileLen.
						vireFiresLen[0] = rate;
					}

					if (baud[0] == 0)
						return 0;
					else
						return 1;
				} else {
					errorLog = "analyse B005(Mini_get_update_info_mid) packet failed!";
				}
			} else
				errorLog = "recv B005(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send B005(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * 握手
	 * @return 1
	 */
	public int Mini_handshake_mid() {
		// Sends command 0 sub-command 1 with the single byte 'S' and waits up to 3000; returns 1
		// when the reply's status byte is zero and -1 on every other outcome.
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];

		String errorLog = null;
		pos[0] = 0;
		p[pos[0]++] = (byte) 'S';

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 0, (byte) 1,
				p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 3000);
			if (recvPacketLen != 0) {
				if (0 == FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen)) {
					int flag = -1;
					if (body[0] == 0)
						flag = 0;
					if (flag == 0) {
						return 1;
					} else {
						errorLog = "0001(Mini_handshake_mid) failed!";
					}
				} else {
					errorLog = "analyse 0001(Mini_handshake_mid) packet failed!";
				}
			} else
				errorLog = "recv 0001(Mini_handshake_mid) reply failed!";
		} else
			errorLog = "send 0001(Mini_handshake_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 3 sub-command 6: mode, a two-byte little-endian length, all of encKey, keyLen,
	 * a two-byte little-endian encSrcLen and the first encSrcLen bytes of encSrc. The body must
	 * fit the 256-byte scratch array, so encKey.length plus encSrcLen may be at most 250, or
	 * arraycopy throws. Returns 1 on status zero with a reply length that fits encDest, else -1.
	 */
	public int Mini_psam_des_encrypt_mid(byte[] encSrc, byte encSrcLen,
										 byte mode, byte[] encKey, byte keyLen, byte[] encDest) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];

		String errorLog = null;
		pos[0] = 0;
		p[pos[0]++] = mode;
		// Counts the bytes written after the length field: the key, the key-length byte, two
		// data-length bytes and encSrc.
		int dataLen = encSrcLen + encKey.length + 3;
		// With an 8-byte key and 16 source bytes, dataLen is 27 and goes out as 0x1B then 0x00.
		p[pos[0]++] = (byte) (dataLen >> 0);
		p[pos[0]++] = (byte) (dataLen >> 8);
		System.arraycopy(encKey, 0, p, pos[0], encKey.length);
		pos[0] += encKey.length;
		p[pos[0]++] = keyLen;
		p[pos[0]++] = (byte) (encSrcLen >> 0);
		p[pos[0]++] = (byte) (encSrcLen >> 8);
		System.arraycopy(encSrc, 0, p, pos[0], encSrcLen);
		pos[0] += encSrcLen;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3, (byte) 6,
				p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int encDestLen;
					byte res;
					if (body[0] != 0) {
						res = body[0];
					} else {
						// The result length comes from body[1..2] through ByteUtil.toInt and is
						// narrowed to short, so it can be negative, which fitsIn rejects. A length
						// of 0 counts as success with nothing copied.
						encDestLen = (short) ByteUtil.toInt(new byte[] {
								body[1], body[2] });
						if (encDestLen == 0 || fitsIn(body, bodyLen[0], 3, encDest, encDestLen)) {
							if (encDestLen != 0) {
								System.arraycopy(body, 3, encDest, 0, encDestLen);
							}
							res = 0;
						} else {
							res = -1;
						}
					}

					if (res == 0) {
						return 1;
					} else {
						// res is body[0] for a device error or -1 for a bad length; the format
						// prints a negative value as a full int in hex, so -1 appears as ffffffff.
						errorLog = String.format(
								"0306(Mini_psam_des_encrypt_mid) failed, res=0x%02x",
								Integer.valueOf(res));
					}
				} else
					errorLog = "analyse 0306(Mini_psam_des_encrypt_mid) packet failed!";
			} else
				errorLog = "recv 0306(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send 0306(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 3 sub-command 7: the sequence byte, the fixed bytes 8 and 0, then all of
	 * updateFileBuf, which must be at most 253 bytes for the 256-byte body. On status zero it
	 * copies 17 bytes from body[3] into baud and 8 bytes from body[20] into updateFileLen, so
	 * those arrays need at least 17 and 8 bytes or arraycopy throws.
	 */
	public int Mini_psam_id_get_mid(byte sequence, byte[] updateFileBuf,
									byte[] baud, byte[] updateFileLen) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];

		String errorLog = null;
		pos[0] = 0;
		p[pos[0]++] = sequence;
		p[pos[0]++] = 8;
		p[pos[0]++] = 0;
		System.arraycopy(updateFileBuf, 0, p, pos[0],
				updateFileBuf.length);
		pos[0] += updateFileBuf.length;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3, (byte) 7,
				p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					byte res;
					// ID长度
					if (body[0] != 0) {
						res = body[0];
					} else {
						System.arraycopy(body, 3, baud, 0, 17);
						System.arraycopy(body, 20, updateFileLen, 0, 8);
						res = 0;
					}
					if (res == 0) {
						return 1;
					} else {
						errorLog = String.format(
								"0307(Mini_psam_id_get_mid) failed, res=0x%02x",
								Integer.valueOf(res));
					}
				} else
					errorLog = "analyse 0307(Mini_psam_id_get_mid) packet failed!";
			} else
				errorLog = "recv 0307(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send 0307(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * 修改PSAM卡上电密码
	 */
	public int Mini_psam_poweron_password_modify_mid(byte[] oldPassword,
													  byte oldPasswordLen, byte[] newPassword, byte newPasswordLen,
													  byte[] status, byte slot, byte[] cardId) {
		// Sends command 3 sub-command 8: slot, a two-byte little-endian length, cardId, then each
		// password after its one-byte length. The length field is oldPasswordLen + 10 +
		// newPasswordLen. That equals the bytes written after it when cardId holds 8 bytes: 8 + 1
		// + old + 1 + new.
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];

		String errorLog = null;
		pos[0] = 0;
		p[pos[0]++] = slot;
		int dataLen = oldPasswordLen + 9 + 1 + newPasswordLen;
		p[pos[0]++] = (byte) (dataLen >> 0);
		p[pos[0]++] = (byte) (dataLen >> 8);

		System.arraycopy(cardId, 0, p, pos[0],
				cardId.length);
		pos[0] += cardId.length;

		p[pos[0]++] = oldPasswordLen;
		System.arraycopy(oldPassword, 0, p, pos[0], oldPasswordLen);
		pos[0] += oldPasswordLen;
		p[pos[0]++] = newPasswordLen;
		System.arraycopy(newPassword, 0, p, pos[0], newPasswordLen);
		pos[0] += newPasswordLen;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3, (byte) 8,
				p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvLen = recv(recvPacket, 15000);
			if (recvLen != 0) {
				if (FrameParser.unpack(recvPacket, recvLen, body,
						bodyLen) == 0) {
					// A non-zero status copies body[3] into status when the two-byte length after
					// it is non-zero. Status 1 becomes -1, and any other non-zero code is returned
					// as it stands, so 2 returns 2 and 0x85 returns -123; only 1 means success.
					byte endFlag = body[0];
					if (endFlag != 0) {
						if (ByteUtil.toInt(new byte[] {
								body[1], body[2] }) != 0)
							status[0] = body[3];
						if (endFlag == 1) {
							endFlag = -1;
						}
					} else {
						endFlag = 0;
					}

					if (endFlag != 0) {
						AppLog.debug("", String.format(
								"0308(Mini_psam_poweron_password_modify_mid) failed, res=0x%02x",
								new Object[] { Integer.valueOf(endFlag) }));
						return endFlag;
					}
					return 1;
				} else
					errorLog = "analyse 0308(Mini_psam_poweron_password_modify_mid) packet failed!";
			} else
				errorLog = "recv 0308(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send 0308(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 3 sub-command 3 with one sequence byte, which Mini_psam_slotidx_get_mid fills
	 * with the slot number; returns 1 on status zero, -1 otherwise.
	 */
	public int Mini_psam_pwrdown_mid(byte sequence) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];
		String errorLog = null;
		pos[0] = 0;
		p[pos[0]++] = sequence;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3, (byte) 3,
				p, pos[0], sendPacket);

		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int flag;
					if (body[0] != 0) {
						flag = body[0];
					} else {
						flag = 0;
					}

					if (flag == 0) {
						return 1;
					} else {
						errorLog = "0303(Mini_psam_pwrdown_mid) failed!";
					}
				} else
					errorLog = "analyse 0303(Mini_psam_pwrdown_mid) packet failed!";
			} else
				errorLog = "recv 0303(Mini_psam_id_get_mid) reply failed!";
		} else {
			errorLog = "send 0303(Mini_psam_id_get_mid) packet failed!";
		}

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * 发送PSAM卡上电的指令
	 */
	public int Mini_psam_pwrup_mid(byte sequence, byte result, byte[] replyBuf,
								   int[] indleIdx) {
		// Sends command 3 sub-command 2 with sequence and result bytes. On status zero every byte
		// after the status goes into replyBuf and its count into indleIdx[0]; bodyLen 11 gives 10
		// bytes. Returns -1 on any failure, including a reply longer than replyBuf.
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];

		String errorLog = null;
		// Null output arguments are replaced with local arrays so callers that do not need the
		// reply can pass null; indleIdx[0] is zeroed first, so a device error leaves 0 there.
		if (indleIdx != null)
			indleIdx[0] = 0;
		else {
			indleIdx = new int[1];
		}
		if (replyBuf == null) {
			replyBuf = new byte[1024];
		}
		byte[] p = new byte[256];
		int[] pos = new int[1];
		pos[0] = 0;
		p[pos[0]++] = sequence;
		p[pos[0]++] = result;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3, (byte) 2,
				p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int endFlag;
					if (body[0] != 0) {
						endFlag = body[0];
					} else {
						indleIdx[0] = bodyLen[0] - 1;
						if (indleIdx[0] != 0
								&& !fitsIn(body, bodyLen[0], 1, replyBuf, indleIdx[0])) {
							endFlag = -1;
						} else {
							if (indleIdx[0] != 0) {
								Log.d("", "unpack0302:" + indleIdx[0]);
								System.arraycopy(body, 1, replyBuf, 0,
										indleIdx[0]);
							}
							endFlag = 0;
						}
					}

					if (endFlag == 0) {
						return 1;
					} else {
						errorLog = "0302(Mini_psam_pwrup_mid) failed!";
					}
				} else
					errorLog = "analyse 0302(Mini_psam_pwrup_mid) packet failed!";
			} else
				errorLog = "recv 0302(Mini_psam_id_get_mid) reply failed!";
		} else {
			errorLog = "send 0302(Mini_psam_id_get_mid) packet failed!";
		}

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * 检查卡的插槽
	 */
	public int Mini_psam_slotidx_get_mid() {
		// Probes slots 1 and 2 by powering each up with result byte 2 and powering it down again
		// after success. Returns a bit mask: bit 0 for slot 1, bit 1 for slot 2, so 0 to 3.
		byte[] result = new byte[64];
		int[] recvedIdx = new int[1];
		int retnum = 0;

		recvedIdx[0] = 0;
		String errorLog = null;

		for (int l = 0; l < 4; l++) {
			// l % 2 + 1 gives 1, 2, 1, 2, so each slot gets at most two tries and the mask test
			// skips a slot already found. If slot 1 answers first time and slot 2 only on its
			// second try, the mask goes 1, then 3, and the loop stops.
			byte slot = (byte) (l % 2 + 1);
			if (((retnum & slot) != slot)
					&& (Mini_psam_pwrup_mid(slot, (byte) 2, result,
					recvedIdx) == 1)) {
				// The power-down result is not checked; only power-up success sets the bit. A
				// power-up reply over 64 data bytes fails here because result holds 64.
				Mini_psam_pwrdown_mid(slot);
				retnum |= slot;
				if (retnum == 3) {
					break;
				}
			}
		}

		errorLog = "PsamIdx=" + retnum;

		AppLog.trace("", errorLog);

		return retnum;
	}

	/**
	 * Sends command 0xB0, written as -80, sub-command 2 with one block of update data. The body
	 * holds a two-byte length filled in last, then sequence, and blockIdx, blockCount and
	 * fileDataLen as little-endian 16-bit values. fileDataLen bytes of fileData follow. The
	 * 4196-byte scratch holds at most 4187 data bytes; more makes arraycopy throw.
	 */
	public int Mini_send_update_blockdata_mid(byte sequence,
											  short blockIdx, short blockCount, byte[] fileData,
											  int fileDataLen) {
		byte[] sendPacket = new byte[4196];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[4196];
		int[] pos = new int[1];

		String errorLog = null;
		pos[0] = 0;

		// 前两个字节留作长度
		pos[0] += 2;

		p[pos[0]++] = sequence;
		p[pos[0]++] = (byte) (blockIdx & 0xFF);
		p[pos[0]++] = (byte) (blockIdx >> 8 & 0xFF);
		p[pos[0]++] = (byte) (blockCount & 0xFF);
		p[pos[0]++] = (byte) (blockCount >> 8 & 0xFF);
		p[pos[0]++] = (byte) (fileDataLen & 0xFF);
		p[pos[0]++] = (byte) (fileDataLen >> 8 & 0xFF);

		System.arraycopy(fileData, 0, p, pos[0], fileDataLen);
		pos[0] += fileDataLen;

		// The length counts everything after its own two bytes, 7 + fileDataLen; 1024 data bytes
		// give 1031, written as 0x07 then 0x04.
		int bodySize = pos[0] - 2;
		p[0] = (byte) (bodySize & 0xFF);
		p[1] = (byte) (bodySize >> 8 & 0xFF);

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder
				.build((byte) -80, (byte) 2, p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int flag = -1;
					if (body[0] == 0)
						flag = 0;
					if (flag == 0) {
						return 1;
					} else {
						errorLog = "B001(Mini_send_update_fileInfo_mid) failed!";
					}
				} else
					errorLog = "analyse B001(Mini_send_update_fileInfo_mid) packet failed!";
			} else
				errorLog = "recv B002(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send B002(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 0xB0 sub-command 3 with one sequence byte; returns 1 on status zero, -1
	 * otherwise.
	 */
	public int Mini_send_update_cmd_mid(byte sequence) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[1024];
		int[] pos = new int[1];

		String errorLog = null;
		pos[0] = 0;
		p[pos[0]++] = sequence;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder
				.build((byte) -80, (byte) 3, p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int flag = -1;
					if (body[0] == 0) {
						flag = 0;
					}
					if (flag == 0) {
						return 1;
					} else {
						errorLog = "B003(Mini_send_update_cmd_mid) failed!";
					}
				} else
					errorLog = "analyse B003(Mini_send_update_cmd_mid) packet failed!";
			} else
				errorLog = "recv B003(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send B003(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 0xB0 sub-command 1. The body holds a two-byte length filled in last, sequence,
	 * and fileData's length and bytes. f_updatelen follows as four little-endian bytes, then
	 * updatespeed and indleIdx as two each, then two zero bytes. fileData may be at most 1009
	 * bytes to fit the 1024-byte scratch.
	 */
	public int Mini_send_update_fileInfo_mid(byte sequence, byte[] fileData,
											 int f_updatelen, short updatespeed, int indleIdx) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[1024];
		int[] pos = new int[1];
		String errorLog = null;
		pos[0] = 0;
		// 前两个字节留作长度
		pos[0] += 2;
		p[pos[0]++] = sequence;
		p[pos[0]++] = (byte) (fileData.length & 0xFF);
		p[pos[0]++] = (byte) (fileData.length >> 8 & 0xFF);

		System.arraycopy(fileData, 0, p, pos[0], fileData.length);
		pos[0] += fileData.length;

		p[pos[0]++] = (byte) (f_updatelen & 0xFF);
		p[pos[0]++] = (byte) (f_updatelen >> 8 & 0xFF);
		p[pos[0]++] = (byte) (f_updatelen >> 16 & 0xFF);
		p[pos[0]++] = (byte) (f_updatelen >> 24 & 0xFF);

		p[pos[0]++] = (byte) (updatespeed & 0xFF);
		p[pos[0]++] = (byte) (updatespeed >> 8 & 0xFF);

		p[pos[0]++] = (byte) (indleIdx & 0xFF);
		p[pos[0]++] = (byte) (indleIdx >> 8 & 0xFF);

		p[pos[0]++] = 0;
		p[pos[0]++] = 0;

		// The length excludes its own two bytes, so it is fileData.length + 13; a 20-byte fileData
		// gives 33, written as 0x21 then 0x00.
		int bodySize = pos[0] - 2;
		p[0] = (byte) (bodySize & 0xFF);
		p[1] = (byte) (bodySize >> 8 & 0xFF);

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder
				.build((byte) -80, (byte) 1, p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int endFlag = -1;
					if (body[0] == 0)
						endFlag = 0;
					if (endFlag == 0) {
						return 1;
					} else {
						errorLog = "B001(Mini_send_update_fileInfo_mid) failed!";
					}
				} else
					errorLog = "analyse B001(Mini_send_update_fileInfo_mid) packet failed!";
			} else
				errorLog = "recv B001(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send B001(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 3 sub-command 10 with one sequence byte. The reply carries a result byte at
	 * body[1], a count at body[2] with that many bytes after it, then a second count and its
	 * bytes. With a first count of 4 those bytes are body[3..6], the second count is body[7] and
	 * its bytes start at body[8].
	 */
	public int Mini_sim_blank_check_mid(byte sequence, byte[] result,
										byte[] spriIdx, byte[] savedIdx, byte[] readIdx, byte[] writtenIdx) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];

		String errorLog = null;
		pos[0] = 0;
		p[pos[0]++] = sequence;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3, (byte) 10,
				p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int flag = -1;
					if (body[0] == 0) {
						// result and spriIdx are written before the bounds checks, so they change
						// even when the call then returns -1.
						result[0] = body[1];
						spriIdx[0] = body[2];
						int offset = spriIdx[0] + 3;
						// Both blocks must fit the reply and their destinations, and the second
						// count's index must lie inside the reply; a count of 0x80 or more is
						// negative and fails fitsIn.
						if (fitsIn(body, bodyLen[0], 3, savedIdx, spriIdx[0])
								&& offset < Math.min(bodyLen[0], body.length)
								&& fitsIn(body, bodyLen[0], offset + 1, writtenIdx, body[offset])) {
							flag = 0;
							System.arraycopy(body, 3, savedIdx, 0,
									spriIdx[0]);
							readIdx[0] = body[offset];
							System.arraycopy(body, offset + 1,
									writtenIdx, 0, readIdx[0]);
						}
					}

					if (flag == 0) {
						return 1;
					} else {
						errorLog = "030A(Mini_sim_blank_check_mid) failed!";
					}
				} else
					errorLog = "analyse 030A(Mini_sim_blank_check_mid) packet failed!";
			} else
				errorLog = "recv 030A(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send 030A(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 3 sub-command 15 with an empty body. On status zero, body[1] counts the bytes
	 * that follow from body[2]; they are copied into iccid if they fit, and the count reaches
	 * fileSize[0] even when they do not.
	 */
	public int Mini_sim_iccid_get_mid(byte[] fileSize, byte[] iccid) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] idx = new int[1];

		String errorLog = null;
		idx[0] = 0;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3,
				(byte) 15, p, idx[0], sendPacket);

		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int flag = -1;
					if (body[0] == 0) {
						fileSize[0] = body[1];
						if (fitsIn(body, bodyLen[0], 2, iccid, fileSize[0])) {
							flag = 0;
							System.arraycopy(body, 2, iccid, 0, fileSize[0]);
						}
					}

					if (flag == 0) {
						return 1;
					} else {
						errorLog = "030F(Mini_sim_iccid_get_mid) failed!";
					}
				} else
					errorLog = "analyse 030F(Mini_sim_iccid_get_mid) packet failed!";
			} else
				errorLog = "recv 030F(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send 030F(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 3 sub-command 11 with each array after a one-byte length. A length over 255
	 * keeps only its low 8 bits in that byte, and the two arrays together may be at most 254 bytes
	 * for the 256-byte body. pos starts at 0 from Java's array default.
	 */
	public int Mini_sim_imsi_write_mid(byte[] imsi, byte[] iccid) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];
		String errorLog = null;

		p[pos[0]++] = (byte) imsi.length;
		System.arraycopy(imsi, 0, p, pos[0], imsi.length);
		pos[0] += imsi.length;

		p[pos[0]++] = (byte) iccid.length;
		System.arraycopy(iccid, 0, p, pos[0], iccid.length);
		pos[0] += iccid.length;
		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3,
				(byte) 11, p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int flag = -1;
					if (body[0] == 0)
						flag = 0;
					if (flag == 0) {
						return 1;
					} else {
						errorLog = "030B(Mini_sim_imsi_write_mid) failed!";
					}
				} else
					errorLog = "analyse 030B(Mini_sim_imsi_write_mid) packet failed!";
			} else
				errorLog = "recv 030B(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send 030B(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	/**
	 * Sends command 3 sub-command 12: a two-byte little-endian length, then all of the given
	 * bytes, at most 254 of them for the 256-byte body.
	 */
	public int Mini_sim_smsc_write_mid(byte[] iccid) {
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];

		String errorLog = null;
		p[pos[0]++] = (byte) (iccid.length >> 0);
		p[pos[0]++] = (byte) (iccid.length >> 8);
		System.arraycopy(iccid, 0, p, pos[0], iccid.length);
		pos[0] += iccid.length;

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 3,
				(byte) 12, p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen, body,
						bodyLen) == 0) {
					int endFlag = -1;
					if (body[0] == 0)
						endFlag = 0;
					if (endFlag == 0) {
						return 1;
					} else {
						errorLog = "030C(Mini_sim_smsc_write_mid) failed!";
					}
				} else
					errorLog = "analyse 030C(Mini_sim_smsc_write_mid) packet failed!";
			} else
				errorLog = "recv 030C(Mini_psam_id_get_mid) reply failed!";
		} else
			errorLog = "send 030C(Mini_psam_id_get_mid) packet failed!";

		AppLog.debug("", errorLog);

		return -1;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	final void err_tip(int err, boolean flag) {
		// Reports only when retries are used up or flag forces it. The message goes through
		// handler, then all links are closed. err must be zero or negative: the tables are read at
		// index -err, so -7 reads entry 7. handler must be set.
		// 记录错误状态
		dataState = -1;
		// dataState is -1 at this point, which already ends readCard's wait on 0. Every call in
		// this class passes flag true, so it reports at once; with false it reports only after
		// readCard has used up retryCount.
		if (retryCount <= 0 || flag) {
			Message m = handler.obtainMessage();
			m.what = err;
			m.arg1 = ConsantHelper.ERROR_NUM[(0 - err)];
			m.obj = ConsantHelper.ERROR_DESC[(0 - err)];
			handler.sendMessage(m);
			// 3 tells readCard, after its one-second pause, to return without another attempt.
			dataState = 3;
			close();
		}
	}

	/**
	 * 从身份证数据中解析身份信息
	 */
	private IdCardInfo getIdFromArray(byte[] data) {
		// Reads fixed UTF-16LE fields: name 10..39, sex code 40..41, nation code 42..45, birth
		// 46..61, address 62..131, number 132..167 and issuer 168..197. Validity runs from
		// 198..213 to 214..229, remark is 230..265, and 1024 photo bytes start at 266. data needs
		// at least 1290 bytes. A shorter array, or a sex or nation field that is not a decimal
		// number, throws, and the method returns null.
		try {
			byte[] nameBytes = new byte[30];
			System.arraycopy(data, 10, nameBytes, 0, 30);
			// Each UTF-16LE character takes two bytes, so 30 bytes hold 15 characters; trim drops
			// leading and trailing characters at or below U+0020, which covers NUL and space
			// padding.
			String name = new String(nameBytes, "utf-16le").trim();
			AppLog.debug("GetIdInfoUtil", "名字为" + name);
			System.out.println("名字为" + name);
			byte[] sexBytes = new byte[2];
			System.arraycopy(data, 40, sexBytes, 0, 2);
			// The two sex bytes form one character parsed as an integer and mapped through
			// IdCardCodes.getSex; nation works the same way with two characters.
			String sex = IdCardCodes.getSex(Integer.valueOf(new String(sexBytes, "utf-16le").trim()));
			AppLog.debug("GetIdInfoUtil", "性别为" + sex);
			System.out.println("性别为" + sex);
			byte[] nationBytes = new byte[4];
			System.arraycopy(data, 42, nationBytes, 0, 4);
			String nation = IdCardCodes.getNation(Integer.valueOf(new String(nationBytes, "utf-16le").trim()));
			AppLog.debug("GetIdInfoUtil", "民族为" + nation);
			System.out.println("名族为" + nation);
			byte[] birthBytes = new byte[16];
			System.arraycopy(data, 46, birthBytes, 0, 16);
			String birth = new String(birthBytes, "utf-16le").trim();
			AppLog.debug("GetIdInfoUtil", "出生:" + birth);
			System.out.println("出生:" + birth);
			byte[] addressBytes = new byte[70];
			System.arraycopy(data, 62, addressBytes, 0, 70);
			String address = new String(addressBytes, "utf-16le").trim();
			AppLog.debug("GetIdInfoUtil", "地址:" + address);
			System.out.println("地址:" + address);
			byte[] idNumberBytes = new byte[36];
			System.arraycopy(data, 132, idNumberBytes, 0, 36);
			String idNumber = new String(idNumberBytes, "utf-16le").trim();
			AppLog.debug("GetIdInfoUtil", "身份证:" + idNumber);
			System.out.println("身份证:" + idNumber);
			byte[] issuerBytes = new byte[30];
			System.arraycopy(data, 168, issuerBytes, 0, 30);
			String issuer = new String(issuerBytes, "utf-16le").trim();
			AppLog.debug("GetIdInfoUtil", "签发机构:" + issuer);
			System.out.println("签发机构:" + issuer);
			byte[] validFromBytes = new byte[16];
			System.arraycopy(data, 198, validFromBytes, 0, 16);
			String validFrom = new String(validFromBytes, "utf-16le").trim();
			AppLog.debug("GetIdInfoUtil", "生效日期:" + validFrom);
			System.out.println("生效日期:" + validFrom);
			byte[] validToBytes = new byte[16];
			System.arraycopy(data, 214, validToBytes, 0, 16);
			String validTo = new String(validToBytes, "utf-16le").trim();
			AppLog.debug("GetIdInfoUtil", "截止日期:" + validTo);
			System.out.println("截止日期:" + validTo);
			byte[] remarkBytes = new byte[36];
			System.arraycopy(data, 230, remarkBytes, 0, 36);
			String remark = new String(remarkBytes, "utf-16le").trim();
			AppLog.debug("GetIdInfoUtil", "备注:" + remark);
			System.out.println("备注:" + remark);
			byte[] photo = new byte[1024];
			System.arraycopy(data, 266, photo, 0, 1024);
			return new IdCardInfo(name, sex, nation, birth, address, idNumber, issuer, validFrom, validTo, remark, photo);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the idInfo
	 */
	public IdCardInfo getIdFromArray() {
		// Returns the field set by setIdFromArray, not a parse of any data.
		return idInfo;
	}

	/**
	 * @param idInfo
	 *            the idInfo to set
	 */
	public void setIdFromArray(IdCardInfo idInfo) {
		this.idInfo = idInfo;
	}

	/**
	 * @return the identityCard
	 */
	public IdentityCardZ getIdentityCard() {
		return identityCard;
	}

	/**
	 * @param identityCard
	 *            the identityCard to set
	 */
	public void setIdentityCard(IdentityCardZ identityCard) {
		this.identityCard = identityCard;
	}

	/**
	 * @return the errType
	 */
	public int getErr_type() {
		return errType;
	}

	/**
	 * @param errType
	 *            the errType to set
	 */
	public void setErr_type(int errType) {
		this.errType = errType;
	}

	public void setBmpPath(String bmpPath) {
		this.bmpPath = bmpPath;
	}

	public byte[] getImage() {
		return this.image;
	}

	public short[] getImagelen() {
		return this.imageLen;
	}

	/**
	 * Used by send, recv and readCard only when mode is 3.
	 */
	public void setUartCominicat(UartCominicat uartComm) {
		this.uartComm = uartComm;
	}

	/**
	 * Selects the link used by send, recv and readCard: 1, 2 or 3. Any other value makes send
	 * return false and recv return 0, so every Mini_* call fails.
	 */
	public void setmGetIdInfoMethod(int mode) {
		this.mode = mode;
	}

	@Override
	public void OnRecServerData() {
		this.deal_socket_out();
	}

	@Override
	public void OnRecUsbData() {
		this.deal_usb_out();
	}

	/**
	 * Besides storing the link, registers this object as its listener so incoming USB data reaches
	 * OnRecUsbData; passing null clears the field without touching the old link.
	 */
	public void setmUsbHost(UsbHost usbHost) {
		this.usbHost = usbHost;
		if (this.usbHost != null) {
			this.usbHost.setmListener(this);
		}
	}

	/**
	 * 读UIM卡函数
	 * @return 成功返回空卡检测结果 失败返回-1
	 * */
	public int readSimICCID(byte[] iccid){
		// Runs the ICCID query, then the blank check with sequence 1, and returns the check's
		// result byte. That byte is signed, so 0xFF returns -1, the same as a failure. A list over
		// 48 bytes in the check reply makes the check fail.
		byte[] fileSize = new byte[1];
		byte[] savedBuf = new byte[48];
		byte[] result = new byte[1];
		byte[] index2 = new byte[1];
		byte[] index3 = new byte[1];
		byte[] index4 = new byte[48];
		if(Mini_sim_iccid_get_mid(fileSize, iccid) == -1){
			return -1;
		}
		if(Mini_sim_blank_check_mid((byte) 1, result, index2, savedBuf, index3, index4) == -1){
			return -1;
		}
		return result[0];
	}
	/**
	 * 写UIM
	 * */
	public boolean writeSimCard(String imsi,String iccid){
		// getBytes uses the platform default charset. The ICCID bytes are sent twice, with the
		// IMSI in the first request and alone in the second, which runs only if the first
		// succeeds.
		byte[] imsiBytes = imsi.getBytes();
		byte[] iccidBytes = iccid.getBytes();
		if(Mini_sim_imsi_write_mid(imsiBytes,iccidBytes) == -1){
			return false;
		}
		if(Mini_sim_smsc_write_mid(iccidBytes) == -1){
			return false;
		}
		return true;
	}

    /**
     * 获取设备的硬件版本号和其他信息
     */
	public DeviceInfo get_deviceinfo(){
		// Sends command 0 sub-command 2 with the byte 'F' and waits up to 15000. On status zero
		// the reply data, sized by body[1..2] through ByteUtil.toInt, is copied over the start of
		// sendPacket. The whole 1024-byte array then goes to DeviceInfo.getDeviceInfo, and bytes
		// past the copied length still hold the request frame.
		byte[] sendPacket = new byte[1024];
		int[] sendPacketLen = new int[1];
		byte[] recvPacket = new byte[1024];
		byte[] body = new byte[1024];
		int[] bodyLen = new int[1];
		byte[] p = new byte[256];
		int[] pos = new int[1];
		String errorLog = null;
		pos[0] = 0;
		p[pos[0]++] = (byte) 'F';

		// 根据输入的帧序列头信息,以及内容信息获取发送的数据包
		sendPacketLen[0] = FrameBuilder.build((byte) 0,
				(byte) 2, p, pos[0], sendPacket);
		if (send(sendPacket, 0, sendPacketLen[0])) {
			int recvPacketLen = recv(recvPacket, 15000);
			if (recvPacketLen != 0) {
				if (FrameParser.unpack(recvPacket, recvPacketLen,
						body, bodyLen) == 0) {
					int flag = -1;
					if (body[0] == 0) {
						int[] device = new int[1];
						device[0] = ByteUtil.toInt(new byte[]{body[1], body[2]});
						if (fitsIn(body, bodyLen[0], 3, sendPacket, device[0])) {
							flag = 0;
							System.arraycopy(body, 3, sendPacket, 0, device[0]);
						}
					}
					if (flag == 0) {
						deviceInfo = DeviceInfo.getDeviceInfo(sendPacket);
						if (deviceInfo == null) {
							return null;
						}
						return deviceInfo;
					} else {
						errorLog = "0002(get_deviceinfo) failed!";
					}
				} else {
					errorLog = "analyse 0002(get_deviceinfo) packet failed!";
				}
			} else {
				errorLog = "recv 0002(get_deviceinfo) reply failed!";
			}
		} else {
			errorLog = "send 0002(get_deviceinfo) packet failed!";
		}
		AppLog.debug("", errorLog);
		return null;
	}

	/**
	 * Delegates to CrcUtil.calc with the same arguments.
	 */
	public int Mini_calc_crc(byte[] buf, int crc, int bufLen, int crctype) {
		return CrcUtil.calc(buf, crc, bufLen, crctype);
	}

	/**
	 * 判断从应答数据 srcPos 处复制 len 个字节到 dest 是否在两者范围内
	 */
	private static boolean fitsIn(byte[] src, int srcLen, int srcPos, byte[] dest, int len) {
		// len and srcPos must be non-negative, dest non-null and at least len long. The source
		// range must end no later than the smaller of the reported length and the array size. With
		// srcLen 10, srcPos 3 and len 8 the end is 11, so it fails; len 0 passes whenever srcPos
		// is in range.
		return len >= 0 && dest != null && len <= dest.length
				&& srcPos >= 0 && srcPos + len <= Math.min(srcLen, src.length);
	}

	/**
	 * Dispatches on mode to the matching link and returns 0 for an unknown mode, which callers
	 * read as no reply; the chosen link object must be non-null or a NullPointerException follows.
	 */
	public int recv(byte[] recvPacket, int timeout) {
		if(mode == 1){
			return bluetooth.recvRfid(recvPacket,timeout);
		}else if(mode == 2){
			return usbHost.recvServer(recvPacket,timeout);
		}else if(mode == 3){
			return uartComm.recvServer(recvPacket,timeout);
		}
		return 0;
	}


	/**
	 * Before writing, removes the listener on the selected link; readCard and setmUsbHost are
	 * where it is set back. An unknown mode returns false without sending.
	 */
	public boolean send(byte[] sendPacket, int i, int sendPacketLen) {
		if(mode == 1){
			bluetooth.setmListener(null);
			return bluetooth.send(sendPacket,0,sendPacketLen);
		}else if(mode == 2){
			usbHost.setmListener(null);
			return usbHost.send(sendPacket,0,sendPacketLen);
		}else if(mode == 3){
			uartComm.setmListener(null);
			return uartComm.send(sendPacket, 0, sendPacketLen);
		}
		return false;
	}

	/**
	 * Reuses a connected client after clearing its receive buffer, or one that reconnects, and
	 * then ignores the device argument. Otherwise it builds a fresh client, gives it the device
	 * and returns connectPhone's result.
	 */
	public boolean registerBlueCard(String device) {
		if(bluetooth == null){
			bluetooth = new BluetoothClient(this);
		}else{
			if(bluetooth.isConnected()){
				bluetooth.rxbuf_clear();
				return true;
			}else{
				if(bluetooth.reconnect()){
					return true;
				}else{
					bluetooth = new BluetoothClient(this);
				}
			}
		}
		bluetooth.setDevice(device);
		return bluetooth.connectPhone();
	}

	/**
	 * 重置接收缓存数据
	 */
	private void reset(byte[] bytes,int len){
		// Replaces the static ReceiveBuffer contents with a copy of the first len bytes and marks
		// them unconsumed; bytes must hold at least len bytes.
		ReceiveBuffer.consumed = false;
		ReceiveBuffer.data = new byte[len];
		System.arraycopy(bytes, 0, ReceiveBuffer.data, 0, len);
	}

	/**
	 * 发送数据到服务器
	 */
	public void send_server(byte[] readRecvBuf, int i, int len) {
		// Does nothing when setTheServer has not run.
		if(serverConn != null){
			serverConn.send(readRecvBuf,i,len);
		}
	}

	public void setTheServer(String host, int port) {
		serverHost = host;
		this.serverPort = port;
		// Each call builds a new ServerConnection with the handler current at that moment, so a
		// later setHandler does not reach it.
		serverConn = new ServerConnection(this);
		serverConn.setHandler(handler);
	}

	public void setTheServer(String host, int port, String backupHost, int backupPort) {
		// Stores the backup pair, then delegates to the two-argument form for the primary host.
		this.backupHost = backupHost;
		this.backupPort = backupPort;
		setTheServer(host, port);
	}


	/**
	 * Blocks the calling thread for up to 30 seconds of uptime, sleeping and busy-polling fields
	 * that other code changes. It returns after dataState 1 or 3 or after err_tip has reported; if
	 * only the retry count runs out before the deadline, it returns without any report.
	 */
	public void readCard(){
		// 读取数据并且分开命令去读
		identityCard = new IdentityCardZ();
		// A failed server connect is reported as -11 before anything is sent.
		if(!this.connect_server()){//连接服务器
			err_tip(-11, true);
			return;
		}
		attemptLimit = 5;// 认证的次数上限
		if(packer==null){packer = new CardPacker();}
		// 3 * 10000 makes a 30000 ms deadline on the uptime clock, shared by every loop below.
		long readCardTimeout = SystemClock.uptimeMillis() + 3 * 10000;// 总的读取时间
		retryCount = 3;//读卡的次数
		long tryNextMilliseconds = 0;
		boolean isFirst = true;
		readLoop:
		while (true) {
			// retryCount starts at 3 and drops before the test, so the outer loop runs at most
			// three passes, with retryCount 2, 1 and 0.
			retryCount--;
			if (readCardTimeout < SystemClock.uptimeMillis() || retryCount < 0) {
				break;
			}
			phase = 0;

			// try2Times falls only when a pre-occupation is sent and is tested before the send, so
			// one pass sends at most four requests, at 3, 2, 1 and 0.
			int try2Times = 3;
			while (true) {
				byte[] data = new byte[1024];
				if (readCardTimeout < SystemClock.uptimeMillis() || try2Times < 0) {
					break;
				}
				if (phase == 0) {
					// Only the very first request of the whole call skips the 500 ms pause, since
					// isFirst lives outside both loops.
					if (isFirst) {
						isFirst = false;
					} else {
						SystemClock.sleep(500);// 休眠
					}
					try2Times--;
					AppLog.info("", "发起预占["+try2Times+"]");
					cardSerial = "FFFF";
					readState = 1;
					phase = 0;
					// An 8-byte message is encoded with the device ID and current cardSerial by
					// PacketCodec.encode into data, then sent to the server.
					byte[] message = new byte[8];
					message[0] = (byte) 8;
					message[2] = (byte) 1;
					message[3] = (byte) 1;
					int datalen = PacketCodec.encode(message, 8, deviceId,
							data, cardSerial, true);
					// Resends of the device read packet after dataState 10 are allowed only until
					// 3 seconds after this request.
					tryNextMilliseconds = SystemClock.uptimeMillis()
							+ 3 * 1000;
					serverConn.send(data, 0, datalen);// 向服务器发起预占
					// With phase 1 the loop only sleeps 300 ms per turn until other code moves
					// phase on or the deadline passes.
					phase = 1;
					continue;
				}
				// Phase 4 starts another pre-occupation after the 300 ms sleep below. Phase 3
				// skips the device and starts a new outer pass, and any value other than 0, 1, 3
				// and 4 runs the device read.
				if (phase == 4) {
					phase = 0;
				} else if (phase != 1) {
					if (phase != 3) {
						phase = 0;
						do {
							byte[] sendbuf1 = new byte[4096];
							new PacketEncoder();
							// The device read packet is command 5, sub-command 1, with an empty
							// body, encoded with cardSerial into a 4000-byte buffer and copied
							// into a 4096-byte send buffer.
							CardPacket packet = new CardPacket();
							packet.reset();
							packet.setCommand((byte) 5);
							packet.setSubCommand((byte) 1);
							packet.setBodyLength(0);
							packet.setLength(packet.getBodyLength());
							packet.build();
							byte[] packetBuf = new byte[4000];
							int packetLen = PacketEncoder.encode(packet, packetBuf, 1, cardSerial);
							System.arraycopy(packetBuf, 0, sendbuf1, 0, packetLen);
							// dataState is cleared before sending so the wait below only ends on a
							// change made after this send.
							dataState = 0;
							// Each link registers this object as listener before sending, undoing
							// the removal done by send. A failed write reports -6 and ends the
							// read; mode 3 opens the serial device first and reports -13 if that
							// fails.
							if (mode == 2) {
								if (usbHost != null) {
									usbHost.setmListener(this);
									if (!usbHost.send(sendbuf1, 0, packetLen)) {
										usbHost.close();
										err_tip(-6, true);
										return;
									}
								}
							} else if (mode == 1) {
								if (bluetooth != null) {
									bluetooth.setmListener(this);
									if(!bluetooth.send(sendbuf1,0,packetLen)){
										err_tip(-6,true);
			                            try {
			                                bluetooth.closeDevice();
			                            } catch (Exception e) {
			                                System.out.println("蓝牙socket null");
			                                e.printStackTrace();
			                            }
										return;
									}
								}
							} else if (mode == 3 && uartComm != null) {
								if (!uartComm.openDevice()) {
									AppLog.info("", "透传打开失败...");
									err_tip(-13, true);
									return;
								}
								uartComm.setmListener(this);
								if(!uartComm.send(sendbuf1, 0, packetLen)){
									err_tip(-6, true);
									uartComm.closeDevice();
									return;
								}
							}
							// 等待返回结果
							do {
								// The wait spins without sleeping until dataState leaves 0 or the
								// deadline passes, reporting -7 on timeout.
								if (readCardTimeout < SystemClock.uptimeMillis()) {
									AppLog.info("", " she 数据超时...");
									err_tip(-7, true);
									if(mode == 3){
										uartComm.closeDevice();
									}
									return;
								}
							} while (dataState == 0);
							// 1 means the read finished: the serial device is closed in mode 3 and
							// the method returns without a report.
							if (dataState == 1) {
								if(mode == 3){
									uartComm.closeDevice();
								}
								return;
							}
							// After the one-second pause, 3 means err_tip already reported. 10
							// repeats the device read while the 3-second window is open, and any
							// other value starts a new outer pass.
							SystemClock.sleep(1000);

							if(dataState == 3){
								return;
							}
							if(dataState != 10){
								break;
							}
						} while (tryNextMilliseconds >= SystemClock.uptimeMillis());
					}
					continue readLoop;
				}
				SystemClock.sleep(300);
			}

			// Reached when the inner loop gives up on the deadline or after four pre-occupations;
			// reported as -7.
			AppLog.info("", "预占交互中,数据超时...");
			err_tip(-7, true);
			return;
		}

		// After the outer loop, only a passed deadline is reported.
		if (readCardTimeout < SystemClock.uptimeMillis()) {
			AppLog.info("", "总次数或者时间超时...");
			err_tip(-7, true);
		}
	}

	/**
	 * 获取设备号
	 */
	public void getDeviceId() {
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission. A null result falls
		// back to a fixed string, and the value goes into the static deviceId, so the latest
		// constructor call decides it for every instance.
		TelephonyManager id = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = id.getDeviceId();
		AppLog.debug("GetIdInfoUtil", "imei:"+imei);
		if(imei==null){
			imei = "2015102615231234";// 获取不到时使用默认设备号
		}
		deviceId  = imei;
	}

	public static String getstaticDeviceId(){
		// Returns the static value written by the most recent getDeviceId call.
		return deviceId;
	}

	public void hear_beat_pact(){
	}
}

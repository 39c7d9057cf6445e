/*
 * Drives a remote identity card read over NFC: isNFC connects an NfcB tag, setTheServer prepares
 * the server connection, and readCardWithIntent runs a preoccupy handshake with the server before
 * sending a card-search frame to the card. After that, card and server talk through the shared
 * buffer, bufferLength, sessionId, state and resultCode fields. sendNfc runs server commands
 * against the card and frames each reply, NfcOutRunnable forwards it, and ReceiveDataRunnable,
 * started by OnRecServerData, handles each server reply. readCardWithIntent blocks and polls state
 * and resultCode, which those threads set, and results and errors reach the caller as handler
 * messages. setTheServer must run before readCardWithIntent, and isNFC must connect a tag before
 * any card I/O.
 */
package com.pelvobex.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.pelvobex.SYDReader.AppLog;
import com.pelvobex.SYDReader.CardPacker;
import com.pelvobex.SYDReader.CommandPacket;
import com.pelvobex.SYDReader.Commen;
import com.pelvobex.SYDReader.ConsantHelper;
import com.pelvobex.SYDReader.IdentityCardZ;
import com.pelvobex.SYDReader.NfcBCommander;
import com.pelvobex.SYDReader.ReaderListener;
import com.pelvobex.SYDReader.ServerConnection;
import com.pelvobex.SYDReader.SYDReaderHelper;
import com.pelvobex.frame.FrameCodec;
import com.pelvobex.protocol.PacketCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SYDnfcReaderHelper implements ReaderListener {
	private final int STATE_PREOCCUPY = 1;
	private final int STATE_WAIT = 2;
	private final int STATE_SEND = 3;
	private final int STATE_RECEIVE = 4;

	private final int STATE_DONE = 5;
	private final int STATE_ERROR = 6;
	private final int MODE_READ = 1;
	private final int MODE_WRITE = 2;

	private final int MODE_SYNC = 4;

	private final int CMD_TRANSPARENT = 5;
	private final int CMD_INFO = 6;

	private final int CMD_CARD = 7;
	private final int CMD_RESULT = 8;
	private final int CMD_CLOSE = 9;

	IdentityCardZ identityCard;

	ServerConnection serverConnection;

	private Context context;
	volatile int resultCode = 0; // -1:执行失败;0:正在执行操作;1:执行成功
	private String serverHost;
	private int serverPort;
	private String secondaryHost;
	private int secondaryPort;

	Handler handler = null;
	public static String deviceId = "0"; // 设备(机器）编号
	/**
	 * FFFF is sent until the server assigns a session, and each preoccupy request resets it.
	 */
	String sessionId = "FFFF"; // 通信回话
	/**
	 * Values in use: 0 means a preoccupy request is needed, 1 means it was sent, 2 means
	 * preoccupied, 3 restarts the attempt, 4 means the server rejected it and 5 means done;
	 * several threads write it, hence volatile.
	 */
	volatile int state = 0; // 当前状态;

	/**
	 * Counts down the passes in readCardWithIntent; err_tip notifies and closes only once this
	 * reaches 0, unless a reset is forced.
	 */
	private int retryCount = 3;
	private int connectFailures = 0;
	private String lastError = null;

	int responseCode = 0;

	private int waitSeconds = 5;
	CardPacker cardReader = null; // 请示命令包生成器
	/**
	 * Shared frame buffer written by sendNfc and ReadInfoThread and read by NfcOutRunnable, with
	 * bufferLength as its valid length.
	 */
	byte[] buffer = new byte[4096];
	int bufferLength = 0;

	private NfcB nfcB;

	NfcBCommander nfcReader;
	public SYDnfcReaderHelper(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		getDeviceId();
		this.cryptoUtil = new FrameCodec();
	}

	/**
	 * Builds an uppercase hex string with two digits per byte, high nibble first; 0x3C gives "3C".
	 */
	private String ByteArrayToHexString(byte bytes[], int nLen) {
		String[] str = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" }; // 总共16个数十六进制的数字

		String readDigit = "";
		int nTempByte = 0;

		for (int i = 0; i < nLen; i++) {
			int baow = bytes[i] & 0xff;
			nTempByte = baow;

			readDigit += str[(nTempByte >> 4) & 0x0F];

			readDigit += str[nTempByte & 0x0F];
		}

		return readDigit;
	}

	private void deal_socket_out() {
		Thread thread = new Thread(new ReceiveDataRunnable(this));
		thread.start();
	}

	/**
	 * Without a forced reset and with retries left, it only sets resultCode -1, which the wait
	 * loop in readCardWithIntent treats as failure.
	 */
	final void err_tip(int resultType, boolean isReset) {
		if (retryCount <= 0 || isReset) {
			Message msg = handler.obtainMessage();
			msg.what = resultType;
			// resultType is negative, so it is negated to index the error tables; -7 reads entry
			// 7.
			msg.arg1 = ConsantHelper.ERROR_NUM[0 - resultType];
			msg.obj = ConsantHelper.ERROR_DESC[0 - resultType];
			handler.sendMessage(msg);
			close();
		}
		this.resultCode = -1;
	}

	public static String getstaticDeviceId() {
		return deviceId;
	}

	public boolean isNFC(Intent intent) {
		String action = intent.getAction();
		if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				&& !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			return false;
		} else {
			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] techList = tag.getTechList();
			List<String> mTechLish = new ArrayList<String>();
			for (String temp : techList) {
				mTechLish.add(temp);

			}
			// Only NfcB tags are accepted; the tag is connected here and wrapped in NfcBCommander
			// for the card I/O that follows.
			if (mTechLish.contains(NfcB.class.getName())) {

				nfcB = NfcB.get(tag);
				try {
					nfcB.connect();
					if (nfcB.isConnected()) {
						nfcReader = new NfcBCommander(nfcB);
						return true;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			return false;

		}

	}

	final boolean sendNfc(byte[] bytes, int srcIndex, int size)
			throws IOException {
		// These locals shadow the fields of the same name; the framed reply goes into this.buffer
		// and this.bufferLength.
		byte[] buffer = new byte[2048];
		int[] bufferLength = new int[1];

		byte[] replies = new byte[2048];
		int[] replylength = new int[1];

		int resultCode = -1;
		// Only an unpack result of 0 goes on; any other result returns false.
		resultCode = FrameCodec.unpack(bytes, size, buffer, bufferLength);
		if (resultCode == 0) {
			switch (bytes[1]) {
			case 2:
				// Unmasks the payload before it goes to the card; each reply is masked again with
				// packmsg before framing.
				unpackmsg(buffer, bufferLength[0]);
				byte[] targetBytes = new byte[bufferLength[0]];
				for (int i = 0; i < bufferLength[0]; i++) {
					targetBytes[i] = buffer[i];
				}
				AppLog.error("nfcpro", "nfc透传为 :");
				Commen.printhax(targetBytes, bufferLength[0], "nfcpro", 'e');
				// Byte 2 picks the card operation, and the reply is framed in direction 1 with a
				// matching command byte; for example 0x07 answers as 4 and 0x06 as 5. Case 0x01
				// leaves resultCode at the unpack's 0, so it counts as success.
				switch (bytes[2]) {
				case 0x01:
					nfcReader.transceiveApdu(targetBytes, replies, replylength);
					packmsg(replies, replylength[0]);
					this.bufferLength = FrameCodec.pack((byte) 1, (byte) 1,
							replies, replylength[0], this.buffer);
					break;
				case 0x02:
					resultCode = nfcReader.initCardSession(replies,
							replylength);
					packmsg(replies, replylength[0]);
					this.bufferLength = FrameCodec.pack((byte) 1, (byte) 2,
							replies, replylength[0], this.buffer);
					break;
				case 0x04:
				case 0x07:
					resultCode = nfcReader.transceiveLengthPrefixed(targetBytes,
							replies, replylength);
					packmsg(replies, replylength[0]);
					this.bufferLength = FrameCodec.pack((byte) 1, (byte) 4,
							replies, replylength[0], this.buffer);
					break;
				case 0x05:
				case 0x06:
					resultCode = nfcReader.transceiveLengthPrefixedCopy(
							targetBytes, replies, replylength);
					packmsg(replies, replylength[0]);
					this.bufferLength = FrameCodec.pack((byte) 1, (byte) 5,
							replies, replylength[0], this.buffer);
					break;
				case 0x08:
					resultCode = nfcReader.readPaddedResponse(replies,
							replylength);
					packmsg(replies, replylength[0]);
					this.bufferLength = FrameCodec.pack((byte) 1, (byte) 8,
							replies, replylength[0], this.buffer);
					break;
				case 0x09:
					resultCode = nfcReader.initCardSession(replies,
							replylength);
					packmsg(replies, replylength[0]);
					this.bufferLength = FrameCodec.pack((byte) 1, (byte) 9,
							replies, replylength[0], this.buffer);
					break;
				}
				break;

			case 5:
				if (bytes[2] == 0x01) {
					resultCode = nfcReader.initCardSession(replies, replylength);
				}

				// For direction 5, only command 1 runs a card session; any other command leaves
				// resultCode 0 and frames an empty reply.
				if (resultCode != -1) {
					// Replies to direction 5 go out as direction 6, command 1, the card-search
					// reply that NfcOutRunnable repacks.
					this.bufferLength = FrameCodec.pack((byte) 6, (byte) 1,
							replies, replylength[0], this.buffer);
				}
				break;
			default:
				AppLog.error("nfcpro", "数据发送方向不正确");
				return false;
			}
			if (resultCode == -1) {
				return false;
			}
			// Forwarding is skipped once the read is done (state 5), and the call then returns
			// false.
			if (state != 5) {
				deal_nfc_out();
				return true;
			}
		}
		return false;
	}

	public final void DisableSystemNFCMessage() {// 屏蔽调系统提示
		Context context1 = this.context;
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context1);
		if (adapter == null)
			try {
				return;
			} finally {
			}
		if (!adapter.isEnabled())
			try {
				return;
			} finally {
			}
		// Runs only when an adapter exists and is enabled; the context must be an Activity or the
		// cast throws.
		adapter.disableForegroundDispatch((Activity) context1);
	}

	public final boolean EnableSystemNFCMessage() {// 开启系统提示
		Context context1 = this.context;
		if (context1.getSystemService("nfc") == null)
			return false;
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context1);
		if (adapter == null)
			return false;
		if (!adapter.isEnabled())
			return false;
		// Tags are dispatched to this same Activity class, so the context must be an Activity.
		Intent intent = new Intent(context1, context1.getClass())
				.addFlags(536870912);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context1,
				0,
				intent,
				0);
		IntentFilter filters[] = new IntentFilter[0];
		if (adapter != null)
			adapter.enableForegroundDispatch((Activity) context1,
					pendingIntent, filters,(String[][]) null);
		return true;
	}

	@Override
	public void OnRecUsbData() {
	}

	@Override
	public void OnRecServerData() {
		// Each server data event starts its own ReceiveDataRunnable thread.
		deal_socket_out();
	}

	public void Protocol_read_info_now() {
		ReadInfoThread thread = new ReadInfoThread(this);
		thread.start();
	}

	public void close() {
		try {
			// State 5 is set first so polling loops stop even if closing throws.
			state = STATE_DONE;
			if (serverConnection != null) {
				serverConnection.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (nfcB != null) {
				nfcB.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean connect_server() {
		// Tries the primary server first, and the secondary only if the four-argument setTheServer
		// configured one.
		if (serverConnection.connect(this.serverHost, this.serverPort)) {
			return true;
		}
		if (this.secondaryHost != null
				&& serverConnection.connect(this.secondaryHost, this.secondaryPort)) {
			return true;
		}

		return false;
	}

	void deal_nfc_out() {
		Thread thread = new Thread(new NfcOutRunnable(this));
		thread.start();
	}

	public void getDeviceId() {
		TelephonyManager tm = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Falls back to a fixed id when the telephony id is null; this class and SYDReaderHelper
		// always get the same value.
		String tmDevice = tm.getDeviceId();
		if (tmDevice != null) {
			SYDReaderHelper.deviceId = tmDevice;
			deviceId = tmDevice;
		} else {
			SYDReaderHelper.deviceId = "2015102615231234";
			deviceId = "2015102615231234";
		}
	}

	public IdentityCardZ getIdentityCard() {
		return this.identityCard;
	}

	public byte[] getImage() {
		return null;
	}

	public short[] getImagelen() {
		return null;
	}

	// XORs every byte with the low byte of the length
	public void packmsg(byte[] msg, int len) {
		byte mark = (byte) (len & 0xff);
		byte xor = 0;

		// XOR is its own inverse, so unpackmsg undoes this: with len 3 the mark is 0x03, 0x41
		// becomes 0x42, and 0x42 becomes 0x41 again.
		xor ^= mark;
		for (int i = 0; i < len; i++) {
			msg[i] = (byte)(xor ^ msg[i]);
		}
	}

	/**
	 * Blocks the caller for up to 15 seconds, making up to three passes. Each pass runs preoccupy
	 * requests until the server answers, then sends one card-search frame and polls resultCode and
	 * state once a second while the reply threads update them.
	 */
	public void readCardWithIntent(Intent intent) {

		this.identityCard = new IdentityCardZ();
		this.connectFailures = 0;
		if (!connect_server()) {
			err_tip(-11, true);
			return;
		}

		this.waitSeconds = 5;

		if (this.cardReader == null) {
			this.cardReader = new CardPacker();

		}

		// One 15 s uptime deadline is shared by every loop below.
		long tick = SystemClock.uptimeMillis() + 1000 * 15;

		byte[] bytes;
		boolean first = true;
		this.retryCount = 3;
		// The pre-decrement gives three passes (retryCount 2, 1, 0); err_tip reads the remaining
		// count, so only the last pass reports non-reset errors.
		attempts: while ((--this.retryCount >= 0)
				&& (tick >= SystemClock.uptimeMillis())) {
			this.state = 0;
			int preoccupyTries = 3;

			while (true) {
				if (tick >= SystemClock.uptimeMillis()) {
					// preoccupyTries starts at 3 and is checked before each request, so up to four
					// requests go out (at 3, 2, 1 and 0) before it drops below 0.
					if (preoccupyTries < 0) {
						break;
					}
				} else {
					break;
				}

				bytes = new byte[1024];
				if (this.state == 0) {// 发起预占
					// Waits 500 ms between preoccupy requests, but not before the first one.
					if (!first) {
						SystemClock.sleep(500);
					} else {
						first = false;
					}

					preoccupyTries--;
					AppLog.info("", "发起预占[" + preoccupyTries + "]");
					this.sessionId = "FFFF";
					SYDReaderHelper.readState = 1;

					this.state = 0;

					// Eight-byte preoccupy head, built into a packet with the last flag true,
					// unlike the pass-through packets in NfcOutRunnable.
					byte[] lMsgHead = new byte[8];
					lMsgHead[0] = 8;
					lMsgHead[2] = 1;
					lMsgHead[3] = 1;

					int lPacketLen = PacketCodec.buildPacket(
							lMsgHead,
							8,
							deviceId,
							bytes,
							this.sessionId,
							true);

					this.serverConnection.send(bytes,
							0,
							lPacketLen);

					this.state = STATE_PREOCCUPY;
					continue;
				}

				// waiting for the server's answer to the preoccupy request
				if (this.state == STATE_PREOCCUPY) {
					SystemClock.sleep(300);
					continue;
				}

				// the server rejected the request: preoccupy again
				if (this.state == STATE_RECEIVE) {
					this.state = 0;
					SystemClock.sleep(300);
					continue;
				}

				// State 3 abandons this pass and starts the next outer one.
				if (this.state == STATE_SEND) {
					continue attempts;
				}

				// Any other state, such as 2 after a successful preoccupy, builds and sends the
				// card-search frame.
				this.state = 0;
				byte[] sendBuf = new byte[2048];

				this.resultCode = 0;

				byte buffer[] = new byte[4000];

				CardPacker cardpacker = this.cardReader;

				String sId = this.sessionId;

				CommandPacket packet = new CommandPacket();
				packet.init();
				packet.setDirection((byte) 5);
				packet.setCommand((byte) 1);
				packet.setLength(0);
				packet.setChecksum(packet.calcChecksum());

				packet.complete();
				int lenth = 0;
				// Layout: header, direction, command, length low and high, data, checksum low and
				// high, tail; with length 0 the frame is 8 bytes.
				buffer[lenth++] = packet.getHeader();
				buffer[lenth++] = packet.getDirection();
				buffer[lenth++] = packet.getCommand();
				buffer[lenth++] = (byte) (packet.getLength() & 0xff);
				buffer[lenth++] = (byte) (packet.getLength() >> 8);

				if (packet.getLength() > 0) {
					packet.getLength();
					System.arraycopy(packet.getData(), 0, buffer, lenth,
							packet.getLength());
					lenth += packet.getLength();
				}

				buffer[lenth++] = (byte) (packet.getChecksum() & 0xff);
				buffer[lenth++] = (byte) (packet.getChecksum() >> 8);

				buffer[lenth++] = packet.getTail();

				System.arraycopy(buffer, 0, sendBuf, 0, lenth);

				try {
					// sendNfc unpacks this frame, runs the card session and starts NfcOutRunnable
					// to send the reply.
					if (!sendNfc(sendBuf, 0, lenth)) {
						AppLog.error("", " nfc 发送错...");
						err_tip(-7, true);
						return;
					}

					while (true) {

						if (tick < SystemClock.uptimeMillis()) {
							AppLog.info("", " she 数据超时...");
							err_tip(-7, true);
							this.state = STATE_DONE;
							return;
						}

						// Other threads set resultCode: 1 after a parsed identity card, -1 from
						// err_tip.
						if (this.resultCode != 0) {
							if (this.resultCode == 1) {
								this.state = STATE_DONE;
								return;
							}

							AppLog.info("", " nfc 状态出错...");
							err_tip(-7, true);

							this.state = STATE_DONE;
							return;
						}

						SystemClock.sleep(1000);

						if (this.state == STATE_DONE) {
							return;
						}
					}
				} catch (Exception e) {
					AppLog.error("", " nfc 异常超时...");
					e.printStackTrace();
					err_tip(-7, true);
					return;
				}
			}

			// Reached when preoccupy tries or time run out; it returns instead of trying another
			// outer pass.
			AppLog.info("", "预占交互中,数据超时...");
			err_tip(-7, true);
			return;
		}

		// After all passes, only a passed deadline is reported here.
		if (tick < SystemClock.uptimeMillis()) {
			AppLog.info("", "总次数或者时间超时...");
			err_tip(-7, true);
		}
		return;
	}

	public void setIdentityCard(IdentityCardZ paramIdentityCard) {
		this.identityCard = paramIdentityCard;
	}

	public void setTheServer(String serverIP, int port) {
		this.serverHost = serverIP;
		this.serverPort = port;
		this.serverConnection = new ServerConnection(this);
		this.serverConnection.setHandler(this.handler);
	}

	public void setTheServer(String serverIP, int port, String serverIPSlave,
			int portSlave) {
		// Sets the secondary server before delegating, because the two-argument form touches only
		// the primary fields and rebuilds the connection.
		this.secondaryHost = serverIPSlave;
		this.secondaryPort = portSlave;
		setTheServer(serverIP, port);
	}

	public void unpackmsg(byte[] msg, int len) {
		byte mark = (byte) (len & 0xff);
		byte xor = 0;

		xor ^= mark;
		for (int i = 0; i < len; i++) {
			msg[i] = (byte)(xor ^ msg[i]);
		}
	}

	FrameCodec cryptoUtil;
}

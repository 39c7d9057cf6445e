/*
 * Handles one server reply on its own thread by reading it from the connection and parsing the
 * packet and its TLV table, checking the 0201 result unit first. A nonzero result logs any
 * attached message and sets state 4, so the helper's preoccupy loop sends a fresh request. A 00/11
 * reply is ignored, and an 01/01 reply records preoccupy success as state 2. Otherwise the command
 * in unit 0102 or 0101 is either relayed to the card through sendNfc (module 2) or, for module 4,
 * turned into identity card data that goes to the handler as message 6.
 */
package com.pelvobex.nfc;

import android.os.Message;

import com.pelvobex.SYDReader.AppLog;
import com.pelvobex.SYDReader.Commen;
import com.pelvobex.SYDReader.IdentityCardZ;
import com.pelvobex.SYDReader.IdentityInfo;
import com.pelvobex.SYDReader.NfcBCommander;
import com.pelvobex.SYDReader.ParsedPacket;
import com.pelvobex.SYDReader.SYDReaderHelper;
import com.pelvobex.SYDReader.TlvTable;
import com.pelvobex.protocol.PacketCodec;

import java.io.IOException;

final class ReceiveDataRunnable implements Runnable {
	final SYDnfcReaderHelper helper;

	ReceiveDataRunnable(SYDnfcReaderHelper paramClass) {
		this.helper = paramClass;
	}

	@Override
	public final void run() {
		try {
			byte[] lRspBuffer = new byte[4096];
			int lPipeRet = this.helper.serverConnection
					.receive(lRspBuffer);

			// Copies exactly lPipeRet bytes so the parser sees only the received packet; a
			// negative count throws here and ends in the generic -6 path.
			byte[] resultBuffer = new byte[lPipeRet];
			System.arraycopy(lRspBuffer, 0, resultBuffer, 0, lPipeRet);
			ParsedPacket resultResponse = PacketCodec
					.parse(resultBuffer);
			TlvTable lResultTlvTable = resultResponse
					.getTlvTable();

			if (!lResultTlvTable
					.contains("0201")) {
				this.helper.err_tip(-7, true);
				AppLog.error("0201(0)", "缺少必要的回应单元");

				this.helper.state = 4;// STATE_RECEIVE
				return;
			}

			byte[] lCodeBuf = lResultTlvTable
					.get("0201");

			// The first four bytes of 0201 are the result code; a unit shorter than 4 bytes throws
			// and ends in the generic -6 path.
			this.helper.responseCode = Commen
					.bytes2int(new byte[] { lCodeBuf[0], lCodeBuf[1],
							lCodeBuf[2], lCodeBuf[3] });
			if (this.helper.responseCode != 0) {
				// 错误
				if (lCodeBuf.length > 4) {
					try {
						// Byte 4 is an unsigned message length (0..255) and the GBK text starts at
						// byte 5; a length past the unit's end throws and is logged as an unknown
						// failure.
						int lMsgLen = lCodeBuf[4] & 0xff;
						byte[] lResultMsg = new byte[lMsgLen];
						System.arraycopy(lCodeBuf, 5, lResultMsg, 0,
								lMsgLen);
						AppLog.error("0201(1)", new String(
								lResultMsg, "GBK"));

						this.helper.err_tip(-7, false);
					} catch (Exception e) {
						this.helper.err_tip(-7, false);
						AppLog.error(
								"0201(2)",
								"交易失败,未知失败信息" + e.getMessage());
						e.printStackTrace();
					}
				} else {
					this.helper.err_tip(-12, false);
				}

				// State 4 makes readCardWithIntent reset to state 0 and send a new preoccupy
				// request.
				this.helper.state = 4;// STATE_RECEIVE
				return;
			}

			if (resultResponse.getMainCode().equals("00")
					&& resultResponse.getSubCode().equals("11"))
				return;

			// The session id is stored only after the error and 00/11 checks, so packets built
			// later by the helper and NfcOutRunnable carry the server's session.
			this.helper.sessionId = resultResponse
					.getSessionId();

			if (resultResponse.getMainCode().equals(
					"01")
					&& resultResponse.getSubCode().equals(
							"01")) {
				// State 2 moves the helper's loop past its preoccupy waits and on to building the
				// card-search frame.
				this.helper.state = 2;
				SYDReaderHelper.readState = 2;
				AppLog.info("", "预占成功");
				return;
			}

			if (!lResultTlvTable
					.contains("0102")
					&& !lResultTlvTable
							.contains("0101")) {
				this.helper.err_tip(-5, false);
				AppLog.info("", "平台返回命令非法");
				return;
			}

			// 0102 takes precedence when both units are present.
			String cmdTable =
					lResultTlvTable
							.contains("0102") ? "0102" : "0101";

			byte dataFromServer[] = lResultTlvTable
					.get(cmdTable);
			int cmdLen = dataFromServer.length;
			byte[] srcBytes = new byte[4096];

			System.arraycopy(dataFromServer, 0, srcBytes, 0,
					cmdLen);

			// Commands shorter than 8 bytes are dropped without changing resultCode, so the
			// helper's wait loop keeps polling until its deadline.
			if (cmdLen < 8)
				return;

			// Byte 1 of the command selects the module: 2 is relayed to the card, and 4 carries
			// the final identity result; other values do nothing.
			switch (srcBytes[1]) {
			case 2:
				byte[] sendBuf = new byte[4096];
				System.arraycopy(srcBytes, 0, sendBuf, 0, cmdLen);

				if (!this.helper.sendNfc(sendBuf, 0, cmdLen)) {
					// State 5 also ends the helper's wait loop at its next check.
					this.helper.state = 5;
					this.helper.err_tip(-7, true);
					return;
				}
				break;
			case 4:
				// Byte 5 is the module status: 1 is an error and 0 carries card data; other values
				// do nothing.
				if (srcBytes[5] == 1) {
					AppLog.error("", "----------模块号04,返回错误----------");
					this.helper.err_tip(-7, false);
				} else if (srcBytes[5] == 0) {

					IdentityInfo cmd = IdentityInfo.parse(srcBytes);
					this.helper.identityCard = new IdentityCardZ();
					this.helper.identityCard.address = cmd.address;
					this.helper.identityCard.authority = cmd.authority;
					// Copies exactly 1024 avatar bytes, so both arrays must hold at least that
					// many.
					System.arraycopy(cmd.avatar, 0,
							this.helper.identityCard.avatar, 0, 1024);
					this.helper.identityCard.birth = cmd.birth;
					this.helper.identityCard.cardNo = cmd.cardNo;
					this.helper.identityCard.ethnicity = cmd.ethnicity;
					this.helper.identityCard.name = cmd.name;
					this.helper.identityCard.period = cmd.period;
					this.helper.identityCard.sex = cmd.sex;
					this.helper.identityCard.mStCode = 0;

					if (NfcBCommander.cardUid != null) {
						this.helper.identityCard.dn = NfcBCommander.cardUid;
						AppLog.error("nfcpro", "mIdentityCard.dn"
								+ this.helper.identityCard.dn);
					}

					// resultCode 1 is what the helper's wait loop treats as success, ending
					// readCardWithIntent.
					this.helper.resultCode = 1;

					Message msg = this.helper.handler
							.obtainMessage(6, this.helper.identityCard);
					msg.sendToTarget();

					SYDReaderHelper.readState = 3;
					// The connection is closed here only on success; error paths close it through
					// err_tip when it resets.
					this.helper.serverConnection.close();

					return;
				}
			}
		} catch (IOException e) {
			AppLog.info("", " nfc 异常超时2222...");

			this.helper.state = 5;
			this.helper.err_tip(-7, true);

			e.printStackTrace();
		} catch (Exception e) {
			this.helper.state = 5;
			this.helper.err_tip(-6, false);

			e.printStackTrace();
		}
	}
}

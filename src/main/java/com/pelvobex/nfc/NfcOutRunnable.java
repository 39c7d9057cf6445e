/*
 * Forwards the frame that the helper left in its shared buffer to the server on a new thread. Byte
 * 1 picks the path: a card-search reply (6) is repacked with the card packer, and a pass-through
 * frame (1) is wrapped as a server packet. After a pass-through frame whose byte 2 is 5, it starts
 * the card-info read, which feeds its next frame back here. Failures report an error code through
 * the helper, and an exception also closes the server connection.
 */
package com.pelvobex.nfc;

import android.os.SystemClock;

import com.pelvobex.SYDReader.AppLog;
import com.pelvobex.SYDReader.CardPacker;
import com.pelvobex.SYDReader.Commen;
import com.pelvobex.protocol.PacketCodec;

import java.io.IOException;

final class NfcOutRunnable implements Runnable {
	final SYDnfcReaderHelper helper;

	NfcOutRunnable(SYDnfcReaderHelper paramClass) {
		this.helper = paramClass;
	}

	@Override
	public final void run() {
		try {
			switch (this.helper.buffer[1]) {
			case 6:
				if (this.helper.buffer[2] == 1) {
					switch (this.helper.buffer[5]) {
					case 0:
						byte[] atrRes = new byte[2048];
						// The payload starts at offset 6 and bufferLength - 9 bytes are taken, so
						// 6 leading and 3 trailing frame bytes are dropped; a 20-byte frame yields
						// 11 payload bytes.
						System.arraycopy(this.helper.buffer, 6, atrRes, 0,
								helper.bufferLength - 9);
						AppLog.error("nfcpro", "寻卡获取到的数据为 :");
						Commen.printhax(atrRes, helper.bufferLength - 9, "nfcpro",
								'e');
						byte[] res = new byte[4096];
						int lenth = CardPacker.packCardData(
								helper.bufferLength - 9, atrRes, res,
								this.helper.sessionId);
						// A packed result under 8 bytes counts as a failed pack and is reported as
						// -7 without forcing a reset.
						if (lenth < 8) {
							this.helper.err_tip(-7, false);
							return;
						}
						this.helper.serverConnection.send(res, 0, lenth);
						break;

					default:
						this.helper.err_tip(-4, false);
						return;
					}
				} else if (this.helper.buffer[2] == 3) {
					AppLog.info("nfcpro",
							"关闭天线" + this.helper.buffer[5]);
				}
				break;
			case 1:
				byte[] dataToNfc = new byte[4096];

				// bufferLength is overwritten with the packet length, but buffer still holds the
				// frame, which is why byte 2 can still be checked below.
				helper.bufferLength = PacketCodec.buildPacket(helper.buffer,
						helper.bufferLength,
						SYDnfcReaderHelper.deviceId, dataToNfc,
						this.helper.sessionId, false);
				AppLog.info("nfcpro", "透传数据");
				this.helper.serverConnection.send(dataToNfc, 0,
						helper.bufferLength);
				if (this.helper.buffer[2] == 0x05) {
					// Waits 30 ms before the read thread starts.
					SystemClock.sleep(30);
					this.helper.Protocol_read_info_now();
				}
				break;
			default:
				this.helper.err_tip(-7, false);
				return;
			}
		} catch (Exception e) {
			this.helper.err_tip(-11, false);
			try {
				this.helper.serverConnection.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

}

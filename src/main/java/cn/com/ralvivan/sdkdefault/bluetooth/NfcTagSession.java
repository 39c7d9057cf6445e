/*
 * Holds one NFC-B tag connection in the cardTag field. parseNfcIntent or connect replaces that
 * field with the tag's NfcB handle and opens it. transceive sends raw command bytes over it and
 * returns the reply, and close ends the connection. transceive does work only while cardTag is set
 * and connected, so one of the two binding methods must succeed first; otherwise it returns null.
 */
package cn.com.ralvivan.sdkdefault.bluetooth;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Parcelable;

import cn.com.ralvivan.helper.ByteUtils2;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.DeviceLog;

import java.io.IOException;

public class NfcTagSession {
	private NfcB cardTag = null;

	public final void parseNfcIntent(Intent intent) {

		DeviceLog.log("SENTER.STAGE_LOG", "parsenfc");
		// 获取本次交互的ｔａｇ
		final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// NfcB.get yields null when the tag does not support NFC-B; the field is then cleared and
		// the method returns before anything is connected.
		cardTag = NfcB.get(tag);

		if (cardTag == null) {
			return;
		}

		NdefMessage[] ndefs = null;
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs != null) {
			ndefs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				ndefs[i] = (NdefMessage) rawMsgs[i];
				DeviceLog.log("SENTER.NFC_CARD_LOG", ndefs[i] + " ");
			}
		} else {
			byte[] empty = {};
			NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
			NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
			ndefs = new NdefMessage[] { msg };
		}

		try {
			if (cardTag == null) {
				return;
			}

			// A failed connect is only logged. cardTag stays set, so hasTag still reports true
			// while transceive returns null because isConnected is false.
			cardTag.connect();// 连接到取得的ｔａｇ

		} catch (IOException e) {
			e.printStackTrace();
			DeviceLog.log("SENTER.NFC_CARD_LOG", "connect error");
		}
		DeviceLog.log("SENTER.STAGE_LOG", "parsenfc ok");
	}



	public final void connect(Tag tag) {
        cardTag = NfcB.get(tag);
		if (cardTag == null) {
			return;
		}

		try {
			cardTag.connect();// 连接到取得的ｔａｇ
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final boolean hasTag() {
        if (this.cardTag != null) {
			return true;
		}
		return false;
	}

	/**
	 * 向标签写进数据
	 * 
	 */
	public final byte[] transceive(byte[] byteMsg) {
		DeviceLog.log("SENTER.NFC_CARD_LOG", "" + ByteUtils2.toHexString(byteMsg));
		byte[] getBack = null;
		if (cardTag != null) {
			try {
				if (cardTag.isConnected()) {
					DeviceLog.log("SENTER.NFC_CARD_LOG", "myTag.transceive start");
					byte[] response = cardTag.transceive(byteMsg);
					DeviceLog.log("SENTER.NFC_CARD_LOG", "myTag.transceive success");

					// A reply shorter than two bytes counts as a failure, and the same command is
					// sent once more. For example, a one-byte reply triggers a second transceive,
					// and that reply is kept only if it has at least two bytes.
					if (response.length < 2) {
						DeviceLog.log("SENTER.NFC_CARD_LOG", "nfc try write");
						DeviceLog.log("SENTER.NFC_CARD_LOG", "" + ByteUtils2.toHexString(byteMsg));
						response = cardTag.transceive(byteMsg);
					}
					// a failed retry leaves the result null
					getBack = response.length < 2 ? null : response;

				}
			} catch (Exception e) {
				e.printStackTrace();
				DeviceLog.log("SENTER.NFC_CARD_LOG", "" + e.getMessage());
			}
		} else {
			DeviceLog.log("SENTER.NFC_CARD_LOG", "");
		}
		DeviceLog.log("SENTER.NFC_CARD_LOG", "" + ByteUtils2.toHexString(getBack));
		return getBack;
	}

	public final synchronized void close() {
		DeviceLog.log("SENTER.STAGE_LOG", "close");
		try {
			if (cardTag != null)
				cardTag.close();// 关闭
		} catch (IOException e) {
			e.printStackTrace();
		}
		DeviceLog.log("SENTER.STAGE_LOG", "close ok");
	}
}

/*
 * Implements INFCardReader by forwarding to an NfcCardImpl built directly with the application
 * context, mapping interface names onto the impl's own methods, such as EnableSystemNFCMessage to
 * enableNfcForeground and getApplicationPath to getFilesDirPath. OnDestroy does nothing.
 */
package cn.com.ralvivan.mediator;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Handler;

import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcCardImpl;

public class NFCardReader implements INFCardReader {
	/** Stages of an NFC read. */
	public enum READER_STATUS {
		READ_START
	}

	private NfcCardImpl impl;

	public NFCardReader(Handler handler, Context context) {
		impl = new NfcCardImpl(handler, context.getApplicationContext());
	}

	/**
	 * 设置读卡器的密钥
	 */
	@Override
	public void setKey(String strKey) {
		impl.setKey(strKey);
	}

	@Override
	public boolean EnableSystemNFCMessage() {
		return impl.enableNfcForeground();
	}

	@Override
	public void DisableSystemNFCMessage() {
		impl.disableNfcForeground();
	}

	@Override
	public boolean isNFC(Intent intent) {
		// Locks the same monitor as the synchronized readCardWithIntent_Sync(Intent, int), so an
		// intent check waits while such a read runs.
		synchronized (this) {
			return NfcCardImpl.isNfcIntent(intent);
		}
	}

	@Override
	public void readCardWithIntent(Intent intent, int appid) {
		// Same impl call as the synchronous variant; its String result is discarded and no lock is
		// taken.
		impl.readCardWithIntent(intent, appid);
	}

	@Override
	public synchronized String readCardWithIntent_Sync(final Intent intent,
			final int appid) {
		return impl.readCardWithIntent(intent, appid);
	}

	@Override
	public String readCardWithIntent_Sync(Tag tag, int appid) {
		// Unlike the Intent variant, this Tag read takes no lock on this reader.
		return impl.readCardWithTag(tag, appid);
	}

	@Override
	public void setServerAddress(String _strServerAddress) {
		impl.setServerAddress(_strServerAddress);
	}

	@Override
	public String getServerAddress() {
		return impl.getServerAddress();
	}

	@Override
	public int getServerPort() {
		return impl.getServerPort();
	}

	@Override
	public void setServerPort(int _nServerPort) {
		impl.setServerPort(_nServerPort);
	}

	@Override
	public String getApplicationPath() {
		return impl.getFilesDirPath();
	}

	@Override
	public void OnDestroy() {

	}

	@Override
	public String getCardInfo() {
		return impl.getCardInfo();
	}

}

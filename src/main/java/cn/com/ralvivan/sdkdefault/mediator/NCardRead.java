/*
 * Adapts INFCardReader onto a single NfcCardImpl built from the handler and context, forwarding
 * each call to it. Both readCardWithIntent_Sync overloads return the read result, one taking an
 * intent and the other a tag. readCardWithIntent runs the same intent read but drops its result.
 */
package cn.com.ralvivan.sdkdefault.mediator;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Handler;

import cn.com.ralvivan.mediator.INFCardReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcCardImpl;

public class NCardRead implements INFCardReader {

	private NfcCardImpl mNFCardReader;

	public NCardRead(Handler mHandler, Context context) {
		mNFCardReader = new NfcCardImpl(mHandler, context);
	}

	@Override
	public boolean EnableSystemNFCMessage() {
		return mNFCardReader.enableNfcForeground();
	}

	@Override
	public void DisableSystemNFCMessage() {
		mNFCardReader.disableNfcForeground();
	}

	@Override
	public boolean isNFC(Intent intent) {
		// This is a static check on the intent alone, so it needs no reader state and still works
		// after OnDestroy.
		return NfcCardImpl.isNfcIntent(intent);
	}

	@Override
	public void readCardWithIntent(Intent intent, int number) {
		mNFCardReader.readCardWithIntent(intent, number);
	}

	@Override
	public String readCardWithIntent_Sync(Intent intent, int number) {
		return mNFCardReader.readCardWithIntent(intent, number);
	}

	@Override
	public String readCardWithIntent_Sync(Tag tag, int number) {
		return mNFCardReader.readCardWithTag(tag, number);
	}

	@Override
	public String getCardInfo() {
		return mNFCardReader.getCardInfo();
	}

	@Override
	public String getApplicationPath() {
		return mNFCardReader.getFilesDirPath();
	}

	@Override
	public String getServerAddress() {
		return mNFCardReader.getServerAddress();
	}

	@Override
	public int getServerPort() {
		return mNFCardReader.getServerPort();
	}

	@Override
	public void setServerAddress(String address) {
		mNFCardReader.setServerAddress(address);
	}

	@Override
	public void setServerPort(int port) {
		mNFCardReader.setServerPort(port);
	}

	@Override
	public void setKey(String key) {
		mNFCardReader.setKey(key);
	}

	@Override
	public void OnDestroy() {
		// The native environment is released first and the field is then cleared, so every later
		// call except isNFC throws NullPointerException.
		mNFCardReader.releaseJniEnv();
		mNFCardReader = null;
	}
}

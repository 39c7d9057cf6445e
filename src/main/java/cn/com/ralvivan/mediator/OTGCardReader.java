/*
 * Adapts an OTG card reader implementation chosen at runtime to IOTGCardReader, using the
 * application context for class resolution, construction and the SdkUpdateLauncher. Any reflective
 * failure is rethrown at once as IllegalStateException. Most methods forward to the
 * implementation, while getVersion, getVoltage and readIMSI answer null or 0 themselves. Server
 * address and port are written to both the implementation and the launcher.
 */
package cn.com.ralvivan.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.sdkupdate.SdkUpdateLauncher;
import cn.com.ralvivan.sdkupdate.SdkClassResolver;

import java.lang.reflect.InvocationTargetException;

public final class OTGCardReader implements IOTGCardReader {
	/** Reader states the native link reports (NfcDeviceThread.onReaderStatus). */
	public enum READER_STATUS {
	}

	/**
	 * Always assigned when the constructor completes, since every construction failure throws.
	 */
	private IOTGCardReader impl;
	private final SdkUpdateLauncher sdkLauncher = new SdkUpdateLauncher();

	public OTGCardReader(Handler handler, Context context) {
		Class<? extends IOTGCardReader> cls = SdkClassResolver.getInstance().resolve(
				context.getApplicationContext(), IOTGCardReader.class);
		try {
			impl = cls
					.getConstructor(Handler.class, Context.class)
					.newInstance(handler, context.getApplicationContext());
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException(e);
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the implementation's constructor so it becomes
			// the cause directly.
			throw new IllegalStateException(e.getCause());
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		sdkLauncher.setContext(context.getApplicationContext());
	}

	@Override
	public synchronized boolean registerOTGCard() {
		// registerOTGCard is the only method locked on this wrapper; concurrent registrations run
		// one at a time, but other calls do not wait for them.
		return impl.registerOTGCard();
	}

	@Override
	public void setServerAddress(String address) {
		impl.setServerAddress(address);
		// Runs after the implementation accepts the address; a throw from impl leaves the launcher
		// unchanged.
		sdkLauncher.setServerAddress(address);
	}

	@Override
	public void setServerPort(int port) {
		impl.setServerPort(port);
		sdkLauncher.setServerPort(port);
	}

	@Override
	public void setKey(String paramString) {
		// The key goes only to the implementation.
		impl.setKey(paramString);
	}

	@Override
	public String getApplicationPath() {
		return impl.getApplicationPath();
	}

	@Override
	public void OnDestroy() {
		impl.OnDestroy();
	}

	@Override
	public boolean SimInit() {
		return impl.SimInit();
	}

	@Override
	public void readCard(int slot) {
		impl.readCard(slot);
	}

	@Override
	public String readCard_Sync(int slot) {
		return impl.readCard_Sync(slot);
	}

	@Override
	public String getCardInfo() {
		return impl.getCardInfo();
	}

	@Override
	public String TransmitCard(String strSend) {
		return impl.TransmitCard(strSend);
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
	public String getVersion() {
		// Answers null without consulting the implementation; getVoltage and readIMSI below
		// likewise return 0 and null.
		return null;
	}

	@Override
	public String getCardAID() {
		return impl.getCardAID();
	}

	@Override
	public String getSerialNumber() {
		return impl.getSerialNumber();
	}

	@Override
	public float getVoltage() {
		return 0;
	}

	@Override
	public int writeMSGNumber(String phoneNumber) {
		return impl.writeMSGNumber(phoneNumber);
	}

	@Override
	public int writeIMSI(String IMSI) {
		return impl.writeIMSI(IMSI);
	}

	@Override
	public int writeSimCard(String IMSI, String phoneNumber) {
		return impl.writeSimCard(IMSI, phoneNumber);
	}

	@Override
	public String readIMSI() {
		return null;
	}

	@Override
	public int readSimICCID(byte[] msg) {
		return impl.readSimICCID(msg);
	}
}

/*
 * Adapts a Bluetooth card reader implementation chosen at runtime to the IBluetoothReader
 * interface. The constructor asks SdkClassResolver for an implementing class, builds it
 * reflectively with the caller's Handler and Context, and then hands the Context to an
 * SdkUpdateLauncher. Every interface method forwards to that instance; setServerAddress and
 * setServerPort also copy the endpoint into the launcher so both point at the same server.
 */
package cn.com.ralvivan.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.sdkupdate.SdkUpdateLauncher;
import cn.com.ralvivan.sdkupdate.SdkClassResolver;

import java.lang.reflect.InvocationTargetException;

/**
 * <Br>
 * <b>功能：</b>兼容蓝牙读卡器 <br>
 */
public class BluetoothReader implements IBluetoothReader {
	/**
	 * Non-null once the constructor returns, because a failed construction ends in
	 * IllegalStateException.
	 */
	private IBluetoothReader impl;
	private final SdkUpdateLauncher sdkLauncher = new SdkUpdateLauncher();

	public BluetoothReader(Handler handler, Context context) {
		// The resolved class must have a public (Handler, Context) constructor; otherwise
		// NoSuchMethodException is caught below and impl stays null.
		Class<? extends IBluetoothReader> cls = SdkClassResolver.getInstance().resolve(context, IBluetoothReader.class);
		try {
			impl = cls.getConstructor(Handler.class, Context.class).newInstance(handler, context);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// The catches above only print, so this check turns every reflective failure, including an
		// exception thrown by the implementation's own constructor, into one IllegalStateException
		// naming the class.
		if (impl == null) throw new IllegalStateException("Cannot create " + cls.getName());
		sdkLauncher.setContext(context);
	}

	@Override
	public void setServerAddress(String address) {
		// The implementation is updated first; if it throws, the launcher keeps its previous
		// address.
		impl.setServerAddress(address);
		sdkLauncher.setServerAddress(address);
	}

	@Override
	public void setServerPort(int port) {
		impl.setServerPort(port);
		sdkLauncher.setServerPort(port);
	}

	@Override
	public void setKey(String key) {
		// Unlike address and port, the key goes only to the implementation.
		impl.setKey(key);
	}

	@Override
	public void OnDestroy() {
		impl.OnDestroy();
	}

	@Override
	public boolean registerBlueCard(String name) {
		return impl.registerBlueCard(name);
	}

	@Override
	public boolean isConnected() {
		return impl.isConnected();
	}

	@Override
	public boolean SimInit() {
		return impl.SimInit();
	}

	@Override
	public boolean unRegisterBlueCard() {
		return impl.unRegisterBlueCard();
	}

	@Override
	public int writeMSGNumber(String telNumber) {
		return impl.writeMSGNumber(telNumber);
	}

	@Override
	public int writeIMSI(String IMSI) {
		return impl.writeIMSI(IMSI);
	}

	@Override
	public int writeSimCard(String imsi, String telNumber) {
		return impl.writeSimCard(imsi, telNumber);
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
		// Read back from the implementation, not from the launcher.
		return impl.getServerAddress();
	}

	@Override
	public int getServerPort() {
		return impl.getServerPort();
	}

	@Override
	public String getApplicationPath() {
		return impl.getApplicationPath();
	}

	@Override
	public String getVersion() {
		return impl.getVersion();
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
		return impl.getVoltage();
	}

	@Override
	public String readIMSI() {
		return impl.readIMSI();
	}

	@Override
	public int readSimICCID(byte[] msg) {
		return impl.readSimICCID(msg);
	}
}

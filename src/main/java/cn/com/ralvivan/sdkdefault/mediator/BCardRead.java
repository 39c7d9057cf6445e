/*
 * Adapts the IBluetoothReader interface onto one BluetoothCardThread created in the constructor.
 * Each method forwards to a single thread method, often under a different name, and returns its
 * result unchanged. The thread holds the server address, port and key through setData,
 * setResultCode and setExtraInfo, and the address and port are read back through getData and
 * getResultCode. getApplicationPath and isConnected return fixed values without consulting the
 * thread.
 */
package cn.com.ralvivan.sdkdefault.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.mediator.IBluetoothReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.BluetoothCardThread;

public class BCardRead implements IBluetoothReader {

	private BluetoothCardThread mBlueCardReader;

	/**
	 * The handler and context go only to the thread; this class keeps no other state.
	 */
	public BCardRead(Handler handler, Context context) {
		mBlueCardReader = new BluetoothCardThread(handler, context);
	}

	/*
	 * @see
	 * cn.com.ralvivan.mediator.IBluetoothReader#registerBlueCard(java.lang.String
	 * )
	 */
	@Override
	public boolean registerBlueCard(String addr) {
		// Registration just opens the Bluetooth link to addr, and unRegisterBlueCard undoes it
		// with closeDevice.
		return mBlueCardReader.openBluetooth(addr);
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#unRegisterBlueCard()
	 */
	@Override
	public boolean unRegisterBlueCard() {
		return mBlueCardReader.closeDevice();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#readCard(int)
	 */
	@Override
	public void readCard(int mode) {
		// readCard and readCard_Sync both call startRead; this one only drops the returned string.
		mBlueCardReader.startRead(mode);
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#readCard_Sync(int)
	 */
	@Override
	public String readCard_Sync(int mode) {
		return mBlueCardReader.startRead(mode);
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#getVoltage()
	 */
	@Override
	public float getVoltage() {
		return mBlueCardReader.readSignalLevel();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#readSimICCID(byte[])
	 */
	@Override
	public int readSimICCID(byte[] ICCID) {
		// The caller's buffer is passed through as-is, so its required size is whatever readIccid
		// expects.
		return mBlueCardReader.readIccid(ICCID);
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#readIMSI()
	 */
	@Override
	public String readIMSI() {
		return mBlueCardReader.readCardNumber();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#writeIMSI(java.lang.String)
	 */
	@Override
	public int writeIMSI(String IMSI) {
		// Writing an IMSI maps to selectByImsi, and writing a message number maps to runScript;
		// each returns that method's int.
		return mBlueCardReader.selectByImsi(IMSI);
	}

	/*
	 * @see
	 * cn.com.ralvivan.mediator.IBluetoothReader#writeMSGNumber(java.lang.String)
	 */
	@Override
	public int writeMSGNumber(String MSGNumber) {
		return mBlueCardReader.runScript(MSGNumber);
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#setServerAddress(java.lang.
	 * String)
	 */
	@Override
	public void setServerAddress(String address) {
		// The address is stored with setData and returned by getServerAddress through getData.
		mBlueCardReader.setData(address);

	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#setServerPort(int)
	 */
	@Override
	public void setServerPort(int port) {
		// The port is stored as the thread's result code and read back by getServerPort through
		// getResultCode.
		mBlueCardReader.setResultCode(port);

	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#TransmitCard(java.lang.String)
	 */
	@Override
	public String TransmitCard(String cmd) {
		return mBlueCardReader.sendCommand(cmd);
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#getCardInfo()
	 */
	@Override
	public String getCardInfo() {
		return mBlueCardReader.waitForResult();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#getSerialNumber()
	 */
	@Override
	public String getSerialNumber() {
		return mBlueCardReader.getCardName();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#getApplicationPath()
	 */
	@Override
	public String getApplicationPath() {
		return "";
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#getServerAddress()
	 */
	@Override
	public String getServerAddress() {
		return mBlueCardReader.getData();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#getCardAID()
	 */
	@Override
	public String getCardAID() {
		return mBlueCardReader.readUid();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#getServerPort()
	 */
	@Override
	public int getServerPort() {
		return mBlueCardReader.getResultCode();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#setKey(java.lang.String)
	 */
	@Override
	public void setKey(String key) {
		mBlueCardReader.setExtraInfo(key);

	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#SimInit()
	 */
	@Override
	public boolean SimInit() {
		// SimInit performs no setup of its own; it reports testConnection's result.
		return mBlueCardReader.testConnection();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#OnDestroy()
	 */
	@Override
	public void OnDestroy() {
		// The device is closed only while the thread's connected flag is set. The looper from
		// getLooper is then quit regardless of the connection state.
		if (mBlueCardReader.connected)
			mBlueCardReader.closeDevice();
		mBlueCardReader.getLooper().quit();

	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#isConnected()
	 */
	@Override
	public boolean isConnected() {
		return false;
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#getVersion()
	 */
	@Override
	public String getVersion() {
		return mBlueCardReader.readVersion();
	}

	/*
	 * @see cn.com.ralvivan.mediator.IBluetoothReader#writeSimCard(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public int writeSimCard(String efFile, String data) {
		return mBlueCardReader.runCardScript(efFile, data);
	}
}

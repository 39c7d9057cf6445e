/*
 * Adapts IOTGCardReader onto one NfcDeviceThread created in the constructor, forwarding each call
 * to a single method on it. registerOTGCard opens the USB device. The thread holds the host, port
 * and token, and the host and port are read back through getHost and getPort.
 */
package cn.com.ralvivan.sdkdefault.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.mediator.IOTGCardReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcDeviceThread;

public class OCardRead implements IOTGCardReader {

	private NfcDeviceThread mOTGCardReader;

	public OCardRead(Handler mHandler, Context context) {
		mOTGCardReader = new NfcDeviceThread(mHandler, context);
	}

	@Override
	public boolean SimInit() {
		return mOTGCardReader.checkConnection();
	}

	@Override
	public void readCard(int port) {
		// Unlike BCardRead, the asynchronous and synchronous reads call different methods:
		// prepareRead here, and startCardRead in readCard_Sync.
		mOTGCardReader.prepareRead(port);
	}

	@Override
	public String readCard_Sync(int port) {
		return mOTGCardReader.startCardRead(port);
	}

	@Override
	public float getVoltage() {
		return mOTGCardReader.readSignalLevel();
	}

	@Override
	public int readSimICCID(byte[] buff) {
		return mOTGCardReader.readCardInfo(buff);
	}

	@Override
	public String readIMSI() {
		return mOTGCardReader.readSerialNumber();
	}

	@Override
	public int writeIMSI(String IMSI) {
		return mOTGCardReader.sendImsiCommand(IMSI);
	}

	@Override
	public int writeMSGNumber(String MSGNumber) {
		return mOTGCardReader.runScript(MSGNumber);
	}

	@Override
	public void setServerAddress(String addr) {
		mOTGCardReader.setHost(addr);
	}

	@Override
	public void setServerPort(int port) {
		mOTGCardReader.setPort(port);
	}

	@Override
	public String TransmitCard(String apduCmd) {
		return mOTGCardReader.sendRawCommand(apduCmd);
	}

	@Override
	public String getCardInfo() {
		return mOTGCardReader.buildResultJson();
	}

	@Override
	public String getSerialNumber() {
		return mOTGCardReader.getReaderName();
	}

	@Override
	public String getApplicationPath() {
		return mOTGCardReader.getFilesDirPath();
	}

	@Override
	public String getServerAddress() {
		return mOTGCardReader.getHost();
	}

	@Override
	public int writeSimCard(String EF_File, String Data) {
		// The EF file name and data are passed together to runScriptCommands.
		return mOTGCardReader.runScriptCommands(EF_File, Data);
	}

	@Override
	public String getCardAID() {
		return mOTGCardReader.readDeviceInfo();
	}

	@Override
	public int getServerPort() {
		return mOTGCardReader.getPort();
	}

	@Override
	public void setKey(String key) {
		mOTGCardReader.setToken(key);
	}

	@Override
	public void OnDestroy() {
		// The looper is quit before releaseNetComm runs. The field is kept, so later calls still
		// reach the thread.
		mOTGCardReader.getLooper().quit();
		mOTGCardReader.releaseNetComm();
	}

	@Override
	public boolean registerOTGCard() {
		// Registration opens the USB device and returns openUsbDevice's result; SimInit separately
		// checks the connection with checkConnection.
		return mOTGCardReader.openUsbDevice();
	}

	@Override
	public String getVersion() {
		return mOTGCardReader.readDeviceName();
	}
}

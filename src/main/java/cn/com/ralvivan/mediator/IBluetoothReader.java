/*
 * Declares the Bluetooth reader contract: server endpoint and key settings, device registration
 * and connection state, card reads by slot with and without a String result, command transmission,
 * device info queries, and SIM number, IMSI and ICCID operations.
 */
package cn.com.ralvivan.mediator;

public interface IBluetoothReader {
	void setServerAddress(String address);

	void setServerPort(int port);

	void setKey(String paramString);

	void OnDestroy();

	boolean registerBlueCard(String deviceName);

	boolean unRegisterBlueCard();

	boolean isConnected();

	boolean SimInit();

	void readCard(int slot);

	String readCard_Sync(int slot);

	String getCardInfo();

	String TransmitCard(String strSend);

	String getServerAddress();

	int getServerPort();

	String getApplicationPath();

	String getVersion();

	String getCardAID();

	String getSerialNumber();

	float getVoltage();

	int writeMSGNumber(String phoneNumber);

	int writeIMSI(String IMSI);

	int writeSimCard(String IMSI, String phoneNumber);

	String readIMSI();

	int readSimICCID(byte[] msg);
}

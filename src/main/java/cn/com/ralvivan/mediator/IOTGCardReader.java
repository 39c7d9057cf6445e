/*
 * Declares the OTG reader contract, which mirrors the Bluetooth one except that registration takes
 * no device name and there is no unregister or connection-state query; it covers slot reads,
 * command transmission, device info and SIM operations.
 */
package cn.com.ralvivan.mediator;

/**
 * <Br>
 * <b>功能：</b>兼容OTG读卡器<br>
 */
public interface IOTGCardReader {

    boolean registerOTGCard();

    void setServerAddress(String address);

    void setServerPort(int port);

    void setKey(String paramString);

    String getApplicationPath();

    void OnDestroy();

    boolean SimInit();

    void readCard(int slot);

    String readCard_Sync(int slot);

    String getCardInfo();

    String TransmitCard(String strSend);

    String getServerAddress();

    int getServerPort();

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

/*
 * Declares the NFC reader contract: switching system NFC message handling on and off, recognizing
 * NFC intents, reading a card for a slot from an Intent or a Tag, and server endpoint, key,
 * application path, teardown and card info accessors.
 */
package cn.com.ralvivan.mediator;

import android.content.Intent;
import android.nfc.Tag;

/**
 * <Br>
 * <b>功能：</b>NFC读卡器接口 <br>
 */
public interface INFCardReader {

    boolean EnableSystemNFCMessage();

    void DisableSystemNFCMessage();

    boolean isNFC(Intent paramIntent);

    /**
     * 异步读取
     */
    void readCardWithIntent(Intent intent, int slot);

    /**
     * 同步读取
     */
    String readCardWithIntent_Sync(Intent intent, int slot);

    /**
     * @param tag  nfc标签
     */
    String readCardWithIntent_Sync(Tag tag, int slot);

    String getServerAddress();

    int getServerPort();

    void setServerAddress(String address);

    void setServerPort(int port);

    void setKey(String paramString);

    String getApplicationPath();

    void OnDestroy();

    String getCardInfo();

}

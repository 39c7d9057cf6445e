/*
 * Contract for a card-reader client. Callers pass a Context before registering and can set an
 * account, password and server. Most commands report their outcome as a Response status, while
 * readCardSync returns the parsed IdentityCardZ directly.
 */
package com.zenronix.blue;

import android.content.Context;

/**
 * 读卡客户端帮助接口，用于发送指令，同时提供相关回调接口。
 */
public interface IConnectClientHelper {
    public String getVersion();

    public Response checkNfcEnable();

    public Response checkOTGEnable();

    /**
     * Takes a string argument, while registerOTGCard takes none.
     */
    public Response registerBlueCard(String sysvol);

    public Response registerOTGCard();


    /**
     * 注册前调用，传入Context.
     *
     * @param mContext
     */
    public void setContext(Context mContext);

    /**
     * <p>
     * readIMSI：读取sim卡IMSI号；
     * writeIMSI：写入sim卡IMSI号；
     * clearIMSI：清除sim卡IMSI号；
     * readSimICCID：读取sim卡ICCID；
     */

    public Response readIMSI(byte[] allDate);

    /**
     * Takes the new IMSI as a String, while readIMSI takes raw bytes.
     */
    public Response writeIMSI(String newIMSI);

    public Response clearIMSI();

    public Response readSimICCID(byte[] allData);

    public Response readMSGNumber(byte[] data);

    public Response writeMSGNumber(String MSGNumber);

    /**
     * Blocks until the read finishes; the returned IdentityCardZ carries its own resCode and
     * resDesc instead of a separate Response.
     */
    public IdentityCardZ readCardSync();//同步接口.

    /**
     * 读取卡片，结果通过回调返回
     */
    public Response readCard(int flag);

    /**
     * 配置命令相关属性
     * 设置验证账号
     * 设置密码
     */
    public void setAccount(String account);

    public void setPassword(String password);

    /**
     * 设置全局返回接口
     */
    public void setCallBack(OnClientCallBack callBack);

    /**
     * Returns a plain boolean rather than a Response, so it carries no error description.
     */
    public boolean isBlankCard();

    /**
     * 设置自定义服务器
     *
     * @param severName
     * @param severPoint
     */
    public void setTheServer(String severName, int severPoint);


    /**
     * 获取读卡器电压
     *
     * @return 电压数字
     */
    public float getVoltage();


    /*###### NFC扫描功能接口 ######*/
    public Response startNfcScan();

    /**
     * Counterpart to startNfcScan.
     */
    public Response stopNfcScan();


}

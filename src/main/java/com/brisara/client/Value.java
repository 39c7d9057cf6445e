/*
 * Shared constants: handler message codes, device and carrier type codes, and the one-byte command
 * codes that BtCallbackAdapter matches at frame index 3 for telecom frames and index 13 for Unicom
 * frames.
 */
package com.brisara.client;

public class Value
{
	// --------------------Message Value-----------------------------------
	public static final int MESSAGE_CONNECT_BT = 1;
	public static final int MESSAGE_STATE_CHANGE = 2;
	public static final int MESSAGE_IDCARD_DATA = 3;
	// -----------------------------------------------------------------------

	public static final int DEVICE_TYPE = 2;
	public static final int TYPE_TELECOM = 1;
	public static final int TYPE_UNICOM = 2;

	/**
	 * Command codes are bytes, most written as ASCII characters, so they serve directly as case
	 * labels in the byte switches; codes used in one switch must stay distinct.
	 */
	public static final byte UL_PROTO_IDCARD_UPLOAD           =(byte)'0';
	
	// ---------------------------upper layer use----------------------------
	public static final byte DL_PROTO_UPGRADE_FRAME			  =(byte)'Q'; //升级
	public static final byte UNICOM_PROTO_DEVICE_CHECK		  =0x01; 	//联通读卡器设备校验 
	public static final byte DL_PROTO_DEVICE_CHECK			  =0x10;		//电信设备校验 
	public static final byte DL_PROTO_READ_IDCARD_KAIKA       =(byte)'R'; // 读卡开卡
	public static final byte DL_PROTO_READ_IDCARD             =(byte)'S'; // 读卡 
	public static final byte DL_PROTO_MODIFY_DESKEY           =(byte)'T'; //修改密钥
	public static final byte DL_PROTO_MODIFY_MAJOR_ID         =(byte)'U'; //修改主认证码
	public static final byte DL_PROTO_MODIFY_MINOR_ID         =(byte)'V'; 
	public static final byte DL_PROTO_GET_MAJOR_ID            =(byte)'W';
	public static final byte DL_PROTO_GET_RANDOM              =(byte)'X';
	
	public static final byte DL_PROTO_READ_IDCARD_ENCRYPT     =(byte)'Y';	// 读加密证卡
	public static final byte DL_PROTO_READ_IDCARD_ISKAER      =(byte)'[';	//读开卡状态
	
	public static final byte DL_PROTO_READ_IDCARD_READ_IMSI   =(byte)'a';
	public static final byte DL_PROTO_READ_IDCARD_WRITE_IMSI   =(byte)'b';
	public static final byte DL_PROTO_READ_IDCARD_WRITE_SMSC   =(byte)'c';

	public static final byte UNICOM_PROTO_READ_IDCARD              = (byte)0x04; //读联通卡

}

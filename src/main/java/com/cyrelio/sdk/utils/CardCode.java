/*
 * Defines integer result codes for reader operations, grouped by topic such as Bluetooth, port,
 * checksum, SAM, card, SIM, login, NFC, OTG and serial, and turns a code into a Chinese message.
 * The constants are plain ints, so callers compare and pass them directly. errorCodeDescription is
 * the one method and switches over them. Several groups sit in neighbouring ranges, and one value
 * is defined twice, so a code number alone does not always name a single constant.
 */
package com.cyrelio.sdk.utils;

public class CardCode {
	/**
	 * Zero means success; 0x90, KT8000_OperationSuccess, maps to the same success text.
	 */
	public static final int KT8000_Success = 0;
	/*蓝牙相关错误*/
	public static final int KT8000_BTH_Unconnceted = 0xBA;
	/**
	 * The Bluetooth codes 0xBA to 0xBC sit just above the login and decoder codes 0xB1 to 0xB9.
	 */
	public static final int KT8000_BTH_Broken = 0xBB;
	public static final int KT8000_BTH_BLOCK = 0xBC;
	/* 返回码种类 */
	public static final int KT8000_PortError = 0x01;
	/**
	 * Written in decimal here while neighbours use hex; only the values matter to the switch
	 * below.
	 */
	public static final int KT8000_Timeout = 2;
	public static final int KT8000_TranslateError = 3;
	public static final int KT8000_COMUseless = 5;
	public static final int KT8000_WltUnpackError = 6;
	public static final int KT8000_ConnectServerError = 0X07;
	public static final int KT8000_ParamError = 0X08;
	public static final int KT8000_OpenFileError = 0x09;
	
	/* 校验码类错误 */
	public static final int KT8000_CheckSumError = 16;
	/**
	 * Checksum and length errors, 16 and 17, cover data received from the business terminal.
	 */
	public static final int KT8000_DataLengthError = 17;
	
	public static final int KT8000_CommandError = 0x21;
	public static final int KT8000_UnauthorizedOperation = 0X23;
	public static final int KT8000_UnrecorgnizeError = 0X24;
	
	/* SAM_A、B错误 */
	public static final int KT8000_NoAuthSAMV = 0x66;
	public static final int KT8000_RemoteSAMVDeviceError = 0x67;
	/**
	 * 0x60 is listed with the SAM group although the others in it are 0x66, 0x67 and 0x69.
	 */
	public static final int KT8000_SAMVSelfCheckError = 0x60;
	public static final int KT8000_ClaimRemoteSAMVError = 0x69;
	
	public static final int KT8000_SAMVAuthFailed = 0x31;
	public static final int KT8000_CardAuthFailed = 0x32;
	public static final int KT8000_VerifyInfoFailed = 0x33;
	public static final int KT8000_FingerprintError = 0x37;
	public static final int KT8000_RandonNumFailed = 0x47;
	
	/**
	 * 63, 64 and 65 in decimal are 0x3F, 0x40 and 0x41.
	 */
	public static final int KT8000_InfoLenError = 63;
	public static final int KT8000_WrongCard = 64;
	public static final int KT8000_ReadCardFailed = 65;
	
	/**
	 * Despite the shared card-search grouping, 0x9F is a success code while 0x80 and 0x81 are
	 * failures.
	 */
	public static final int KT8000_FindCardSuccess = 0x9f;
	public static final int KT8000_FindCardError = 0x80;
	public static final int KT8000_SelectCardError = 0x81;
	
 

	public static final int KT8000_OperationSuccess = 0x90;
	public static final int KT8000_NotContent = 0x91;
	public static final int KT8000_UnknownError = 0xa0;
	public static final int KT8000_RadioFrequency_UnOpen = 0xc0;
	/**
	 * Shares the value 0x01 with KT8000_PortError; the switch has a case only for
	 * KT8000_PortError, so 1 always yields the port message.
	 */
	public static final int KT8000_RadioFrequency_UnClose = 0x01;
	
	public static final int KT8000_NFC_NFCB_NotDiscover = 0xd3;
	
	public static final int KT8000_PreReadError = 0xB1;
	/* SIM错误 */
	public static final int KT8000_SIMCardNotInsert = 0x71;
	public static final int KT8000_SIMCardUnrecorgnize = 0x72;
	public static final int KT8000_SIMCardNotRead = 0x73;
	public static final int KT8000_SIMCardNotInit = 0x74;
	
	/**
	 * 0xB1 to 0xB9 are consecutive: the pre-read format error, then login, semaphore, state, user
	 * and password codes, then no available decoder.
	 */
	public static final int KT8000_LoginCMSError = 0xB2;
	public static final int KT8000_SemaphoreError = 0xB3;
	public static final int KT8000_StateError = 0xB4;
	public static final int KT8000_NeedLogin = 0xB5;
	public static final int KT8000_PwdError = 0xB6;
	public static final int KT8000_UnKnownUser = 0xB7;
	public static final int KT8000_LimitedUser = 0xB8;
	public static final int KT8000_NoAvailableDecoder = 0xB9;
	
	
	public static final int KT8000_AlreadyOpened = 0xA1;
	public static final int KT8000_DecryptError = 0xA2;
	public static final int KT8000_DeviceNotSupport = 0xA3;
	/**
	 * The NFC codes are 0xD0 to 0xD5 apart from 0xD4, which is not defined here; the OTG codes
	 * follow at 0xD9 to 0xDB.
	 */
	public static final int KT8000_READ_UNFINISHED = 0xD0;
	public static final int KT8000_NFC_TagLost = 0xD1;
	public static final int KT8000_NFC_TECH_NotDiscover = 0xD2;
	public static final int KT8000_NFC_NULL_TAG = 0xD5;
  
 
	// usb口没有插入设备
	public static final int KT8000_OTG_Unconnected = 0xD9;
	// OTG设备没有获取到许可
	public static final int KT8000_OTG_PermissionDenied = 0xDA;
	// 设备vid或pid不满足要求
	public static final int KT8000_OTG_Unmatched = 0xDB;
	// 串口未打开
	public static final int KT8000_SERIAL_Unconnected =   0xE1;

	/**
	 * Highest value defined here; anything not listed falls to the default message.
	 */
	public static final int KT8000_Unsupport_Operation =   0xF0;
	
	/**
	 * Returns a fixed Chinese message for each known code and otherwise a generic message naming
	 * the number.
	 */
	public static String errorCodeDescription(int errorCode){

		// Every branch, the default included, assigns txtResult, so this start value is never what
		// is returned.
		String txtResult = String.valueOf(errorCode);
		 
		// Case order follows topics, not values; since case labels must be distinct constants,
		// each value appears at most once.
		switch (errorCode){
			case KT8000_Success:
				txtResult = "操作成功";
				break;
	            // 端口类错误
			case KT8000_PortError:
				txtResult = "端口打开失败、端口尚未打开、端口号不合法";
				break;
			case KT8000_Timeout:
				txtResult = "接收超时，在规定的间内未到长度数据";
				break;
			case KT8000_TranslateError:
				txtResult = "数据传输错误";
				break;
	
	
			case KT8000_WltUnpackError:
				txtResult = "解析照片出错";
				break;
	
			case KT8000_COMUseless:
				txtResult="SAM_A 串口不可用，只 串口不可用，只 有 SDT_GetCOMBaud SDT_GetCOMBaud 函数 返,not useful";
				break;
			case KT8000_ConnectServerError:
				txtResult = "服务器未连接";
				break;
			case KT8000_ParamError:
				txtResult = "参数为空或错误";
				break;
			case KT8000_OpenFileError:
				txtResult = "打开文件失败";
				break;
	
				// 终端
			case KT8000_CheckSumError:
				txtResult = "接收业务终端数据的校验和错";
				break;
			case KT8000_DataLengthError:
				txtResult = "接收业务终端数据的长度错";
				break;
	
			case KT8000_CommandError:
				txtResult = "接收业务终端的命令错误";
				break;
			case KT8000_UnauthorizedOperation:
				txtResult = "越权操作";
				break;
			case KT8000_UnrecorgnizeError:
				txtResult = "无法识别的错误";
				break;
	
			case KT8000_SAMVSelfCheckError:
				txtResult="SAM_A 自检失败，不能接收命令";
				break;
			case KT8000_NoAuthSAMV:
				txtResult="SAM_A 没经过授权 ，无法使用";
				break;
			case KT8000_RemoteSAMVDeviceError:
				txtResult="远程samv设备错误";
				break;
			case KT8000_ClaimRemoteSAMVError:
				txtResult="远程获取samv失败";
				break;
	
	
	
	
			case KT8000_SAMVAuthFailed:
				txtResult="居民身份证认证SAM_A失败";
				break;
			case KT8000_CardAuthFailed:
				txtResult="SAM_A认证居民身份证居民身份证失败";
				break;
			case KT8000_VerifyInfoFailed:
				txtResult="信息验证失败";
				break;
			case KT8000_FingerprintError:
				txtResult="指纹信息验证错误";
				break;
			case KT8000_RandonNumFailed:
				txtResult="取随机数失败";
				break;
	
	
	
	
	
	
	
			case KT8000_InfoLenError:
				txtResult="信息长度错误";
				break;
			case KT8000_WrongCard:
				txtResult="错误的卡";
				break;
			case KT8000_ReadCardFailed:
				txtResult="读居民身份证操作失败";
				break;
			case KT8000_SIMCardNotInsert:
				txtResult="sim卡未插入";
				break;
			case KT8000_SIMCardUnrecorgnize:
				txtResult="sim卡插入但不识别";
				break;
			case KT8000_SIMCardNotRead:
				txtResult="sim卡插入但还未成功读取";
				break;
			case KT8000_SIMCardNotInit:
				txtResult="sim卡插入但还未初始化";
				break;
	
			case KT8000_FindCardSuccess:
				txtResult="寻找居民身份证成功";
				break;
	
			case KT8000_FindCardError:
				txtResult="寻找居民身份证失败";
				break;
	
			case KT8000_SelectCardError:
				txtResult="选取居民身份证失败";
				break;
	
			case KT8000_OperationSuccess:
				// Same text as KT8000_Success, so the message alone does not tell 0 from 0x90.
				txtResult="操作成功";
				break;
			case KT8000_NotContent:
				txtResult="居民身份证中无此项内容";
				break;
			case KT8000_UnknownError:
				txtResult="未知错误";
				break;
			case KT8000_AlreadyOpened:
				txtResult="文件已打开，请不要重复操作";
				break;
			case KT8000_DecryptError:
				txtResult="解密失败";
				break;
			case KT8000_DeviceNotSupport:
				txtResult="不支持的设备";
				break;
			
			case KT8000_NFC_TagLost:
				txtResult="身份证移动，读取失败";
				break;
			case KT8000_NFC_TECH_NotDiscover:
				txtResult="不是Tech格式的卡";
				break;
			case KT8000_NFC_NFCB_NotDiscover:
				txtResult="不是NfcB模式卡";
				break;
			case KT8000_READ_UNFINISHED:
				txtResult="读取未完成";
				break;
			case KT8000_RadioFrequency_UnOpen:
				txtResult="射频未打开";
				break;
			case KT8000_NFC_NULL_TAG:
				txtResult="获取到tag为空";
				break;
			case KT8000_SERIAL_Unconnected:
				txtResult="串口未打开";
				break;
			case KT8000_Unsupport_Operation:
				txtResult="不支持该操作";
				break;
			case KT8000_OTG_PermissionDenied:
				txtResult="OTG设备没有获取到许可";
				break;
			case KT8000_OTG_Unconnected:
				txtResult="usb口没有插入设备，或插入不识别";
				break;
			case KT8000_OTG_Unmatched:
				txtResult="设备vid或pid不满足要求";
				break;


			case KT8000_PreReadError:
				txtResult="读取数据格式错误";
				break;
			case KT8000_LoginCMSError:
				txtResult="登录失败";
				break;
			case KT8000_SemaphoreError:
				txtResult="操作未完成";
				break;
			case KT8000_StateError:
				txtResult="状态错误";
				break;
			case KT8000_NeedLogin:
				txtResult="未登录";
				break;
			case KT8000_PwdError:
				txtResult="用户名与密码不匹配";
				break;
			case KT8000_UnKnownUser:
				txtResult="用户名不存在";
				break;
			case KT8000_LimitedUser:
				txtResult="用户被限制登陆";
				break;
			case KT8000_NoAvailableDecoder:
				txtResult="无可用解码集群";
				break;
			// The three Bluetooth cases are placed at the end though their values, 0xBA to 0xBC,
			// lie between the login codes and 0xC0.
			case KT8000_BTH_BLOCK:
				txtResult="数据接收长度不符合要求，是否距离蓝牙过远";
				break;
			case KT8000_BTH_Broken:
				txtResult="蓝牙连接异常断开";
				break;
			case KT8000_BTH_Unconnceted:
				txtResult="蓝牙未连接";
				break;
	
	
	
	
			// Any other value, for example 0x50, gives "错误码80无法解析", with the number written in
			// decimal.
			default:
				txtResult = "错误码" + errorCode + "无法解析";
				break;
		}
	
	
		return  txtResult;
	}
	
}

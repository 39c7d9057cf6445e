/*
 * Drives a Bluetooth identity-card reader over a Communication link using two request framings.
 * One uses a 0x55 preamble, 0x04/0x06 delimiters and a CRC16; the other starts with the ASCII
 * bytes SDsEs, ends with an XOR byte and is answered with a 0x90 0x00 status. Each command sender
 * builds a frame, sends it, waits for a fixed reply length, validates the reply and leaves the
 * flag, payload length and payload in the static returnvalue map for the public operations to
 * read. Card reads save a 256-byte text block as wz.txt and a 1024-byte photo block as zp.wlt; the
 * text is later decoded field by field as UTF-16LE, and the same step derives tmpStr for the
 * native photo decoder. connectBt must run before any command, and Destroy unregisters the
 * receiver the constructor registered.
 */
package com.dallavex;

import ToBmp.Wlt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class BtReaderClient {
	private static final byte PAK_HEAD = 0x04;	//包头
	private static final byte PAK_END = 0x06;		//包尾
	private static final int READCARD_MNUM = 10;	//主命令
	private static final int READCARD_FNUM = 4;		//附命令
	private static final int HANDSHK_MNUM = 0;	//握手的主命令
	private static final int HANDSHK_FNUM = 1;	//握手的附命令
	/**
	 * Added to the payload length to fill the request's length field, e.g. a 1-byte payload gives
	 * 6.
	 */
	private static final int SOLID_LENGH = 5;	//类别码(1) + 主命令(1) + 附命令(1) + 数据区长度(2)
	private static final int DATA_POS_INDEX = 14;	//数据区位置
	private static final int ENCRPT = 0;
	/**
	 * Static, so the Files helper made by the newest constructor call is the one every instance
	 * writes through.
	 */
	private static Files ioFile;
	private static byte[] sendBuff = new byte[1024];
	private boolean bInit = false;
	/**
	 * Allocated at construction and only read, as the text ReadCardInfo returns when field
	 * decoding fails.
	 */
	private byte[] pinNumber = new byte[32];
	/**
	 * Public values that GetSID(long, long) packs into the 8-byte id that MakeCode turns into
	 * tmpStr; nothing in this class assigns them.
	 */
	public long gBh;
	public long gRq;
	public byte[] samid = new byte[8];
	/**
	 * Copies comm.ccOk after connectBt and is cleared whenever a send or receive throws.
	 */
	public boolean bShellOk = false;
	/**
	 * Holds a copy of the last 256-byte text block taken by id2ReadCard or readCert.
	 */
	public byte[] wzTxt = new byte[256];
	public boolean bHaveRegReceiver = false;
	/**
	 * Replaced, not filled, by each ReceiveMessage call, so clear() only empties the previous
	 * result.
	 */
	private HashMap<String, Object> hashData = new HashMap<String, Object>();
    private static int maxRecvBuffLen = 5120;	 //接收数据最大长度
    
	private Activity activity;
	private Context context;
	private Communication comm;
	private BluetoothDevice mDevice;
    private BtStateCallback mBtStateCallback;
    /**
     * Static code string recomputed by MakeCode whenever card text is read; GetPic passes it to
     * the native decoder, so a text read must come before decoding a photo.
     */
    public static String tmpStr = "";
	
	/**
	 * Reports ACL link changes to the callback as state 7 or 8 with param 0; events arriving
	 * before setCallBack are dropped.
	 */
	private BroadcastReceiver connectDevices = new BroadcastReceiver(){
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBtStateCallback == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				mBtStateCallback.onBtState(7, 0, activity);
			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				mBtStateCallback.onBtState(8, 0, activity);
			}
		}
		 
	};
	
	static {
    	// Runs once per class load; a missing native library is only printed, so the class and its
    	// constructor still work.
    	try {
            System.loadLibrary("Wlt");
            System.out.println("load wlt ok");
        } catch (Exception | UnsatisfiedLinkError e) {	
        	e.printStackTrace();
        }
	}
	
	public interface BtStateCallback {
        /**
         * @param state the BT state (7 connected, 8 disconnected)
         * @param param additional value, 0 for connection changes
         * @param activity the activity the client was created with
         */
        void onBtState(int state, int param, Activity activity);
    }

	/**
	 * Keeps the application context for file access, replaces the static ioFile and registers the
	 * ACL receiver on the activity; bHaveRegReceiver records the registration so Destroy
	 * unregisters at most once. An exception skips the later steps and is only printed.
	 */
	public BtReaderClient(Activity activity){
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
		try {
			ioFile=new Files(context);
			bInit = true;
        	this.mBtStateCallback = null;
        	
        	/** 连接广播 */
        	IntentFilter reConnFilter = new IntentFilter();
        	reConnFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        	reConnFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        	this.activity.registerReceiver(connectDevices, reConnFilter);
        	bHaveRegReceiver = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the Communication constructor throws, comm keeps its previous value, which disconnect
	 * then destroys.
	 */
	public void connectBt(String address){
		try {
			comm = new Communication(address);
			bShellOk = comm.ccOk;
		} catch (IOException e) {
			bShellOk = false;
			disconnect();
			e.printStackTrace();
		}
	}
	
	public void setCallBack(BtStateCallback bscb) { 
        this.mBtStateCallback = bscb; 
    }
	
	/**
	 * Only unregisters the receiver; the Bluetooth link is closed separately through disconnect.
	 */
	public void Destroy(){
		if(bHaveRegReceiver){
			bHaveRegReceiver = false;
			activity.unregisterReceiver(connectDevices);
		}
	}
	
	public void Start(){
		 
	}
	
	public void disconnect(){
		if (comm != null)
			comm.Destroy();
	}
	
	/**
	 * Sends class 0, command 0, parameter 1 with the one payload byte 'S' and waits up to 1000 ms
	 * for an 18-byte reply, which carries one payload byte; the reader counts as ready only when
	 * that byte is 0x00.
	 */
	public boolean id2ShakeHand(){
		int nRetValue = -1;
		 
		byte cmdClass = 0;
		byte cmdCode = 0;
		byte cmdParam = 1;
		byte[] sendData = new byte[1024];
		sendData[0] = 'S';
		
		nRetValue = sendCmdChinaUnicom(cmdClass, cmdCode, cmdParam,
				1,
				sendData, 
				1000,
				18);
		// returnvalue's recvData starts at the payload, so index 0 is the first byte after the
		// three command bytes.
		if(nRetValue == 0 && GetDataFromHash(returnvalue)[0] == 0x00){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Asks for the card with class 0, command 10, parameter 4 and no payload, expecting 1313 bytes
	 * within 4000 ms, which leaves 1313 - 17 = 1296 payload bytes. Text and photo are taken from
	 * fixed offsets, saved as wz.txt and zp.wlt, and the photo is also written to the external
	 * file. Returns 0 on success, -1 on any send, frame, length or checksum failure.
	 */
	public int id2ReadCard(){
		int nRetValue = -1;
		byte[] sendData = new byte[1024];
		byte[] recvData = new byte[4196];
		byte[] zp_name_buf = new byte[256];
		byte[] zp_photo_buf = new byte[1024];
		
		byte cmdClass = 0;
		byte cmdCode = 10;
		byte cmdParam = 4;
		nRetValue = sendCmdChinaUnicom(cmdClass, cmdCode, cmdParam, 
				0,
				sendData, 
				4000,
				1313);
		
		if(nRetValue == 0 && Integer.parseInt(String.valueOf(returnvalue.get("returnFlag"))) == 0){
			//检测数据包
			int showlen = Integer.parseInt(String.valueOf(returnvalue.get("recvBuffLen")));
			Log.w("ComShell", "recvBuffLen is:" + showlen);
			// Replies of 1000 payload bytes or less carry no card data and count as a failed read.
			if(showlen > 1000){
				byte[] rData = GetDataFromHash(returnvalue);
				// Payload bytes 6..1295 form the XOR-checked block: 1296 - 6 = 1290 bytes, the
				// last being the checksum.
				System.arraycopy(rData, 6, recvData, 0, showlen - 6);
				boolean checkret = checkId2Data(recvData, showlen - 6);
				if(!checkret){
					Log.w("ComShell", "checkId2Data error");
					return -1;
				}
				// Text fills payload bytes 15..270 and the photo 271..1294; 15 + 256 + 1024 = 1295
				// leaves only the checksum byte after them.
				System.arraycopy(rData, 15, zp_name_buf, 0, 256);
				System.arraycopy(rData, 15, wzTxt, 0, 256);
				System.arraycopy(rData, 271, zp_photo_buf, 0, 1024);
				try {
					ioFile.WriteByteToFile("wz.txt", zp_name_buf, 0, 256, false);
					ioFile.WriteByteToFile("zp.wlt", zp_photo_buf, 0, 1024, false);
				} catch (IOException e) {
					e.printStackTrace();
				}			
				writeWltFile(zp_photo_buf);
				return 0;
			}
			return -1;
		}
		return -1;
	}
	
	/**
	 * XORs the first len - 1 bytes and compares the result with the last byte. For {0x12, 0x34,
	 * 0x26}, 0x12 ^ 0x34 = 0x26, so it returns true. len must be at least 1.
	 */
	private boolean checkId2Data(byte[] data, int len){
		byte by = 0x00;
		for(int i=0; i<len-1; i++){
			by ^= data[i];
		}
		if (data[len -1] == by) {
			Log.w("ComShell", "checkId2Data true");
			return true;
		}
		Log.w("ComShell", "checkId2Data false");
		return false;
	}
	
    /**
     * Builds the preamble frame, sends it and, when expectBytes is positive, receives that many
     * bytes before validating them. Returns -1 on a send or receive exception or a reply under 18
     * bytes, -2 when nothing arrives, and 0 otherwise. Frame errors appear only in returnvalue's
     * returnFlag, so callers check both. vsXmlLen + 17 must fit the 256-byte send buffer.
     */
    public int sendCmdChinaUnicom(byte btClass, byte btMainCmd, byte btAssisCmd, 
    		int vsXmlLen, byte[] aByData, int vnTimeOut, int expectBytes) {
    	byte[] sendBuff = new byte[256];
    	byte[] tBuffer = new byte[256];
    	byte[] tmpRecvBuff = new byte[4196];
    	
    	byte[] recvBuff = new byte[maxRecvBuffLen];	 //接收数据内存
    	int nLen = 0;
    	short crc16 = 0x0000;
    	int tmpLen = 0;
    	int rLen = 0;
    	byte[] _rData;
    	boolean retFlag = true;
    	
    	// Eight 0x55 bytes lead the frame, with the head byte at index 8.
    	Util.memset(sendBuff, (byte)0x55, 8);
    	sendBuff[8] = PAK_HEAD;
    	// The length field counts itself, the three command bytes and the payload, stored low byte
    	// first; a 1-byte payload gives tmpLen 6, stored as 0x06 0x00.
    	tmpLen = vsXmlLen + SOLID_LENGH;
    	sendBuff[9] =  (byte) (tmpLen % 256);
    	sendBuff[10] =  (byte) (tmpLen / 256);
    	sendBuff[11] = btClass;
    	sendBuff[12] = btMainCmd;
    	sendBuff[13] = btAssisCmd;
    	if(vsXmlLen > 0){
			Util.memcpy(sendBuff, 14, aByData, 0, vsXmlLen);
		}
		// The CRC covers the tmpLen bytes from index 9 (length field, command bytes and payload)
		// but not the preamble or head.
		Util.memcpy(tBuffer, 0, sendBuff, 9, tmpLen);
		crc16 = CRC16.getCrc16(tBuffer, tmpLen);
		
		// CRC low byte, then high byte, follow the payload, then the end byte; a 1-byte payload
		// makes an 18-byte frame.
		sendBuff[vsXmlLen + 14] = (byte) (crc16 & 0xff);
		sendBuff[vsXmlLen + 15] = (byte) (crc16 >> 8 & 0xff);
		sendBuff[vsXmlLen + 16] = PAK_END;
		 
		nLen = vsXmlLen + 17;
		// without an expected reply the sent length is what gets checked below
		rLen = nLen;
		try {
			comm.ClearBuff();
			Log.w("ComShell", "SendMessage senddd is:" + Util.toHexStringNoSpace(sendBuff, nLen));
			comm.SendMessage(sendBuff, nLen);
		} catch (IOException e1) {
			e1.printStackTrace();
			return -1;
		}
	 
		try {
			hashData.clear();
			 
			if (expectBytes > 0){
				// An empty map from ReceiveMessage is treated as a timeout and reported as -2.
				hashData = comm.ReceiveMessage(expectBytes, vnTimeOut);
				if(hashData.size() == 0){
					return -2;
				}
				_rData = GetDataFromHash(hashData);
				rLen = GetBytesFromHash(hashData);
				Log.w("ComShell", "In sendCmdChinaUnicom rLen is:" + rLen);
				// A reply of any other length is not copied, so tmpRecvBuff stays zeroed and the
				// frame check rejects it at the preamble byte.
				if(rLen == expectBytes){
					System.arraycopy(_rData, 0, tmpRecvBuff, 0, expectBytes);
				}
			}
		} catch (IOException e) {
			retFlag = false;
			e.printStackTrace();
		}
		if(!retFlag)		//命令发送,接收失败
			return -1;
		
	 	// 18 is one more than a frame with an empty payload.
	 	if(rLen < 18){	 	//数据包,不完整
	 		return -1;
		}
		
		int iRet  = 0;
		iRet = recvUnicomCheck(tmpRecvBuff, rLen);	//数据包处理
		Log.w("ComShell", "tmpRecvBuff len is:" + rLen);
		returnvalue.put("returnFlag", iRet);	//具体到哪种错误
		// Payload size is the reply minus its 17 framing bytes: 8 preamble, head, 2 length, 3
		// command, 2 CRC and end.
		returnvalue.put("recvBuffLen", rLen - 17);
		
 		// Shifts the payload to the front of tmpRecvBuff in place, so recvData index 0 is the
 		// first payload byte; only recvBuffLen bytes of it are read back.
 		System.arraycopy(tmpRecvBuff, DATA_POS_INDEX, tmpRecvBuff, 0, rLen - 17);	//截取数据内容
		returnvalue.put("recvData", tmpRecvBuff);
		
		return 0;
    }
    /**
     * Static and overwritten by each command sender, so its contents always belong to the most
     * recent command of any instance.
     */
    private static HashMap<String, Object> returnvalue = new HashMap<String, Object>();
    /**
     * Returns -1 if the first preamble byte, head or end byte is wrong, -2 if the total disagrees
     * with the length field plus 12 framing bytes, -3 on CRC mismatch, else 0. Example: a
     * 1313-byte reply needs length bytes 0x15 0x05, since 5 * 256 + 12 + 0x15 = 1313.
     */
    private static int recvUnicomCheck(byte[] _rData, int rLen){
    	byte[] _tmp = new byte[4196];
		short crc16 = 0x0000;
		if(_rData[0] != 0x55 || _rData[8] != PAK_HEAD || 
				_rData[rLen - 1] != PAK_END){
			return -1; 	//包头包尾错误
		}
		if(rLen != ((int)_rData[10]) * 256 + 12 + _rData[9]){
			return -2;	//长度错误
		}
		
		// Recomputes the CRC over the span the sender covers, length field through payload, which
		// is rLen - 12 bytes.
		System.arraycopy(_rData, 9, _tmp, 0, rLen-12);
		crc16 = CRC16.getCrc16(_tmp, rLen-12);
		Log.w("ComShell", "_rData[rLen -2] is:" + _rData[rLen -2]);
		Log.w("ComShell", "_rData[rLen -3] is:" + _rData[rLen -3]);
		// The stored CRC sits low byte at rLen - 3 and high byte at rLen - 2, just before the end
		// byte.
		if((_rData[rLen -2] & 0xff) != (crc16 >> 8 & 0xff) || 
				(_rData[rLen -3] & 0xff) != (crc16 & 0xff)){
			return -3;	//CRC错误
		}
		return 0;
    }
    
    /**
     * After a 100 ms pause, sends command 1 with no payload and expects 34 bytes within 5000 ms;
     * the 34 - 10 = 24 payload bytes go into resultNbr as hex text. On failure resultNbr holds the
     * Integer 0.
     */
    public HashMap<String, Object> getRandomNbr(){
    	int nRetValue = -1;
		byte[] sendData = new byte[1024];
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e){
			e.printStackTrace();
		}
		
		nRetValue = sendCmdChinaTelecom(
				1,
				sendData, 
				0, 
				5000,
				34);	//发送命令, 获取信息	
		if(nRetValue == 0 && Integer.parseInt(String.valueOf(returnvalue.get("returnFlag"))) == 0){
			byte[] recvData = GetDataFromHash(returnvalue);
			retMap.put("resultFlag", 0);
			retMap.put("errorMsg", "");
			retMap.put("resultNbr", Util.toHexStringNoSpace(recvData, 24));
		} else {
			retMap.put("resultFlag", -1);
			retMap.put("errorMsg", "取随机数失败");
			retMap.put("resultNbr", 0);
		}
		return retMap;
    }
    
    /**
     * The string's byte count minus 8 is how many key bytes are sent: 48 hex characters decode to
     * 24 bytes and the first 16 are sent. Fewer than 16 characters gives a negative count and
     * returns the error map with no I/O. The expected 10-byte reply is a status-only frame.
     */
    public HashMap<String, Object> updateKey(String keyStr){
    	int nRetValue = -1;
		byte[] sendData;
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		int keylen = keyStr.length() / 2 - 8;
		Log.w("ComShell", "updateKey dataLen is:" + keylen);
		if(keylen < 0){
			retMap.put("resultFlag", -1);
			retMap.put("errorMsg", "Key不能为空");
			return retMap;
		}
		sendData = new byte[keylen];
		
		sendData = Util.hexStringToBytes(keyStr);
		nRetValue = sendCmdChinaTelecom(2,
				sendData, 
				keylen, 
				5000,
				10);	
		
		if(nRetValue == 0 && Integer.parseInt(String.valueOf(returnvalue.get("returnFlag"))) == 0){
			retMap.put("resultFlag", 0);
			retMap.put("errorMsg", "");
		} else {
			retMap.put("resultFlag", -1);
			retMap.put("errorMsg", "更新密钥失败");
		}
		
		return retMap;
    }
    
    /**
     * Sends command 3 with no payload and expects 1306 bytes within 3000 ms, leaving 1296 payload
     * bytes. These and keyStr's default-charset bytes go to Des3.ees3DecodeECB. Text at 14 and
     * photo at 270 of the result are saved like id2ReadCard's, and the XML built from wz.txt is
     * returned. Any failure returns an empty string.
     */
    public String readCert(String keyStr){
		byte[] sendData = new byte[128];
		byte[] zp_name_buf = new byte[256];
		byte[] zp_photo_buf = new byte[1024];
		int nRetValue = -1;
		byte[] recvData_tmp = new byte[1296];
		 
		nRetValue = sendCmdChinaTelecom(3,
				sendData, 
				0, 
				3000,
				1306);
		 
		if(nRetValue == 0 && Integer.parseInt(String.valueOf(returnvalue.get("returnFlag"))) == 0
				&& Integer.parseInt(String.valueOf(returnvalue.get("recvBuffLen"))) > 1000){
			byte[] recvData = GetDataFromHash(returnvalue);
			try {
				byte[] okIv = new byte[8];
				byte[] keyByte = keyStr.getBytes();
				Log.w("ComShell", "key length is:" + keyByte.length);
				Base64.decode(Base64.encode(keyByte, Base64.DEFAULT), Base64.DEFAULT);
				Base64.decode(Base64.encode(okIv, Base64.DEFAULT), Base64.DEFAULT);
	 			recvData_tmp = Des3.ees3DecodeECB(keyByte, recvData);
			} catch (Exception ex){
				ex.printStackTrace();
				return "";
			}
			System.arraycopy(recvData_tmp, 14, zp_name_buf, 0, 256);
			System.arraycopy(recvData_tmp, 14, wzTxt, 0, 256);
			System.arraycopy(recvData_tmp, 270, zp_photo_buf, 0, 1024);
			String id2Result = "";
			try {
				ioFile.WriteByteToFile("wz.txt", zp_name_buf, 0, 256, false);
				ioFile.WriteByteToFile("zp.wlt", zp_photo_buf, 0, 1024, false);
				// Must follow the wz.txt write, because createId2infoXML reads the text block from
				// that file.
				id2Result = createId2infoXML();
			} catch (IOException e) {
				e.printStackTrace();
			}
			writeWltFile(zp_photo_buf);
			
			return id2Result;
		}
    	
    	return "";
    }
    
    /**
     * Gets the text block through GetCardInfoBytes, which also refreshes tmpStr and deletes
     * wz.txt, and writes each decoded field as a child of ResultContent under a Result element
     * with ResultFlag 0. Returns an empty string when the file is missing or an IOException
     * occurs.
     */
    public String createId2infoXML(){
    	String xmlResult = "";
    	byte[] zp_name_buf = GetCardInfoBytes();
    	if(zp_name_buf == null){
    		return xmlResult;
    	}
    	
        try {
 	       ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();
 	       XmlSerializer xml = Xml.newSerializer();
 	       xml.setOutput(xmlStream, "UTF-8");
 	       xml.startDocument("UTF-8", null);
 	 
 	       xml.startTag(null, "Result");
 	       	xml.attribute(null, "ResultFlag", "0");
 	       	xml.attribute(null, "ErrorMsg", "");
 	       	
 	       	xml.startTag(null, "ResultContent");
 	       		xml.startTag(null, "PartyName");
 	       		xml.text(GetName(zp_name_buf));
 	       		xml.endTag(null, "PartyName");
 	       		
 	       		xml.startTag(null, "Gender");
 	       		xml.text(GetGender(zp_name_buf) + "");
 	       		xml.endTag(null, "Gender");
 	       		
 	       		xml.startTag(null, "Nation");
 	       		xml.text(GetNational(zp_name_buf));
 	       		xml.endTag(null, "Nation");
 	       		
 	       		xml.startTag(null, "BornDay");
 	       		xml.text(GetBirthday(zp_name_buf));
 	       		xml.endTag(null, "BornDay");
 	       		
 	       		xml.startTag(null, "CertAddress");
 	       		xml.text(GetAddress(zp_name_buf));
 	       		xml.endTag(null, "CertAddress");
 	       		
 	       		xml.startTag(null, "CertNumber");
 	       		xml.text(GetIndentityCard(zp_name_buf));
 	       		xml.endTag(null, "CertNumber");
 	       		
 	       		xml.startTag(null, "CertOrg");
 	       		xml.text(GetIssued(zp_name_buf));
 	       		xml.endTag(null, "CertOrg");
 	       		
 	       		xml.startTag(null, "EffDate");
 	       		xml.text(GetStartDate(zp_name_buf));
 	       		xml.endTag(null, "EffDate");
 	       		
 	       		xml.startTag(null, "ExpDate");
 	       		xml.text(GetEndDate(zp_name_buf));
 	       		xml.endTag(null, "ExpDate");
 	       		
 	       	xml.endTag(null, "ResultContent");
 	       	
 	       xml.endTag(null, "Result");
 	 
 	       xml.endDocument();
 	       xml.flush();
 	       xmlResult = xmlStream.toString();
 	       xmlStream.close();
        } catch (IOException e) {
 	       e.printStackTrace();
        }
 	 	
 		return xmlResult;
    }
    
    /**
     * dataLen is the two-byte command code, not a length. Frame: ASCII SDsEs, length vsXmlLen + 2
     * high byte first, command high byte first, payload, XOR byte; nLen is vsXmlLen + 10, so the
     * zero written after the XOR byte is not sent. Send or receive exceptions clear bShellOk and
     * disconnect. Returns -1 then or for replies under 10 bytes, -2 on an empty receive, else 0,
     * with the check result in returnvalue.
     */
    private int sendCmdChinaTelecom(int dataLen, byte[] sendData,
			int vsXmlLen, int overtime, int expectBytes){
		byte[] sendBuff = new byte[256];
		byte[] tmpRecvBuff = new byte[4196];
		 	 
		byte[] recvBuff = new byte[maxRecvBuffLen];	 //接收数据内存
		
		int nLen = 0;				//发送数据内存长度
		int tmpLen = 0;
		int rLen = 0;
		byte[] _rData = null;
		
		tmpLen = vsXmlLen + 2;
		sendBuff[0] = 'S';
    	sendBuff[1] = 'D';
    	sendBuff[2] = 's';
    	sendBuff[3] = 'E';
    	sendBuff[4] = 's';
    	sendBuff[5] =  (byte) (tmpLen / 256);
	    sendBuff[6] =  (byte) (tmpLen % 256);
	    sendBuff[7] =  (byte) (dataLen >> 8 & 0xff);
	    sendBuff[8] =  (byte) (dataLen & 0xff);
	    
	    if(vsXmlLen > 0){
			System.arraycopy(sendData, 0, sendBuff, 9, vsXmlLen);
	    }
		 
	    // XOR runs over the vsXmlLen + 4 bytes from index 5 (length, command and payload); for
	    // command 1 with no payload, 0x00 ^ 0x02 ^ 0x00 ^ 0x01 = 0x03.
	    byte check_xor = 0;
		for(int i=0; i<vsXmlLen + 4; i++){
			check_xor ^= sendBuff[i + 5];
		}
		int tmBuffLen = vsXmlLen + 9;
		sendBuff[tmBuffLen++] = check_xor;
		sendBuff[tmBuffLen] = 0x00;
		
		nLen = tmBuffLen;
		 
		comm.ClearBuff();
		Log.w("ComShell", "SendMessage senddd is:" + Util.toHexStringNoSpace(sendBuff, nLen));
		try {
			comm.SendMessage(sendBuff, nLen);
		} catch (IOException e) {
			bShellOk = false;
			disconnect();
			e.printStackTrace();
			return -1;
		}
		// A fixed 100 ms pause sits between send and receive.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		hashData.clear();
		 
		if (expectBytes > 0){
			try {
				hashData = comm.ReceiveMessage(expectBytes,overtime );
			} catch (IOException e) {
				bShellOk = false;
				disconnect();
				e.printStackTrace();
				return -1;
			}
			if(hashData.size() == 0){
				Log.w("ComShell", "In sendCmdChinaUnicom ReceiveMessage timeout");
				return -2;
			}
			_rData = GetDataFromHash(hashData);
			rLen = GetBytesFromHash(hashData);
			Log.w("ComShell", "In sendCmdChinaUnicom nLen is:" + rLen);
			// Only an exact-length reply is copied; any other length leaves zeros that fail the
			// SDsEs header check.
			if(rLen == expectBytes){
				System.arraycopy(_rData, 0, tmpRecvBuff, 0, expectBytes);
			}
		}
		
		// 10 bytes is a reply with no payload: header 5, length 2, status 2, XOR 1.
		if(rLen < 10){	 	//数据包,不完整
			return -1;
		}
		
		int iRet  = 0;
		iRet = recvTelcomCheck(tmpRecvBuff, rLen);	//数据包处理
		returnvalue.put("returnFlag", iRet);		//具体到哪种错误
		// The payload excludes those 10 bytes, e.g. 34 - 10 = 24 for the random number.
		returnvalue.put("recvBuffLen", rLen - 10);
		
 		// The payload starts at index 9, after header, length and the two status bytes.
 		System.arraycopy(tmpRecvBuff, 9, tmpRecvBuff, 0, rLen - 10);	//截取数据内容
		returnvalue.put("recvData", tmpRecvBuff);
		
		return 0;
	}
    
    /**
     * Returns -1 for a wrong SDsEs header, -2 when the total isn't the length field plus 8, -3
     * when the XOR of bytes 5..rLen-2 differs from the last byte, -4 unless bytes 7 and 8 are 0x90
     * 0x00, else 0. Example: a 34-byte reply needs length bytes 0x00 0x1A, as 8 + 26 = 34.
     */
    private static int recvTelcomCheck(byte[] _rData, int rLen){
		// 校验包头的正确性
		if(_rData[0] != 'S' || _rData[1] != 'D' || 
				_rData[2] != 's' || _rData[3] != 'E' ||
				_rData[4] != 's'){
			return -1;
		}				
		int totallen = rLen;
		
		if(totallen != _rData[5] * 256 + 8 + _rData[6]){
			return -2;
		}				
		// 校验数据包的crc
		byte crc = 0;
	    for( int i = 0; i < rLen - 6; i++ ){
	        crc ^= _rData[5 + i];
	    }
		
		if(_rData[rLen - 1] != crc){
			return -3;
		}
				
		if(_rData[7] == (byte)0x90 && _rData[8] == (byte)0x00){
			return 0;
		} else {
			return -4;
		}
    }
	
	/**
	 * Writes the whole array to a fixed external path, creating the file if absent and overwriting
	 * it otherwise. Every failure is only printed, so callers cannot tell whether it was written.
	 */
	@SuppressLint("SdCardPath")
	private void writeWltFile(byte[] vvGlobalByte){
		Log.w("ComShell", "In writeWltFile 00");
		File file = new File("/mnt/sdcard/zp.wlt");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream os = null;
		try {
			os = new FileOutputStream("/mnt/sdcard/zp.wlt");
			os.write(vvGlobalByte);
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Waits 1500 ms, then reads a 1295-byte reply without sending a command first. A 0x90 status
	 * at byte 9 means card data: text at 14..269 and photo at 270..1293 are saved to wz.txt and
	 * zp.wlt. Any other status clears the link buffer and returns D_VALIDATE_ERROR; an exception
	 * or empty receive returns D_ERROR.
	 */
	public globalEnum ReadCard(){
		byte[] zp_name_buf = new byte[256];
		byte[] zp_photo_buf = new byte[1024];
		
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e){
			e.printStackTrace();
		}
		
		hashData.clear();
		 
		try{
			hashData = comm.ReceiveMessage(1295);
		} catch (IOException e) {
			bShellOk = false;
			disconnect();
			e.printStackTrace();
			return globalEnum.D_ERROR;
		}
		 
		if(hashData.size() == 0){
			return globalEnum.D_ERROR;
		}
		  
		if(GetDataFromHash(hashData).length > 0){
			byte[] rData = GetDataFromHash(hashData);
			if(rData[9] == 0x90 || rData[9] == (byte)0x90){
				System.arraycopy(rData, 14, zp_name_buf, 0, 256);
				System.arraycopy(rData, 270, zp_photo_buf, 0, 1024);
				
				try {
					ioFile.WriteByteToFile("wz.txt", zp_name_buf, 0, 256, false);
					ioFile.WriteByteToFile("zp.wlt", zp_photo_buf, 0, 1024, false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.w("ComShell", "ReadCard ok");
				return globalEnum.GetDataSuccess;
			}else{
				comm.ClearBuff();
				return globalEnum.D_VALIDATE_ERROR;
			}
		}
		return globalEnum.D_ERROR;
	}
	
	/**
	 * Reads and deletes wz.txt, recomputes tmpStr from gRq and gBh, then formats every field into
	 * one labelled string. If decoding fails, the pinNumber text is returned instead; if the file
	 * can't be read, a fixed failure message is returned.
	 */
	public String ReadCardInfo(){	
		String xm = "";
	    String msg = "";
	    int mRet = 0;
	    
		byte[] zp_name_buf = new byte[256];
		Files ioFile2=new Files(context);
		try {
			mRet = ioFile2.ReadByteToBuf("wz.txt", zp_name_buf);
		} catch (IOException e){
			e.printStackTrace();
		}
		
		if(mRet > 0){
			ioFile2.DeleteFile("wz.txt");
			if (pinNumber != null){
				xm = new String(pinNumber);
				try {
					tmpStr = MakeCode(GetSID(gRq, gBh));
				} catch (IOException e){
					e.printStackTrace();
				}
			}
			try {
				msg = String.format("姓名：%s 性别：%s 民族：%s 出生日期：%s 住址：%s 身份证号：%s 签发机关：%s 有效期：%s-%s", 
						GetName(zp_name_buf),
						GetGender(zp_name_buf),
						GetNational(zp_name_buf),
						GetBirthday(zp_name_buf),
						GetAddress(zp_name_buf),
						GetIndentityCard(zp_name_buf),
						GetIssued(zp_name_buf),
						GetStartDate(zp_name_buf),
						GetEndDate(zp_name_buf));
			} catch (UnsupportedEncodingException e){
				e.printStackTrace();
				return xm;
			}			
			return msg;
		}
		return "读取身份证信息文件失败！";
	}
	
	/**
	 * Gives two lowercase hex digits from the high and low nibble; the masks drop the sign
	 * extension, so (byte)0xFF gives "ff".
	 */
	static String toHexStringNoSpace(byte b) {
		char[] chs = new char[2];
		int i = b;

		chs[0] = Character.forDigit((((int)i) >> 4) & 0xf, 16);
		chs[1] = Character.forDigit(((int)i) & 0xf, 16);

		return new String(chs);
	}
	
	/**
	 * Joins the first length bytes as hex and uppercases the result: {0x0A, 0xFF} gives "0AFF".
	 */
	public static String HexToString(byte[] data, int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			sb.append(toHexStringNoSpace(data[i]));
		}
		return sb.toString().toUpperCase();
	}
	
	/**
	 * Parses characters 4..11 and 12..21 as decimal numbers and packs each as four little-endian
	 * bytes, the first into bytes 0-3 and the second into 4-7. The code needs at least 22
	 * characters, digits in those ranges, and each part must fit an int.
	 */
	public static byte[] GetSID(String sEqpCode){
		byte[] bEqpSID = new byte[8];
		
		String rqs = sEqpCode.substring(4, 12);
		String bhs = sEqpCode.substring(12, 22);
		
		int rq = Integer.parseInt(rqs);
		int bh = Integer.parseInt(bhs);
		
		byte[] Byte_rq = intToByte(rq);
		byte[] Byte_bh = intToByte(bh);
		
		System.arraycopy(Byte_rq, 0, bEqpSID, 0, 4);
		System.arraycopy(Byte_bh, 0, bEqpSID, 4, 4);
		
		return bEqpSID;
	}
	
	/**
	 * Same packing from already parsed values; only the low 32 bits of each are kept.
	 */
	public static byte[] GetSID(long rqs, long bhs){
		byte[] bEqpSID = new byte[8];
		
		Log.w("GetSID", "rq is:" + rqs);
		Log.w("GetSID", "bh is:" + bhs);
		
		byte[] Byte_rq = intToByte(rqs);
		byte[] Byte_bh = intToByte(bhs);
		
		System.arraycopy(Byte_rq, 0, bEqpSID, 0, 4);
		System.arraycopy(Byte_bh, 0, bEqpSID, 4, 4);
		
		return bEqpSID;
	}
	
	/**
	 * Stores the low 32 bits, least significant first: 0x12345678 gives 78 56 34 12.
	 */
	private static byte[] intToByte(long i) {  
        byte[] abyte0 = new byte[4];  
        abyte0[0] = (byte) (0xff & i);
        abyte0[1] = (byte) ((0xff00 & i) >> 8);  
        abyte0[2] = (byte) ((0xff0000 & i) >> 16);  
        abyte0[3] = (byte) ((0xff000000 & i) >> 24);  
        return abyte0;  
	} 
	
    /**
     * MakeCode picks a row by the current second modulo 7 and reads its first seven entries as
     * indices into its 8-byte date/time array.
     */
    private static byte[][] lxTable = 
    	{
    	   {0x01,0x02,0x04,0x03,0x06,0x05,0x00,0x07,},
    	   {0x04,0x02,0x01,0x06,0x05,0x00,0x03,0x07,},
    	   {0x02,0x05,0x04,0x06,0x00,0x03,0x01,0x07,},
    	   {0x05,0x01,0x00,0x04,0x02,0x06,0x03,0x07,},
    	   {0x03,0x05,0x01,0x00,0x06,0x02,0x04,0x07,},
    	   {0x05,0x00,0x02,0x03,0x04,0x06,0x01,0x07,},
    	   {0x06,0x03,0x05,0x02,0x01,0x04,0x00,0x07,}
    	};

    /**
     * Mixes the 8-byte id with the current local date and time and returns 16 uppercase hex
     * characters; the array passed in is changed in place. The date is packed as year * 10000 +
     * month * 100 + day and the time as hour * 10000 + minute * 100 + second, each little-endian,
     * with byte 7 zero. The result depends on the second it runs in.
     */
    public static String MakeCode(byte[] bEqpSID) throws IOException {
    	int hd = 0,iIndex = 0;
    	byte[] bEqpDate = new byte[8];
    	
    	Time t = new Time();
        t.setToNow();
        
        int iYear = t.year;
        int iMonth = t.month + 1;
        int iDay = t.monthDay;
        int iHour = t.hour;   
        int iMinute = t.minute;
        int iSecond = t.second;

        hd = (iYear * 100  + iMonth) * 100 + iDay;
        bEqpDate[0] = (byte)(hd & 0x000000ff);
        bEqpDate[1] = (byte)((hd >> 8) & 0x000000ff);
        bEqpDate[2] = (byte)((hd >> 16) & 0x000000ff);
        bEqpDate[3] = (byte)((hd >> 24) & 0x000000ff);
        // e.g. 13:45:30 gives 134530 = 0x020D82, stored as 82 0D 02.
        hd = (iHour * 100 + iMinute) * 100 + iSecond;
        bEqpDate[4] = (byte)(hd & 0x000000ff);
        bEqpDate[5] = (byte)((hd >> 8) & 0x000000ff);
        bEqpDate[6] = (byte)((hd >> 16) & 0x000000ff);
        bEqpDate[7] = 0;
    	
    	// Byte 3 is shifted by the seconds, wrapping modulo 256.
    	bEqpSID[3] += iSecond;
    
		// e.g. second 30 selects row 30 % 7 = 2.
		iIndex = iSecond % 7;	    		
	    
    	// byte 3 keeps its shifted value, the others are mixed with the date
    	for(int i = 0;i < 7; i++) {
    		// Table columns 0-2 mix into id bytes 0-2, and columns 3-6 into id bytes 4-7.
    		if(i < 3)  
    			bEqpSID[i] ^= bEqpDate[lxTable[iIndex][i]];
    		else 
    			bEqpSID[i + 1] ^= bEqpDate[lxTable[iIndex][i]];
    	}
    		
        return HexToString(bEqpSID,8); 		
    }
    
    /**
     * Builds both paths by plain concatenation, so each folder must end with a separator. It
     * passes the photo file, tmpStr and the Termb.Lic file to the native decoder and returns its
     * result unchanged.
     */
    public int GetPic(String filepath, String sqpath) throws IOException {
    	Wlt wlt = new Wlt();
    	String sImgFile = filepath + "zp.wlt";
        String sAuthFile = sqpath + "Termb.Lic";
        
		String chrSamID = "";
		try {
			chrSamID = GetTmpStr();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
		Log.w("GetPic", "filename is:" + sImgFile);
		Log.w("GetPic", "sq is:" + sAuthFile);
		Log.w("GetPic", "TmpStr is:" + chrSamID);
        return wlt.GetBmp(sImgFile,chrSamID,sAuthFile);
    }
    
    private String GetTmpStr() throws IOException {
		return tmpStr;
	}
    
	/**
	 * Returns the 256-byte text block from wz.txt in the app files directory, or null when the
	 * file is missing or can't be read. After a successful read it calls DeleteFile on wz.txt and
	 * recomputes tmpStr.
	 */
	public byte[] GetCardInfoBytes(){
		byte[] zp_name_buf = new byte[256];
		Files ioFile2=new Files(context);
		//检测wz文件是否存在
		String dir = context.getFilesDir().getAbsolutePath()+"/";
		if(!new File(dir+"wz.txt").exists()){
			Log.w("ComShell", "wz.txt is null");
			return null;
		}
		
		try {
			int mRet = ioFile2.ReadByteToBuf("wz.txt", zp_name_buf);
			if(mRet > 0){
				ioFile2.DeleteFile("wz.txt");
				if (pinNumber != null){
					String xm = new String(pinNumber);
					tmpStr = MakeCode(GetSID(gRq,gBh));
				}
				return zp_name_buf;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	 * All fields in the 256-byte block are UTF-16LE: name 0-29, gender 30-31, nation 32-35, birth
	 * date 36-51, address 52-121, number 122-157, issuer 158-187, start 188-203, end 204-219.
	 * Nothing is trimmed.
	 */
	public String GetName(byte[] vvGlobalByte) throws UnsupportedEncodingException{
		byte[] bytes = new byte[30];
		Util.memcpy(bytes, 0, vvGlobalByte, 0, 30);
		 
		return new String(bytes, "UTF-16LE");
	}
	
	/**
	 * Decodes one character and parses it; 1 stays 1 and any other digit becomes 0, e.g. "2" gives
	 * 0. A non-digit makes Integer.valueOf throw NumberFormatException.
	 */
	public int GetGender(byte[] vvGlobalByte){
		int nRet = 0;
		String gs = "";
		
		byte[] bytes = new byte[2];
		Util.memcpy(bytes, 0, vvGlobalByte, 30, 2);
		try {
			gs = new String(bytes, "UTF-16LE");
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		nRet = Integer.valueOf(gs);
		if (nRet != 1) nRet = 0;
		return nRet;
	}
	
	/**
	 * Two characters such as "01" parse to 1 and are mapped by GetNationalFromCode; an encoding
	 * failure returns an empty string.
	 */
	public String GetNational(byte[] vvGlobalByte){
		String ns = "";
		byte[] bytes = new byte[4];
		Util.memcpy(bytes, 0, vvGlobalByte, 32, 4);
		try {
			ns = new String(bytes, "UTF-16LE");
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
			return "";
		}
		return GetNationalFromCode(ns);
	}
	
	/**
	 * The 16 bytes decode to 8 UTF-16 units, and the three slices are joined with no separator, so
	 * the result is those 8 characters as stored.
	 */
	public String GetBirthday(byte[] vvGlobalByte) throws UnsupportedEncodingException{
		byte[] bytes = new byte[16];
		Util.memcpy(bytes, 0, vvGlobalByte, 36, 16);
		
		String tmpStr = new String(bytes, "UTF-16LE");
		return String.format("%s%s%s", 
				tmpStr.substring(0, 4), 
				tmpStr.substring(4, 6), 
				tmpStr.substring(6, 8));
	}
	
	public String GetAddress(byte[] vvGlobalByte) throws UnsupportedEncodingException{
		byte[] bytes = new byte[70];
		Util.memcpy(bytes, 0, vvGlobalByte, 52, 70);
		return new String(bytes, "UTF-16LE");
	}
	
	public String GetIndentityCard(byte[] vvGlobalByte) throws UnsupportedEncodingException{
		byte[] bytes = new byte[36];
		Util.memcpy(bytes, 0, vvGlobalByte, 122, 36);
		return new String(bytes, "UTF-16LE");
	}
	
	public String GetIssued(byte[] vvGlobalByte) throws UnsupportedEncodingException{
		byte[] bytes = new byte[30];
		Util.memcpy(bytes, 0, vvGlobalByte, 158, 30);
		return new String(bytes, "UTF-16LE");
	}
	
	public String GetStartDate(byte[] vvGlobalByte) throws UnsupportedEncodingException{
		byte[] bytes = new byte[16];
		Util.memcpy(bytes, 0, vvGlobalByte, 188, 16);
		
		String tmpStr = new String(bytes, "UTF-16LE");
		return String.format("%s%s%s", 
				tmpStr.substring(0, 4), 
				tmpStr.substring(4, 6), 
				tmpStr.substring(6, 8));
	}
	
	/**
	 * Falls back to the first four characters only when the decoded text is shorter than 5
	 * characters.
	 */
	public String GetEndDate(byte[] vvGlobalByte) throws UnsupportedEncodingException{
		byte[] bytes = new byte[16];
		Util.memcpy(bytes, 0, vvGlobalByte, 204, 16);
		
		String tmpStr = new String(bytes, "UTF-16LE");
		String mEnd = tmpStr.substring(0, 4);
		if (tmpStr.length() >= 5)
			mEnd = String.format("%s%s%s", 
					tmpStr.substring(0, 4), 
					tmpStr.substring(4, 6), 
					tmpStr.substring(6, 8));
		Log.w("777", "mEnd is:" + mEnd);
		return mEnd;
	}
	
	/**
	 * Maps codes 1 to 56 to their labels and anything else to the default label; the text must
	 * parse as an integer, or Integer.valueOf throws.
	 */
	private String GetNationalFromCode(String NationalCode){
		int value = Integer.valueOf(NationalCode);
		String ret = "";
		switch(value){
		case 1: ret = "汉族";break;
		case 2: ret = "蒙古族";break;
		case 3: ret = "回族";break;
		case 4: ret = "藏族";break;
		case 5: ret = "维吾尔族";break;
		case 6: ret = "苗族";break;
		case 7: ret = "彝族";break;
		case 8: ret = "壮族";break;
		case 9: ret = "布依族";break;
		case 10: ret = "朝鲜族";break;
		case 11: ret = "满族";break;
		case 12: ret = "侗族";break;
		case 13: ret = "瑶族";break;
		case 14: ret = "白族";break;
		case 15: ret = "土家族";break;
		case 16: ret = "哈尼族";break;
		case 17: ret = "哈萨克族";break;
		case 18: ret = "傣族";break;
		case 19: ret = "黎族";break;
		case 20: ret = "傈僳族";break;
		case 21: ret = "佤族";break;
		case 22: ret = "畲族";break;
		case 23: ret = "高山族";break;
		case 24: ret = "拉祜族";break;
		case 25: ret = "水族";break;
		case 26: ret = "东乡族";break;
		case 27: ret = "纳西族";break;
		case 28: ret = "景颇族";break;
		case 29: ret = "柯尔克孜族";break;
		case 30: ret = "土族";break;
		case 31: ret = "达斡尔族";break;
		case 32: ret = "仫佬族";break;
		case 33: ret = "羌族";break;
		case 34: ret = "布朗族";break;
		case 35: ret = "撒拉族";break;
		case 36: ret = "毛难族";break;
		case 37: ret = "仡佬族";break;
		case 38: ret = "锡伯族";break;
		case 39: ret = "阿昌族";break;
		case 40: ret = "普米族";break;
		case 41: ret = "塔吉克族";break;
		case 42: ret = "怒族";break;
		case 43: ret = "乌孜别克族";break;
		case 44: ret = "俄罗斯族";break;
		case 45: ret = "鄂温克族";break;
		case 46: ret = "崩龙族";break;
		case 47: ret = "保安族";break;
		case 48: ret = "裕固族";break;
		case 49: ret = "京族";break;
		case 50: ret = "塔塔尔族";break;
		case 51: ret = "独龙族";break;
		case 52: ret = "鄂伦春族";break;
		case 53: ret = "赫哲族";break;
		case 54: ret = "门巴族";break;
		case 55: ret = "珞巴族";break;
		case 56: ret = "基诺族";break;
		default: ret = "其他";break;
		}

		return ret;
	}
	
	/**
	 * Copies recvBuffLen bytes of recvData into a new array; if recvData is missing or shorter,
	 * the exception is printed and the zero-filled array is returned.
	 */
	private byte[] GetDataFromHash(HashMap<String, Object> hashMap){
		byte[] rdata = new byte[GetBytesFromHash(hashMap)];
		 
		try {
			Util.memcpy(rdata, 0, (byte[])hashMap.get("recvData"), 0, GetBytesFromHash(hashMap));
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
		return rdata;
	}
	
	/**
	 * A missing recvBuffLen becomes the text "null", which makes parseInt throw
	 * NumberFormatException.
	 */
	private int GetBytesFromHash(HashMap<String, Object> hashMap){
		String sBytes = String.valueOf(hashMap.get("recvBuffLen"));
		return Integer.parseInt(sBytes);
	}
}

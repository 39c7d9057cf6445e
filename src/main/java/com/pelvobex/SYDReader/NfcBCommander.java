/*
 * Sends raw command bytes to a type B NFC card through Android's NfcB handle and packs the replies
 * into length-prefixed byte layouts for other callers. transceiveApdu is the single low-level
 * exchange that readFileData and the two prefixed helpers build on, while initCardSession and
 * readPaddedResponse call the handle directly. readAllCardData chains four readFileData calls into
 * one buffer. Each file read is a selection command, then a run of fixed-size block reads at
 * growing offsets, then one shorter final read. The static cardUid is shared by all instances and
 * is set only by initCardSession.
 */
package com.pelvobex.SYDReader;

import android.nfc.tech.NfcB;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class NfcBCommander {
    private String logTag = "NfcBTool";
    /**
     * Holds the first 16 hex characters (8 bytes) of the third reply in initCardSession, and keeps
     * its old value if that method fails earlier.
     */
    public static String cardUid;
    private NfcB tech;

    public NfcBCommander(NfcB nfcB) {
        this.tech = nfcB;
    }

    /**
     * Reads one card file into out and returns the number of bytes written. It returns 0 when the
     * selection reply does not start with -112, 0, when a block reply is 3 bytes or shorter, or
     * when the zero check below fires. blockCount reads of 60 bytes come first, then one read of
     * lastLength bytes, and fileType 3 adds one more read.
     */
    private int readFileData(byte[] out, byte fileType, byte lastLength, byte blockCount, byte fileId) throws IOException {
        byte[] selectCmd = new byte[]{0, -92, 0, 0, 2, 96, 17};
        byte[] readCmd = new byte[]{-128, -80, 0, 0, 60};
        byte[] selectResp = new byte[24];
        byte[] readResp = new byte[1024];
        int[] respLen = new int[1];
        // The last byte of the selection command names the file, e.g. 0x11 for the first file
        // readAllCardData asks for.
        selectCmd[6] = fileId;
        transceiveApdu(selectCmd, selectResp, respLen);
        if (selectResp[0] == (byte) -112 && selectResp[1] == (byte) 0) {
            short offset = 0;
            int pos = 0;
            byte checkState = 0;
            for (byte block = 0; block < blockCount; block++) {
                // Bytes 2 and 3 of the read command carry the offset big-endian: the second block
                // asks for offset 60 as 0x00, 0x3C, and after three blocks the final read starts
                // at 180.
                readCmd[2] = (byte) ((offset >> 8) & 255);
                readCmd[3] = (byte) (offset & 255);
                transceiveApdu(readCmd, readResp, respLen);
                // The check runs only on the first block, because checkState is no longer 0 after
                // it.
                if (checkState == 0) {
                    if (fileId == 33) {
                        checkState = 1;
                        // leading zero bytes mean this file holds no data
                        for (byte index = 0; index < 34; index++) {
                            // checkState starts at 1 and gains one per zero byte, so 33 zero bytes
                            // in a row reach 34 and end the read with 0. A non-zero byte stops the
                            // scan by pushing index past the loop bound.
                            if (readResp[pos + index] == 0) {
                                checkState++;
                                if (checkState == 34) {
                                    return 0;
                                }
                            } else {
                                index = (byte) respLen[0];
                            }
                        }
                    } else {
                        checkState = 1;
                    }
                }
                offset += 60;
                // Three bytes are taken off every reply and only the bytes before them are copied,
                // so each block adds its reply length minus 3.
                respLen[0] = respLen[0] - 3;
                if (respLen[0] <= 0) {
                    return 0;
                }
                System.arraycopy(readResp, 0, out, pos, respLen[0]);
                pos += respLen[0];
            }
            readCmd[2] = (byte) ((offset >> 8) & 255);
            readCmd[3] = (byte) (offset & 255);
            // The final read reuses the command with its length byte set to lastLength, e.g. 0x22
            // for the first file.
            readCmd[4] = lastLength;
            transceiveApdu(readCmd, readResp, respLen);
            respLen[0] = respLen[0] - 3;
            if (respLen[0] < 0) {
                return 0;
            }
            System.arraycopy(readResp, 0, out, pos, respLen[0]);
            pos += respLen[0];
            if (fileType == (byte) 3) {
                // Type 3 files get one more 16-byte read at the fixed offset 0x03F0 (1008),
                // appended after the other data.
                readCmd[2] = (byte) 3;
                readCmd[3] = (byte) -16;
                readCmd[4] = (byte) 16;
                transceiveApdu(readCmd, readResp, respLen);
                respLen[0] = respLen[0] - 3;
                if (respLen[0] < 0) {
                    return 0;
                }
                System.arraycopy(readResp, 0, out, pos, respLen[0]);
                pos += respLen[0];
            }
            return pos;
        }
        return 0;
    }

    /**
     * Gives two uppercase hex digits per byte with no separators, e.g. {10, -1} becomes "0AFF"; an
     * empty array gives an empty string.
     */
    private static String toHexString(byte[] bytes) {
        String[] digits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 255;
            hex = new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(hex)).append(digits[(value >> 4) & 15]).toString())).append(digits[value & 15]).toString();
        }
        return hex;
    }

    /**
     * ByteArrayInputStream.available() on a fresh stream reports the whole array, so this returns
     * the array's length.
     */
    private static int availableLength(byte[] nfcBCardsbyte) {
        InputStream stream = new ByteArrayInputStream(nfcBCardsbyte);
        try {
            int available = stream.available();
            return available;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                stream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Performs one exchange, copies the reply to the start of nfcBCardsByteRet and stores its
     * length in nfcBCardsRetLen[0]; it returns 1 whenever transceive does not throw. The length
     * passes through a byte cast, so the stored length matches the reply only for replies under
     * 128 bytes.
     */
    public final int transceiveApdu(byte[] nfcBCardsCommands, byte[] nfcBCardsByteRet, int[] nfcBCardsRetLen)
            throws IOException {
        int ret = 0;
        ret = 0;
        byte[] recData = tech.transceive(nfcBCardsCommands);
        byte recLength = (byte) availableLength(recData);
        System.arraycopy(recData, 0, nfcBCardsByteRet, 0, recLength);
        nfcBCardsRetLen[0] = recLength;
        ret = 1;
        return ret;
    }

    /**
     * Sends a fixed sequence of seven commands and uses only the third reply (for cardUid) and the
     * last one. The last reply is stored as [0, n, reply, n, 19 fixed bytes]. Returns -1 on
     * IOException, before either output is written, and 1 otherwise.
     */
    public final int initCardSession(byte[] nfcBCardsipdata, int[] nfcBCardsipdataLen) {
    	StringBuffer sBuffer=new StringBuffer();
    	byte[] byRet;
    	try {
    		byte[] cBuffer = new byte[]{5, 0, 0};
    		byRet =tech.transceive(cBuffer);
    		cBuffer = new byte[]{(byte) 0x1D, 0, 0, 0, 0, 0, 8, 1, 8};
    		byRet = tech.transceive(cBuffer);
    		
    		cBuffer = new byte[]{0, 0x36, 0, 0, (byte) 8};
    		byRet = tech.transceive(cBuffer);
    		// substring(0, 16) needs a reply of at least 8 bytes; otherwise it throws
    		// StringIndexOutOfBoundsException, which the IOException catch does not handle.
    		cardUid = toHexString(byRet).substring(0, 16);
    		cBuffer = new byte[]{ 5, 0, 0 };
    		byRet =tech.transceive(cBuffer);
    		cBuffer = new byte[]{ (byte) 0x1D, 0, 0, 0, 0, 0, 8, 1, 8 };
    		byRet = tech.transceive(cBuffer);
    		
    		cBuffer = new byte[]{0, (byte) 0xA4, 0, 0, 2, 0x60, 2 };
    		byRet =tech.transceive(cBuffer);
    		cBuffer = new byte[]{-128, -80, 0, 0, 32};
    		byRet =tech.transceive(cBuffer);
    		
    		
    	} catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            int mCount =0 ;
            int n = 0  ; 
            byte [] mIpInfoBuff = new byte[]{14, 80, 00, 00, 00 , 00 , (byte) 0xd1 , 03 , (byte) 0x86, 05 , 0 , (byte)0x80, (byte)0x80 , 0x42 , (byte)0x92, 03 , 8 , 0x30 , 0x7c};
    		// n is the reply length plus 1: a 34-byte reply gives n = 35, the reply at indexes
    		// 2..35, 35 again at 36, the fixed block at 37..55 and a reported length of 56.
    		n = (byte) (availableLength(byRet) + 1) ;
    		nfcBCardsipdata[mCount] = 0;
    		mCount = mCount + 1 ;
    		nfcBCardsipdata[mCount] = (byte) n;
    		mCount = mCount + 1 ;
    		System.arraycopy(byRet, 0, nfcBCardsipdata, mCount, n-1);
    		mCount = mCount + n - 1 ;
            nfcBCardsipdata[mCount] = (byte) n;
            mCount = mCount + 1 ;
            
            System.arraycopy(mIpInfoBuff, 0, nfcBCardsipdata, mCount, 19);
            mCount = mCount + 19 ;
            
            nfcBCardsipdataLen[0] = mCount;
        
        AppLog.debug(logTag, sBuffer.toString());
        return 1;
    }

    /**
     * Wraps transceiveApdu's reply as [0, len + 1, reply] and reports len + 2. For example, a
     * 10-byte reply gives byte 1 = 11 and a length of 12, so the caller's buffer needs two bytes
     * more than the reply.
     */
    public final int transceiveLengthPrefixed(byte[] nfcBCardsCommands, byte[] nfcBCardsByteRet, int[] nfcBCardsRetLen)
            throws IOException {
    	byte []szByReturn = new byte[1024];
    	int tmpLen[] = new int[1] ;
    	int retFlag = 0 ;
    	transceiveApdu(nfcBCardsCommands,szByReturn, tmpLen);
    	
    	nfcBCardsByteRet[0] = 0 ;
    	nfcBCardsByteRet[1] = (byte)(tmpLen[0] + 1);
    	
        System.arraycopy(szByReturn, 0, nfcBCardsByteRet,2, tmpLen[0]);
        nfcBCardsRetLen[0] = tmpLen[0] + 2;
        retFlag = 1;
        return retFlag;
        
    }

    /**
     * Sends one fixed 5-byte command, copies every reply byte except the last, then appends two
     * bytes of 26. An 11-byte reply gives 10 copied bytes, 26 at indexes 10 and 11, and
     * nfcBCardsReadlen[0] = 12. Returns -1 on IOException with the outputs untouched, otherwise 1.
     */
    public final int readPaddedResponse(byte[] nfcBCardsHandle, int[] nfcBCardsReadlen){
    	StringBuffer sBuffer =new StringBuffer();
    	
		byte[] DataByte;
		try {
			DataByte = tech.transceive(new byte[]{0,(byte) 0x84,0,0,8});
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		
    	
    	System.arraycopy(DataByte, 0, nfcBCardsHandle, 0, DataByte.length-1);
    	int DataLen=0;
    	DataLen += DataByte.length -1;

        nfcBCardsHandle[DataLen++]= 26;
        nfcBCardsHandle[DataLen++]= 26;
        nfcBCardsReadlen[0]= DataLen;

	return 1;
    }

    /**
     * Same steps and output layout as transceiveLengthPrefixed.
     */
    public final int transceiveLengthPrefixedCopy(byte[] nfcBCardsCommands, byte[] nfcBCardsByteRet, int[] nfcBCardsRetLen)
            throws IOException {
    	byte []szByReturn = new byte[1024];
    	int tmpLen[] = new int[1] ;
    	int retFlag = 0 ;
    	transceiveApdu(nfcBCardsCommands,szByReturn, tmpLen);
    	
    	nfcBCardsByteRet[0] = 0 ;
    	nfcBCardsByteRet[1] = (byte)(tmpLen[0] + 1);
    	
        System.arraycopy(szByReturn, 0, nfcBCardsByteRet,2, tmpLen[0]);
        nfcBCardsRetLen[0] = tmpLen[0] + 2;
        retFlag = 1;
        return retFlag;
        
    }

    /**
     * Reads files 0x11, 0x12, 0x13 and 0x21 into one buffer. Each of the first three gets a 2-byte
     * little-endian length before its data, while the fourth is appended without one. A failed
     * read of any of the first three returns 0 and leaves nfcBCardsbyteLen unset.
     */
    public final int readAllCardData(byte[] nfcBCardsbyte, int[] nfcBCardsbyteLen) throws IOException {
    	byte [] byBuff = new byte[2048] ;
    	
    	int n = 0;
    	int mCounts = 0;
        n =  readFileData(byBuff,(byte) 0x01, (byte) 0x22, (byte) 3, (byte) 0x11);
        if(n ==0)
        {
        	return 0;
        }
        nfcBCardsbyte[mCounts] = (byte)(n & 0XFF);
        mCounts =mCounts +1 ;
        nfcBCardsbyte[mCounts] = (byte)((n >> 8) & 0XFF);
        mCounts =mCounts +1 ;
        System.arraycopy(byBuff,0,nfcBCardsbyte ,mCounts,n);
        // Two bytes past the data are kept free for the next file's length. If the first file
        // yields n = 200, bytes 0 and 1 are 200 and 0, data fills 2..201, mCounts becomes 204 and
        // the second length goes into 202 and 203.
        mCounts = mCounts + n  + 2;
        
         n =  readFileData(byBuff,(byte) 0x02, (byte) 0x10, (byte) 4, (byte) 0x12);
         if(n ==0)
         {
         	return 0;
         }
         nfcBCardsbyte[mCounts -2] = (byte)(n & 0XFF);
         nfcBCardsbyte[mCounts -1] = (byte)((n >> 8) & 0XFF);
         System.arraycopy(byBuff,0,nfcBCardsbyte ,mCounts,n);
         mCounts = mCounts + n  + 2;
         
         n =  readFileData(byBuff,(byte) 0x03, (byte) 0x30, (byte) 0x10, (byte) 0x13);
         if(n ==0)
         {
         	return 0;
         }
         nfcBCardsbyte[mCounts -2] = (byte)(n & 0XFF);
         nfcBCardsbyte[mCounts -1] = (byte)((n >> 8) & 0XFF);
         System.arraycopy(byBuff,0,nfcBCardsbyte ,mCounts,n);
         // No room is kept after the third file, so the fourth file's data follows it directly.
         mCounts = mCounts + n;
         
         // File 0x21 is the one readFileData checks for leading zero bytes, so a blank file ends
         // here with the length gathered so far.
         n =  readFileData(byBuff,(byte) 0x03, (byte) 0x30, (byte) 0x10, (byte) 0x21);
         if(n ==0)
         {
        	 nfcBCardsbyteLen[0]= mCounts;
        	 return mCounts;
         }
         System.arraycopy(byBuff,0,nfcBCardsbyte ,mCounts,n);
         mCounts = mCounts + n;
         
         nfcBCardsbyteLen[0]= mCounts;
     return mCounts;


    }

}

/*
 * Turns a string into an encrypted Base64 string and back, using AES in CBC mode with a fixed key
 * and IV built in code. jiami Base64-encodes the text, appends ";", pads it with 'i' to a multiple
 * of 32 characters, encrypts with PKCS5 padding and Base64-encodes the result. jiemi decrypts with
 * NoPadding, keeps the text before the first ";" and Base64-decodes it. The ";" marker is what
 * lets jiemi drop both the 'i' padding and the padding block that NoPadding leaves in place.
 */
package org.melrodex.pdfdroid.analysis;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public  class AES { 
	
    public static String Encrypt(byte[] clear) throws Exception 
    { 
       byte[]   raw1={'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','!'}; 
        SecretKeySpec skeySpec = new SecretKeySpec( raw1, "AES"); 
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[]{'I','V','_','P','L','A','C','E','H','O','L','D','E','R','!','!'});
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,iv);

        // The input is always a multiple of 32 bytes, so PKCS5 adds one full 16-byte block; for
        // example, 32 bytes in gives 48 bytes out.
        byte[] encrypted = cipher.doFinal(clear);
        
        // Base64.DEFAULT wraps lines and ends the output with a newline, so the returned string
        // has line breaks in it.
        byte[] baees = Base64.encode(encrypted, Base64.DEFAULT);
        String str1 = new String(baees); 
       
        return  str1; 
    } 
    
    public static String  Decrypt(String in ) throws Exception
    { 
    	 String  outs=null ;
    	try {
    		byte[]   raw1={'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','!'}; 
            SecretKeySpec skeySpec = new SecretKeySpec(raw1, "AES");
            Cipher cipher;
			try {
				// NoPadding keeps the 16-byte PKCS5 block that Encrypt added as trailing bytes of
				// the decrypted text; jiemi cuts it off along with the 'i' padding.
				cipher = Cipher.getInstance ("AES/CBC/NoPadding");
	            IvParameterSpec iv = new IvParameterSpec(new byte[]{'I','V','_','P','L','A','C','E','H','O','L','D','E','R','!','!'});
	            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
	            byte[] encrypted1 = Xmlread.getFromBASE64Byte(in);
	            try {
	            	 byte[] original = cipher.doFinal(encrypted1);
	            	 String originalString = new String(original);
	                 outs=originalString;
				} catch (Exception e) {
					 System.out.println(e.toString());
		             return null;
				}
          
            
			} catch (Exception e) {
				 System.out.println(e.toString());
	             return null;
			}
        } catch (Exception ex) { 
            
            System.out.println(ex.toString());
            return null;
        } 
      
        
        return outs;
    } 
    
    private static  byte[] coverBase64To32(byte[] backdata){
    	byte[] baees = Base64.encode(backdata, Base64.DEFAULT);
        String str1 = new String(baees);
        
        // 给数组后加上分号;
        str1="".concat(str1).concat(";"); 
        // Example: "abc" encodes to "YWJj" plus the newline that DEFAULT adds, and with ";" that
        // makes 6 characters; 6 % 32 is 6, so 26 'i' characters are added to reach 32.
        int ddd= str1.length()%32;
        System.out.println(ddd);
        // 判断是否正好为 32 倍数，不是整数倍时添加英文字符
        if(ddd>0){
        	  for (int i = 0; i < 32-ddd; i++) {
        		  str1="".concat(str1).concat("i"); 
             }  
        }

        // getBytes uses the platform default charset; this works because every character here is
        // ASCII.
        return  str1.getBytes(); 
    }
    
    /** 把字符串通过AES加密成字符串
     * @param doc
     * @return 加密后的字符串，失败时为空字符串
     */
    public static String  jiami(String doc){
    	// Stays empty if any step throws, so callers get "" rather than null on failure.
    	String sine="";
		try {
			InputStream inputStream =new ByteArrayInputStream(doc.getBytes());
			
			byte[] Andata = AES.transInputstreamToBytes(inputStream);
			
			byte[] clear = coverBase64To32(Andata);
			
			sine = AES.Encrypt(clear);
    	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return   sine;
    }
    
    /**
     * 把加密的字符串解密成原字符串
     * @param sine
     * @return 解密后的字符串，失败时为null
     */
    public static String jiemi(String sine){
    	String doc=null;
    	
    	try {
    		
    		
    		// Copying through a stream yields the same bytes as sine.getBytes().
    		byte[] Andata = AES.transInputstreamToBytes(new ByteArrayInputStream(sine.getBytes()));
    		
    		
    		String hehe =new String(Andata);
    		String ddddddddddd =  	AES.Decrypt(hehe);
					// ";" is not a Base64 character, so the first one found is the marker jiami
					// added and everything after it is padding. If Decrypt returned null, this
					// line throws, the catch below handles it, and doc stays null.
					if(ddddddddddd.indexOf(";")>=0)ddddddddddd = ddddddddddd.substring(0, ddddddddddd.indexOf(";"));
        	doc=Xmlread.getFromBASE64String(ddddddddddd);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
		return  doc ;
    }
    
    
    
    
	/**
	 * Reads in 4096-byte chunks until read returns 0 or less, and returns null if an IOException
	 * occurs.
	 */
	public static byte[] transInputstreamToBytes(InputStream is){
		byte[] b =null;
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count = -1;
			while ((count = is.read(buffer, 0, buffer.length)) > 0) {
				os.write(buffer, 0, count);
				os.flush();
			}
			b = os.toByteArray();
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
		return b;
	}
	
   
}

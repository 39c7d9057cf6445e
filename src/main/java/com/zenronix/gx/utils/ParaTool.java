/*
 * Static helpers for sharing images, lenient number parsing, date-string reformatting, byte-length
 * padding and HTTP downloads. The sharing path decodes Base64 text into a Bitmap, saves it as a
 * JPEG under external storage, and passes the file Uri or Uris to the system chooser in a send
 * intent. transDateString builds on rpad, left, length and replace: it cuts each field out of the
 * source by its token's position in the old pattern and substitutes it into the new one. downFile
 * reads the whole response body into memory with input2byte, then writes it with writeBytesToFile.
 */
package com.zenronix.gx.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class ParaTool {
	
	public static void sharePic(String base64 , Context context){
		Bitmap bitmap  = base64ToBitmap(base64);
		Uri uri = bitmap2uri(context,bitmap);
		// A failed save yields null; in that case nothing is shared and no chooser appears.
		if (uri == null) {
			return;
		}
		sharePic(uri, context);
	}
	
	/**
	 * Returns 0 for null or malformed text, so a result of 0 cannot tell a parse failure from the
	 * input "0"; the two methods below follow the same rule.
	 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static double parseDouble(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static float parseFloat(String str) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * 分享图片到第三方
	 * 
	 * @param uri
	 * @param context
	 */
	public static void sharePic(Uri uri, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);// 启动分享发送的属性
		intent.setType("image/*");// 分享发送的数据类型
		intent.putExtra(Intent.EXTRA_STREAM,uri);
		Intent chooser = Intent.createChooser(intent, "分享");
		context.startActivity(chooser);// 弹出目标应用选择对话框
	}
	
	/**
	 * 分享多张图片到第三方
	 * 
	 * @param base64
	 * @param context
	 */
	public static void sharePic(String[] base64 , Context context) {
		ArrayList<Uri> uris = new ArrayList<>();
		for (String str : base64) {
			Bitmap  bitmap = base64ToBitmap(str);
			uris.add(bitmap2uri(context, bitmap)) ;
		}
		// Every image is saved first, and if any one fails none are shared. An empty array still
		// opens the chooser, with an empty list.
		if (uris.contains(null)) {
			return;
		}
		sharePic(uris, context);
	}
	
	/**
	 * 分享多张图片到第三方
	 * 
	 * @param uris
	 * @param context
	 */
	public static void sharePic(ArrayList<Uri> uris, Context context) {
		// ACTION_SEND_MULTIPLE carries the whole list under EXTRA_STREAM, so one chooser sends all
		// the images together.
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);// 启动分享发送的属性  
		ArrayList<Uri> imageUris = uris;

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);  
		intent.setType("image/*");    // 分享发送的数据类型
		Intent chooser = Intent.createChooser(intent, "分享");
		context.startActivity(chooser); // 弹出目标应用选择对话框    
	}
	
	public static Bitmap base64ToBitmap(String base64) {
		return StringUtils.String2Bitmap(base64);
	}
	
	/**
	 * Bitmap转Uri
	 * 
	 * @param context
	 * @param bitmap
	 * @return 图片文件的uri，存储失败时为null
	 */
	public static Uri bitmap2uri(Context context, Bitmap bitmap) {
		String versionName;
		try {
			// The variable receives the package name, not a version; it names the folder created
			// under external storage.
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			versionName = "";
		}
		File baseFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + versionName);
		if (!baseFile.exists()) {// 判断是否存在外部存储/包名文件夹
			baseFile.mkdirs();// 创建所有路径
		}
		baseFile = new File(Environment.getExternalStorageDirectory() + File.separator + versionName + File.separator + "cache");
		if (!baseFile.exists()) {// 判断是否存在外部存储/包名/cache/文件夹
			baseFile.mkdirs();// 创建所有路径
		}
		// The millisecond timestamp in the name makes each save write a new file rather than reuse
		// the previous one.
		File imageFile = new File(baseFile.getPath() + File.separator + "CqYun" + System.currentTimeMillis() + ".jpg");// 创建图片文件
		OutputStream os; // 定义输出流
		try {
			os = new FileOutputStream(imageFile); // 创建输出流对象
			// Quality 100 is the highest JPEG quality. A null bitmap makes this call throw, and
			// the catch turns that into a null result.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os); // 压缩图片
			os.close(); // 关闭输出流
			return Uri.fromFile(imageFile); // 返回往文件路径转换的uri对象
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return null;// 存储失败
	}
	
	/**
	 * 日期转换方法
	 * 
	 * @param strdate
	 *            (20110416163847)
	 * @param oldpattern
	 *            原日期格式(yyyymmddhh24miss)
	 * @param newpattern
	 *            待返回日期格式(yyyy-mm-dd hh24:mi:ss)
	 * @return 待返回日期格式
	 */
	public static String transDateString(String strdate, String oldpattern,
			String newpattern) {
		try {
			String year, month, day, hour, minute, second;
			if (null == strdate || "".equals(strdate)) {
				return strdate;
			}
			if (null == oldpattern || "".equals(oldpattern)) {
				return strdate;
			}
			if (null == newpattern || "".equals(newpattern)) {
				return strdate;
			}
			// Patterns are matched case-insensitively by upper-casing them, and HH24 is reduced to
			// HH so it is found as a two-letter token. Example: yyyymmddhh24miss becomes
			// YYYYMMDDHHMISS, putting YYYY at 0, MM at 4, DD at 6, HH at 8, MI at 10 and SS at 12.
			oldpattern = oldpattern.toUpperCase();
			newpattern = newpattern.toUpperCase();
			oldpattern = replace(oldpattern, "HH24", "HH");
			newpattern = replace(newpattern, "HH24", "HH");
			int occur = -1;
			// Each field is cut from strdate at the same offset its token has in the old pattern,
			// so strdate must be laid out exactly like that pattern. A string too short makes
			// substring throw, and the method returns null. For 20110416163847 the fields are
			// 2011, 04, 16, 16, 38 and 47.
			if ((occur = oldpattern.indexOf("YYYY")) > -1) {
				year = strdate.substring(occur, occur + 4);
			} else {
				year = "";
			}
			if ((occur = oldpattern.indexOf("MM")) > -1) {
				month = strdate.substring(occur, occur + 2);
			} else {
				month = "";
			}
			if ((occur = oldpattern.indexOf("DD")) > -1) {
				day = strdate.substring(occur, occur + 2);
			} else {
				day = "";
			}
			if ((occur = oldpattern.indexOf("HH")) > -1) {
				hour = strdate.substring(occur, occur + 2);
			} else {
				hour = "";
			}
			if ((occur = oldpattern.indexOf("MI")) > -1) {
				minute = strdate.substring(occur, occur + 2);
			} else {
				minute = "";
			}
			if ((occur = oldpattern.indexOf("SS")) > -1) {
				second = strdate.substring(occur, occur + 2);
			} else {
				second = "";
			}
			// A field missing from the old pattern is empty and pads to zeros; for example, a
			// missing second becomes 00.
			year = rpad(year, 4, "0");
			month = rpad(month, 2, "0");
			day = rpad(day, 2, "0");
			hour = rpad(hour, 2, "0");
			minute = rpad(minute, 2, "0");
			second = rpad(second, 2, "0");
			// Every occurrence of each token in the new pattern is replaced by its field, so
			// YYYY-MM-DD HH:MI:SS becomes 2011-04-16 16:38:47. The inserted values are digits, so
			// they cannot form tokens for the later steps.
			newpattern = replace(newpattern, "YYYY", year);
			newpattern = replace(newpattern, "MM", month);
			newpattern = replace(newpattern, "DD", day);
			newpattern = replace(newpattern, "HH", hour);
			newpattern = replace(newpattern, "MI", minute);
			newpattern = replace(newpattern, "SS", second);
			return newpattern;
		} catch (Exception e) {
			System.err.println("StringB.transDateString() \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\u00a3\ufffd");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 右补齐字符串
	 * 
	 * @param src
	 *            原字符串
	 * @param length
	 *            右补齐后的字符串长度
	 * @param appendstr
	 *            补齐的字符串
	 * @return 右补齐后的字符串
	 */
	public static String rpad(String src, int length, String appendstr) {
		if (src == null)
			src = "";
		// Appends appendstr until the string has at least length characters; left then cuts it
		// back, which matters when appendstr is longer than one character. Example: rpad("4", 2,
		// "0") gives "40", and rpad("", 4, "0") gives "0000".
		while (true) {
			if (src.length() < length) {
				src += appendstr;
			} else {
				break;
			}
		}
		return left(src, length);
	}
	
	/**
	 * 从左边取字符串
	 * 
	 * @param gbString
	 *            源字符串
	 * @param len
	 *            所需字符串长度
	 * @return 所需字符串
	 */
	public static String left(String gbString, int len) {
		// len is counted in bytes of the platform default charset, not in characters.
		if (len <= 0) {
			return "";
		}
		// Either the whole string fits, or every character takes one byte, so characters and bytes
		// line up and a plain substring is enough.
		if (length(gbString) <= len) {
			return gbString;
		} else if (length(gbString) == gbString.length()) {
			return gbString.substring(0, len);
		}
		String strOut = "";
		byte[] strBytes = gbString.getBytes();
		int x = 0;
		int y = 0;
		// Walks the bytes while counting characters: a negative byte counts as the start of a
		// two-byte character and advances x by two, and any other byte by one, while y counts
		// characters. Once x passes len, the last character would overflow, so the first y-1
		// characters are returned.
		while (x <= strBytes.length) {
			if (strBytes[x] > 127 || strBytes[x] < 0) {
				x += 2;
			} else {
				x += 1;
			}
			y++;
			if (x > len) {
				strOut = gbString.substring(0, y - 1);// 得到所求长度的String
				return strOut;
			}
		}
		return strOut;
	}
	
	/**
	 * 求取字符串按默认编码的字节长度。
	 * 
	 * @param temp
	 *            String 字段内容
	 * @return int 字段长度
	 */
	public static int length(String temp) {
		// getBytes uses the platform default charset, so the count depends on it; a null argument
		// throws.
		byte[] bttemp = temp.getBytes();
		int length = bttemp.length;
		return length;
	}
	
	/**
	 * 替换功能。
	 * 
	 * @param value
	 *            String value为需要进行替换的字符串
	 * @param find
	 *            String find为需要替换掉的标志符
	 * @param newstr
	 *            String newstr为替换掉标志符后，新的内容
	 * @return String 返回替换后的值
	 */
	public static String replace(String value, String find, String newstr) {
		if (find == null || find.length() == 0) {
			return value;
		}
		// Each search resumes just after the inserted text, so a newstr that contains find is not
		// replaced again. Example: replace("MM-MM", "MM", "04") yields "04-04".
		int occur = value.indexOf(find, 0);
		while (occur >= 0) {
			int flen = find.length();
			int sublen = occur + flen;
			String begin = value.substring(0, occur);
			String end = value.substring(sublen);
			value = begin + newstr + end;
			occur = value.indexOf(find, occur + newstr.length());
		}
		return value;
	}


	// 下载文件
	public static void downFile(String url, String filepath) {
		HttpURLConnection conn = null;
		InputStream inputStream =null;
		if(url.startsWith("http://")) {
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type",	"application/octet-stream");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.connect();
			
				// A non-200 response, like any exception below, ends the call silently and leaves
				// the file unwritten.
				if (conn.getResponseCode () != 200) {
					return;
				}
				inputStream = conn.getInputStream();
				// The whole body is held in memory before the file is written.
				byte[] bytes = input2byte(inputStream);
				writeBytesToFile(bytes,filepath);
			} catch (Exception e) {
			
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}else {
			HttpsURLConnection conn1 = null;
			try {
				conn1 = (HttpsURLConnection) new URL(url).openConnection();

				conn1.setRequestMethod("GET");
				conn1.setDoInput(true);
				conn1.setDoOutput(false);
				conn1.setUseCaches(false);
				conn1.setRequestProperty("Content-Type",	"application/octet-stream");
				conn1.setRequestProperty("Connection", "Keep-Alive");
				conn1.setRequestProperty("Charset", "UTF-8");

				conn1.connect();

				if (conn1.getResponseCode () != 200) {
					return;
				}
				inputStream = conn1.getInputStream();
				byte[] bytes = input2byte(inputStream);
				writeBytesToFile(bytes,filepath);
			} catch (Exception e) {

			} finally {
				if (conn1 != null)
					conn1.disconnect();
			}
		}
		
	}


	public static final byte[] input2byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		// Reads in 100-byte chunks until read reports end of stream; the stream is left open for
		// the caller.
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] in2b = swapStream.toByteArray();
		return in2b;
	}

	/**
	 * Returns the file on success or null on any write failure; an existing file at that path is
	 * overwritten.
	 */
	public static File writeBytesToFile(byte[] inputData, String fileName) {
		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File(fileName);
			fos = new FileOutputStream(file);// 建立一个可存取字节的文件

			fos.write(inputData);// 将字节写入文件
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The close runs on both the success path and the failure path, and its own error is
			// only printed.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

}

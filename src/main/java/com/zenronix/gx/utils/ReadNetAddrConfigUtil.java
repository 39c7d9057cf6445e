/*
 * Looks up string values by key in the Business.properties asset. The file is loaded into a shared
 * static Properties object on first use, and later calls are answered from that object.
 */
package com.zenronix.gx.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadNetAddrConfigUtil {
	private static Properties props = new Properties();
	private static final String PRO_FILEPATH = "Business.properties"; // 网络地址配置文件
	private static InputStream in;

	/**
	 * 读取配置文件中的key
	 * 
	 * @param context
	 * @param skey
	 * @return key对应的值
	 */
	public static String readNetAddr(Context context, String skey) {
		String value = null;
		try {
			// in also serves as the loaded flag: it stays non-null after being closed, so the
			// asset is read at most once per process.
			if (in == null) {
				in = context.getAssets().open(PRO_FILEPATH);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			}
			value = props.getProperty(skey);
			if (value == null) {
				// A missing key throws IllegalArgumentException to the caller, because only
				// IOException is caught here.
				throw new IllegalArgumentException("对应的key在配置文件里没找到！");
			}
			Log.i(ReadNetAddrConfigUtil.class.getSimpleName(), "读取配置key：" + skey + "成功(值为" + value + ")");

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Whitespace around the value is stripped before it is returned.
		return value.trim();
	}
}

/*
 * Loads a properties file on every call and returns one key's value, reading either a named file
 * from the Android app assets or the classpath resource /assets/Interface.properties.
 */
package com.zenronix.gx.uss;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取配置文件工具类
 */
public class readPropertiesUtils {
	private static Properties urlProps;

	public static String getProperties(Context context, String fieldName,
			String file) {
		Properties props = new Properties();
		try (InputStream in = context.getAssets().open(file)) {
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlProps = props;
		return urlProps.getProperty(fieldName);
	}

	public static String getPropertiesForUrl(String fieldName) {
		Properties props = new Properties();
		// A missing resource or failed load is caught, leaving the properties empty, so the lookup
		// returns null.
		try (InputStream in = readPropertiesUtils.class.getResourceAsStream("/assets/Interface.properties")) {
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlProps = props;
		return urlProps.getProperty(fieldName);
	}
}

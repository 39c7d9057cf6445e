/*
 * Holds an app id and a redirect URL in static fields, both empty until set; WXPayEntryActivity
 * reads both when it registers with the pay API and when it reports results.
 */
package com.zenronix.yun.ui.wxapi;

public class Constants {
	private static String appId = "";
	private static String redirectUrl = "";

	public static void setAppId(String appId) {
		Constants.appId = appId;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setRedirectUrl(String redirectUrl) {
		Constants.redirectUrl = redirectUrl;
	}

	public static String getRedirectUrl() {
		return redirectUrl;
	}
}

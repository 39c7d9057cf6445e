package org.melrodex.common.settings;

import java.util.HashMap;

public class SettingsManager {

	/** 按文件名保存的书籍设置 */
	private static final HashMap<String, Object> bookSettings = new HashMap<String, Object>();

	/** 设置被修改的次数 */
	private static int changes = 0;

	public static synchronized Object getBookSettings(final String fileName) {
		if (fileName == null) {
			return null;
		}
		return bookSettings.get(fileName);
	}

	public static synchronized void onSettingsChanged() {
		changes++;
	}
}

package com.zenronix.gx.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's key/value store: one per process, kept as files under the app's cache folder so the
 * values outlive the process. A value is written as UTF-8 text; get returns it as a stream, or
 * null when the key was never put.
 */
public class AppCache {

	private static AppCache instance;
	private final Context app;
	private final File dir;

	private AppCache(Context app) {
		this.app = app;
		this.dir = new File(app.getCacheDir(), "AppCache");
	}

	/** The store of ctx's application (a host that starts a new application gets a new store). */
	public static synchronized AppCache get(Context ctx) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (instance == null || instance.app != app) {
			instance = new AppCache(app);
		}
		return instance;
	}

	public synchronized InputStream get(String key) throws FileNotFoundException {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		return new FileInputStream(file);
	}

	public synchronized void put(String key, String value) {
		FileOutputStream out = null;
		try {
			dir.mkdirs();
			out = new FileOutputStream(file(key));
			out.write((value == null ? "" : value).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The object is kept as its JSON text. */
	public void put(String key, JSONObject value) {
		put(key, value == null ? null : value.toString());
	}

	private File file(String key) {
		try {
			return new File(dir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

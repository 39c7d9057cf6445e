package com.zenronix.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters of one REST call, sent form-encoded (POST body or GET query string).
 * A key added twice keeps the last value; a null value is not sent.
 */
public class RestParameters {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public RestParameters() {
	}

	public void addParam(String key, String value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
	}

	/** key=value pairs joined by "&", UTF-8 URL-encoded. */
	String toQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}

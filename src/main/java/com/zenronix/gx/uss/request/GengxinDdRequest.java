/*
 * Holds four String values (jsessionid, order_id, order_json and page_code) for Java
 * serialization, each with a plain getter and setter and no validation.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class GengxinDdRequest implements Serializable {
	private static final long serialVersionUID = 5045573477713798037L;
	private String jsessionid;
	private String order_id;
	/**
	 * Held as raw text that nothing here parses, so malformed content passes through unchanged
	 * until a caller reads it.
	 */
	private String order_json;
	private String page_code;
	public String getPage_code() {
		return page_code;
	}

	public void setPage_code(String page_code) {
		this.page_code = page_code;
	}

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_json() {
		return order_json;
	}

	public void setOrder_json(String order_json) {
		this.order_json = order_json;
	}

	
}

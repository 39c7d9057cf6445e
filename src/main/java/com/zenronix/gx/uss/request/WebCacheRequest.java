/*
 * Serializable request bean holding a session ID, an operation type, a value string and a key that
 * its setter suffixes with the session ID.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class WebCacheRequest implements Serializable {
	
	
	private static final long serialVersionUID = -8371362759868382867L;

	
	private String jsessionid;					//sessionid
	private String key_id;						//key（设置时追加 "_" + jsessionid）
	private String json_str;					//value
	private String op_type;						//操作类型

	
	
	public String getOp_type() {
		return op_type;
	}
	public void setOp_type(String op_type) {
		this.op_type = op_type;
	}
	public String getJsessionid() {
		return jsessionid;
	}
	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}
	public String getKey_id() {
		return key_id;
	}
	/**
	 * Reads jsessionid at call time, so set the session first. For example, key "cart" with
	 * session "abc" is stored as "cart_abc", but before setJsessionid it becomes "cart_null".
	 * getKey_id returns the composed key, not the one passed in.
	 */
	public void setKey_id(String key) {
		this.key_id = key + "_" + this.getJsessionid();
	}
	public String getJson_str() {
		return json_str;
	}
	public void setJson_str(String json_str) {
		this.json_str = json_str;
	}
	
	
}

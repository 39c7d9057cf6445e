/*
 * Serializable carrier for one string, a session id, with a plain getter and setter; nothing
 * checks the value, and it is null until set.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

/**
 * 【子工号查询】接口入参
 */
public class ZgInfoRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jsessionid;

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}
}

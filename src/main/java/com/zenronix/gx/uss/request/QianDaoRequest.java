/*
 * Serializable holder carrying only the session id for the sign-in request; it stays null until
 * set.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

/**
 * 【签到】接口入参
 */
public class QianDaoRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jsessionid;

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}
}

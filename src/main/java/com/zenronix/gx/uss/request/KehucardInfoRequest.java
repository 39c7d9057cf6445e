/*
 * Serializable holder for the two values the customer-info request carries, a session id and a
 * customer sequence id; both stay null until set.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

/**
 * 【客户信息】接口入参
 */
public class KehucardInfoRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jsessionid;
	private String cust_seq_id;

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public String getCust_seq_id() {
		return cust_seq_id;
	}

	public void setCust_seq_id(String cust_seq_id) {
		this.cust_seq_id = cust_seq_id;
	}
}

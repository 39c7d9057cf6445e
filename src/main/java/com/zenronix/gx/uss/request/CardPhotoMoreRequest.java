/*
 * Holds three String request values (jsessionid, cust_seq_id and tele_type) for Java
 * serialization, each with a plain getter and setter. Every value starts null, and each value is
 * stored exactly as given.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class CardPhotoMoreRequest implements Serializable {
	/**
	 * A fixed stream version lets older serialized instances still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -3859059311740395553L;
	private String jsessionid;
	private String cust_seq_id;
	private String tele_type;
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
	public String getTele_type() {
		return tele_type;
	}
	public void setTele_type(String tele_type) {
		this.tele_type = tele_type;
	}

}

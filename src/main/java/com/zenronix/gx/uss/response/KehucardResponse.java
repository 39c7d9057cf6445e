/*
 * Serializable bean of three strings, each with a plain getter and setter; none is validated, so
 * an identifier that was never set reads as null and callers must allow for that.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【客户证件】接口回参
 */
public class KehucardResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cust_seq_id;
	private String customer_name;
	private String id_number;

	public String getCust_seq_id() {
		return cust_seq_id;
	}

	public void setCust_seq_id(String cust_seq_id) {
		this.cust_seq_id = cust_seq_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}
}

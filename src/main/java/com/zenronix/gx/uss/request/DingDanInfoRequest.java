/*
 * Holds nine String fields for Java serialization, each with one getter and setter and no other
 * logic. Every field starts null, each setter overwrites only its own field, and some fields are
 * declared below their accessors without any effect on behavior.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class DingDanInfoRequest implements Serializable {
	private static final long serialVersionUID = -44599887765777279L;
	private String jsessionid;
	private String order_type;
	private String order_sub_type;
	private String order_step;
	private String order_id;
	private String tele_type;
	private String uni_oper_id;
	
	
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getUni_oper_id() {
		return uni_oper_id;
	}

	public void setUni_oper_id(String uni_oper_id) {
		this.uni_oper_id = uni_oper_id;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_sub_type() {
		return order_sub_type;
	}

	public void setOrder_sub_type(String order_sub_type) {
		this.order_sub_type = order_sub_type;
	}

	public String getOrder_step() {
		return order_step;
	}

	public void setOrder_step(String order_step) {
		this.order_step = order_step;
	}

	/**
	 * create_date is free text declared below these accessors, and no date format is checked when
	 * it is set.
	 */
	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	private String create_date;
	
	public String getTele_type() {
		return tele_type;
	}

	public void setTele_type(String tele_type) {
		this.tele_type = tele_type;
	}

	/**
	 * Held as text that nothing here parses, so null, empty or non-numeric values pass through
	 * unchanged to whoever reads them.
	 */
	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}
}

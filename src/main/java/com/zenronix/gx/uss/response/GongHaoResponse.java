/*
 * Serializable bean of five strings that has only setters: the class defines no way to read them
 * back, so whatever consumes the values must reach the fields by some other means.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【工号】接口回参
 */
public class GongHaoResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dept_name;
	private String dept_no;
	private String oper_no;
	private String role_id;
	private String role_name;

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public void setDept_no(String dept_no) {
		this.dept_no = dept_no;
	}

	public void setOper_no(String oper_no) {
		this.oper_no = oper_no;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
}

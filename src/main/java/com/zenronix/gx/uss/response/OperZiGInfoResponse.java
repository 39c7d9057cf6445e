/*
 * Serializable bean of six strings with plain getters and setters, holding name, role and
 * department fields for one record; nothing ties the role id to the role name or the department
 * number to the department name, so the pairs can disagree.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【子工号查询】接口回参
 */
public class OperZiGInfoResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All six fields are independent; the setters accept null or any text.
	 */
	private String oper_name;
	private String role_id;
	private String dept_no;
	private String dept_name;
	private String role_name;
	private String oper_no;

	public String getOper_name() {
		return oper_name;
	}

	public void setOper_name(String oper_name) {
		this.oper_name = oper_name;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getDept_no() {
		return dept_no;
	}

	public void setDept_no(String dept_no) {
		this.dept_no = dept_no;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getOper_no() {
		return oper_no;
	}

	public void setOper_no(String oper_no) {
		this.oper_no = oper_no;
	}
}

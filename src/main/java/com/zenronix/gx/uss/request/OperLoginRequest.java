/*
 * Serializable holder for the operator login fields: login flag, password, operator number, CID,
 * phone flag and busi, all plain strings that stay null until set. Nothing here hashes or checks a
 * value, so callers must store each one in the form the login call expects.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

/**
 * 【工号登录】接口入参
 */
public class OperLoginRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String login_flag;
	private String oper_pwd;
	private String oper_no;
	private String CID;
	private String phone_flag;
	private String busi;

	public String getLogin_flag() {
		return login_flag;
	}

	public void setLogin_flag(String login_flag) {
		this.login_flag = login_flag;
	}

	public String getOper_pwd() {
		return oper_pwd;
	}

	public void setOper_pwd(String oper_pwd) {
		this.oper_pwd = oper_pwd;
	}

	public String getOper_no() {
		return oper_no;
	}

	public void setOper_no(String oper_no) {
		this.oper_no = oper_no;
	}

	public String getCID() {
		return CID;
	}

	public void setCID(String CID) {
		this.CID = CID;
	}

	public String getPhone_flag() {
		return phone_flag;
	}

	public void setPhone_flag(String phone_flag) {
		this.phone_flag = phone_flag;
	}

	public String getBusi() {
		return busi;
	}

	public void setBusi(String busi) {
		this.busi = busi;
	}
}

/*
 * Serializable bean of three independent strings, each with a plain getter and setter; no value is
 * checked or converted, so a field that was never set reads as null.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【编码列表】接口回参
 */
public class CodeListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code_id;
	private String code_name;
	private String mcht_flag;

	public String getCode_id() {
		return code_id;
	}

	public void setCode_id(String code_id) {
		this.code_id = code_id;
	}

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getMcht_flag() {
		return mcht_flag;
	}

	public void setMcht_flag(String mcht_flag) {
		this.mcht_flag = mcht_flag;
	}
}

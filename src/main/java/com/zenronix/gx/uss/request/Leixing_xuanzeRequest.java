/*
 * Serializable request bean that holds two strings, a code type and a parent code ID. Each field
 * has a plain getter and setter with no checks, so a field that is never set stays null.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class Leixing_xuanzeRequest implements Serializable {

	private static final long serialVersionUID = -9138294136121748717L;
	
	private String code_type;				//编码类型
	private String parent_code_id;			//上级编码ID
	
	public String getCode_type() {
		return code_type;
	}
	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}
	public String getParent_code_id() {
		return parent_code_id;
	}
	public void setParent_code_id(String parent_code_id) {
		this.parent_code_id = parent_code_id;
	}

	
	
}

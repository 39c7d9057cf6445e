/*
 * Holds two String values, code_type and parent_code_id, behind plain accessors for Java
 * serialization. Both start null, and neither is checked when set.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class CodeListRequest implements Serializable {
	private static final long serialVersionUID = 1623387905055382328L;
    private String code_type;
    private String parent_code_id;
	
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

/*
 * Serializable bean of fourteen strings, each with a plain getter and setter, holding a result
 * pair (type, content) next to a set of flags and codes; the class derives nothing from them.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【子工号确认】接口回参
 */
public class OperZgConfirmResponse implements Serializable {

	/**
	 * Fixed at 1L: Java serialization accepts a stream only when this number matches, so changing
	 * it makes earlier serialized objects fail with InvalidClassException, whereas adding a field
	 * leaves that field null on read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Flags and levels are kept as text like every other field, so a reader must parse or compare
	 * strings; a missing value is null, not false or zero.
	 */
	private String type;
	private String content;
	private String args;
	private String chnl_name;
	private String chnl_code;
	private String menu_flag;
	private String id_type_flag;
	private String phone_flag;
	private String ctrl_code;
	private String menu_code;
	private String ms_flag;
	private String sub_oper_credit_level;
	private String oper_agent_type;
	private String commend_bind_flag;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	/**
	 * Bean-based tools take the property name from the accessor, dropping get or set and lowering
	 * the first letter, so getChnl_name maps to chnl_name; renaming an accessor renames the
	 * property.
	 */
	public String getChnl_name() {
		return chnl_name;
	}

	public void setChnl_name(String chnl_name) {
		this.chnl_name = chnl_name;
	}

	public String getChnl_code() {
		return chnl_code;
	}

	public void setChnl_code(String chnl_code) {
		this.chnl_code = chnl_code;
	}

	public String getMenu_flag() {
		return menu_flag;
	}

	public void setMenu_flag(String menu_flag) {
		this.menu_flag = menu_flag;
	}

	public String getId_type_flag() {
		return id_type_flag;
	}

	public void setId_type_flag(String id_type_flag) {
		this.id_type_flag = id_type_flag;
	}

	public String getPhone_flag() {
		return phone_flag;
	}

	public void setPhone_flag(String phone_flag) {
		this.phone_flag = phone_flag;
	}

	public String getCtrl_code() {
		return ctrl_code;
	}

	public void setCtrl_code(String ctrl_code) {
		this.ctrl_code = ctrl_code;
	}

	public String getMenu_code() {
		return menu_code;
	}

	public void setMenu_code(String menu_code) {
		this.menu_code = menu_code;
	}

	public String getMs_flag() {
		return ms_flag;
	}

	public void setMs_flag(String ms_flag) {
		this.ms_flag = ms_flag;
	}

	public String getSub_oper_credit_level() {
		return sub_oper_credit_level;
	}

	public void setSub_oper_credit_level(String sub_oper_credit_level) {
		this.sub_oper_credit_level = sub_oper_credit_level;
	}

	public String getOper_agent_type() {
		return oper_agent_type;
	}

	public void setOper_agent_type(String oper_agent_type) {
		this.oper_agent_type = oper_agent_type;
	}

	public String getCommend_bind_flag() {
		return commend_bind_flag;
	}

	public void setCommend_bind_flag(String commend_bind_flag) {
		this.commend_bind_flag = commend_bind_flag;
	}
}

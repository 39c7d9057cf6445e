/*
 * Carries the result of checking a card's customer: prepaid balance, number and its type code,
 * customer id and existence flag, blacklist and first-entry flags, default contact person, phone
 * and address, and a customer-info string. Every field is a String with a plain getter and setter.
 * Any interpretation of the flags falls to the caller.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【卡客户信息校验】接口回参
 * 
 * 
 */
public class KehucardInfoResponse implements Serializable {

	/**
	 * Fixed serialization id. Altering it breaks deserialization of older serialized instances.
	 */
	private static final long serialVersionUID = 4335026319586818669L;
	private String arr_fee;// 预存款
	private String acc_nbr;// 手机号码
	private String tele_type;// 码号标识
	 private String cust_id;//	客户ID
	  /**
	   * cust_flag has no documented values here, so treat it as an opaque string.
	   */
	  private String  cust_flag;   //是否存在客户
	  
	
	
	/**
	 * "0" and "1" are the documented values. A new instance holds null, which is neither, so
	 * readers must decide how to treat it.
	 */
	private String black_flag;// 黑名单客户校验，0 非黑名单 1 黑名单
	/**
	 * This is the String "true" or "false", not a boolean. Boolean.parseBoolean returns false for
	 * null or any text other than "true" ignoring case, so a missing value reads as "not first
	 * entry".
	 */
	private String max_user_flag;// 首次进入判断：true 首次进入   false 再次进入
	private String connect_person;// 身份证或默认的联系人
	private String connect_phone;// 身份证或默认的联系人电话
	private String connect_addr;// 身份证或默认的联系人地址
	/**
	 * user_info is one string, so any structured customer data inside it must be parsed by the
	 * reader.
	 */
	private String user_info;// 客户信息
	
	
	
	public String getCust_flag() {
		return cust_flag;
	}

	public void setCust_flag(String cust_flag) {
		this.cust_flag = cust_flag;
	}

	public String getCust_id() {
		return cust_id;
	}

	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}

	public String getBlack_flag() {
		return black_flag;
	}

	public void setBlack_flag(String black_flag) {
		this.black_flag = black_flag;
	}

	public String getMax_user_flag() {
		return max_user_flag;
	}

	public void setMax_user_flag(String max_user_flag) {
		this.max_user_flag = max_user_flag;
	}

	public String getConnect_person() {
		return connect_person;
	}

	public void setConnect_person(String connect_person) {
		this.connect_person = connect_person;
	}

	public String getConnect_phone() {
		return connect_phone;
	}

	public void setConnect_phone(String connect_phone) {
		this.connect_phone = connect_phone;
	}

	public String getConnect_addr() {
		return connect_addr;
	}

	public void setConnect_addr(String connect_addr) {
		this.connect_addr = connect_addr;
	}

	public String getUser_info() {
		return user_info;
	}

	public void setUser_info(String user_info) {
		this.user_info = user_info;
	}

	public String getAcc_nbr() {
		return acc_nbr;
	}

	public void setAcc_nbr(String acc_nbr) {
		this.acc_nbr = acc_nbr;
	}

	public String getTele_type() {
		return tele_type;
	}

	public void setTele_type(String tele_type) {
		this.tele_type = tele_type;
	}

	public String getArr_fee() {
		return arr_fee;
	}

	public void setArr_fee(String arr_fee) {
		this.arr_fee = arr_fee;
	}

	
	
}

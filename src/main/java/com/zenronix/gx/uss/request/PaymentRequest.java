/*
 * Serializable request bean that carries one payment's details as strings: session ID, device and
 * card type values from the terminal, order and trade numbers, fee figures, product and activity
 * codes, and the customer's name and email. Every field is set and read through a plain getter and
 * setter with no validation or conversion, so any field left unset stays null. Amounts such as the
 * original, discount, actual and activity fees are kept as text, and parsing them into numbers is
 * left to the code that reads this object. Nothing here checks that those amounts agree with one
 * another.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class PaymentRequest implements Serializable{

	/**
	 * Fixed serialization version; changing it makes instances serialized with the old value fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 840266503236250214L;
	
	private String jsessionid;					//sessionid
	
	private String device_guishu;				//设备归属（传输终端传过来值）
	private String tele_type;					//号卡类型（传输终端传过来值）
	private String pay_type;					//缴费类型
	private String discount_fee;				//减免金额
	private String order_sub_type;				//订单类型
	private String phone_no;					//号码（传输终端传过来值）
	private String orig_fee;					//原始金额
	private String fee_type;					//费用类型
	private String trade_no;					//交易号
	private String real_fee;					//实收金额
	/**
	 * Stored separately from real_fee with its own accessors; nothing here ties the two values
	 * together or copies one into the other.
	 */
	private String real_fee_m165;
	private String customer_name;				//客户名称
	private String product_id;					//商品编码
	private String activity_id;					//活动编码
	private String order_id;					//订单号
	private String activity_charge;				//活动费用
	private String cust_email;					//客户邮箱
	
	
	public String getJsessionid() {
		return jsessionid;
	}
	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}
	public String getDevice_guishu() {
		return device_guishu;
	}
	public void setDevice_guishu(String device_guishu) {
		this.device_guishu = device_guishu;
	}
	public String getTele_type() {
		return tele_type;
	}
	public void setTele_type(String tele_type) {
		this.tele_type = tele_type;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getDiscount_fee() {
		return discount_fee;
	}
	public void setDiscount_fee(String discount_fee) {
		this.discount_fee = discount_fee;
	}
	public String getOrder_sub_type() {
		return order_sub_type;
	}
	public void setOrder_sub_type(String order_sub_type) {
		this.order_sub_type = order_sub_type;
	}
	public String getPhone_no() {
		return phone_no;
	}
	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}
	public String getOrig_fee() {
		return orig_fee;
	}
	public void setOrig_fee(String orig_fee) {
		this.orig_fee = orig_fee;
	}
	public String getFee_type() {
		return fee_type;
	}
	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}
	public String getTrade_no() {
		return trade_no;
	}
	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
	public String getReal_fee() {
		return real_fee;
	}
	public void setReal_fee(String real_fee) {
		this.real_fee = real_fee;
	}
	public String getReal_fee_m165() {
		return real_fee_m165;
	}
	public void setReal_fee_m165(String real_fee_m165) {
		this.real_fee_m165 = real_fee_m165;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getActivity_charge() {
		return activity_charge;
	}
	public void setActivity_charge(String activity_charge) {
		this.activity_charge = activity_charge;
	}
	public String getCust_email() {
		return cust_email;
	}
	public void setCust_email(String cust_email) {
		this.cust_email = cust_email;
	}
	/**
	 * Static accessor for the serialization version constant; it reads no instance state and
	 * returns the same value for every object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	

	
	
}

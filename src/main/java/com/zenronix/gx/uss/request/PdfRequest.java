/*
 * Serializable request bean carrying a session ID, operator account, order and sale-order numbers,
 * template ID, business type name, signature data and seal image, all as strings. Each field has a
 * plain getter and setter that store and return the value unchanged, with no validation, so unset
 * fields stay null.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class PdfRequest implements Serializable {

	private static final long serialVersionUID = 7402973744965393016L;

	
	private String jsessionid;					//sessionid
	private String oper_no;						//营业账号
	private String order_id;					//订单号
	private String sale_order_no;				//售卡订单号
	private String template_id;					//模版ID（终端传给）
	/**
	 * The signature data and the seal image below are both held as plain strings. Their content
	 * and encoding are set by whoever fills the object, and nothing here decodes or checks them.
	 */
	private String sign_data;					//签名数据
	private String busi_type_name;				//业务类型
	private String seal_img;					//盖章图片

	
	
	public String getBusi_type_name() {
		return busi_type_name;
	}
	public void setBusi_type_name(String busi_type_name) {
		this.busi_type_name = busi_type_name;
	}
	public String getSign_data() {
		return sign_data;
	}
	public void setSign_data(String sign_data) {
		this.sign_data = sign_data;
	}
	public String getTemplate_id() {
		return template_id;
	}
	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}
	public String getJsessionid() {
		return jsessionid;
	}
	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getSeal_img() {
		return seal_img;
	}
	public void setSeal_img(String seal_img) {
		this.seal_img = seal_img;
	}
	public String getSale_order_no() {
		return sale_order_no;
	}
	public void setSale_order_no(String sale_order_no) {
		this.sale_order_no = sale_order_no;
	}
	public String getOper_no() {
		return oper_no;
	}
	public void setOper_no(String oper_no) {
		this.oper_no = oper_no;
	}
	
	
	
	
	
	
}

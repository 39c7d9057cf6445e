/*
 * Holds identity-card data passed in from an upstream caller, together with a business serial, an
 * order id and two free-text fields, content and order_info. Every field is a String with a plain
 * getter and setter and no checks, so null or any text passes through unchanged. Dates such as
 * born_date stay as text, and whoever reads them must parse them.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 读取上级传入的身份证信息
 * 
 * 
 */
public class CardPhotoMoreResponse implements Serializable {

	/**
	 * Fixed serialization id. Java serialization compares it when reading, so changing it makes
	 * instances serialized earlier fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1234275677311791596L;
	private String auth_adress;// 身份证详细地址
	private String auth_begin_date;// 证件生效日期（身份证等需要）
	private String auth_end_date;// 证件失效日期（身份证等需要）
	private String born_date;// 出生日期，(YYYYMMDD)
	private String customer_name;// 客户姓名，
	/**
	 * The photo is a String, so any image bytes must already be encoded as text by whoever fills
	 * the field.
	 */
	private String cust_pic;// 客户头像，输出String类型值
	private String cust_seq_id;// 业务流水
	private String cust_sex;// 客户性别，M：男F：女
	private String id_number;// 证件号码 用于实名验证\查询\补换卡
	private String id_type;// "身份证\n"
	private String nation;// 民族列表
	private String office;// 发证机关
	/**
	 * Neither content nor order_info has a stated format here, and the bean keeps whatever text it
	 * is given.
	 */
	private String content;
	 /**
	  * Under JavaBeans naming the accessors below expose properties spelled exactly like the
	  * underscored fields, for example getOrder_id maps to order_id.
	  */
	 private String order_id;
	private String order_info;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrder_info() {
		return order_info;
	}

	public void setOrder_info(String order_info) {
		this.order_info = order_info;
	}

	public String getCust_seq_id() {
		return cust_seq_id;
	}

	public void setCust_seq_id(String cust_seq_id) {
		this.cust_seq_id = cust_seq_id;
	}

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCust_sex() {
		return cust_sex;
	}

	public void setCust_sex(String cust_sex) {
		this.cust_sex = cust_sex;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getBorn_date() {
		return born_date;
	}

	public void setBorn_date(String born_date) {
		this.born_date = born_date;
	}

	public String getAuth_adress() {
		return auth_adress;
	}

	public void setAuth_adress(String auth_adress) {
		this.auth_adress = auth_adress;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getAuth_begin_date() {
		return auth_begin_date;
	}

	public void setAuth_begin_date(String auth_begin_date) {
		this.auth_begin_date = auth_begin_date;
	}

	public String getAuth_end_date() {
		return auth_end_date;
	}

	public void setAuth_end_date(String auth_end_date) {
		this.auth_end_date = auth_end_date;
	}

	public String getCust_pic() {
		return cust_pic;
	}

	public void setCust_pic(String cust_pic) {
		this.cust_pic = cust_pic;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

}

/*
 * Holds a flat set of optional String values that one request object can carry for many different
 * operations, with one getter and setter per field and no other behavior. Every field starts null
 * through the implicit no-argument constructor and changes only through its own setter, so a
 * caller fills in the subset it needs and leaves the rest null. Nothing here parses, trims,
 * validates or links values. Because every field is a String, the whole object can be written out
 * and read back with standard Java serialization.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

/**
 * 通用请求报文
 */
public class CommonRequest implements Serializable {
	/**
	 * Fixed stream version for Java serialization: while it stays the same, adding or removing
	 * String fields counts as a compatible change when older data is read back, but changing it
	 * makes previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8589397237318860265L;
	/**
	 * Every field below is its own independent String, and adding a field whose type is not
	 * serializable would make writing an instance fail with NotSerializableException.
	 */
	private String jsessionid;
	private String order_id;
	/**
	 * Amount-like values such as charge, fee, totalFee, total_fee, discount_fee, real_fee and
	 * rsp_amount are plain text, so "12.50", "" and "abc" are all stored exactly as given. Any
	 * caller that computes with them must parse the text and handle null, empty and malformed
	 * input itself.
	 */
	private String charge;
	private String rspCode;
	private String trade_no;
    private String pay_type;
    private String iccid;
    private String belong_source;
    private String tele_type;
    private String uniform_info_oper;
    private String bind_flag;
    private String auto_mac;
    private String mac_number;
    private String device_number;
    private String acc_nbr;
    private String oper_no;
    private String oper_pwd;
    private String oper_device_number;
    /**
     * Kept as raw text that nothing here parses, so a malformed document is stored without
     * complaint and only fails where some caller later reads it.
     */
    private String order_json;
    private String page_code;
    private String qry_date_type;
    private String sub_reason;
    private String contact_adress;
    private String contact_phone;
    private String mcht_flag;
    /**
     * Several names look related, such as order_id, ordersId and cs_order_id, or trade_no,
     * trade_id and out_trade_no. They are still separate fields, and setting one never copies into
     * or clears the others.
     */
    private String ordersId;
    private String acceptanceReqTag;
    private String payInfo;
    private String old_id_type;
    /**
     * old_id_type and old_customer_id sit beside id_type and customer_id as separate fields;
     * setting either pair never copies a value into the other pair.
     */
    private String old_customer_id;
    private String id_type;
    private String charge_code;
    private String customer_id;
    private String customer_name;
    private String order_type;
    private String batch;
    private String status;
    private String para_code;
    private String local_net;
	private String bill_type;
	private String data;
	private String code;
	private String mkt_code;
	private String check_old_pwd;
	private String product_id;
	private String photo_code;
	/**
	 * A separate slot from photo_src; setting one never fills or clears the other, so a caller
	 * sending two images must set both explicitly.
	 */
	private String photo_src_2;
	private String province_code;
	private String photo_src;
	private String ofr_name;
	private String body;
	/**
	 * Distinct from the total_fee field declared further down with its own accessors, so a value
	 * set through setTotalFee is not visible through getTotal_fee, and the reverse.
	 */
	private String totalFee;
	private String goodsDetail;
	private String spec_control;
	private String verify_code;
	private String reason;
	/**
	 * Stored as given, with no length, digit or checksum check applied here.
	 */
	private String id_number;
	private String business_flag;
	private String flag;
	private String ctrl_code;
    private String remark;
	private String subject;
	private String any_dog1;
	private String redirect_url;
	/**
	 * These accessors sit above the declaration of trace, which is fine because Java resolves
	 * fields by name across the whole class body, so the order has no effect on behavior.
	 */
	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	private String trace;
	/**
	 * trace_sn is a separate field from trace, just as batch_sn is separate from batch; each pair
	 * of names maps to two unrelated values.
	 */
	private String trace_sn;
	private String agent_no;
	private String userType;
	private String registerCode;
	private String deviceInfo;
	/**
	 * 号卡到期时间
	 */
	private String expireTime;
	private String out_trade_no;
	private String fee;
	private String mobile_no;
	private String newPassword;
	private String numId;
	private String invoice_type;
	private String imageopt;
	private String datapackage;
	private String serial_number;
	private String auth_no;
	private String discount_fee;
	private String template_id;
	private String oper_id;
	private String cs_order_id;
	private String it_b_pay;
	private String show_url;
	private String cardType;
	/**
	 * Independent of pay_type; nothing here keeps the two in step or derives one from the other.
	 */
	private String pay_type_real;
	private String real_fee;
	private String invoice_header;
	private String receive_message_num;
	private String buyer_email;
	private String trade_id;
	private String settle_date;
	private String reference_id;
	private String batch_sn;
	private String memo;
	private String invoice_item;

	private String detail_name;
	private String refund_id;
	private String bank_code;
	/**
	 * card_no and expr are stored as given, and no length, digit or format check is applied when
	 * they are set.
	 */
	private String card_no;
	private String expr;
	private String rsp_chin;
	private String rsp_amount;
	private String mcht_id;
	private String term_id;
	private String reference;
	/**
	 * trans_date, trans_time and settle_date are free text with no date or time format enforced,
	 * so callers that compare or parse them must agree on a format elsewhere.
	 */
	private String trans_date;
	private String trans_time;
	private String email;
	private String req_way;
	/**
	 * Stored verbatim alongside method_name and req_way; this class neither parses the string nor
	 * checks that method_name refers to anything.
	 */
	private String req_json_str;
	private String method_name;
	/**
	 * Getters return the stored reference unchanged, so an unset field yields null rather than an
	 * empty string, and callers that invoke methods on the result must check for null first. The
	 * accessors have no synchronization, so an instance shared across threads needs outside
	 * coordination.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Setters accept null and empty strings without complaint and overwrite any earlier value with
	 * no history, so the last write wins.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getReq_way() {
		return req_way;
	}

	public void setReq_way(String req_way) {
		this.req_way = req_way;
	}

	public String getTrans_date() {
		return trans_date;
	}

	public void setTrans_date(String trans_date) {
		this.trans_date = trans_date;
	}

	public String getTrans_time() {
		return trans_time;
	}

	public void setTrans_time(String trans_time) {
		this.trans_time = trans_time;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public String getMcht_id() {
		return mcht_id;
	}

	public void setMcht_id(String mcht_id) {
		this.mcht_id = mcht_id;
	}

	public String getRsp_chin() {
		return rsp_chin;
	}

	public void setRsp_chin(String rsp_chin) {
		this.rsp_chin = rsp_chin;
	}

	public String getRsp_amount() {
		return rsp_amount;
	}

	public void setRsp_amount(String rsp_amount) {
		this.rsp_amount = rsp_amount;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getDetail_name() {
		return detail_name;
	}

	public void setDetail_name(String detail_name) {
		this.detail_name = detail_name;
	}

	public String getRefund_id() {

		return refund_id;
	}

	public void setRefund_id(String refund_id) {
		this.refund_id = refund_id;
	}

	public String getBusiness_flag() {
		return business_flag;
	}

	public void setBusiness_flag(String business_flag) {
		this.business_flag = business_flag;
	}

	public String getDiscount_fee() {
		return discount_fee;
	}

	public void setDiscount_fee(String discount_fee) {
		this.discount_fee = discount_fee;
	}

	/**
	 * data is one more free-form String, with no link to body, memo or remark, which are each
	 * stored in their own field.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getReal_fee() {
		return real_fee;
	}

	public void setReal_fee(String real_fee) {
		this.real_fee = real_fee;
	}

	/**
	 * Returned exactly as stored; nothing here checks that the text is a well-formed URL.
	 */
	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public String getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	public String getSpec_control() {
		return spec_control;
	}

	public void setSpec_control(String spec_control) {
		this.spec_control = spec_control;
	}

	public String getReq_json_str() {
		return req_json_str;
	}

	public void setReq_json_str(String req_json_str) {
		this.req_json_str = req_json_str;
	}

	public String getMethod_name() {
		return method_name;
	}

	public void setMethod_name(String method_name) {
		this.method_name = method_name;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	/**
	 * photo_src, photo_src_2 and photo_code each read only their own field, so one unset photo
	 * value stays null even when the others are filled.
	 */
	public String getPhoto_src() {
		return photo_src;
	}

	public void setPhoto_src(String photo_src) {
		this.photo_src = photo_src;
	}

	public String getPhoto_src_2() {
		return photo_src_2;
	}

	public void setPhoto_src_2(String photo_src_2) {
		this.photo_src_2 = photo_src_2;
	}

	public String getCtrl_code() {
		return ctrl_code;
	}

	public void setCtrl_code(String ctrl_code) {
		this.ctrl_code = ctrl_code;
	}

	public String getOper_device_number() {
		return oper_device_number;
	}

	public void setOper_device_number(String oper_device_number) {
		this.oper_device_number = oper_device_number;
	}

	public String getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}

	/**
	 * flag, bind_flag, mcht_flag and business_flag are four separate fields, and none of them is
	 * derived from another.
	 */
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getInvoice_type() {
		return invoice_type;
	}

	public void setInvoice_type(String invoice_type) {
		this.invoice_type = invoice_type;
	}

	public String getMkt_code() {
		return mkt_code;
	}

	public void setMkt_code(String mkt_code) {
		this.mkt_code = mkt_code;
	}

	public String getImageopt() {
		return imageopt;
	}

	public void setImageopt(String imageopt) {
		this.imageopt = imageopt;
	}

	public String getDatapackage() {
		return datapackage;
	}

	public void setDatapackage(String datapackage) {
		this.datapackage = datapackage;
	}

	public String getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getInvoice_item() {
		return invoice_item;
	}

	public void setInvoice_item(String invoice_item) {
		this.invoice_item = invoice_item;
	}

	public String getInvoice_header() {
		return invoice_header;
	}

	public void setInvoice_header(String invoice_header) {
		this.invoice_header = invoice_header;
	}

	public String getReceive_message_num() {
		return receive_message_num;
	}

	public void setReceive_message_num(String receive_message_num) {
		this.receive_message_num = receive_message_num;
	}

	public String getBuyer_email() {
		return buyer_email;
	}

	public void setBuyer_email(String buyer_email) {
		this.buyer_email = buyer_email;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public String getPhoto_code() {
		return photo_code;
	}

	public void setPhoto_code(String photo_code) {
		this.photo_code = photo_code;
	}

	/**
	 * The accessor names keep the field's underscore and digit, so JavaBeans introspection yields
	 * the property name any_dog1, and renaming these methods would change the name that any
	 * bean-based mapper sees.
	 */
	public String getAny_dog1() {
		return any_dog1;
	}

	public void setAny_dog1(String any_dog1) {
		this.any_dog1 = any_dog1;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPage_code() {
		return page_code;
	}

	public void setPage_code(String page_code) {
		this.page_code = page_code;
	}

	public String getOrder_json() {
		return order_json;
	}

	public void setOrder_json(String order_json) {
		this.order_json = order_json;
	}

	public String getBill_type() {
		return bill_type;
	}

	public void setBill_type(String bill_type) {
		this.bill_type = bill_type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBelong_source() {
		return belong_source;
	}

	public void setBelong_source(String belong_source) {
		this.belong_source = belong_source;
	}

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPara_code() {
		return para_code;
	}

	public void setPara_code(String para_code) {
		this.para_code = para_code;
	}

	public String getLocal_net() {
		return local_net;
	}

	public void setLocal_net(String local_net) {
		this.local_net = local_net;
	}

	public String getBind_flag() {
		return bind_flag;
	}

	public void setBind_flag(String bind_flag) {
		this.bind_flag = bind_flag;
	}

	public String getPay_type_real() {
		return pay_type_real;
	}

	public void setPay_type_real(String pay_type_real) {
		this.pay_type_real = pay_type_real;
	}

	/**
	 * oper_type is declared just below its accessors; as with trace, where a field is declared
	 * inside the class body does not affect these methods.
	 */
	public String getOper_type() {
		return oper_type;
	}

	public void setOper_type(String oper_type) {
		this.oper_type = oper_type;
	}

	private String oper_type;

	public String getQry_date_type() {
		return qry_date_type;
	}

	public void setQry_date_type(String qry_date_type) {
		this.qry_date_type = qry_date_type;
	}

	public String getOfr_name() {
		return ofr_name;
	}

	public void setOfr_name(String ofr_name) {
		this.ofr_name = ofr_name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSub_reason() {
		return sub_reason;
	}

	public void setSub_reason(String sub_reason) {
		this.sub_reason = sub_reason;
	}

	public String getContact_adress() {
		return contact_adress;
	}

	public void setContact_adress(String contact_adress) {
		this.contact_adress = contact_adress;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getMcht_flag() {
		return mcht_flag;
	}

    public void setMcht_flag(String mcht_flag) {
		this.mcht_flag = mcht_flag;
	}

	/**
	 * Written on one line but behaves like every other getter; ordersId is camel case, unlike
	 * order_id, so the two are separate properties with separate accessors.
	 */
	public String getOrdersId() {return ordersId;}

	public void setOrdersId(String ordersId) {
		this.ordersId = ordersId;
	}

	public String getAcceptanceReqTag() {
		return acceptanceReqTag;
	}

	public void setAcceptanceReqTag(String acceptanceReqTag) {
		this.acceptanceReqTag = acceptanceReqTag;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	/**
	 * The matching setter setAuto_mac comes further down the class rather than next to this
	 * getter, but both read and write the same auto_mac field.
	 */
	public String getAuto_mac() {
		return auto_mac;
	}

	public String getOld_customer_id() {
		return old_customer_id;
	}

	public void setOld_customer_id(String old_customer_id) {
		this.old_customer_id = old_customer_id;
	}

	public String getOld_id_type() {
		return old_id_type;
	}

	public void setOld_id_type(String old_id_type) {
		this.old_id_type = old_id_type;
	}

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCharge_code() {
		return charge_code;
	}

	public void setCharge_code(String charge_code) {
		this.charge_code = charge_code;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	/**
	 * Pairs with getAuto_mac above; mac_number, handled next, is a separate field with its own
	 * accessors.
	 */
	public void setAuto_mac(String auto_mac) {
		this.auto_mac = auto_mac;
	}

	public String getMac_number() {
		return mac_number;
	}

	public void setMac_number(String mac_number) {
		this.mac_number = mac_number;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}

	/**
	 * newPassword and check_old_pwd are separate fields, and no code here compares them or sets
	 * one from the other.
	 */
	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getNumId() {
		return numId;
	}

	public void setNumId(String numId) {
		this.numId = numId;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * Reads totalFee, the camel-case field, not total_fee; getTotal_fee further down reads the
	 * other one.
	 */
	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getOper_no() {
		return oper_no;
	}

	public void setOper_no(String oper_no) {
		this.oper_no = oper_no;
	}

	public String getReference_id() {
		return reference_id;
	}

	public void setReference_id(String reference_id) {
		this.reference_id = reference_id;
	}

	public String getBatch_sn() {
		return batch_sn;
	}

	public void setBatch_sn(String batch_sn) {
		this.batch_sn = batch_sn;
	}

	public String getTrace_sn() {
		return trace_sn;
	}

	public void setTrace_sn(String trace_sn) {
		this.trace_sn = trace_sn;
	}

	public String getAgent_no() {
		return agent_no;
	}

	public void setAgent_no(String agent_no) {
		this.agent_no = agent_no;
	}

	public String getUniform_info_oper() {
		return uniform_info_oper;
	}

	public void setUniform_info_oper(String uniform_info_oper) {
		this.uniform_info_oper = uniform_info_oper;
	}

	public String getCheck_old_pwd() {
		return check_old_pwd;
	}

	public void setCheck_old_pwd(String check_old_pwd) {
		this.check_old_pwd = check_old_pwd;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public String getOper_pwd() {
		return oper_pwd;
	}

	public void setOper_pwd(String oper_pwd) {
		this.oper_pwd = oper_pwd;
	}

	public String getAcc_nbr() {
		return acc_nbr;
	}

	public void setAcc_nbr(String acc_nbr) {
		this.acc_nbr = acc_nbr;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Reads the snake-case total_fee field declared just below, which is separate from totalFee.
	 * Under JavaBeans naming the two give distinct properties, totalFee and total_fee, so both can
	 * be present at once with different values.
	 */
	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	private String total_fee;
	
	public String getTele_type() {
		return tele_type;
	}

	public void setTele_type(String tele_type) {
		this.tele_type = tele_type;
	}

	public String getDevice_number() {
		return device_number;
	}

	public void setDevice_number(String device_number) {
		this.device_number = device_number;
	}

	public String getCs_order_id() {
		return cs_order_id;
	}

	public void setCs_order_id(String cs_order_id) {
		this.cs_order_id = cs_order_id;
	}

	public String getOper_id() {
		return oper_id;
	}

	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}

	public String getIt_b_pay() {
		return it_b_pay;
	}

	public void setIt_b_pay(String it_b_pay) {
		this.it_b_pay = it_b_pay;
	}

	public String getShow_url() {
		return show_url;
	}

	public void setShow_url(String show_url) {
		this.show_url = show_url;
	}
	
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
	
	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	
    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
    
    
    /**
     * jsessionid is an ordinary String field, copied in and out like the others, with no lookup or
     * check performed here.
     */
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
    
    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    /**
     * rspCode is camel case while most fields use underscores, and the accessor name matches it
     * exactly, giving the property name rspCode.
     */
    public String getRspCode() {
        return rspCode;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }

	public String getAuth_no() {
		return auth_no;
	}

	public void setAuth_no(String auth_no) {
		this.auth_no = auth_no;
	}

	public String getSettle_date() {
		return settle_date;
	}

	public void setSettle_date(String settle_date) {
		this.settle_date = settle_date;
	}

	/**
	 * The class defines no equals, hashCode or toString. Two instances with identical field values
	 * are therefore unequal under equals, hash by identity, and print in the default Object form.
	 */
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}

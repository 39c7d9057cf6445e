/*
 * Carries the full detail of one order as flat String fields: numbering and scene flags, the work
 * order's owner and outlet, marketing-activity and brand codes, fee totals and payment codes, and
 * customer data for the old backend. A second group of SIM card and terminal values is declared
 * below the first block of accessors. The class only stores values: each setter assigns its
 * argument as given and each getter returns the stored reference. The meaning of any flag or code
 * is therefore applied by the code that reads the bean, not here. Because it is Serializable, all
 * of these fields together make up its serialized form.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * One flat bean with two field groups, the order fields above and the card and terminal fields
 * declared after their accessors. Both groups belong to the same instance and are serialized
 * together.
 */
public class DDxiangqingResponse  implements Serializable{

	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances written with the old
	 * value.
	 */
	private static final long serialVersionUID = -8437948084766320153L;
	/**
	 * verify_flag, product_id, lan_main_productId and scene_type have no documented format. They
	 * are opaque strings copied in and out without checks.
	 */
	private  String verify_flag;
	private  String product_id;
	private  String lan_main_productId;
	private  String scene_type;
	// 商机回单标识，请原样接受信息，并下发提交号码CDrand_id传值 ("B0" "B1" "N0" "B2" 传空时进行商机判断)
	private  String sign_flag;
	 // 下发号码信息，非空时，表单为直接录卡无号场景，不用弹出号码页面，但是需要提交单时带上已选取的全量号码信息(留作归档用) ,转json字符串上送
    private  String numberList;
	
    /**
     * An unset field reads as null, not as an empty string, so readers must handle both.
     */
    private String wo_fa_phone_number;//工单吸附电话号码
    /**
     * oper_no, oper_name, dept_no and dept_name share names with fields in OperLoginResponse.
     * Nothing here links the two beans, so keeping them consistent is up to the caller.
     */
    private String oper_no;//工单归属工号
    private String oper_name;//工单归属工号名字
    private String dept_no;//工单归属网点
    private String dept_name;//工单归属网点名字
    /**
     * wo_type codes are text, so they must be compared by string equality; a numeric comparison
     * would not match them reliably.
     */
    private String wo_type;// 来源标识4、测试 信息直接按查询重构数据信息不显示前台界面, 0正式 2.0重构（参照2.0以前）
    private String id_type_code;//证件类型代码
    /**
     * The documented default is "2", but a new instance holds null here. Readers must treat null
     * as the default themselves.
     */
    private String offset_charge;//是否参与营销活动，1参与活动2不参与（默认）
    private String ofr_id;//营销活动ID
    /**
     * class_id and class_id_name are set separately. The bean does not check that a code and its
     * name belong together.
     */
    private String class_id;//品牌代码
    private String class_id_name;//品牌名称
    /**
     * tele_type is also carried by DingdanInfoResponse and KehucardInfoResponse under the same
     * name, each time as a String.
     */
    private String tele_type;//(登陆用户所在地市电信反耦合, 0电信码号，1为移动码号 2反耦合码号,3省内移动大客户,4福建等)
    private String activity_id;// 上级代码及编码，购机送费模式下，由上级透传到新业务
    private String hdywb;//HDYWB
    private String rand_id;//下单需要的值
    /**
     * The bean does not act on pdf_flag or any other flag; branching on these codes happens
     * wherever the object is read.
     */
    private String pdf_flag;//是否走老后台生成联机单 老后台: 0 新后台1 分散版2
    /**
     * give_type and activity_type use two-digit codes such as "01". Keep them as strings:
     * converting "01" to an int gives 1, which no longer equals "01" when compared as text.
     */
    private String give_type;//购机赠费赠送方式，01即时返回02次月返回--分散版使用，北六不需要
    private String activity_type;//购机赠费赠送方式，01营销活动本期预算（合约）02营销活动特惠/日计划（预付费）--分散版使用，北六不需要
    private String activity_name;//购机赠费活动名称（合约）--分散版使用，北六不需要
    private String terminal_desc;//终端描述
    /**
     * The same rule holds for the pay_type codes "01" to "04": a leading zero is part of the
     * value.
     */
    private String pay_type;//支付方式，01卡金额，02捆绑存费，03支付宝，04微信--分散版使用，北六不需要
    /**
     * The fee fields are decimal text. Parse them before doing arithmetic, because "50" + "30" on
     * strings gives "5030", not 80.
     */
    private String num_fee;//号码费合计--分散版使用，北六不需要
    private String acc_nbr_fee;//号码消费合计--分散版使用，北六不需要
    private String low_fee;//号码最低消费合计--分散版使用，北六不需要
    private String fee_desc;//费用描述--分散版使用，北六不需要
    private String product_name;//套餐名称--老后台使用，北六不需要
    private String acc_nbr;//选号号码--老后台使用，北六不需要
    private String terminal_type;//终端类型--老后台使用，北六不需要
    /**
     * These customer fields have the same names and String type as those in CardPhotoMoreResponse.
     * Values can therefore move between the two beans one getter and setter pair at a time.
     */
    private String id_type;//证件类型--老后台使用，北六不需要
    private String id_number;//证件号码--老后台使用，北六不需要
    private String auth_end_date;//证件到期时间--老后台使用，北六不需要
    private String auth_adress;//证件地址--老后台使用，北六不需要
    private String customer_name;//客户姓名--老后台使用，北六不需要
    private String contact_adress;//联系地址--老后台使用，北六不需要
    private String cust_sex;//客户性别--老后台使用，北六不需要
    private String born_date;//出生日期--老后台使用，北六不需要
    private String cust_post;//邮政编码--老后台使用，北六不需要
    private String cust_email;//客户邮件--老后台使用，北六不需要
    private String contact_name;//联系人--老后台使用，北六不需要
    private String contact_phone;//联系电话--老后台使用，北六不需要
    private String remark_desc;//申请单备注--老后台使用，北六不需要
    
    /**
     * Holds a JSON document as a single string. The bean never parses or checks it, so malformed
     * JSON is only detected by whoever reads it.
     */
    private String dinner_info_json;//此参数为办理号码时赠费选择支付方式时选中的赠费套餐的有关信息
    
    
    
    
    
    
    
    

	/**
	 * The accessors are plain pass-throughs in no particular order. None of them validates, trims
	 * or supplies a default.
	 */
	public String getDinner_info_json() {
		return dinner_info_json;
	}

	public void setDinner_info_json(String dinner_info_json) {
		this.dinner_info_json = dinner_info_json;
	}

	public String getRemark_desc() {
		return remark_desc;
	}

	public void setRemark_desc(String remark_desc) {
		this.remark_desc = remark_desc;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getCust_email() {
		return cust_email;
	}

	public void setCust_email(String cust_email) {
		this.cust_email = cust_email;
	}

	public String getCust_post() {
		return cust_post;
	}

	public void setCust_post(String cust_post) {
		this.cust_post = cust_post;
	}

	public String getBorn_date() {
		return born_date;
	}

	public void setBorn_date(String born_date) {
		this.born_date = born_date;
	}

	public String getCust_sex() {
		return cust_sex;
	}

	public void setCust_sex(String cust_sex) {
		this.cust_sex = cust_sex;
	}

	public String getContact_adress() {
		return contact_adress;
	}

	public void setContact_adress(String contact_adress) {
		this.contact_adress = contact_adress;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getAuth_adress() {
		return auth_adress;
	}

	public void setAuth_adress(String auth_adress) {
		this.auth_adress = auth_adress;
	}

	public String getAuth_end_date() {
		return auth_end_date;
	}

	public void setAuth_end_date(String auth_end_date) {
		this.auth_end_date = auth_end_date;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getTerminal_type() {
		return terminal_type;
	}

	public void setTerminal_type(String terminal_type) {
		this.terminal_type = terminal_type;
	}

	public String getAcc_nbr() {
		return acc_nbr;
	}

	public void setAcc_nbr(String acc_nbr) {
		this.acc_nbr = acc_nbr;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getFee_desc() {
		return fee_desc;
	}

	public void setFee_desc(String fee_desc) {
		this.fee_desc = fee_desc;
	}

	public String getLow_fee() {
		return low_fee;
	}

	public void setLow_fee(String low_fee) {
		this.low_fee = low_fee;
	}

	public String getAcc_nbr_fee() {
		return acc_nbr_fee;
	}

	public void setAcc_nbr_fee(String acc_nbr_fee) {
		this.acc_nbr_fee = acc_nbr_fee;
	}

	public String getNum_fee() {
		return num_fee;
	}

	public void setNum_fee(String num_fee) {
		this.num_fee = num_fee;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getTerminal_desc() {
		return terminal_desc;
	}

	public void setTerminal_desc(String terminal_desc) {
		this.terminal_desc = terminal_desc;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}

	public String getGive_type() {
		return give_type;
	}

	public void setGive_type(String give_type) {
		this.give_type = give_type;
	}

	public String getPdf_flag() {
		return pdf_flag;
	}

	public void setPdf_flag(String pdf_flag) {
		this.pdf_flag = pdf_flag;
	}

	public String getRand_id() {
		return rand_id;
	}

	public void setRand_id(String rand_id) {
		this.rand_id = rand_id;
	}

	public String getHdywb() {
		return hdywb;
	}

	public void setHdywb(String hdywb) {
		this.hdywb = hdywb;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getTele_type() {
		return tele_type;
	}

	public void setTele_type(String tele_type) {
		this.tele_type = tele_type;
	}

	public String getClass_id_name() {
		return class_id_name;
	}

	public void setClass_id_name(String class_id_name) {
		this.class_id_name = class_id_name;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getOfr_id() {
		return ofr_id;
	}

	public void setOfr_id(String ofr_id) {
		this.ofr_id = ofr_id;
	}

	public String getOffset_charge() {
		return offset_charge;
	}

	public void setOffset_charge(String offset_charge) {
		this.offset_charge = offset_charge;
	}

	public String getId_type_code() {
		return id_type_code;
	}

	public void setId_type_code(String id_type_code) {
		this.id_type_code = id_type_code;
	}

	public String getWo_type() {
		return wo_type;
	}

	public void setWo_type(String wo_type) {
		this.wo_type = wo_type;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getDept_no() {
		return dept_no;
	}

	public void setDept_no(String dept_no) {
		this.dept_no = dept_no;
	}

	public String getOper_name() {
		return oper_name;
	}

	public void setOper_name(String oper_name) {
		this.oper_name = oper_name;
	}

	public String getOper_no() {
		return oper_no;
	}

	public void setOper_no(String oper_no) {
		this.oper_no = oper_no;
	}

	public String getWo_fa_phone_number() {
		return wo_fa_phone_number;
	}

	public void setWo_fa_phone_number(String wo_fa_phone_number) {
		this.wo_fa_phone_number = wo_fa_phone_number;
	}

	public String getNumberList() {
		return numberList;
	}

	public void setNumberList(String numberList) {
		this.numberList = numberList;
	}

	public String getSign_flag() {
		return sign_flag;
	}

	public void setSign_flag(String sign_flag) {
		this.sign_flag = sign_flag;
	}

	public String getScene_type() {
		return scene_type;
	}

	public void setScene_type(String scene_type) {
		this.scene_type = scene_type;
	}

	public String getLan_main_productId() {
		return lan_main_productId;
	}

	public void setLan_main_productId(String lan_main_productId) {
		this.lan_main_productId = lan_main_productId;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getVerify_flag() {
		return verify_flag;
	}

	public void setVerify_flag(String verify_flag) {
		this.verify_flag = verify_flag;
	}

	// http返回参数
	private String card_number; // SIM卡编号 收卡时返回
	/**
	 * create_date and change_date keep the existing system's time format as raw text. No parsing
	 * is done, and nothing checks that change_date is not earlier than create_date.
	 */
	private String create_date;// 创建时间，沿用现系统时间格式
	/**
	 * terminal_id, machine_code and terminal_brand describe the handset as free text, with no
	 * length or format check.
	 */
	private String terminal_id;//终端编号
	private String machine_code;//机身码
	/**
	 * card_kind is settable at any time; the bean does not tie it to any stage of the order.
	 */
	private String card_kind;//卡类型（赠送后使用）
	private String terminal_brand;//终端品牌
	private String change_date;//修改时间，沿用现系统时间格式
	
    
	public String getChange_date() {
		return change_date;
	}

	public void setChange_date(String change_date) {
		this.change_date = change_date;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public String getMachine_code() {
		return machine_code;
	}

	public void setMachine_code(String machine_code) {
		this.machine_code = machine_code;
	}

	public String getCard_kind() {
		return card_kind;
	}

	public void setCard_kind(String card_kind) {
		this.card_kind = card_kind;
	}

	public String getTerminal_brand() {
		return terminal_brand;
	}

	public void setTerminal_brand(String terminal_brand) {
		this.terminal_brand = terminal_brand;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getCard_number() {
		return card_number;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

}

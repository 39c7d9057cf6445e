/*
 * Turns server JSON replies into response beans for the client. Single-object parsers look up one
 * nested object and return null when it is missing or not an object, and otherwise copy its fields
 * with optString, so a missing field becomes an empty string. List parsers walk one array and
 * build a bean per element; those using getString drop or stop at elements that lack a required
 * key. The kehuCardList and operZgInfoList fields hold whichever list their methods built last,
 * since each call replaces them. The methods share no other state.
 */
package com.zenronix.gx.uss;

import com.zenronix.gx.uss.response.CardPhotoMoreResponse;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.uss.response.DDxiangqingResponse;
import com.zenronix.gx.uss.response.DingdanInfoResponse;
import com.zenronix.gx.uss.response.GengxinDdResponse;
import com.zenronix.gx.uss.response.GongHaoResponse;
import com.zenronix.gx.uss.response.KehucardInfoResponse;
import com.zenronix.gx.uss.response.KehucardResponse;
import com.zenronix.gx.uss.response.Leixing_xuanzeResponse;
import com.zenronix.gx.uss.response.LoginOutResponse;
import com.zenronix.gx.uss.response.MessageResponse;
import com.zenronix.gx.uss.response.OperLoginResponse;
import com.zenronix.gx.uss.response.OperZgConfirmResponse;
import com.zenronix.gx.uss.response.OperZiGInfoResponse;
import com.zenronix.gx.uss.response.PaymentResponse;
import com.zenronix.gx.uss.response.QianDaoResponse;
import com.zenronix.gx.uss.response.TijiaoResponse;
import com.zenronix.gx.uss.response.WebCacheResponse;
import com.zenronix.gx.uss.response.XieKaResponse;
import com.zenronix.gx.uss.response.YgInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @作用:json转为对象
 */
public class JsonToBeanUtils {
	/**
	 * Set to a new list on every parseToKehucardResponse call, and that same list is returned; a
	 * later call points the field at a fresh list and leaves lists handed out earlier untouched.
	 */
	private static List<KehucardResponse> kehuCardList;// 客户用户
	/**
	 * Shared by parseToOperZgInfoResponse, noOperNo and parseToOperGhInfoResponse, so it always
	 * holds the list from whichever of them ran last.
	 */
	private static List<OperZiGInfoResponse> operZgInfoList;
	private static String TAG = "android-client-JsonToBeanUtils";

	/**
	 * Returns null unless oper_login_vo is an object. content, ctrl_code and menu_code come from
	 * the top level of json; the other fields come from oper_login_vo, and the sub-operator fields
	 * come from its sub_oper_info object.
	 */
	public static OperLoginResponse parseToOperLoginResponse(JSONObject json) {
		OperLoginResponse operLoginResponse = null;
		JSONObject operLoginVo = json.optJSONObject("oper_login_vo");
		if (operLoginVo == null) {
			return null;
		}
		operLoginResponse = new OperLoginResponse();
		operLoginResponse.setContent(json.optString("content"));
		operLoginResponse.setOper_no(operLoginVo.optString("oper_no"));
		operLoginResponse.setOper_name(operLoginVo.optString("oper_name"));
		operLoginResponse.setLocal_net(operLoginVo.optString("local_net"));
		operLoginResponse.setLocal_name(operLoginVo.optString("local_name"));
		operLoginResponse.setJsessionid(operLoginVo
				.optString("jsessionid"));
		operLoginResponse.setSub_oper_flag(operLoginVo
				.optString("sub_oper_flag")); 
		operLoginResponse.setSub_oper_info(operLoginVo
				.optString("sub_oper_info"));
		operLoginResponse.setCtrl_code(json.optString("ctrl_code"));
		operLoginResponse.setMenu_code(json.optString("menu_code"));
		operLoginResponse.setChnl_code(operLoginVo.optString("chnl_code")); 
		operLoginResponse.setChnl_name(operLoginVo.optString("chnl_name"));
		operLoginResponse.setArea_id(operLoginVo.optString("area_id"));
		JSONObject subOperInfo = operLoginVo.optJSONObject("sub_oper_info");
		// When sub_oper_info is missing or not an object, each sub-operator field is set to ""
		// instead of being left unset, so readers get empty strings in both cases.
		if (subOperInfo == null) {
			operLoginResponse.setSub_oper_no("");
			operLoginResponse.setRole_id("");
			operLoginResponse.setRole_name("");
			operLoginResponse.setDept_no("");
			operLoginResponse.setDept_name("");
			operLoginResponse.setDevolop_post("");
			operLoginResponse.setDevolop_name("");
			operLoginResponse.setDevolop_phone("");
			operLoginResponse.setMenu_flag("");
			operLoginResponse.setId_type_flag("");
			operLoginResponse.setPhone_flag("");
		}else{
			operLoginResponse.setSub_oper_no(subOperInfo.optString("sub_oper_no"));
			operLoginResponse.setRole_id(subOperInfo.optString("role_id"));
			operLoginResponse.setRole_name(subOperInfo.optString("role_name"));
			operLoginResponse.setDept_no(subOperInfo.optString("dept_no"));
			operLoginResponse.setDept_name(subOperInfo.optString("dept_name"));
			operLoginResponse.setDevolop_post(subOperInfo.optString("devolop_post"));
			operLoginResponse.setDevolop_name(subOperInfo.optString("devolop_name"));
			operLoginResponse.setDevolop_phone(subOperInfo.optString("devolop_phone"));
			operLoginResponse.setMenu_flag(subOperInfo.optString("menu_flag"));
			operLoginResponse.setId_type_flag(subOperInfo.optString("id_type_flag"));
			operLoginResponse.setPhone_flag(subOperInfo.optString("phone_flag"));
		}
		operLoginResponse.setArea_id_NxKd(subOperInfo == null ? "" : subOperInfo.optString("area_id"));

		return operLoginResponse;
	}

	/**
	 * Builds id/name pairs from the code_list_vos array; a missing or non-array value gives an
	 * empty list.
	 */
	public static List<CodeListResponse> parsetocodelistResponse(JSONObject json) {
		List<CodeListResponse> listState = new ArrayList<CodeListResponse>();
		JSONArray array = json.optJSONArray("code_list_vos");
		int lenth = array == null ? 0 : array.length();
		for (int i = 0; i < lenth; i++) {
			// 得到每个数组对象,是json
			try {
				// getString throws on a missing key, and the catch skips only that element. For
				// example, three entries where the second lacks code_name give a two-item list.
				JSONObject arrobject = array.getJSONObject(i);
				CodeListResponse codeListResponse = new CodeListResponse();
				// 将得到的值赋给对象
				codeListResponse.setCode_id(arrobject.getString("code_id"));
				codeListResponse
						.setCode_name(arrobject.getString("code_name"));
				listState.add(codeListResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listState;
	}
		
	/**
	 * Copies type and content from the top level; a missing key becomes "".
	 */
	public static QianDaoResponse  parseToQdResponse(JSONObject json) {
		String type = json.optString("type");
		String content = json.optString("content");
		QianDaoResponse  qianDaoResponse = new QianDaoResponse();
		qianDaoResponse.setType(type);
		qianDaoResponse.setContent(content);
		return qianDaoResponse;
	}
	/**
	 * Maps key_id to json_str for each mem_info element. If two elements share a key_id, the later
	 * one wins. mem_info must be an array, because its length is read without a null check.
	 */
	public static HashMap<String, String>  parseToWebCacheToResponse2(JSONObject json) {
		JSONArray array = json.optJSONArray("mem_info");
		int lenth = array.length();
		HashMap<String ,String>map=new HashMap<String ,String>();
		for (int i = 0; i < lenth; i++) {
			// 得到每个数组对象,是json
				JSONObject arrobject = array.optJSONObject(i);
				WebCacheResponse webCacheResponse =new WebCacheResponse();
				// 将得到的值赋给对象
				webCacheResponse.setJson_str(arrobject.optString("json_str"));
				webCacheResponse.setKey_id(arrobject.optString("key_id"));
				map.put(webCacheResponse.getKey_id(), webCacheResponse.getJson_str());
		}
		return map;

	}
	/**
	 * Reads mem_info as a single object rather than the array parseToWebCacheToResponse2 expects;
	 * any non-object value returns null.
	 */
	public static WebCacheResponse  parseToWebCacheToResponse(JSONObject json) {
		JSONObject memInfo = json.optJSONObject("mem_info");
		if (memInfo == null) {
			return null;
		}
		WebCacheResponse webCacheResponse=new WebCacheResponse();
		webCacheResponse.setJson_str(memInfo.optString("json_str"));
		webCacheResponse.setKey_id(memInfo.optString("key_id"));
		return webCacheResponse;

	}
	/**
	 * Same type/content copy as parseToQdResponse, for a different bean.
	 */
	public static GengxinDdResponse  parseToGengxinToResponse(JSONObject json) {
		String type = json.optString("type");
		String content = json.optString("content");
		GengxinDdResponse  qianDaoResponse = new GengxinDdResponse();
		qianDaoResponse.setContent(content);
		qianDaoResponse.setType(type);
		return qianDaoResponse;

	}
	public static TijiaoResponse  parseToTijiaoResponse(JSONObject json) {
		String type = json.optString("type");
		String content = json.optString("content");
		TijiaoResponse  tijiaoResponse = new TijiaoResponse();
		tijiaoResponse.setContent(content);
		tijiaoResponse.setType(type);
		return tijiaoResponse;

	}
	public static PaymentResponse  parseToPaymentResponse(JSONObject json) {
		String type = json.optString("type");
		String content = json.optString("content");
		PaymentResponse  paymentResponse = new PaymentResponse();
		paymentResponse.setContent(content);
		paymentResponse.setType(type);

		return paymentResponse;

	}
	/**
	 * Reads order_info as a single object of customer identity data and returns null otherwise;
	 * parseToOperDingDanInfoResponse reads the same key as an array.
	 */
	public static CardPhotoMoreResponse  paeseToCardPhotoMoreResponse(JSONObject json) {
		JSONObject orderInfo = json.optJSONObject("order_info");
		if (orderInfo == null) {
			return null;
		}
		CardPhotoMoreResponse cardPhotoMoreResponse=new CardPhotoMoreResponse();
		cardPhotoMoreResponse.setCust_seq_id(orderInfo.optString("cust_seq_id"));
		cardPhotoMoreResponse.setId_type(orderInfo.optString("id_type"));
		cardPhotoMoreResponse.setId_number(orderInfo.optString("id_number"));
		cardPhotoMoreResponse.setCustomer_name(orderInfo.optString("customer_name"));
		cardPhotoMoreResponse.setCust_sex(orderInfo.optString("cust_sex"));
		cardPhotoMoreResponse.setNation(orderInfo.optString("nation"));
		cardPhotoMoreResponse.setBorn_date(orderInfo.optString("born_date"));
		cardPhotoMoreResponse.setAuth_adress(orderInfo.optString("auth_adress"));
		cardPhotoMoreResponse.setOffice(orderInfo.optString("office"));
		cardPhotoMoreResponse.setAuth_begin_date(orderInfo.optString("auth_begin_date"));
		cardPhotoMoreResponse.setAuth_end_date(orderInfo.optString("auth_end_date"));
		cardPhotoMoreResponse.setCust_pic(orderInfo.optString("cust_pic"));
		cardPhotoMoreResponse.setOrder_id(orderInfo.optString("order_id"));
		return cardPhotoMoreResponse;
	}

	public static List<MessageResponse>   parseToMessageResponse(JSONObject json) {
		List<MessageResponse> listState = new ArrayList<MessageResponse>();
		// Message_info, with a capital M, must be an array, because its length is read directly.
		JSONArray array = json.optJSONArray("Message_info");
		int lenth = array.length();
		for (int i = 0; i < lenth; i++) {
			// 得到每个数组对象,是json
				JSONObject arrobject = array.optJSONObject(i);
				MessageResponse messageResponse = new MessageResponse();
				// 将得到的值赋给对象
				messageResponse.setMessage_content(arrobject.optString("message_content"));
				messageResponse.setMessage_id(arrobject.optString("message_id"));
				messageResponse.setMessage_type(arrobject.optString("message_type"));
				messageResponse.setWriter_oper_id(arrobject.optString("writer_oper_id"));
				listState.add(messageResponse);
		}
		return listState;

	}

	/**
	 * Returns null, not an empty list, when the order_info array has no elements, so callers must
	 * check for null. Otherwise each element becomes one bean, and missing fields become "".
	 */
	public static List<DingdanInfoResponse>   parseToOperDingDanInfoResponse(JSONObject json) {
		List<DingdanInfoResponse> listState = new ArrayList<DingdanInfoResponse>();
		JSONArray array = json.optJSONArray("order_info");
		int lenth = array.length();
		if(lenth == 0){
			return null; 
		}
		for (int i = 0; i < lenth; i++) {
			// 得到每个数组对象,是json
				JSONObject arrobject = array.optJSONObject(i);
				DingdanInfoResponse dingdan = new DingdanInfoResponse();
				// 将得到的值赋给对象
				dingdan.setOrder_id(arrobject.optString("order_id"));
				dingdan.setOrder_type(arrobject.optString("order_type"));
				dingdan.setOrder_sub_type(arrobject.optString("order_sub_type"));
				dingdan.setOrder_status(arrobject.optString("order_status"));
				dingdan.setCreate_date(arrobject.optString("create_date"));
				dingdan.setTele_type(arrobject.optString("tele_type"));
				dingdan.setCustomer_name(arrobject.optString("customer_name"));
				dingdan.setAcc_nbr(arrobject.optString("acc_nbr"));
				dingdan.setOrder_type_name(arrobject.optString("order_type_name"));
				dingdan.setOrder_flag(arrobject.optString("order_flag"));
				dingdan.setOrder_status_name(arrobject.optString("order_status_name"));
				// The order amount comes from the key charge.
				dingdan.setOrder_money(arrobject.optString("charge"));
				dingdan.setBill_flag(arrobject.optString("bill_flag"));
				listState.add(dingdan);
		}
		return listState;
	}

	/**
	 * Each cust_info element needs cust_seq_id, customer_name and id_number, because getString
	 * throws on a missing key. Such an element is skipped while the loop continues.
	 */
	public static List<KehucardResponse> parseToKehucardResponse(JSONObject json) {
		kehuCardList = new ArrayList<KehucardResponse>();
		JSONArray array = json.optJSONArray("cust_info");
		int lenth = array.length();
		for (int i = 0; i < lenth; i++) {// 得到每个数组对象,是json
			try {
				JSONObject arrobject = array.getJSONObject(i);
				KehucardResponse kehucardResponse = new KehucardResponse();
				kehucardResponse.setCust_seq_id(arrobject.getString("cust_seq_id"));
				kehucardResponse.setCustomer_name(arrobject.getString("customer_name"));
				kehucardResponse.setId_number(arrobject.getString("id_number"));

				kehuCardList.add(kehucardResponse);

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		return kehuCardList;
	}
	/**
	 * Reads cust_info as a single object; an array or missing value returns null.
	 */
	public static KehucardInfoResponse  parseToKehucardInfoResponse(JSONObject json) {
		JSONObject custInfo = json.optJSONObject("cust_info");
		if (custInfo == null) {
			return null;
		}
		KehucardInfoResponse kehucardInfoResponse=new KehucardInfoResponse();
		kehucardInfoResponse.setCust_id(custInfo.optString("cust_id"));
		kehucardInfoResponse.setConnect_person(custInfo.optString("connect_person"));
		kehucardInfoResponse.setConnect_phone(custInfo.optString("connect_phone"));
		kehucardInfoResponse.setConnect_addr(custInfo.optString("connect_addr"));
		kehucardInfoResponse.setAcc_nbr(custInfo.optString("acc_nbr"));
		kehucardInfoResponse.setArr_fee(custInfo.optString("arr_fee"));
		return kehucardInfoResponse;

	}

	/**
	 * Fills a LoginOutResponse with the top-level type and content.
	 */
	public static LoginOutResponse parseToLoginResponse(JSONObject json) {
		String type = json.optString("type");
		String content = json.optString("content");
		LoginOutResponse loginOutResponse = new LoginOutResponse();
		loginOutResponse.setContent(content);
		loginOutResponse.setType(type);
		return loginOutResponse;

	}
	/**
	 * Reads oper_info as a single object and returns null for an array or a missing value;
	 * parseToOperZgInfoResponse reads the same key as an array.
	 */
	public static GongHaoResponse  parseToGonghaoResponse(JSONObject json) {
		JSONObject operInfo = json.optJSONObject("oper_info");
		if (operInfo == null) {
			return null;
		}
		GongHaoResponse gonghaoResponse =new GongHaoResponse();
		gonghaoResponse.setDept_name(operInfo.optString("dept_name"));
		gonghaoResponse.setDept_no(operInfo.optString("dept_no"));
		gonghaoResponse.setOper_no(operInfo.optString("oper_no"));
		gonghaoResponse.setRole_id(operInfo.optString("role_id"));
		gonghaoResponse.setRole_name(operInfo.optString("role_name"));
		return gonghaoResponse;

	}

	/**
	 * code_list_vos is read here as a single object; when it is an array, as
	 * parsetocodelistResponse expects, optJSONObject yields null and so does this method.
	 */
	public static Leixing_xuanzeResponse parseToLeixingResponse(JSONObject json) {
		Leixing_xuanzeResponse listState = null;

		JSONObject arrobject = json.optJSONObject("code_list_vos");
		if (arrobject == null) {
			return null;
		}
		listState = new Leixing_xuanzeResponse();
		// 将得到的值赋给对象
		listState.setCode_id(arrobject.optString("code_id"));
		listState.setCode_name(arrobject.optString("code_name"));
		return listState;

	}

	/**
	 * Returns null when order_detail_info is absent; otherwise every field is copied with
	 * optString, so a missing key becomes "".
	 */
	public static DDxiangqingResponse parseToDDxiangqingResponse(JSONObject json) {
		DDxiangqingResponse listState = null;
		JSONObject detail = json.optJSONObject("order_detail_info");
		if (detail == null) {
			return null;
		}
		listState = new DDxiangqingResponse();
		listState.setRand_id(detail.optString("rand_id"));
		listState.setProduct_name(detail.optString("product_name"));
		listState.setAcc_nbr(detail.optString("acc_nbr"));
		listState.setTerminal_type(detail.optString("terminal_type"));
		listState.setId_type(detail.optString("id_type"));
		listState.setId_type_code(detail.optString("id_type_code"));
		listState.setId_number(detail.optString("id_number"));
		listState.setAuth_end_date(detail.optString("auth_end_date"));
		listState.setAuth_adress(detail.optString("auth_adress"));
		listState.setCustomer_name(detail.optString("customer_name"));
		listState.setContact_adress(detail.optString("contact_adress"));
		listState.setCust_sex(detail.optString("cust_sex"));
		listState.setBorn_date(detail.optString("born_date"));
		listState.setCust_post(detail.optString("cust_post"));
		listState.setCust_email(detail.optString("cust_email"));
		listState.setContact_name(detail.optString("contact_name"));
		listState.setContact_phone(detail.optString("contact_phone"));
		listState.setRemark_desc(detail.optString("remark_desc"));
		listState.setTerminal_brand(detail.optString("terminal_brand"));
		listState.setMachine_code(detail.optString("machine_code"));
		listState.setCard_kind(detail.optString("card_kind"));
		listState.setCreate_date(detail.optString("create_date"));
		listState.setCard_number(detail.optString("card_number"));
		listState.setTerminal_id(detail.optString("terminal_id"));
		listState.setGive_type(detail.optString("give_type"));
		listState.setActivity_name(detail.optString("activity_name"));
		// The JSON key here is activity_type_name, not activity_type.
		listState.setActivity_type(detail.optString("activity_type_name"));
		listState.setTerminal_desc(detail.optString("terminal_desc"));
		listState.setPay_type(detail.optString("pay_type"));
		listState.setNum_fee(detail.optString("num_fee"));
		listState.setAcc_nbr_fee(detail.optString("acc_nbr_fee"));
		listState.setLow_fee(detail.optString("low_fee"));
		listState.setFee_desc(detail.optString("fee_desc"));
		listState.setChange_date(detail.optString("change_date"));
		listState.setDinner_info_json(detail.optString("dinner_info_json"));
		listState.setPdf_flag(detail.optString("pdf_flag"));
		// The value is read from the key discnt_name.
		listState.setHdywb(detail.optString("discnt_name"));
		listState.setClass_id(detail.optString("class_id"));
		listState.setClass_id_name(detail.optString("class_id_name"));
		listState.setTele_type(detail.optString("tele_type"));
		listState.setOfr_id(detail.optString("ofr_id"));
		listState.setOffset_charge(detail.optString("offset_charge"));
		listState.setWo_type(detail.optString("wo_type"));
		//工号信息
		listState.setOper_no(detail.optString("oper_no"));
		listState.setOper_name(detail.optString("oper_name"));
		listState.setDept_no(detail.optString("dept_no"));
		listState.setDept_name(detail.optString("dept_name"));
		// If numberList is a nested array, optString stores its JSON text.
		listState.setNumberList(detail.optString("numberList"));
		listState.setWo_fa_phone_number(detail.optString("wo_fa_phone_number"));
		listState.setSign_flag(detail.optString("sign_flag"));
		listState.setScene_type(detail.optString("scene_type"));
		listState.setLan_main_productId(detail.optString("lan_main_productId"));
		listState.setVerify_flag(detail.optString("verify_flag"));
		listState.setProduct_id(detail.optString("product_id"));

		return listState;

	}

	/**
	 * Returns null unless oper_info is an object.
	 */
	public static YgInfoResponse parsetoYgInfoResponse(JSONObject json) {
		YgInfoResponse ygInfoResponse = null;
		JSONObject operInfo = json.optJSONObject("oper_info");
		if (operInfo == null) {
			return null;
		}
		ygInfoResponse = new YgInfoResponse();
		ygInfoResponse.setScore_num(operInfo.optString("score_num"));
		ygInfoResponse.setTask_score(operInfo.optString("task_score"));
		ygInfoResponse.setDev_3g(operInfo.optString("dev_3g"));
		ygInfoResponse.setTask_3g(operInfo.optString("task_3g"));
		ygInfoResponse
				.setDept_order_byassistan(operInfo
						.optString("dept_order_byassistan"));
		ygInfoResponse.setLocal_order_manager(operInfo
				.optString("local_order_manager"));
		ygInfoResponse.setManager_in_local(operInfo
				.optString("manager_in_local"));
		ygInfoResponse.setAssistan_in_local(operInfo
				.optString("assistan_in_local"));
		ygInfoResponse.setAssistan_in_dept(operInfo
				.optString("assistan_in_dept"));
		ygInfoResponse.setRole_kind(operInfo.optString("role_kind"));
		ygInfoResponse.setOper_task_score(operInfo.optString("oper_task_score"));
		ygInfoResponse.setOper_score_num(operInfo.optString("oper_score_num"));
		ygInfoResponse.setLocal_order_byassistan(operInfo
				.optString("local_order_byassistan"));
		ygInfoResponse.setOper_dev_3g(operInfo.optString("oper_dev_3g"));
		ygInfoResponse.setOper_task_3g(operInfo.optString("oper_task_3g"));

		return ygInfoResponse;

	}

	public static List<OperZiGInfoResponse> parseToOperZgInfoResponse(
			JSONObject json) {
		operZgInfoList = new ArrayList<OperZiGInfoResponse>();
		// One try wraps the whole loop, so the first element missing any of the six keys ends
		// parsing, and the list keeps the elements read before it. For example, elements A, B
		// (without dept_no) and C give [A].
		try {

			JSONArray array = json.optJSONArray("oper_info");
			int lenth = array == null ? 0 : array.length();
			for (int i = 0; i < lenth; i++) {// 得到每个数组对象,是json

				JSONObject arrobject = array.getJSONObject(i);
				OperZiGInfoResponse operZIGInfoResponse = new OperZiGInfoResponse();
				operZIGInfoResponse
						.setOper_name(arrobject.getString("oper_name"));
				operZIGInfoResponse.setRole_id(arrobject.getString("role_id"));
				operZIGInfoResponse.setDept_no(arrobject.getString("dept_no"));
				operZIGInfoResponse.setDept_name(arrobject
						.getString("dept_name"));
				operZIGInfoResponse
						.setRole_name(arrobject.getString("role_name"));
				operZIGInfoResponse.setOper_no(arrobject.getString("oper_no"));
				operZgInfoList.add(operZIGInfoResponse);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return operZgInfoList;

	}
	
	/**
	 * Builds the same list shape as parseToOperGhInfoResponse, with a fixed message saying the
	 * phone number is not bound to a unified operator number in oper_no and an empty dept_name.
	 */
	public static List<OperZiGInfoResponse> noOperNo( ) {
		operZgInfoList = new ArrayList<OperZiGInfoResponse>();
		try {
			// Runs once, so the list always has exactly one entry.
			for (int i = 0; i <1; i++) {
				OperZiGInfoResponse operZIGInfoResponse = new OperZiGInfoResponse();
				operZIGInfoResponse.setDept_name("");
				operZIGInfoResponse.setOper_no("手机号未绑定统一工号");
				operZgInfoList.add(operZIGInfoResponse);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operZgInfoList;

	}
	/**
	 * Every field comes from the top level of json; nothing nested is read.
	 */
	public static OperZgConfirmResponse parseToOperZgConfirmResponse(
			JSONObject json) {
		String type = json.optString("type");
		String content = json.optString("content");

		OperZgConfirmResponse operZgConfirmResponse = new OperZgConfirmResponse();
		operZgConfirmResponse.setType(type);
		operZgConfirmResponse.setContent(content);
		operZgConfirmResponse.setArgs(json.optString("args"));
		operZgConfirmResponse.setChnl_name(json.optString("chnl_name"));
		operZgConfirmResponse.setChnl_code(json.optString("chnl_code"));
		operZgConfirmResponse.setMenu_flag(json.optString("menu_flag"));
		operZgConfirmResponse.setId_type_flag(json.optString("id_type_flag"));
		operZgConfirmResponse.setPhone_flag(json.optString("phone_flag"));
		operZgConfirmResponse.setCtrl_code(json.optString("ctrl_code"));
		operZgConfirmResponse.setMenu_code(json.optString("menu_code"));
		operZgConfirmResponse.setMs_flag(json.optString("ms_flag"));
		operZgConfirmResponse.setSub_oper_credit_level(json.optString("sub_oper_credit_level"));
		operZgConfirmResponse.setOper_agent_type(json.optString("oper_agent_type"));
		operZgConfirmResponse.setCommend_bind_flag(json.optString("commend_bind_flag"));

		return operZgConfirmResponse;
	}
	/**
	 * Reads the top-level keys IMSI and CardData with those capitals; parseToXieKa3Response uses
	 * imsi and cardData inside card_info.
	 */
	public static XieKaResponse parseToXieKaResponse(JSONObject json) {
		String IMSI = json.optString("IMSI");
		String CardData = json.optString("CardData");
		String procId = json.optString("procId");
		String capacityTypeCode = json.optString("capacityTypeCode");
		String resKindCode = json.optString("resKindCode");
		String activeId = json.optString("activeId");

		XieKaResponse  xieKaResponse = new XieKaResponse();
		xieKaResponse.setImsi(IMSI);
		xieKaResponse.setActiveId(activeId);
		xieKaResponse.setCapacityTypeCode(capacityTypeCode);
		xieKaResponse.setProcId(procId);
		xieKaResponse.setResKindCode(resKindCode);
		xieKaResponse.setCardData(CardData);

		return xieKaResponse;
	}
	public static XieKaResponse parseToXieKa3Response(JSONObject json) {

		XieKaResponse  xieKaResponse = new XieKaResponse();
		try {
		// optString gives the JSON text of a nested card_info object, or the string itself, so
		// both forms parse. If card_info is missing or invalid, the exception is swallowed and the
		// bean comes back with its fields unset rather than null.
		JSONObject card_info = new JSONObject(json.optString("card_info"));
		String IMSI = card_info.optString("imsi");
		String CardData = card_info.optString("cardData");
		String procId = card_info.optString("procId");
		String capacityTypeCode = card_info.optString("capacityTypeCode");
		String resKindCode = card_info.optString("resKindCode");
		String activeId = card_info.optString("activeId");
		xieKaResponse.setImsi(IMSI);
		xieKaResponse.setActiveId(activeId);
		xieKaResponse.setCapacityTypeCode(capacityTypeCode);
		xieKaResponse.setProcId(procId);
		xieKaResponse.setResKindCode(resKindCode);
		xieKaResponse.setCardData(CardData);
		
		} catch (Exception e) {
		}
		return xieKaResponse;

	}

	/**
	 * Builds pay options from code_list_vos. Each element needs pay_type, pay_type_name and
	 * mcht_flag, or it is skipped.
	 */
	public static List<CodeListResponse> parsePayTypeResponse(JSONObject json,Boolean shopping) {
		List<CodeListResponse> listState = new ArrayList<CodeListResponse>();
		JSONArray array = json.optJSONArray("code_list_vos");
		int lenth = array == null ? 0 : array.length();
		for (int i = 0; i < lenth; i++) {
			// 得到每个数组对象,是json
			try {
				JSONObject arrobject = array.getJSONObject(i);
				CodeListResponse codeListResponse = new CodeListResponse();
				// 将得到的值赋给对象
				codeListResponse.setCode_id(arrobject.getString("pay_type"));
				codeListResponse.setCode_name(arrobject
						.getString("pay_type_name"));
				codeListResponse.setMcht_flag(arrobject.getString("mcht_flag"));
				// 支付方式为30时，仅在shopping为true时加入
				if(("30").equals(arrobject.getString("pay_type"))&&(shopping )){
					listState.add(codeListResponse);
				}
				if(!("30").equals(arrobject.getString("pay_type"))){
					listState.add(codeListResponse);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listState;
	}

	/**
	 * Pairs two parallel arrays by index: operator numbers from Uniform_info_oper go into oper_no,
	 * and names from Uniform_oper_name go into dept_name.
	 */
	public static List<OperZiGInfoResponse> parseToOperGhInfoResponse(JSONObject json){
		operZgInfoList = new ArrayList<OperZiGInfoResponse>();
		try {
			// A missing key yields "", which the JSONArray constructor rejects, so the catch
			// returns an empty list.
			JSONArray operNolist = new JSONArray(json.optString("Uniform_info_oper"));//工号
			JSONArray MumLsit = new JSONArray(json.optString("Uniform_oper_name"));//名称
			for (int i = 0; i < operNolist.length(); i++) {
				OperZiGInfoResponse operZIGInfoResponse = new OperZiGInfoResponse();
				// If the name array is shorter, getString throws at the first unmatched index, and
				// the list keeps only the pairs before it.
				operZIGInfoResponse.setDept_name(MumLsit.getString(i));
				operZIGInfoResponse.setOper_no(operNolist.getString(i));
				operZgInfoList.add(operZIGInfoResponse);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operZgInfoList;
	}

		/**
		 * Reads payList without the type 30 filter of the two-argument overload; an element
		 * missing mcht_flag or either pay_type key is skipped.
		 */
		public static List<CodeListResponse> parsePayTypeResponse(JSONObject json) {
			List<CodeListResponse> listState = new ArrayList<CodeListResponse>();
			JSONArray array = json.optJSONArray("payList");
			// payList must be an array, because its length is read without a null check.
			int lenth = array.length();
			for (int i = 0; i < lenth; i++) {
				// 得到每个数组对象,是json
				try {
					JSONObject arrobject = array.getJSONObject(i);
					CodeListResponse codeListResponse = new CodeListResponse();
					// 将得到的值赋给对象
					codeListResponse.setCode_id(arrobject.getString("pay_type"));
					codeListResponse.setCode_name(arrobject
							.getString("pay_type_name"));
					codeListResponse.setMcht_flag(arrobject.getString("mcht_flag"));
					listState.add(codeListResponse);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return listState;
	}
}

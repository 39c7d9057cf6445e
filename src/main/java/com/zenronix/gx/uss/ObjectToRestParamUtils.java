/*
 * Builds RestParameters objects from request beans, one static method per remote call. Each method
 * creates its own RestParameters, copies selected getter values from the request under fixed
 * string keys when the request is non-null, and returns it. A null request does not throw; the
 * caller gets a container to which this method added nothing. There is no shared state between
 * methods, so they can be called in any order and the result of one call is independent of the
 * others. The key set is fixed by which method is chosen, not by which bean fields happen to be
 * filled. Most methods read from CommonRequest, so one bean type feeds many different key sets.
 */
package com.zenronix.gx.uss;

import com.zenronix.gx.uss.request.CardPhotoMoreRequest;
import com.zenronix.gx.uss.request.CodeListRequest;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.DingDanInfoRequest;
import com.zenronix.gx.uss.request.GengxinDdRequest;
import com.zenronix.gx.uss.request.KehucardInfoRequest;
import com.zenronix.gx.uss.request.KehucardRequest;
import com.zenronix.gx.uss.request.Leixing_xuanzeRequest;
import com.zenronix.gx.uss.request.LoginOutRequest;
import com.zenronix.gx.uss.request.MessageRequest;
import com.zenronix.gx.uss.request.OperLoginRequest;
import com.zenronix.gx.uss.request.PaymentRequest;
import com.zenronix.gx.uss.request.QianDaoRequest;
import com.zenronix.gx.uss.request.TijiaoRequest;
import com.zenronix.gx.uss.request.WebCacheRequest;
import com.zenronix.gx.uss.request.WriteRequest;
import com.zenronix.gx.uss.request.YgInfoRequest;
import com.zenronix.gx.uss.request.ZgConfirmRequest;
import com.zenronix.gx.uss.request.ZgInfoRequest;
import com.zenronix.rest.RestParameters;

/**
 * Holds no fields and every method is static, so there is nothing to set up before calling a
 * method and no state carried between calls.
 */
public class ObjectToRestParamUtils {
	
	/**
	 * Sends the two lookup keys code_type and parent_code_id. transLeixingXuanzeToParam produces
	 * exactly the same keys from a Leixing_xuanzeRequest, so a change to the key names here likely
	 * needs the same change there.
	 */
	public static RestParameters transCODELISTtoParam(CodeListRequest tempReq){
		// A fresh container is made per call, so adding more parameters to the returned object
		// afterwards cannot leak into the result of another call.
		RestParameters restParameters = new RestParameters();
		// This guard is the only null handling in the method: with a null request the getters are
		// skipped, which avoids a NullPointerException, and the empty container is returned.
		if(tempReq!= null){
			restParameters.addParam("code_type", tempReq.getCode_type());
			restParameters.addParam("parent_code_id", tempReq.getParent_code_id());
		}
		return restParameters;
	}

	/**
	 * Copies the login fields: flag, password, operator number, CID, phone flag and province. The
	 * password is forwarded exactly as the getter returns it; no transformation happens here.
	 */
	public static RestParameters transOperLoginRequestToParam(OperLoginRequest userLoginreq){
		RestParameters restParameters = new RestParameters();
		if(userLoginreq != null){
			restParameters.addParam("login_flag", userLoginreq.getLogin_flag());
			restParameters.addParam("oper_pwd", userLoginreq.getOper_pwd());
			restParameters.addParam("oper_no", userLoginreq.getOper_no());
			restParameters.addParam("CID", userLoginreq.getCID());
			restParameters.addParam("phone_flag", userLoginreq.getPhone_flag());
			// The key is province_code but its value comes from getBusi(), not from a province
			// getter. To change what is sent under this key, change how the bean fills that field.
			restParameters.addParam("province_code", userLoginreq.getBusi());
		}
		return restParameters;
	}

	/**
	 * Sends session, order id, the order JSON and page code. orderInfoAttrUpdate sends the same
	 * four keys, but it reads them from a CommonRequest.
	 */
	public static RestParameters transGengxinDdToParam(GengxinDdRequest tempSRequest){
		RestParameters restParameters = new RestParameters();
		if(tempSRequest != null){
			restParameters.addParam("jsessionid", tempSRequest.getJsessionid());
			restParameters.addParam("order_id", tempSRequest.getOrder_id());
			// The JSON is passed as whatever getOrder_json returns; this class does no
			// serialization or validation of it.
			restParameters.addParam("order_json", tempSRequest.getOrder_json());
			restParameters.addParam("page_code", tempSRequest.getPage_code());
		}
		return restParameters;
	}

	/**
	 * Sends uniform_info_oper, mobile_no and bind_flag with no jsessionid, so the call does not
	 * carry a session.
	 */
	public static RestParameters generateVerifyCode(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("uniform_info_oper",request.getUniform_info_oper());
			restParameters.addParam("mobile_no",request.getMobile_no());
			restParameters.addParam("bind_flag",request.getBind_flag());
		}
		return restParameters;
	}

	/**
	 * Shares uniform_info_oper and mobile_no with generateVerifyCode and adds verify_code and
	 * newPassword. Note that newPassword uses a camel-case key, unlike the snake_case keys around
	 * it.
	 */
	public static RestParameters findPassword(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("uniform_info_oper",request.getUniform_info_oper());
			restParameters.addParam("mobile_no",request.getMobile_no());
			restParameters.addParam("verify_code",request.getVerify_code());
			restParameters.addParam("newPassword",request.getNewPassword());

		}
		return restParameters;
	}


	/**
	 * Forwards 18 payment fields. orig_fee, discount_fee, real_fee and real_fee_m165 each come
	 * from their own getter with no arithmetic here, so any relation between them is the caller's
	 * job. The phone is sent as phone_no, while other methods use device_number.
	 */
	public static RestParameters transPaymentDdToParam(PaymentRequest payreq){
		RestParameters restParameters = new RestParameters();
		if(payreq != null){
			restParameters.addParam("jsessionid", payreq.getJsessionid());
			restParameters.addParam("device_guishu", payreq.getDevice_guishu());
			restParameters.addParam("tele_type", payreq.getTele_type());
			restParameters.addParam("pay_type", payreq.getPay_type());
			restParameters.addParam("discount_fee", payreq.getDiscount_fee());
			restParameters.addParam("order_sub_type", payreq.getOrder_sub_type());
			restParameters.addParam("phone_no", payreq.getPhone_no());
			restParameters.addParam("orig_fee", payreq.getOrig_fee());
			restParameters.addParam("fee_type", payreq.getFee_type());
			restParameters.addParam("trade_no", payreq.getTrade_no());
			restParameters.addParam("real_fee", payreq.getReal_fee());
			restParameters.addParam("real_fee_m165", payreq.getReal_fee_m165());
			restParameters.addParam("customer_name", payreq.getCustomer_name());
			restParameters.addParam("product_id", payreq.getProduct_id());
			restParameters.addParam("activity_id", payreq.getActivity_id());
			restParameters.addParam("order_id", payreq.getOrder_id());
			restParameters.addParam("activity_charge", payreq.getActivity_charge());
			restParameters.addParam("cust_email", payreq.getCust_email());

		}
		return restParameters;
	}

	/**
	 * Sends only jsessionid. Six methods here produce this same one-key result from different
	 * request types: this one, transOperMessageRestParameters, transLoginoutRequestToParam,
	 * transYunGonginfoToParam, transKehucareToParam and transOperZigongInfoRestParameters.
	 */
	public static RestParameters transQdinfoToParam(QianDaoRequest qiandaoReq){
		RestParameters restParameters = new RestParameters();
		if(qiandaoReq != null){
			restParameters.addParam("jsessionid", qiandaoReq.getJsessionid());

		}
		return restParameters;
	}



	/**
	 * Builds the largest key set in the class, 30 keys in all, for order submission. The email key
	 * here is e_mail, while transPaymentDdToParam uses cust_email and pdfPushMail uses email. Each
	 * comes from its own getter, so the receiving side sees a different name per call.
	 */
	public static RestParameters transTijiaoRequestToParam(TijiaoRequest orderReq){
		RestParameters restParameters = new RestParameters();
		if(orderReq != null){
			restParameters.addParam("jsessionid", orderReq.getJsessionid());
			restParameters.addParam("order_id", orderReq.getOrder_id());
			restParameters.addParam("bill_type", orderReq.getBill_type());
			restParameters.addParam("e_mail", orderReq.getE_mail());

			restParameters.addParam("device_guishu", orderReq.getDevice_guishu());

			restParameters.addParam("tele_type", orderReq.getTele_type());
			restParameters.addParam("pay_type", orderReq.getPay_type());
			restParameters.addParam("discount_fee", orderReq.getDiscount_fee());
			restParameters.addParam("order_sub_type", orderReq.getOrder_sub_type());
			restParameters.addParam("device_number", orderReq.getDevice_number());
			restParameters.addParam("trade_no", orderReq.getTrade_no());
			restParameters.addParam("customer_name", orderReq.getCustomer_name());
			restParameters.addParam("product_id", orderReq.getProduct_id());
			// The three *_json values are forwarded as their getters return them; nothing is
			// parsed or built here.
			restParameters.addParam("dinner_info_json", orderReq.getDinner_info_json());
			restParameters.addParam("dinner_info_zaiyong_json", orderReq.getDinner_info_zaiyong_json());
			restParameters.addParam("activity_id", orderReq.getActivity_id());
			restParameters.addParam("id_type", orderReq.getId_type());
			restParameters.addParam("id_number", orderReq.getId_number());
			restParameters.addParam("fee_info_json", orderReq.getFee_info_json());
			restParameters.addParam("change_date", orderReq.getChange_date());
			restParameters.addParam("guarantee_type", orderReq.getGuarantee_type());
			restParameters.addParam("terminal_id", orderReq.getTerminal_id());
			restParameters.addParam("terminal_desc", orderReq.getTerminal_desc());
			restParameters.addParam("pay_type_name", orderReq.getPay_type_name());
			restParameters.addParam("give_type_name", orderReq.getGive_type_name());
			restParameters.addParam("give_type", orderReq.getGive_type());
			restParameters.addParam("product_name", orderReq.getProduct_name());
			restParameters.addParam("orig_product_name", orderReq.getOrig_product_name());
			restParameters.addParam("change_order_type", orderReq.getChange_order_type());
			restParameters.addParam("ofr_id", orderReq.getOfr_id());
		}
		return restParameters;
	}

	/**
	 * Sends session, cust_seq_id and tele_type. transKehucardinfoToParam sends the same keys
	 * except tele_type.
	 */
	public static RestParameters transCardPhotoMoreToParam(CardPhotoMoreRequest tempReq){
		RestParameters restParameters = new RestParameters();
		if(tempReq != null){
			restParameters.addParam("jsessionid", tempReq.getJsessionid());
			restParameters.addParam("cust_seq_id", tempReq.getCust_seq_id());
			restParameters.addParam("tele_type", tempReq.getTele_type());
		}
		return restParameters;
	}

	/**
	 * Copies the order query fields: type, sub-type, step, creation date, telecom type, order id,
	 * num and uni_oper_id. A field that is unset on the bean is still added under its key with
	 * whatever its getter returns.
	 */
	public static RestParameters transOperDingdanInfoRestParameters(DingDanInfoRequest dingDanRequest){
		RestParameters tempRestParameters = new RestParameters();
		if(dingDanRequest!=null){
			tempRestParameters.addParam("jsessionid",dingDanRequest.getJsessionid());
			tempRestParameters.addParam("order_type",dingDanRequest.getOrder_type());
			tempRestParameters.addParam("order_sub_type",dingDanRequest.getOrder_sub_type());
			tempRestParameters.addParam("order_step",dingDanRequest.getOrder_step());
			tempRestParameters.addParam("create_date",dingDanRequest.getCreate_date());
			tempRestParameters.addParam("tele_type",dingDanRequest.getTele_type());
			tempRestParameters.addParam("order_id",dingDanRequest.getOrder_id());
			tempRestParameters.addParam("num",dingDanRequest.getNum());
			tempRestParameters.addParam("uni_oper_id",dingDanRequest.getUni_oper_id());
		}
		return tempRestParameters;
	}


	/**
	 * Produces the same two keys as transCODELISTtoParam, but from a Leixing_xuanzeRequest.
	 */
	public static RestParameters transLeixingXuanzeToParam(Leixing_xuanzeRequest leixingReq){
		RestParameters restParameters = new RestParameters();
		if(leixingReq!= null){
			restParameters.addParam("code_type", leixingReq.getCode_type());
			restParameters.addParam("parent_code_id", leixingReq.getParent_code_id());
		}
		return restParameters;
	}


	/**
	 * Sends only jsessionid; see transQdinfoToParam for the other methods with the same output.
	 */
	public static RestParameters transOperMessageRestParameters(MessageRequest messageReq){
		RestParameters tempRestParameters = new RestParameters();
		if(messageReq!=null){
			tempRestParameters.addParam("jsessionid",messageReq.getJsessionid());
		}
		return tempRestParameters;
	}


	/**
	 * Sends only the session id of the session to be closed.
	 */
	public static RestParameters transLoginoutRequestToParam(LoginOutRequest tempReq){
		RestParameters tempRestParameters = new RestParameters();
		if(tempReq!=null){
			tempRestParameters.addParam("jsessionid",tempReq.getJsessionid());
		}
		return tempRestParameters;
	}

	/**
	 * Sends only jsessionid from a YgInfoRequest.
	 */
	public static RestParameters transYunGonginfoToParam(YgInfoRequest tempReq){
		RestParameters tempRestParameters = new RestParameters();
		if(tempReq!=null){
			tempRestParameters.addParam("jsessionid",tempReq.getJsessionid());
		}
		return tempRestParameters;
	}

	/**
	 * Sends op_type, jsessionid, key_id and json_str. The method does not branch on op_type, so
	 * the same four keys are sent for every operation value.
	 */
	public static RestParameters transWebCacheToParam(WebCacheRequest tempReq){
		RestParameters tempRestParameters = new RestParameters();
		if(tempReq!=null){
			tempRestParameters.addParam("op_type",tempReq.getOp_type());
			tempRestParameters.addParam("jsessionid",tempReq.getJsessionid());
			tempRestParameters.addParam("key_id",tempReq.getKey_id());
			tempRestParameters.addParam("json_str",tempReq.getJson_str());
		}
		return tempRestParameters;
	}


	/**
	 * Sends only jsessionid from a KehucardRequest. The name differs by one letter from
	 * transKehucardinfoToParam below, which adds cust_seq_id.
	 */
	public static RestParameters transKehucareToParam(KehucardRequest tempReq){
		RestParameters tempRestParameters = new RestParameters();
		if(tempReq!=null){
			tempRestParameters.addParam("jsessionid",tempReq.getJsessionid());
		}
		return tempRestParameters;
	}

	/**
	 * Sends session plus cust_seq_id for a single customer record.
	 */
	public static RestParameters transKehucardinfoToParam(KehucardInfoRequest tempReq){
		RestParameters tempRestParameters = new RestParameters();
		if(tempReq!=null){
			tempRestParameters.addParam("jsessionid",tempReq.getJsessionid());
			tempRestParameters.addParam("cust_seq_id",tempReq.getCust_seq_id());
		}
		return tempRestParameters;
	}

	/**
	 * Sends only jsessionid from a ZgInfoRequest; transOperZigongConfimRestParameters adds the
	 * department, operator and province.
	 */
	public static RestParameters transOperZigongInfoRestParameters(ZgInfoRequest zgRequest){
		RestParameters tempRestParameters = new RestParameters();
		if(zgRequest!=null){
			tempRestParameters.addParam("jsessionid",zgRequest.getJsessionid());
		}
		return tempRestParameters;
	}

	/**
	 * Sends session, dept_no, oper_no and province_code. Here province_code comes from
	 * getProvince_code, unlike the login mapping, which fills it from getBusi.
	 */
	public static RestParameters transOperZigongConfimRestParameters(ZgConfirmRequest zgRequest){
		RestParameters tempRestParameters = new RestParameters();
		if(zgRequest!=null){
			tempRestParameters.addParam("jsessionid",zgRequest.getJsessionid());
			tempRestParameters.addParam("dept_no",zgRequest.getDept_no());
			tempRestParameters.addParam("oper_no",zgRequest.getOper_no());
			tempRestParameters.addParam("province_code",zgRequest.getProvince_code());
		}
		return tempRestParameters;
	}


	/**
	 * Sends 11 keys, including all five keys of modifyPWDToParam. pay_type and pay_type_real are
	 * read from separate getters, so both must be set on the bean if both are meant to carry
	 * values.
	 */
	public static RestParameters xiekaRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("iccid",request.getIccid());
			restParameters.addParam("pay_type",request.getPay_type());
			restParameters.addParam("trade_no",request.getTrade_no());
			restParameters.addParam("uniform_info_oper",request.getUniform_info_oper());
			restParameters.addParam("check_old_pwd",request.getCheck_old_pwd());
			restParameters.addParam("province_code",request.getProvince_code());
			restParameters.addParam("oper_pwd",request.getOper_pwd());
			restParameters.addParam("acc_nbr",request.getAcc_nbr());
			restParameters.addParam("pay_type_real",request.getPay_type_real());
		}
		return restParameters;
	}

	/**
	 * This overload takes a CommonRequest. The one further down takes a WriteRequest, and Java
	 * picks between them by the static type of the argument. The two send different keys: numId,
	 * userType and cardType here, and simID, imsi and card data there.
	 */
	public static RestParameters bukaRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("iccid",request.getIccid());
			restParameters.addParam("tele_type",request.getTele_type());
			restParameters.addParam("numId",request.getNumId());
			restParameters.addParam("userType",request.getUserType());
			restParameters.addParam("cardType",request.getCardType());
		}
		return restParameters;
	}

	/**
	 * Sends session, uniform_info_oper, check_old_pwd, province_code and oper_pwd. These are the
	 * same values xiekaRequestToParam also sends, minus its order and card fields.
	 */
	public static RestParameters modifyPWDToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("uniform_info_oper",request.getUniform_info_oper());
			restParameters.addParam("check_old_pwd",request.getCheck_old_pwd());
			restParameters.addParam("province_code",request.getProvince_code());
			restParameters.addParam("oper_pwd",request.getOper_pwd());
		}
		return restParameters;
	}


	/**
	 * Sends every key of unifiedorder plus expireTime and mcht_flag. The amount key is totalFee
	 * from getTotalFee. alipayRequestToParam uses total_fee from getTotal_fee, a different getter,
	 * so setting one field on the bean does not fill the other call's amount.
	 */
	public static RestParameters wxpayRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("body",request.getBody());
			restParameters.addParam("totalFee",request.getTotalFee());
			restParameters.addParam("tele_type",request.getTele_type());
			restParameters.addParam("deviceInfo",request.getDeviceInfo());
			restParameters.addParam("expireTime",request.getExpireTime());
			restParameters.addParam("mcht_flag",request.getMcht_flag());
		}
		return restParameters;
	}

	/**
	 * Sends 12 keys for this payment call: order and cs_order_id, subject, body, amount, device
	 * number, operator, it_b_pay, show_url and pay_type.
	 */
	public static RestParameters alipayRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("subject",request.getSubject());
			restParameters.addParam("total_fee",request.getTotal_fee());
			restParameters.addParam("tele_type",request.getTele_type());
			restParameters.addParam("device_number",request.getDevice_number());
			restParameters.addParam("cs_order_id",request.getCs_order_id());
			restParameters.addParam("oper_id",request.getOper_id());
			restParameters.addParam("it_b_pay",request.getIt_b_pay());
			restParameters.addParam("show_url",request.getShow_url());
			restParameters.addParam("body",request.getBody());
			restParameters.addParam("pay_type",request.getPay_type());
		}
		return restParameters;
	}

	/**
	 * Sends only registerCode. No session is attached.
	 */
	public static RestParameters srRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("registerCode",request.getRegisterCode());
		}
		return restParameters;
	}

	/**
	 * Sends card-write data for an order. The SIM key here is SimID with a capital S, while the
	 * WriteRequest overload of bukaRequestToParam sends the same getter under simID. acc_nbr is
	 * sent here but iccid is not; the overload does the reverse.
	 */
	public static RestParameters writeRequestToParam(WriteRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());

			restParameters.addParam("SimID",request.getSimID());
			restParameters.addParam("reasonId",request.getReasonId());

			restParameters.addParam("imsi",request.getImsi());
			restParameters.addParam("procId",request.getProcId());
			restParameters.addParam("cardData",request.getCardData());
			restParameters.addParam("acc_nbr",request.getAcc_nbr());

			restParameters.addParam("activeId",request.getActiveId());
			restParameters.addParam("capacityTypeCode",request.getCapacityTypeCode());
			restParameters.addParam("resKindCode",request.getResKindCode());

		}
		return restParameters;
	}

	/**
	 * This WriteRequest overload of bukaRequestToParam adds iccid, errorComments and the telecom
	 * type on top of the card-write fields. It omits acc_nbr.
	 */
	public static RestParameters bukaRequestToParam(WriteRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());

			restParameters.addParam("simID",request.getSimID());
			restParameters.addParam("iccid",request.getIccid());
			restParameters.addParam("reasonId",request.getReasonId());

			restParameters.addParam("imsi",request.getImsi());
			restParameters.addParam("procId",request.getProcId());
			restParameters.addParam("cardData",request.getCardData());

			restParameters.addParam("activeId",request.getActiveId());
			restParameters.addParam("capacityTypeCode",request.getCapacityTypeCode());
			restParameters.addParam("resKindCode",request.getResKindCode());
			restParameters.addParam("errorComments",request.getErrorComments());
			// getTeleType is added twice, under teleType and under tele_type, so a receiver that
			// reads either name gets the same value.
			restParameters.addParam("teleType",request.getTeleType());
			restParameters.addParam("tele_type",request.getTeleType());

		}
		return restParameters;
	}

	/**
	 * Forwards the result of a card-terminal payment: response code, bank, card number, batch,
	 * trace, amount, merchant and terminal ids, reference, transaction and settlement dates, and
	 * memo, 19 keys with the session and order. Every value is copied unchanged.
	 */
	public static RestParameters queryOrderFeeProsessingPos(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());

			restParameters.addParam("charge",request.getCharge());
			restParameters.addParam("rspCode",request.getRspCode());
			restParameters.addParam("bank_code",request.getBank_code());
			restParameters.addParam("card_no",request.getCard_no());
			restParameters.addParam("expr",request.getExpr());
			restParameters.addParam("batch",request.getBatch());
			restParameters.addParam("trace",request.getTrace());
			restParameters.addParam("rsp_amount",request.getRsp_amount());
			restParameters.addParam("rsp_chin",request.getRsp_chin());
			restParameters.addParam("mcht_id",request.getMcht_id());
			restParameters.addParam("term_id",request.getTerm_id());
			restParameters.addParam("reference",request.getReference());
			restParameters.addParam("trans_date",request.getTrans_date());
			restParameters.addParam("trans_time",request.getTrans_time());
			restParameters.addParam("auth_no",request.getAuth_no());
			restParameters.addParam("settle_date",request.getSettle_date());
			restParameters.addParam("memo",request.getMemo());

		}
		return restParameters;
	}

	/**
	 * Sends 13 keys for a terminal transaction tied to an operator rather than an order. It uses
	 * reference_id, batch_sn and trace_sn, which are different getters from the reference, batch
	 * and trace used by queryOrderFeeProsessingPos.
	 */
	public static RestParameters capitalAccumulationPos(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("oper_no",request.getOper_no());

			restParameters.addParam("device_number",request.getDevice_number());
			restParameters.addParam("charge",request.getCharge());
			restParameters.addParam("reference_id",request.getReference_id());
			restParameters.addParam("batch_sn",request.getBatch_sn());
			restParameters.addParam("mcht_id",request.getMcht_id());
			restParameters.addParam("term_id",request.getTerm_id());
			restParameters.addParam("trans_date",request.getTrans_date());
			restParameters.addParam("trans_time",request.getTrans_time());
			restParameters.addParam("settle_date",request.getSettle_date());
			restParameters.addParam("trace_sn",request.getTrace_sn());
			restParameters.addParam("agent_no",request.getAgent_no());

		}
		return restParameters;
	}

	/**
	 * Sends session, order id, tele_type, device_number, total_fee and pay_type.
	 */
	public static RestParameters qmfLogPay(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());

			restParameters.addParam("tele_type",request.getTele_type());
			restParameters.addParam("device_number",request.getDevice_number());
			restParameters.addParam("total_fee",request.getTotal_fee());
			restParameters.addParam("pay_type",request.getPay_type());

		}
		return restParameters;
	}

	/**
	 * Sends session plus auto_mac, mac_number and photo_code for the terminal being registered.
	 */
	public static RestParameters addInfoAutoTerminal(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());

			restParameters.addParam("auto_mac",request.getAuto_mac());
			restParameters.addParam("mac_number",request.getMac_number());
			restParameters.addParam("photo_code",request.getPhoto_code());

		}
		return restParameters;
	}

	/**
	 * Sends both the previous owner's identity (old_customer_id and old_id_type) and the new one
	 * (customer_id and id_type), along with the customer name, charge, charge_code and pay_type.
	 * Old and new values come from separate getters, so swapping them on the bean swaps them in
	 * the request.
	 */
	public static RestParameters guohu(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());

			restParameters.addParam("device_number",request.getDevice_number());
			restParameters.addParam("oper_no",request.getOper_no());
			restParameters.addParam("old_customer_id",request.getOld_customer_id());
			restParameters.addParam("old_id_type", request.getOld_id_type());
			restParameters.addParam("id_type", request.getId_type());
			restParameters.addParam("customer_id", request.getCustomer_id());
			restParameters.addParam("charge", request.getCharge());
			restParameters.addParam("charge_code", request.getCharge_code());
			restParameters.addParam("customer_name", request.getCustomer_name());
			restParameters.addParam("pay_type", request.getPay_type());

		}
		return restParameters;
	}

	/**
	 * Sends the device number with reason, sub_reason and the contact address and phone. The
	 * address key is written exactly as its getter name, contact_adress; both must change
	 * together.
	 */
	public static RestParameters xiaohu(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());

			restParameters.addParam("device_number",request.getDevice_number());
			restParameters.addParam("reason",request.getReason());
			restParameters.addParam("sub_reason",request.getSub_reason());
			restParameters.addParam("contact_adress",request.getContact_adress());
			restParameters.addParam("contact_phone",request.getContact_phone());

		}
		return restParameters;
	}

	/**
	 * Uses the key ordersId from getOrdersId, a different getter from getOrder_id, so a bean that
	 * only has order_id set sends whatever getOrdersId returns here.
	 */
	public static RestParameters oldUserPurchaseSubmit(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("ordersId",request.getOrdersId());
			restParameters.addParam("acceptanceReqTag",request.getAcceptanceReqTag());
			restParameters.addParam("payInfo",request.getPayInfo());

		}
		return restParameters;
	}

	/**
	 * Sends session, order, device number, product_id, ofr_name and pay_type.
	 */
	public static RestParameters ConfirmExchangeInfoScore(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());

			restParameters.addParam("device_number",request.getDevice_number());
			restParameters.addParam("product_id",request.getProduct_id());
			restParameters.addParam("ofr_name",request.getOfr_name());

			restParameters.addParam("pay_type",request.getPay_type());
		}
		return restParameters;
	}

	/**
	 * Sends session, oper_id and qry_date_type for an operator's balance query.
	 */
	public static RestParameters cashBalanceQryRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("oper_id",request.getOper_id());
			restParameters.addParam("qry_date_type",request.getQry_date_type());
		}
		return restParameters;
	}

	/**
	 * Sends session, operator, order, oper_type and the amount.
	 */
	public static RestParameters payByCashRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("oper_id",request.getOper_id());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("oper_type",request.getOper_type());
			// The key is cash_fee, but the value comes from getCharge, the same getter other
			// methods send as charge.
			restParameters.addParam("cash_fee",request.getCharge());
		}
		return restParameters;
	}


	/**
	 * Sends uniform_info_oper and oper_no with no session id.
	 */
	public static RestParameters appMessageRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("uniform_info_oper",request.getUniform_info_oper());
			restParameters.addParam("oper_no",request.getOper_no());

		}
		return restParameters;
	}

	/**
	 * Sends para_code and local_net only, with no session, so it can be called before a login
	 * exists.
	 */
	public static RestParameters queryBusiSystemParaByParaCodeRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("para_code",request.getPara_code());
			restParameters.addParam("local_net",request.getLocal_net());
		}
		return restParameters;
	}

	/**
	 * Sends the device number under the key deviceNum, not device_number, together with the
	 * customer identity, remark and order id.
	 */
	public static RestParameters fandangRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("deviceNum",request.getDevice_number());
			restParameters.addParam("customer_name",request.getCustomer_name());
			restParameters.addParam("id_type",request.getId_type());
			restParameters.addParam("customer_id",request.getCustomer_id());
			restParameters.addParam("remark",request.getRemark());
			restParameters.addParam("order_id",request.getOrder_id());

		}
		return restParameters;
	}

	/**
	 * Sends session and belong_source.
	 */
	public static RestParameters menuAuthorityJudgementRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("belong_source",request.getBelong_source());
		}
		return restParameters;
	}

	/**
	 * Sends session, uniform_info_oper and the scanned code.
	 */
	public static RestParameters createScanCodeLogin(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("uniform_info_oper",request.getUniform_info_oper());
			restParameters.addParam("code",request.getCode());
		}
		return restParameters;
	}

	/**
	 * Sends session, order_id and bill_type.
	 */
	public static RestParameters orderInfoStatusUpdateRequestToParam(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("bill_type",request.getBill_type());

		}
		return restParameters;
	}

	/**
	 * Sends the same four keys as transGengxinDdToParam, read from a CommonRequest instead of a
	 * GengxinDdRequest.
	 */
	public static RestParameters orderInfoAttrUpdate(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("page_code",request.getPage_code());
			restParameters.addParam("order_json",request.getOrder_json());

		}
		return restParameters;
	}

	/**
	 * Sends session, order_id and any_dog1, whatever getAny_dog1 returns.
	 */
	public static RestParameters updatePaperlessState(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("any_dog1",request.getAny_dog1());

		}
		return restParameters;
	}

	/**
	 * Sends session, order id and the target address under the key email.
	 */
	public static RestParameters pdfPushMail(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("email",request.getEmail());

		}
		return restParameters;
	}

	/**
	 * Sends a subset of wxpayRequestToParam's keys: it leaves out expireTime and mcht_flag.
	 */
	public static RestParameters unifiedorder(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("tele_type",request.getTele_type());
			restParameters.addParam("body",request.getBody());
			restParameters.addParam("totalFee",request.getTotalFee());
			restParameters.addParam("deviceInfo",request.getDeviceInfo());

		}
		return restParameters;
	}

	/**
	 * Sends 12 invoice keys; jsessionid is added last, after the invoice fields. Amount, title,
	 * item, buyer email, flag, type and trade id are all copied unchanged.
	 */
	public static RestParameters makeElectronInvoice4GApp(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("serial_number",request.getSerial_number());
			restParameters.addParam("fee",request.getFee());
			restParameters.addParam("oper_no",request.getOper_no());
			restParameters.addParam("invoice_item",request.getInvoice_item());
			restParameters.addParam("invoice_header",request.getInvoice_header());
			restParameters.addParam("receive_message_num",request.getReceive_message_num());
			restParameters.addParam("buyer_email",request.getBuyer_email());
			restParameters.addParam("flag",request.getFlag());
			restParameters.addParam("invoice_type",request.getInvoice_type());
			restParameters.addParam("trade_id",request.getTrade_id());
			restParameters.addParam("jsessionid",request.getJsessionid());
		}
		return restParameters;
	}



	/**
	 * Sends session, imageopt and datapackage; the data package is forwarded as its getter returns
	 * it.
	 */
	public static RestParameters aapaasSdkbioAssay(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("imageopt",request.getImageopt());
			restParameters.addParam("datapackage",request.getDatapackage());
		}
		return restParameters;
	}

	/**
	 * Sends session, order, id_number, the two photo sources photo_src and photo_src_2, and
	 * ctrl_code.
	 */
	public static RestParameters genHandIDCamera(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("id_number",request.getId_number());
			restParameters.addParam("photo_src",request.getPhoto_src());
			restParameters.addParam("photo_src_2",request.getPhoto_src_2());
			restParameters.addParam("ctrl_code",request.getCtrl_code());
		}
		return restParameters;
	}

	/**
	 * Sends only req_json_str and method_name, with no session, so the request content travels
	 * inside the JSON string.
	 */
	public static RestParameters RXSB(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("req_json_str",request.getReq_json_str());
			restParameters.addParam("method_name",request.getMethod_name());
		}
		return restParameters;
	}

	/**
	 * Sends session, device_number, mkt_code and charge.
	 */
	public static RestParameters dosubmitmkt(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("device_number",request.getDevice_number());
			restParameters.addParam("mkt_code",request.getMkt_code());
			restParameters.addParam("charge",request.getCharge());
		}
		return restParameters;
	}

	/**
	 * Sends session, order_id and template_id.
	 */
	public static RestParameters uploadFormPdfRepeat(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("template_id",request.getTemplate_id());
		}
		return restParameters;
	}

	/**
	 * Sends only oper_device_number, with no session.
	 */
	public static RestParameters getGhRestParameters(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("oper_device_number",request.getOper_device_number());
		}
		return restParameters;
	}

	/**
	 * Sends session and spec_control.
	 */
	public static RestParameters setcheckRuleSpecControl(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("spec_control",request.getSpec_control());
		}
		return restParameters;
	}

	/**
	 * Sends 14 keys. All but one come from the bean's getters.
	 */
	public static RestParameters AppPayReq(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			//取值的时候要调用实体的取值方法
			restParameters.addParam("jsessionid",request.getJsessionid());
			restParameters.addParam("order_type",request.getOrder_type());
			restParameters.addParam("req_way",request.getReq_way());
			restParameters.addParam("cs_order_id",request.getCs_order_id());
			restParameters.addParam("real_fee",request.getReal_fee());
			restParameters.addParam("detail_name",request.getDetail_name());
			restParameters.addParam("redirect_url",request.getRedirect_url());
			restParameters.addParam("remark",request.getRemark());
			restParameters.addParam("tele_type",request.getTele_type());
			restParameters.addParam("device_number",request.getDevice_number());
			restParameters.addParam("goodsDetail",request.getGoodsDetail());
			restParameters.addParam("business_flag",request.getBusiness_flag());
			restParameters.addParam("discount_fee",request.getDiscount_fee());
			// accept_type is the only value in this class that is not read from the request; it is
			// always the fixed string "2", whatever the bean holds.
			restParameters.addParam("accept_type","2");
		}
		return restParameters;
	}

	/**
	 * Sends order_id, total_fee, real_fee and data, with no session. Both amounts come from
	 * separate getters, so the difference between them is decided by the caller.
	 */
	public static RestParameters appRefund(CommonRequest request){
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("total_fee",request.getTotal_fee());
			restParameters.addParam("real_fee",request.getReal_fee());
			restParameters.addParam("data",request.getData());
		}
		return restParameters;
	}

	/**
	 * No jsessionid is added.
	 */
	public static RestParameters orderSumitFail(CommonRequest request){
		// Shares order_id and data with appRefund but sends status and refund_id in place of the
		// two amount keys.
		RestParameters restParameters = new RestParameters();
		if(request!=null){
			restParameters.addParam("order_id",request.getOrder_id());
			restParameters.addParam("data",request.getData());
			restParameters.addParam("status",request.getStatus());
			restParameters.addParam("refund_id",request.getRefund_id());
		}
		return restParameters;
	}


}

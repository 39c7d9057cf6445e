/*
 * Stand-in for the app's backend (uss_web REST API): order, agreement-PDF, signature, payment and
 * change-order endpoints. Payment providers (QR pay, app pay, card POS, cashier desk) answer
 * unpaid; only test code marks a payment paid (BackendState.payAtProvider).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders (seed "orders") with their status, fees, bill type, e-mail, signatures and paperless
 * state; agreement PDFs made on request; the operator's commission balance (cash balance) and
 * cash payments, which are the backend's own operations; provider payments, which stay unpaid
 * until a test pays them; subscribers that change orders act on.
 */
final class OrderEndpoints {
	private static final String DAY = "yyyy-MM-dd";
	/** Template names of paperless/pdfStatusCode, in the order the app reads them. */
	private static final String[] TEMPLATE_NAMES = {"开户模版", "优惠方案PDF模板", "靓号PDF模板", "变更模版", "单宽PDF模板",
			"沃家庭PDF模板", "沃TVPDF模板", "智慧沃家PDF模板", "宽带FTTHPDF模板"};
	private static int seq;

	private OrderEndpoints() {
	}

	static void register(BackendServer s) throws JSONException {
		load(s.state());
		s.route("untreatedOrder4G/getOrdersByOperId", OrderEndpoints::ordersByOper);
		s.route("get_order_detail/orderdetail", OrderEndpoints::orderDetail);
		s.route("orderInfo/orderInfoStatusUpdate", OrderEndpoints::statusUpdate);
		s.route("orderInfo/orderInfoAttrUpdate", OrderEndpoints::attrUpdate);
		s.route("orderInfo/submitOrder", OrderEndpoints::submitOrder);
		s.route("orderInfo/submitWoOrder", OrderEndpoints::submitOrder);
		s.route("address/orderSub", OrderEndpoints::submitOrder);
		s.route("orderInfo/updateOrderFee", OrderEndpoints::updateOrderFee);
		s.route("orderInfo/queryOrderFeeProsessingPos", OrderEndpoints::posResult);
		s.route("address/sumbWojtAndTv", (p, st) -> pay(p, st, "10", "提交成功"));
		s.route("OlduserPurchaseSubmit/oldUserPurchaseSubmit", OrderEndpoints::oldUserPurchase);
		s.route("mkt/dosubmitmkt", OrderEndpoints::submitMkt);
		s.route("nx/cancelOrder", OrderEndpoints::cancelOrder);
		s.route("nx/orderRollBack2G", OrderEndpoints::rollBack2G);
		s.route("allTake/makeElectronInvoiceOpen", OrderEndpoints::invoiceOpen);
		s.route("electronInvoice/makeElectronInvoice4GApp", OrderEndpoints::invoice4G);
		s.route("renxiangshibie", OrderEndpoints::faceCheck);
		s.route("paperless/getPdf", (p, st) -> pdf(p, st, false));
		s.route("paperless/getPdfForCQ", (p, st) -> pdf(p, st, true));
		s.route("paperless/pdfSign", (p, st) -> sign(p, st, "seal_img"));
		s.route("paperless/pdfSignForCQ", (p, st) -> sign(p, st, "sign_data"));
		s.route("paperless/signDataSync", (p, st) -> sign(p, st, "signData"));
		s.route("paperless/uploadFormPdfRepeat", OrderEndpoints::unsign);
		s.route("paperless/pdfStatusCode", OrderEndpoints::pdfStatus);
		s.route("paperless/updatePaperlessState", OrderEndpoints::paperless);
		s.route("paperless/paperlessInfoSyn", OrderEndpoints::paperless);
		s.route("paperless/paperlessQuery", OrderEndpoints::paperlessQuery);
		s.route("paperless/pdfPushMail", OrderEndpoints::pushMail);
		s.route("paperless/getOrderStatus", OrderEndpoints::orderStatus);
		s.route("oper/queryOperPay", (p, st) -> payTypes(p, st, "code_list_vos"));
		s.route("oper/queryScenePay", (p, st) -> payTypes(p, st, "payList"));
		s.route("uss_web/csrest/pay/cashBalanceQry", OrderEndpoints::cashBalance);
		s.route("uss_web/csrest/pay/payByCash", OrderEndpoints::payByCash);
		s.route("codeTool/PayPwdSetedIsOrNot", OrderEndpoints::payPwdSet);
		s.route("alipay/alipayScan", (p, st) -> qrCode(p, st, "alipay_qr", "total_fee", "pay_type"));
		s.route("wxpay/wxQrCode", (p, st) -> qrCode(p, st, "wx_qr", "totalFee", null));
		s.route("alipay/alipayPhone", OrderEndpoints::alipayPhone);
		s.route("wxpay/unifiedorder", OrderEndpoints::unifiedOrder);
		s.route("unionPayQMF/qmfLogPay", OrderEndpoints::posLog);
		s.route("payCommon/searchStatus", OrderEndpoints::searchStatus);
		s.route("cashDesk/AppPayReq", OrderEndpoints::cashierOrder);
		s.route("cashDesk/PayQuery", OrderEndpoints::cashierQuery);
		s.route("cashDesk/scanPayResult", OrderEndpoints::cashierResult);
		s.route("cashDesk/appRefund", OrderEndpoints::appRefund);
		s.route("cashier/authority/busiReq/refund", OrderEndpoints::cashierRefund);
		s.route("cashDesk/orderSumitFail", OrderEndpoints::submitFail);
		s.route("paymentinfo/payment", OrderEndpoints::feePayment);
		s.route("capital/capitalAccumulation", OrderEndpoints::capital);
		s.route("sale/tarrifChangeOrderSubmit", OrderEndpoints::tariffChange);
		s.route("orderInfo/chg_re_card", OrderEndpoints::reCard);
		s.route("zonghebianggen/guohu", (p, st) -> transfer(p, st, "过户成功"));
		s.route("oldUserContract/oldUserSubmit", (p, st) -> transfer(p, st, "签约成功"));
		s.route("user/pre_cancel_device", OrderEndpoints::preCancel);
		s.route("integratedChange/ConfirmExchangeInfoScore", OrderEndpoints::exchangeScore);
		s.route("customer/fandang", OrderEndpoints::fandang);
	}

	/** Seed "orders", "order_commission", "order_subscribers" into the state's tables. */
	private static void load(BackendState st) throws JSONException {
		JSONArray orders = st.seed.optJSONArray("orders");
		for (int i = 0; orders != null && i < orders.length(); i++) {
			JSONObject o = new JSONObject(orders.getJSONObject(i).toString());
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -o.optInt("create_days_ago"));
			o.put("create_date", new SimpleDateFormat(DAY).format(c.getTime()) + " " + o.optString("create_time", "00:00:00"));
			JSONArray signed = o.optJSONArray("signed");
			JSONObject sigs = new JSONObject();
			for (int j = 0; signed != null && j < signed.length(); j++) {
				sigs.put(signed.getString(j), new JSONObject().put("time", o.getString("create_date")).put("kind", "seed"));
			}
			o.put("signed", sigs);
			st.table("orders").put(o.getString("order_id"), o);
		}
		JSONObject comm = st.seed.optJSONObject("order_commission");
		for (Iterator<String> it = comm == null ? null : comm.keys(); it != null && it.hasNext();) {
			String oper = it.next();
			st.table("commission").put(oper, new JSONObject(comm.getJSONObject(oper).toString()));
		}
		JSONArray subs = st.seed.optJSONArray("order_subscribers");
		for (int i = 0; subs != null && i < subs.length(); i++) {
			JSONObject u = new JSONObject(subs.getJSONObject(i).toString());
			st.table("subscribers").put(u.getString("device_number"), u);
		}
	}

	// ---- code lists, order list and detail ----

	/** The session operator's orders, newest first, filtered by the keys sent. */
	private static JSONObject ordersByOper(Map<String, String> p, BackendState st) throws Exception {
		BackendState.Session s = st.session(p);
		String oper = p.containsKey("uni_oper_id") ? p.get("uni_oper_id") : operNo(s);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : st.table("orders").values()) {
			if (o.optString("oper_no").equals(oper)
					&& match(p, "order_id", o.optString("order_id")) && match(p, "order_type", o.optString("order_type"))
					&& match(p, "order_sub_type", o.optString("order_sub_type"))
					&& match(p, "order_step", o.optString("order_status")) && match(p, "tele_type", o.optString("tele_type"))
					&& match(p, "create_date", o.optString("create_date").substring(0, 10).replace("-", ""))) {
				found.add(o);
			}
		}
		found.sort((a, b) -> b.optString("create_date").compareTo(a.optString("create_date")));
		JSONArray list = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject o : found) {
			JSONObject item = new JSONObject();
			for (String k : new String[] {"order_id", "order_type", "order_sub_type", "create_date", "tele_type",
					"customer_name", "acc_nbr", "order_type_name", "bill_flag", "charge"}) {
				item.put(k, o.optString(k));
			}
			item.put("order_status", o.optString("order_status"));
			item.put("order_status_name", statusName(st, o.optString("order_status")));
			item.put("order_flag", o.optBoolean("paid") ? "1" : "0");
			list.put(item);
			total = total.add(money(o.optString("charge", "0")));
		}
		return ok("查询成功").put("order_info", list).put("total_charge", total.setScale(2).toPlainString());
	}

	/** order_id only (the app sends no session): order_detail_info, absent values as JSON null. */
	private static JSONObject orderDetail(Map<String, String> p, BackendState st) throws Exception {
		JSONObject o = order(p, st);
		JSONObject d = new JSONObject();
		for (String k : new String[] {"rand_id", "customer_name", "id_number", "acc_nbr", "tele_type", "id_type_code", "ofr_id",
				"offset_charge", "acc_nbr_fee", "low_fee", "class_id", "activity_name", "product_name", "product_id",
				"activity_type_name", "discnt_name", "terminal_desc", "terminal_brand", "terminal_id", "pay_type", "give_type",
				"change_date", "create_date", "wo_fa_phone_number", "scene_type", "wo_type", "lan_main_productId", "sign_flag",
				"verify_flag", "oper_no", "dept_no", "dept_name", "e_mail", "bill_type"}) {
			d.put(k, o.has(k) ? o.opt(k) : JSONObject.NULL);
		}
		d.put("num_fee", o.optString("charge"));
		d.put("pdf_flag", o.optJSONObject("signed").length() > 0 ? "Y" : "N");
		d.put("numberList", new JSONArray().put(new JSONObject().put("acc_nbr", o.optString("acc_nbr"))).toString());
		JSONObject oper = st.operators.get(o.optString("oper_no"));
		d.put("oper_name", oper == null ? JSONObject.NULL : oper.optString("oper_name"));
		return ok("查询成功").put("order_detail_info", d).put("online_pay_flag", o.optString("online_pay_flag", "00"));
	}

	// ---- order submission and attributes ----

	/** Submits the order with its bill type ("100" paper, "200" e-bill with e-mail): 待提交 → 待收费. */
	private static JSONObject statusUpdate(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = open(p, st);
		String bill = str(p, "bill_type");
		if (!"100".equals(bill) && !"200".equals(bill)) {
			throw new BackendError("请选择票据类型");
		}
		if ("200".equals(bill) && !isEmail(str(p, "e_mail"))) {
			throw new BackendError("电子票据须填写正确的邮箱");
		}
		o.put("bill_type", bill);
		if ("200".equals(bill)) {
			o.put("e_mail", p.get("e_mail"));
		}
		if ("A01".equals(o.optString("order_status"))) {
			o.put("order_status", "A10");
		}
		return ok("订单提交成功");
	}

	/** Merges order_json into the order (sign_flag, pay_type_real, e_mail, bill_type, ...); args.oper_no back. */
	private static JSONObject attrUpdate(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		JSONObject attrs;
		try {
			attrs = new JSONObject(str(p, "order_json"));
		} catch (JSONException e) {
			throw new BackendError("order_json 格式不正确");
		}
		for (Iterator<String> it = attrs.keys(); it.hasNext();) {
			String k = it.next();
			if (k.matches("order_id|oper_no|order_status|charge|paid|pay_type_code|commission_paid|signed")) {
				throw new BackendError("订单属性不可修改：" + k);
			}
			o.put(k, attrs.get(k));
		}
		return ok("更新成功").put("args", new JSONObject().put("oper_no", o.optString("oper_no")));
	}

	/**
	 * submitOrder / submitWoOrder / address/orderSub: the order paid with pay_type. Cash ("10") and
	 * commission ("30") are collected by the operator.
	 */
	private static JSONObject submitOrder(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		if (str(p, "pay_type").isEmpty()) {
			throw new BackendError("支付方式不能为空");
		}
		return pay(p, st, p.get("pay_type"), "订单提交成功");
	}

	/**
	 * Marks an unpaid, open order paid with payType: 待写卡 when a SIM card is to be written, else
	 * 竣工. A provider pay type needs the provider to have reported the order paid.
	 */
	private static JSONObject pay(Map<String, String> p, BackendState st, String payType, String msg) throws Exception {
		st.session(p);
		JSONObject o = open(p, st);
		if (providerType(st, payType) && !providerPaid(st, o.optString("order_id"))) {
			throw new BackendError("订单尚未支付成功");
		}
		if (o.optBoolean("paid")) {
			throw new BackendError("订单已支付，请勿重复提交");
		}
		o.put("paid", true).put("pay_type_code", payType).put("trade_no", str(p, "trade_no"));
		JSONArray types = st.seed.optJSONArray("order_pay_types");
		for (int i = 0; types != null && i < types.length(); i++) {
			if (payType.equals(types.getJSONObject(i).optString("pay_type"))) {
				o.put("pay_type", types.getJSONObject(i).optString("pay_type_name"));
			}
		}
		o.put("pay_date", now());
		boolean card = "1".equals(o.optString("order_type")) && o.optString("tele_type").matches("[234]G");
		o.put("order_status", card ? "A20" : "A30");
		return ok(msg);
	}

	/** Records the fee of a paid order (pay_type, pay_type_real, trade_no). */
	private static JSONObject updateOrderFee(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		if (!o.optBoolean("paid")) {
			throw new BackendError("订单未提交支付，不能更新费用");
		}
		o.put("fee_pay_type", str(p, "pay_type")).put("pay_type_real", str(p, "pay_type_real"));
		if (!str(p, "trade_no").isEmpty()) {
			o.put("trade_no", p.get("trade_no"));
		}
		return ok("费用更新成功");
	}

	/** Card result of a POS payment; the provider must have reported the order paid. */
	private static JSONObject posResult(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		if (!providerPaid(st, o.optString("order_id"))) {
			throw new BackendError("未查询到该订单的刷卡记录");
		}
		JSONObject card = new JSONObject();
		for (String k : new String[] {"charge", "bank_code", "card_no", "batch", "trace", "reference", "mcht_id", "term_id",
				"trans_date", "trans_time", "auth_no", "settle_date"}) {
			card.put(k, str(p, k));
		}
		o.put("pos_result", card);
		return ok("刷卡信息已记录");
	}

	/** ordersId, payInfo {"payType": ...}: the old-user purchase order paid. */
	private static JSONObject oldUserPurchase(Map<String, String> p, BackendState st) throws Exception {
		String payType;
		try {
			payType = new JSONObject(str(p, "payInfo")).getString("payType");
		} catch (JSONException e) {
			throw new BackendError("payInfo 格式不正确");
		}
		p.put("order_id", p.get("ordersId"));
		return pay(p, st, payType, "受理成功");
	}

	/** Contract activity (scene 5): pays the open order of device_number in cash with the contract charge. */
	private static JSONObject submitMkt(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		for (JSONObject o : st.table("orders").values()) {
			if (o.optString("acc_nbr").equals(str(p, "device_number")) && !o.optBoolean("paid")
					&& !o.optString("order_status").startsWith("Z")) {
				if (money(str(p, "charge")).compareTo(money(o.optString("charge", "0"))) != 0) {
					throw new BackendError("合约金额与订单金额不符");
				}
				o.put("mkt_code", str(p, "mkt_code"));
				p.put("order_id", o.getString("order_id"));
				return pay(p, st, "10", "合约受理成功");
			}
		}
		throw new BackendError("号码" + str(p, "device_number") + "没有待收费的订单");
	}

	/** Cancels an unpaid order. */
	private static JSONObject cancelOrder(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = open(p, st);
		if (o.optBoolean("paid") || commissionPaid(o).signum() > 0) {
			throw new BackendError("订单已收费，不能取消");
		}
		o.put("order_status", "Z98");
		return ok("订单取消成功");
	}

	/** Rolls back ("返销") a paid 2G order. */
	private static JSONObject rollBack2G(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		if (!"2G".equals(o.optString("tele_type")) || !o.optBoolean("paid") || o.optString("order_status").startsWith("Z")) {
			throw new BackendError("只有已收费的2G订单可以返销");
		}
		o.put("order_status", "Z97");
		return ok("返销成功");
	}

	/** Issues the e-invoice of a paid order once (bill_flag N → Y). */
	private static JSONObject invoiceOpen(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		if (!o.optBoolean("paid")) {
			throw new BackendError("订单未收费，不能开具发票");
		}
		if ("Y".equals(o.optString("bill_flag"))) {
			throw new BackendError("该订单已开具发票");
		}
		o.put("bill_flag", "Y");
		return ok("电子发票开具成功");
	}

	/** ElectronInvoice: answer in args.makeElectronInfoVo, rsp_code "0000" when issued. */
	private static JSONObject invoice4G(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = st.table("orders").get(str(p, "order_id"));
		JSONObject vo = new JSONObject();
		String fail = o == null ? "订单不存在" : !o.optBoolean("paid") ? "订单未收费"
				: "Y".equals(o.optString("bill_flag")) ? "该订单已开具发票" : str(p, "invoice_item").isEmpty() ? "发票抬头不能为空" : null;
		if (fail == null) {
			o.put("bill_flag", "Y").put("invoice", new JSONObject().put("item", p.get("invoice_item"))
					.put("header", str(p, "invoice_header")).put("email", str(p, "buyer_email")).put("fee", str(p, "fee")));
			vo.put("rsp_code", "0000").put("rsp_desc", "开票成功").put("invoice_no", String.format("%08d", ++seq));
		} else {
			vo.put("rsp_code", "9999").put("rsp_desc", fail);
		}
		return ok(fail == null ? "开票成功" : fail).put("args", new JSONObject().put("makeElectronInfoVo", vo));
	}

	/** Face-check result (method qryztorderid, orderNo "USS" + order id): verify_flag 0 passed, 2 failed, else pending. */
	private static JSONObject faceCheck(Map<String, String> p, BackendState st) throws Exception {
		if (!"qryztorderid".equals(p.get("method_name"))) {
			throw new BackendError("不支持的方法：" + p.get("method_name"));
		}
		String no;
		try {
			no = new JSONObject(str(p, "req_json_str")).getString("orderNo");
		} catch (JSONException e) {
			throw new BackendError("req_json_str 格式不正确");
		}
		JSONObject o = st.table("orders").get(no.startsWith("USS") ? no.substring(3) : no);
		if (o == null) {
			throw new BackendError("订单不存在：" + no);
		}
		String flag = o.optString("verify_flag");
		if ("2".equals(flag)) {
			throw new BackendError("人像识别审核未通过，订单作废");
		}
		if (!"0".equals(flag)) {
			throw new BackendError("用户照片人工审核未结束，请稍候再试。");
		}
		return ok("审核通过");
	}

	// ---- agreements: PDFs, signatures, paperless state, mail ----

	/** The agreement PDF: getPdf as XML with base64 PDFSOURCE; getPdfForCQ as base64 gzip (also in protocolList). */
	private static JSONObject pdf(Map<String, String> p, BackendState st, boolean gzip) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		JSONObject t = template(st, str(p, "template_id"));
		if (t == null) {
			return ok("获取不到数据").put("pdf", "1");
		}
		byte[] pdf = agreementPdf(st, o, t);
		if (!gzip) {
			String xml = "<DATA><PDFSOURCE>" + Base64.getEncoder().encodeToString(pdf) + "</PDFSOURCE><SAVEPATH>"
					+ o.optString("order_id") + "_" + t.optString("template_id") + ".pdf</SAVEPATH></DATA>";
			return ok("获取成功").put("pdf", xml);
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (GZIPOutputStream z = new GZIPOutputStream(buf)) {
			z.write(pdf);
		}
		String b64 = Base64.getEncoder().encodeToString(buf.toByteArray());
		return ok("获取成功").put("pdf", b64).put("protocolList",
				new JSONArray().put(new JSONObject().put("template_id", t.optString("template_id")).put("pdfInfo", b64)));
	}

	/**
	 * Stores the signature of one agreement: a base64 image (seal_img) or strokes
	 * [{"x":[..],"y":[..],"z":[..]}] (sign_data, signData). The order counts as signed (sign_flag 1).
	 */
	private static JSONObject sign(Map<String, String> p, BackendState st, String key) throws Exception {
		st.session(p);
		JSONObject o = open(p, st);
		JSONObject t = template(st, str(p, "template_id"));
		if (t == null) {
			throw new BackendError("协议模板不存在：" + str(p, "template_id"));
		}
		String data = str(p, key);
		JSONObject sig = new JSONObject().put("time", now());
		if ("seal_img".equals(key)) {
			try {
				if (data.isEmpty() || Base64.getMimeDecoder().decode(data).length == 0) {
					throw new IllegalArgumentException();
				}
			} catch (IllegalArgumentException e) {
				throw new BackendError("签名图片为空或格式不正确");
			}
			sig.put("kind", "image").put("bytes", Base64.getMimeDecoder().decode(data).length);
		} else {
			if (data.isEmpty()) {
				throw new BackendError("签名笔迹为空");
			}
			int points = 0;
			try {
				JSONArray strokes = new JSONArray(data);
				for (int i = 0; i < strokes.length(); i++) {
					JSONObject s = strokes.getJSONObject(i);
					int n = s.getJSONArray("x").length();
					if (n != s.getJSONArray("y").length()) {
						throw new JSONException("x/y");
					}
					points += n;
				}
			} catch (JSONException e) {
				throw new BackendError("签名笔迹格式不正确");
			}
			if (points == 0) {
				throw new BackendError("签名笔迹为空");
			}
			sig.put("kind", "strokes").put("points", points).put("resolution", str(p, "resolution_x") + "x" + str(p, "resolution_y"));
		}
		o.getJSONObject("signed").put(t.getString("template_id"), sig);
		o.put("sign_flag", "1");
		return ok("签名成功");
	}

	/** Clears one agreement's signature so it can be signed again. */
	private static JSONObject unsign(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = open(p, st);
		JSONObject signed = o.getJSONObject("signed");
		if (signed.remove(str(p, "template_id")) == null) {
			throw new BackendError("该协议尚未签名");
		}
		if (signed.length() == 0) {
			o.put("sign_flag", "0");
		}
		return ok("可以重新签名");
	}

	/** pdfStatusCodes: JSON text, template name → "000" signed, "001" not. */
	private static JSONObject pdfStatus(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		JSONObject codes = new JSONObject();
		for (String name : TEMPLATE_NAMES) {
			codes.put(name, "001");
		}
		for (Iterator<String> it = o.getJSONObject("signed").keys(); it.hasNext();) {
			JSONObject t = template(st, it.next());
			if (t != null) {
				codes.put(t.getString("name"), "000");
			}
		}
		return ok("查询成功").put("pdfStatusCodes", codes.toString());
	}

	/** any_dog1: "0" agreement viewed, "1" paperless signing finished. */
	private static JSONObject paperless(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		String dog = str(p, "any_dog1");
		if (!"0".equals(dog) && !"1".equals(dog)) {
			throw new BackendError("无纸化标识不正确：" + dog);
		}
		o.put("paperless", dog);
		return ok("无纸化标识已更新");
	}

	private static JSONObject paperlessQuery(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		return ok("查询成功").put("any_dog1", o.optString("paperless", "")).put("sign_flag", o.optString("sign_flag"));
	}

	/** E-mails the signed agreements of the order to email (kept in the "mails" table). */
	private static JSONObject pushMail(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		if (!isEmail(str(p, "email"))) {
			throw new BackendError("邮箱格式不正确");
		}
		if (o.getJSONObject("signed").length() == 0) {
			throw new BackendError("协议尚未签名，无法发送");
		}
		JSONObject mail = new JSONObject().put("to", p.get("email")).put("order_id", o.getString("order_id"))
				.put("templates", o.getJSONObject("signed").names()).put("time", now());
		st.table("mails").put(o.getString("order_id") + "#" + (++seq), mail);
		o.put("e_mail", p.get("email"));
		return ok("邮件发送成功");
	}

	/** Success once the order is paid (its signed PDF is final), else an error the app retries on. */
	private static JSONObject orderStatus(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject o = order(p, st);
		if (!o.optBoolean("paid")) {
			throw new BackendError("订单处理中，请稍候");
		}
		return ok(statusName(st, o.optString("order_status"))).put("order_status", o.optString("order_status"));
	}

	// ---- pay types, commission balance ----

	/** The pay types the seed allows for tele_type, under listKey. */
	private static JSONObject payTypes(Map<String, String> p, BackendState st, String listKey) throws Exception {
		st.session(p);
		JSONArray all = st.seed.optJSONArray("order_pay_types");
		JSONArray list = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			JSONArray teles = t.optJSONArray("tele_types");
			if (teles == null || str(p, "tele_type").isEmpty() || teles.toString().contains("\"" + p.get("tele_type") + "\"")) {
				JSONObject item = new JSONObject(t.toString());
				item.remove("tele_types");
				list.put(item);
			}
		}
		return ok("查询成功").put(listKey, list);
	}

	private static JSONObject cashBalance(Map<String, String> p, BackendState st) throws Exception {
		JSONObject acct = commission(p, st);
		return ok("查询成功").put("cash_balance_vo",
				new JSONObject().put("oper_id", acct.optString("oper_id")).put("cash_fee", acct.optString("balance")));
	}

	/** oper_type "0": pays cash_fee of the order from the operator's commission balance. */
	private static JSONObject payByCash(Map<String, String> p, BackendState st) throws Exception {
		JSONObject acct = commission(p, st);
		JSONObject o = open(p, st);
		if (!"0".equals(p.get("oper_type"))) {
			throw new BackendError("不支持的操作类型：" + p.get("oper_type"));
		}
		BigDecimal fee = money(str(p, "cash_fee"));
		BigDecimal balance = money(acct.optString("balance", "0"));
		BigDecimal due = money(o.optString("charge", "0")).subtract(commissionPaid(o));
		if (fee.signum() <= 0) {
			throw new BackendError("扣款金额不正确");
		}
		if (fee.compareTo(balance) > 0) {
			throw new BackendError("佣金余额不足，当前余额" + balance.setScale(2) + "元");
		}
		if (fee.compareTo(due) > 0) {
			throw new BackendError("扣款金额超过订单应收金额" + due.setScale(2) + "元");
		}
		acct.put("balance", balance.subtract(fee).setScale(2).toPlainString());
		o.put("commission_paid", commissionPaid(o).add(fee).setScale(2).toPlainString());
		return ok("扣款成功").put("cash_fee", acct.getString("balance"));
	}

	private static JSONObject payPwdSet(Map<String, String> p, BackendState st) throws Exception {
		if (!commission(p, st).optBoolean("pay_pwd_set")) {
			throw new BackendError("您尚未设置支付密码");
		}
		return ok("已设置支付密码");
	}

	/** The commission account of oper_id (else the session operator); its oper_id is filled in. */
	private static JSONObject commission(Map<String, String> p, BackendState st) throws Exception {
		BackendState.Session s = st.session(p);
		String oper = str(p, "oper_id").isEmpty() ? operNo(s) : p.get("oper_id");
		JSONObject acct = st.table("commission").get(oper);
		if (acct == null) {
			throw new BackendError("工号" + oper + "未开通佣金账户");
		}
		return acct.put("oper_id", oper);
	}

	// ---- payment providers: they answer unpaid until a test pays them ----

	/** alipayScan / wxQrCode: a pending provider payment and its QR code as a base64 PNG. */
	private static JSONObject qrCode(Map<String, String> p, BackendState st, String channel, String feeKey, String typeKey)
			throws Exception {
		JSONObject pay = newPayment(p, st, channel, money(str(p, feeKey)), typeKey == null ? "20" : str(p, typeKey));
		return ok(png(pay.getString("qr_text"))).put("payment_id", pay.getString("payment_id"));
	}

	/** The provider's pay page (HTML) for the order; the payment stays pending. */
	private static JSONObject alipayPhone(Map<String, String> p, BackendState st) throws Exception {
		JSONObject pay = newPayment(p, st, "alipay_phone", money(str(p, "total_fee")), str(p, "pay_type"));
		String html = "<html><head><meta charset=\"utf-8\"><title>支付宝支付</title></head><body>"
				+ "<p>订单号：" + pay.getString("order_id") + "</p><p>金额：" + pay.getString("amount") + "元</p>"
				+ "<p>请在支付宝中完成支付。</p><a href=\"" + pay.getString("qr_text") + "\">前往支付</a></body></html>";
		return ok(html);
	}

	/** WeChat app pay: prepay data under args.object; the payment stays pending. */
	private static JSONObject unifiedOrder(Map<String, String> p, BackendState st) throws Exception {
		JSONObject pay = newPayment(p, st, "wx_app", money(str(p, "totalFee")), "20");
		JSONObject app = st.seed.optJSONObject("order_wx_app");
		// The prepay_id is made up locally as "wx" plus the payment id, so WeChat Pay does not
		// know it. In this stub an app pay started with it cannot complete at the provider, unlike
		// a prepay_id that WeChat Pay's unified order returns.
		JSONObject obj = new JSONObject().put("appid", app.optString("appid")).put("mch_id", app.optString("mch_id"))
				.put("prepay_id", "wx" + pay.getString("payment_id")).put("nonce_str", md5(pay.getString("payment_id")).substring(0, 16));
		obj.put("sign", md5("appid=" + obj.getString("appid") + "&mch_id=" + obj.getString("mch_id") + "&nonce_str="
				+ obj.getString("nonce_str") + "&prepay_id=" + obj.getString("prepay_id") + "&key=" + app.optString("key")));
		return ok("下单成功").put("args", new JSONObject().put("object", obj));
	}

	/** Logs a card payment to be made on the POS (order_id may be a collection number of PosPay). */
	private static JSONObject posLog(Map<String, String> p, BackendState st) throws Exception {
		if (str(p, "device_number").isEmpty()) {
			throw new BackendError("手机号码不能为空");
		}
		newPayment(p, st, "pos", money(str(p, "total_fee")), str(p, "pay_type"));
		return ok("刷卡日志已记录");
	}

	/** Paid once the provider reported a payment of the order (an nx WeChat order id carries "USSPAY"). */
	private static JSONObject searchStatus(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		String id = str(p, "order_id").replaceFirst("^USSPAY", "");
		JSONObject pay = paidPayment(st, id);
		if (pay == null) {
			throw new BackendError("订单未支付");
		}
		return ok("支付成功").put("pay_type", pay.optString("pay_type"));
	}

	/** Cashier desk order for cs_order_id: its own order_id, data, and the cashier's address pay_ip. */
	private static JSONObject cashierOrder(Map<String, String> p, BackendState st) throws Exception {
		try {
			new JSONArray(str(p, "goodsDetail"));
		} catch (JSONException e) {
			throw new BackendError("商品明细格式不正确");
		}
		p.put("order_id", p.get("cs_order_id"));
		JSONObject pay = newPayment(p, st, "cashier", money(str(p, "real_fee")), "19");
		return ok("下单成功").put("order_id", pay.getString("payment_id")).put("data", cashierData(pay))
				.put("pay_ip", "https://" + BackendServer.apiHost() + "/cashier");
	}

	/** By the cashier order id AppPayReq gave, or by "CQ" + the order id (its latest cashier order). */
	private static JSONObject cashierQuery(Map<String, String> p, BackendState st) throws Exception {
		String id = str(p, "order_id");
		for (JSONObject pay : st.table("payments").values()) {
			if ("cashier".equals(pay.optString("channel")) && id.equals("CQ" + pay.optString("order_id"))) {
				id = pay.getString("payment_id");
			}
		}
		return ok("查询成功").put("data", cashierData(payment(st, id)));
	}

	/** result_code "200" and the pay type once the cashier payment is paid; an error while it is not. */
	private static JSONObject cashierResult(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject pay = payment(st, str(p, "order_id"));
		if (!pay.optBoolean("paid") || pay.optBoolean("refunded")) {
			throw new BackendError("订单未支付");
		}
		return ok("支付成功").put("result_code", "200").put("pay_type", pay.optString("pay_type"));
	}

	/** Refund request of a paid cashier payment: refund_id, the cashier's pay_ip and data. */
	private static JSONObject appRefund(Map<String, String> p, BackendState st) throws Exception {
		JSONObject pay = payment(st, str(p, "order_id"));
		if (!pay.optBoolean("paid")) {
			throw new BackendError("订单未支付，无需退款");
		}
		if (money(str(p, "real_fee")).compareTo(money(pay.getString("amount"))) > 0) {
			throw new BackendError("退款金额超过支付金额");
		}
		String refundId = "RF" + pay.getString("payment_id");
		pay.put("refund_id", refundId);
		String data = Base64.getEncoder().encodeToString(new JSONObject().put("refund_id", refundId)
				.put("order_id", pay.getString("payment_id")).put("real_fee", str(p, "real_fee")).toString().getBytes(StandardCharsets.UTF_8));
		return ok("退款申请成功").put("refund_id", refundId).put("pay_ip", "https://" + BackendServer.apiHost() + "/cashier")
				.put("data", data);
	}

	/** The cashier (provider) refunds the payment named in data. */
	private static JSONObject cashierRefund(Map<String, String> p, BackendState st) throws Exception {
		JSONObject req;
		try {
			req = new JSONObject(new String(Base64.getDecoder().decode(str(p, "data")), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException | JSONException e) {
			throw new BackendError("退款数据不正确");
		}
		JSONObject pay = payment(st, req.optString("order_id"));
		if (!req.optString("refund_id").equals(pay.optString("refund_id")) || pay.optBoolean("refunded")) {
			throw new BackendError("退款失败");
		}
		pay.put("refunded", true);
		return ok("退款成功").put("data", Base64.getEncoder().encodeToString(
				new JSONObject().put("refund_id", req.optString("refund_id")).put("status", "SUCCESS").toString().getBytes(StandardCharsets.UTF_8)));
	}

	/** Records that an order paid at the cashier failed to submit: status "1" refunded, "0" not. */
	private static JSONObject submitFail(Map<String, String> p, BackendState st) throws Exception {
		JSONObject rec = new JSONObject().put("refund_id", str(p, "refund_id")).put("order_id", str(p, "order_id"))
				.put("status", str(p, "status")).put("time", now());
		st.table("submit_failures").put(str(p, "refund_id") + "#" + (++seq), rec);
		return ok("1".equals(p.get("status")) ? "款项已退回" : "退款未成功，请联系管理员处理");
	}

	private static JSONObject newPayment(Map<String, String> p, BackendState st, String channel, BigDecimal amount, String payType)
			throws Exception {
		st.session(p);
		if (str(p, "order_id").isEmpty()) {
			throw new BackendError("订单号不能为空");
		}
		if (amount.signum() <= 0) {
			throw new BackendError("支付金额不正确");
		}
		JSONObject o = st.table("orders").get(p.get("order_id"));
		if (o != null && (o.optBoolean("paid") || o.optString("order_status").startsWith("Z"))) {
			throw new BackendError("订单已支付或已取消");
		}
		String id = "PAY" + String.format("%06d", ++seq);
		// The qr_text link points at the reserved .invalid domain, which never resolves, so the QR
		// image and pay page built from it lead nowhere in this stub. A real Alipay or WeChat Pay
		// code opens the provider's payment page. Here a payment turns paid only when test code
		// marks it.
		JSONObject pay = new JSONObject().put("payment_id", id).put("order_id", p.get("order_id")).put("channel", channel)
				.put("amount", amount.setScale(2).toPlainString()).put("pay_type", payType).put("paid", false)
				.put("qr_text", "https://pay.provider.invalid/" + channel + "/" + id);
		st.table("payments").put(id, pay);
		return pay;
	}

	private static String cashierData(JSONObject pay) throws JSONException {
		return Base64.getEncoder().encodeToString(new JSONObject().put("order_id", pay.getString("payment_id"))
				.put("cs_order_id", pay.getString("order_id")).put("real_fee", pay.getString("amount"))
				.put("status", pay.optBoolean("paid") ? "SUCCESS" : "UNPAID").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject payment(BackendState st, String id) throws BackendError {
		JSONObject pay = st.table("payments").get(id);
		if (pay == null) {
			throw new BackendError("支付订单不存在：" + id);
		}
		return pay;
	}

	private static JSONObject paidPayment(BackendState st, String orderOrPaymentId) {
		for (JSONObject pay : st.table("payments").values()) {
			if ((orderOrPaymentId.equals(pay.optString("order_id")) || orderOrPaymentId.equals(pay.optString("payment_id")))
					&& pay.optBoolean("paid") && !pay.optBoolean("refunded")) {
				return pay;
			}
		}
		return null;
	}

	private static boolean providerPaid(BackendState st, String orderId) {
		return orderId != null && paidPayment(st, orderId) != null;
	}

	private static boolean providerType(BackendState st, String payType) {
		JSONArray types = st.seed.optJSONArray("order_provider_pay_types");
		return types != null && types.toString().contains("\"" + payType + "\"");
	}

	// ---- fee orders and fund collection ----

	/** A fee (缴费) order: real_fee credited to phone_no's account; the order is kept as 竣工. */
	private static JSONObject feePayment(Map<String, String> p, BackendState st) throws Exception {
		BackendState.Session s = st.session(p);
		String id = str(p, "order_id");
		JSONObject u = st.table("subscribers").get(str(p, "phone_no"));
		if (id.isEmpty()) {
			throw new BackendError("订单号不能为空");
		}
		if (u == null) {
			throw new BackendError("号码" + str(p, "phone_no") + "不存在");
		}
		BigDecimal fee = money(str(p, "real_fee"));
		if (fee.signum() <= 0) {
			throw new BackendError("缴费金额不正确");
		}
		JSONObject o = st.table("orders").get(id);
		if (o != null && o.optBoolean("paid")) {
			throw new BackendError("该订单已缴费");
		}
		if (providerType(st, str(p, "pay_type")) && !providerPaid(st, id)) {
			throw new BackendError("订单尚未支付成功");
		}
		if (o == null) {
			o = new JSONObject().put("order_id", id).put("oper_no", operNo(s)).put("order_type", "3").put("order_type_name", "缴费")
					.put("order_sub_type", "10010").put("create_date", now()).put("tele_type", str(p, "tele_type"))
					.put("customer_name", str(p, "customer_name")).put("acc_nbr", p.get("phone_no")).put("bill_flag", "N")
					.put("signed", new JSONObject());
			st.table("orders").put(id, o);
		}
		o.put("charge", fee.setScale(2).toPlainString()).put("paid", true).put("pay_type_code", str(p, "pay_type"))
				.put("trade_no", str(p, "trade_no")).put("order_status", "A30").put("pay_date", now());
		if (!str(p, "cust_email").isEmpty()) {
			o.put("e_mail", p.get("cust_email"));
		}
		u.put("balance", money(u.optString("balance", "0")).add(fee).setScale(2).toPlainString());
		return ok("缴费成功");
	}

	/** Fund collection paid by card on the POS: added to the operator's collected total. */
	private static JSONObject capital(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		BigDecimal fee = money(str(p, "charge"));
		if (fee.signum() <= 0 || str(p, "reference_id").isEmpty()) {
			throw new BackendError("资金归集信息不完整");
		}
		JSONObject acct = st.table("capital").get(str(p, "oper_no"));
		if (acct == null) {
			acct = new JSONObject().put("total", "0.00").put("records", new JSONArray());
			st.table("capital").put(str(p, "oper_no"), acct);
		}
		acct.put("total", money(acct.getString("total")).add(fee).setScale(2).toPlainString());
		acct.getJSONArray("records").put(new JSONObject().put("charge", fee.toPlainString()).put("reference_id", p.get("reference_id"))
				.put("agent_no", str(p, "agent_no")).put("trans_date", str(p, "trans_date")));
		return ok("资金归集操作成功！");
	}

	// ---- change orders ----

	/** Tariff change (change_order_type 1): the subscriber gets the new product; the order is paid with pay_type. */
	private static JSONObject tariffChange(Map<String, String> p, BackendState st) throws Exception {
		JSONObject u = subscriber(p, st, "device_number");
		if (str(p, "product_id").isEmpty()) {
			throw new BackendError("请选择新套餐");
		}
		JSONObject reply = pay(p, st, str(p, "pay_type").isEmpty() ? "10" : p.get("pay_type"), "变更订单提交成功");
		u.put("product_id", p.get("product_id")).put("product_name", str(p, "product_name"));
		return reply;
	}

	/** Re-card (补卡): paid; the new SIM is to be written. */
	private static JSONObject reCard(Map<String, String> p, BackendState st) throws Exception {
		subscriber(p, st, "device_number");
		JSONObject reply = pay(p, st, str(p, "pay_type"), "补卡受理成功");
		order(p, st).put("order_status", "A20");
		return reply;
	}

	/** guohu / oldUserSubmit: the subscriber passes from the old customer to customer_id. */
	private static JSONObject transfer(Map<String, String> p, BackendState st, String msg) throws Exception {
		JSONObject u = subscriber(p, st, "device_number");
		if (!u.optString("customer_id").equals(str(p, "old_customer_id"))) {
			throw new BackendError("原客户证件号码与号码登记信息不符");
		}
		if (str(p, "customer_id").isEmpty() || str(p, "customer_name").isEmpty()) {
			throw new BackendError("新客户信息不完整");
		}
		JSONObject reply = pay(p, st, str(p, "pay_type").isEmpty() ? "10" : p.get("pay_type"), msg);
		u.put("customer_id", p.get("customer_id")).put("customer_name", p.get("customer_name")).put("id_type", str(p, "id_type"));
		return reply;
	}

	/** Pre-cancellation (销户) of the subscriber with its reason. */
	private static JSONObject preCancel(Map<String, String> p, BackendState st) throws Exception {
		JSONObject u = subscriber(p, st, "device_number");
		if (str(p, "reason").isEmpty()) {
			throw new BackendError("请选择销户原因");
		}
		JSONObject reply = pay(p, st, "10", "销户受理成功");
		u.put("status", "预销户").put("cancel_reason", p.get("reason") + " " + str(p, "sub_reason"));
		return reply;
	}

	/** Points exchange: the order's score_cost leaves the subscriber's score. */
	private static JSONObject exchangeScore(Map<String, String> p, BackendState st) throws Exception {
		JSONObject u = subscriber(p, st, "device_number");
		JSONObject o = order(p, st);
		int cost = o.optInt("score_cost");
		int score = u.optInt("score");
		if (cost > score) {
			throw new BackendError("积分不足，当前积分" + score);
		}
		JSONObject reply = pay(p, st, str(p, "pay_type").isEmpty() ? "10" : p.get("pay_type"), "积分兑换成功");
		u.put("score", String.valueOf(score - cost));
		o.put("exchange", str(p, "ofr_name"));
		return reply;
	}

	/** Re-registration (返档) of deviceNum to the customer given. */
	private static JSONObject fandang(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		JSONObject u = subscriber(p, st, "deviceNum");
		if (str(p, "customer_id").isEmpty() || str(p, "customer_name").isEmpty()) {
			throw new BackendError("客户信息不完整");
		}
		u.put("customer_id", p.get("customer_id")).put("customer_name", p.get("customer_name")).put("id_type", str(p, "id_type"));
		return ok("返档成功");
	}

	private static JSONObject subscriber(Map<String, String> p, BackendState st, String key) throws BackendError {
		JSONObject u = st.table("subscribers").get(str(p, key));
		if (u == null) {
			throw new BackendError("号码" + str(p, key) + "不存在");
		}
		if (!"在用".equals(u.optString("status"))) {
			throw new BackendError("号码" + str(p, key) + "状态为" + u.optString("status") + "，不能办理");
		}
		return u;
	}

	// ---- helpers ----

	private static JSONObject order(Map<String, String> p, BackendState st) throws BackendError {
		JSONObject o = st.table("orders").get(str(p, "order_id"));
		if (o == null) {
			throw new BackendError("订单不存在：" + str(p, "order_id"));
		}
		return o;
	}

	/** An order that is neither cancelled nor rolled back. */
	private static JSONObject open(Map<String, String> p, BackendState st) throws BackendError {
		JSONObject o = order(p, st);
		if (o.optString("order_status").startsWith("Z")) {
			throw new BackendError("订单已取消，不能办理");
		}
		return o;
	}

	private static JSONObject template(BackendState st, String id) throws JSONException {
		JSONArray ts = st.seed.optJSONArray("order_templates");
		for (int i = 0; ts != null && i < ts.length(); i++) {
			if (ts.getJSONObject(i).getString("template_id").equals(id)) {
				return ts.getJSONObject(i);
			}
		}
		return null;
	}

	private static String statusName(BackendState st, String code) throws JSONException {
		JSONArray steps = st.seed.getJSONObject("code_lists").getJSONArray("order_step_new");
		for (int i = 0; i < steps.length(); i++) {
			if (steps.getJSONObject(i).getString("code_id").equals(code)) {
				return steps.getJSONObject(i).getString("code_name");
			}
		}
		return code;
	}

	private static BigDecimal commissionPaid(JSONObject o) throws BackendError {
		return money(o.optString("commission_paid", "0"));
	}

	private static String operNo(BackendState.Session s) {
		return s.subOper != null ? s.subOper.optString("oper_no") : s.oper.optString("oper_no");
	}

	private static boolean match(Map<String, String> p, String key, String value) {
		return str(p, key).isEmpty() || str(p, key).equals(value);
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static BigDecimal money(String s) throws BackendError {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			throw new BackendError("金额不正确：" + s);
		}
	}

	private static boolean isEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	private static String now() {
		return new SimpleDateFormat(DAY + " HH:mm:ss").format(new Date());
	}

	private static String md5(String s) {
		return BackendState.md5Upper(s);
	}

	private static JSONObject ok(String content) throws Exception {
		return CoreEndpoints.ok(content);
	}

	// ---- documents: the agreement PDF, the QR image ----

	/** A one-page PDF of the agreement: title, the order's data and the signature state, in STSong-Light (UniGB-UCS2-H). */
	static byte[] agreementPdf(BackendState st, JSONObject o, JSONObject t) throws IOException {
		JSONObject sig = o.optJSONObject("signed") == null ? null : o.optJSONObject("signed").optJSONObject(t.optString("template_id"));
		String[] lines = {"《" + t.optString("title") + "》", "订单号：" + o.optString("order_id"),
				"客户姓名：" + o.optString("customer_name"), "证件号码：" + o.optString("id_number"),
				"业务号码：" + o.optString("acc_nbr"), "套餐：" + o.optString("product_name"),
				"费用合计：" + o.optString("charge") + "元", "受理日期：" + o.optString("create_date"),
				sig == null ? "客户签名：（未签）" : "客户签名：已签 " + sig.optString("time")};
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 790 Td 24 TL\n");
		for (String line : lines) {
			text.append('<');
			for (char c : line.toCharArray()) {
				text.append(String.format("%04X", (int) c));
			}
			text.append("> Tj T*\n");
		}
		text.append("ET");
		String[] objs = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
				"<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
						+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
				"<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
						+ " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offsets[i] = out.size();
			out.write(((i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
		}
		int xref = out.size();
		StringBuilder tail = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		for (int off : offsets) {
			tail.append(String.format("%010d 00000 n \n", off));
		}
		tail.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		out.write(tail.toString().getBytes(StandardCharsets.US_ASCII));
		return out.toByteArray();
	}

	/**
	 * The provider's QR code for text as a base64 grey-scale PNG: finder squares in three corners
	 * and modules from the SHA-256 of text (a picture standing for the code, not a readable QR).
	 */
	static String png(String text) throws Exception {
		int n = 29, px = 6, size = (n + 2) * px;
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				int mx = x / px - 1, my = y / px - 1;
				boolean dark = mx >= 0 && my >= 0 && mx < n && my < n && module(mx, my, n, hash);
				raw.write(dark ? 0 : 255);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", new byte[] {0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 0, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private static boolean module(int x, int y, int n, byte[] hash) {
		for (int[] c : new int[][] {{0, 0}, {n - 7, 0}, {0, n - 7}}) {
			int dx = x - c[0], dy = y - c[1];
			if (dx >= 0 && dx < 7 && dy >= 0 && dy < 7) {
				int ring = Math.min(Math.min(dx, dy), Math.min(6 - dx, 6 - dy));
				return ring != 1;
			}
		}
		int bit = (y * n + x) % (hash.length * 8);
		return ((hash[bit / 8] >> (bit % 8)) & 1) == 1;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] {(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
	}
}

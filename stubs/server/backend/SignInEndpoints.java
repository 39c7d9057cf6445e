/*
 * Stand-in for the app's backend (uss_web REST API): the endpoints of the start, sign-in, home and
 * personal-centre screens (sub-operators, SMS codes, passwords, parameters, menus, scores, sign-in,
 * messages, code lists, QR login, face-check orders).
 */
package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works on BackendState, seeded from seed.json "sign_in" and "code_lists". A session's acting
 * operator is its chosen sub-operator, else the operator who logged in. Lists the app reads with
 * optJSONArray go out as arrays; those it parses from optString (authority_id, InfoAgentVo, lists,
 * judgementInfo, appMessageVoList, Uniform_*) go out as JSON text.
 */
final class SignInEndpoints {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private SignInEndpoints() {
	}

	static void register(BackendServer s) throws Exception {
		JSONObject seed = s.state().seed.optJSONObject("sign_in");
		seed = seed == null ? new JSONObject() : seed;
		Map<String, JSONObject> messages = s.state().table("messages");
		JSONArray ms = seed.optJSONArray("messages");
		for (int i = 0; ms != null && i < ms.length(); i++) {
			JSONObject m = new JSONObject(ms.getJSONObject(i).toString());
			m.put("pushed_to", new JSONArray());
			messages.put(m.getString("message_id"), m);
		}
		Map<String, JSONObject> scanCodes = s.state().table("scan_codes");
		JSONArray qs = seed.optJSONArray("scan_codes");
		for (int i = 0; qs != null && i < qs.length(); i++) {
			JSONObject q = new JSONObject(qs.getJSONObject(i).toString());
			q.put("status", "0");
			scanCodes.put(q.getString("code"), q);
		}
		final JSONObject data = seed;
		s.route("oper/getSubOperInfo", SignInEndpoints::subOperInfo);
		s.route("oper/choiceSubOperInfo", SignInEndpoints::choiceSubOper);
		s.route("oper/queryUniformInfoOperByUniformOper", (p, st) -> uniformInfo(p, st, data));
		s.route("codeTool/generateVerifyCodeForLogin", (p, st) -> loginCode(p, st, data));
		s.route("codeTool/checkVerifyCodeForLogin", SignInEndpoints::checkLoginCode);
		s.route("codeTool/generateVerifyCode", SignInEndpoints::passwordCode);
		s.route("codeTool/findPassword", SignInEndpoints::findPassword);
		s.route("oper/update_password", SignInEndpoints::updatePassword);
		s.route("systempara/queryBusiSystemParaByParaCode", (p, st) -> systemPara(p, data));
		s.route("saleOpen/menuAuthorityJudgement", (p, st) -> menuJudgement(p, st, data));
		s.route("score/getscore", (p, st) -> score(p, st, data));
		s.route("sign/saveSignInfo", SignInEndpoints::signIn);
		s.route("infoMessageCenter/getmesage", SignInEndpoints::messages);
		s.route("nx/appMessage", SignInEndpoints::appMessage);
		s.route("codeType/codeList", SignInEndpoints::codeList);
		s.route("scanCodeLogin/createScanCodeLogin", (p, st) -> scanLogin(p, st, true));
		s.route("scanCodeLogin/createBssScanCodeLogin", (p, st) -> scanLogin(p, st, false));
		s.route("selfservice/addInfoAutoOrderFace", SignInEndpoints::orderFace);
	}

	// ---- sub-operators ----

	/** The logged-in operator's sub-operators: oper_info [{oper_name, role_id, dept_no, dept_name, role_name, oper_no}]. */
	private static JSONObject subOperInfo(Map<String, String> p, BackendState st) throws Exception {
		JSONArray subs = st.session(p).oper.optJSONArray("sub_opers");
		if (subs == null || subs.length() == 0) {
			throw new BackendError("当前工号没有可选择的子工号");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < subs.length(); i++) {
			JSONObject sub = subs.getJSONObject(i);
			JSONObject row = new JSONObject();
			for (String k : new String[] {"oper_name", "role_id", "dept_no", "dept_name", "role_name", "oper_no"}) {
				row.put(k, sub.optString(k));
			}
			list.put(row);
		}
		JSONObject reply = CoreEndpoints.ok("查询成功");
		reply.put("oper_info", list);
		return reply;
	}

	/** Binds the session to the sub-operator oper_no of department dept_no; replies its rights and flags. */
	private static JSONObject choiceSubOper(Map<String, String> p, BackendState st) throws Exception {
		BackendState.Session session = st.session(p);
		JSONArray subs = session.oper.optJSONArray("sub_opers");
		JSONObject sub = null;
		for (int i = 0; subs != null && i < subs.length() && sub == null; i++) {
			JSONObject s = subs.getJSONObject(i);
			if (s.optString("oper_no").equalsIgnoreCase(trim(p.get("oper_no")))
					&& s.optString("dept_no").equals(trim(p.get("dept_no")))) {
				sub = s;
			}
		}
		if (sub == null) {
			throw new BackendError("子工号不存在或不属于该部门");
		}
		session.subOper = sub;
		JSONObject reply = CoreEndpoints.ok("选择子工号成功");
		reply.put("args", sub.optString("oper_no"));
		reply.put("authority_id", authorities(session).toString());
		reply.put("mobile_no", sub.optString("mobile_no", session.oper.optString("mobile_no")));
		JSONObject agent = sub.optJSONObject("InfoAgentVo");
		reply.put("InfoAgentVo", agent == null ? "" : agent.toString());
		for (String k : new String[] {"chnl_name", "chnl_code", "menu_flag", "id_type_flag", "phone_flag", "ctrl_code",
				"menu_code", "ms_flag", "sub_oper_credit_level", "oper_agent_type", "commend_bind_flag"}) {
			reply.put(k, sub.optString(k));
		}
		return reply;
	}

	// ---- phones, SMS codes, passwords ----

	/**
	 * By account (uniform_info_oper): its phone Oper_device_number and bind_flag. By phone
	 * (oper_device_number): the accounts bound to it, Uniform_info_oper and Uniform_oper_name.
	 */
	private static JSONObject uniformInfo(Map<String, String> p, BackendState st, JSONObject data) throws Exception {
		String phone = trim(p.get("oper_device_number"));
		JSONObject reply = CoreEndpoints.ok("查询成功");
		if (!phone.isEmpty()) {
			JSONArray nos = new JSONArray();
			JSONArray names = new JSONArray();
			for (JSONObject oper : accountsOf(phone, st, data)) {
				nos.put(oper.getString("oper_no"));
				names.put(oper.optString("oper_name"));
			}
			if (nos.length() == 0) {
				throw new BackendError("手机号未绑定统一工号");
			}
			reply.put("Uniform_info_oper", nos.toString());
			reply.put("Uniform_oper_name", names.toString());
			return reply;
		}
		JSONObject oper = account(p, st);
		if (oper.optString("mobile_no").isEmpty()) {
			throw new BackendError("该工号未绑定手机号码");
		}
		reply.put("Oper_device_number", oper.optString("mobile_no"));
		reply.put("bind_flag", "1");
		return reply;
	}

	/** Sends a login code to mobile_no, which must be the account's phone (or the phone given as account). */
	private static JSONObject loginCode(Map<String, String> p, BackendState st, JSONObject data) throws Exception {
		String phone = trim(p.get("mobile_no"));
		if (phone.isEmpty()) {
			throw new BackendError("手机号码不能为空");
		}
		String account = trim(p.get("uniform_info_oper"));
		if (account.equals(phone)) {
			if (accountsOf(phone, st, data).isEmpty()) {
				throw new BackendError("该手机号码未绑定工号");
			}
		} else if (!phone.equals(account(p, st).optString("mobile_no"))) {
			throw new BackendError("手机号码与工号绑定的号码不一致");
		}
		return sendCode(st, phone);
	}

	/** Checks (and uses up) the code sent to the phone of uniform_info_oper (an account or a phone). */
	private static JSONObject checkLoginCode(Map<String, String> p, BackendState st) throws Exception {
		String account = trim(p.get("uniform_info_oper"));
		JSONObject oper = st.operator(account);
		String phone = trim(p.get("mobile_no"));
		if (phone.isEmpty()) {
			phone = oper != null ? oper.optString("mobile_no") : account;
		}
		useCode(st, phone, p.get("verify_code"));
		return CoreEndpoints.ok("验证码校验成功");
	}

	/** Forgotten password, step 1: the code goes to mobile_no if it is the account's phone. */
	private static JSONObject passwordCode(Map<String, String> p, BackendState st) throws Exception {
		return sendCode(st, phoneOf(account(p, st), p));
	}

	/** Forgotten password, step 2: with the code, sets newPassword (plain text) as the account's password. */
	private static JSONObject findPassword(Map<String, String> p, BackendState st) throws Exception {
		JSONObject oper = account(p, st);
		String phone = phoneOf(oper, p);
		String pwd = p.get("newPassword") == null ? "" : p.get("newPassword");
		if (pwd.trim().isEmpty()) {
			throw new BackendError("新密码不能为空");
		}
		useCode(st, phone, p.get("verify_code"));
		oper.put("oper_pwd", BackendState.md5Upper(pwd));
		oper.put("passwordFlag", "1");
		return CoreEndpoints.ok("密码重置成功");
	}

	/**
	 * Change password in a session: check_old_pwd the old password and oper_pwd the new one, in the
	 * form login takes (MD5 upper-hex, plain text for province nx).
	 */
	private static JSONObject updatePassword(Map<String, String> p, BackendState st) throws Exception {
		JSONObject oper = st.session(p).oper;
		String account = trim(p.get("uniform_info_oper"));
		if (!account.isEmpty() && !account.equalsIgnoreCase(oper.getString("oper_no"))) {
			throw new BackendError("只能修改当前登录工号的密码");
		}
		boolean plain = "nx".equals(p.get("province_code"));
		String old = p.get("check_old_pwd") == null ? "" : p.get("check_old_pwd");
		String pwd = p.get("oper_pwd") == null ? "" : p.get("oper_pwd");
		if (!(plain ? BackendState.md5Upper(old) : old).equalsIgnoreCase(oper.getString("oper_pwd"))) {
			throw new BackendError("原密码错误");
		}
		if (pwd.isEmpty()) {
			throw new BackendError("新密码不能为空");
		}
		String hash = plain ? BackendState.md5Upper(pwd) : pwd.toUpperCase();
		if (hash.equals(oper.getString("oper_pwd").toUpperCase())) {
			throw new BackendError("新密码不能与原密码相同");
		}
		oper.put("oper_pwd", hash);
		oper.put("passwordFlag", "1");
		return CoreEndpoints.ok("密码修改成功");
	}

	private static JSONObject sendCode(BackendState st, String phone) throws Exception {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		st.smsCodes.put(phone, code);
		return CoreEndpoints.ok("验证码已发送至" + phone.substring(0, Math.min(3, phone.length())) + "****"
				+ phone.substring(Math.max(phone.length() - 4, 0)));
	}

	private static void useCode(BackendState st, String phone, String code) throws BackendError {
		String sent = st.smsCodes.get(phone);
		if (sent == null) {
			throw new BackendError("请先获取验证码");
		}
		if (!sent.equals(trim(code))) {
			throw new BackendError("验证码错误");
		}
		st.smsCodes.remove(phone);
	}

	/** The operator named by uniform_info_oper, or an error. */
	private static JSONObject account(Map<String, String> p, BackendState st) throws BackendError {
		JSONObject oper = st.operator(p.get("uniform_info_oper"));
		if (oper == null) {
			throw new BackendError("统一工号不存在");
		}
		return oper;
	}

	/** The account's phone, which must be the mobile_no given. */
	private static String phoneOf(JSONObject oper, Map<String, String> p) throws BackendError {
		String phone = oper.optString("mobile_no");
		if (phone.isEmpty() || !phone.equals(trim(p.get("mobile_no")))) {
			throw new BackendError("手机号码与工号预留号码不一致");
		}
		return phone;
	}

	/** Operators whose mobile_no is the phone, then those bound to it in bound_phones. */
	private static List<JSONObject> accountsOf(String phone, BackendState st, JSONObject data) {
		Set<JSONObject> found = new LinkedHashSet<>();
		for (JSONObject oper : st.operators.values()) {
			if (phone.equals(oper.optString("mobile_no"))) {
				found.add(oper);
			}
		}
		JSONArray bound = data.optJSONObject("bound_phones") == null ? null
				: data.optJSONObject("bound_phones").optJSONArray(phone);
		for (int i = 0; bound != null && i < bound.length(); i++) {
			JSONObject oper = st.operator(bound.optString(i));
			if (oper != null) {
				found.add(oper);
			}
		}
		return new ArrayList<>(found);
	}

	// ---- parameters, menus ----

	/** lists: the parameters of para_code for local_net (entries for "*" hold for every local net). */
	private static JSONObject systemPara(Map<String, String> p, JSONObject data) throws Exception {
		String code = trim(p.get("para_code"));
		String net = trim(p.get("local_net"));
		JSONArray all = data.optJSONArray("system_params");
		JSONArray lists = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject para = all.getJSONObject(i);
			String paraNet = para.optString("local_net");
			if (para.optString("para_code").equals(code) && ("*".equals(paraNet) || "*".equals(net) || paraNet.equals(net))) {
				lists.put(para);
			}
		}
		if (lists.length() == 0) {
			throw new BackendError("未配置系统参数：" + code);
		}
		JSONObject reply = CoreEndpoints.ok("查询成功");
		reply.put("lists", lists.toString());
		return reply;
	}

	/**
	 * judgementInfo: for each menu element, flag 1 if the acting operator holds the authority the
	 * element needs and its channel is not denied the element, else 0.
	 */
	private static JSONObject menuJudgement(Map<String, String> p, BackendState st, JSONObject data) throws Exception {
		BackendState.Session session = st.session(p);
		Set<String> held = new LinkedHashSet<>();
		JSONArray auth = authorities(session);
		for (int i = 0; i < auth.length(); i++) {
			held.add(auth.getString(i));
		}
		String chnl = actor(session).optString("chnl_code", session.oper.optString("chnl_code"));
		JSONArray denied = data.optJSONObject("menu_denials") == null ? null
				: data.optJSONObject("menu_denials").optJSONArray(chnl);
		JSONObject needs = data.optJSONObject("menu_authority") == null ? new JSONObject() : data.optJSONObject("menu_authority");
		JSONArray info = new JSONArray();
		for (Iterator<String> it = needs.keys(); it.hasNext();) {
			String element = it.next();
			boolean ok = held.contains(needs.getString(element)) && !contains(denied, element);
			info.put(new JSONObject().put("menu_element", element).put("flag", ok ? "1" : "0"));
		}
		JSONObject reply = CoreEndpoints.ok("查询成功");
		reply.put("belong_source", trim(p.get("belong_source")));
		reply.put("judgementInfo", info.toString());
		return reply;
	}

	// ---- scores, sign-in ----

	/**
	 * oper_info: the acting operator's month score and developments against the targets of its
	 * role, its hall's totals against the hall's targets, its rank among the assistants of its hall
	 * and its local net, and its hall's rank among the halls of the local net.
	 */
	private static JSONObject score(Map<String, String> p, BackendState st, JSONObject data) throws Exception {
		String me = actor(st.session(p)).getString("oper_no");
		JSONObject scores = data.optJSONObject("scores") == null ? new JSONObject() : data.optJSONObject("scores");
		JSONObject mine = scores.optJSONObject(me);
		if (mine == null) {
			throw new BackendError("暂无工号" + me + "的业绩信息");
		}
		String dept = mine.optString("dept");
		String net = mine.optString("local_net");
		JSONObject target = data.optJSONObject("personal_targets") == null ? null
				: data.optJSONObject("personal_targets").optJSONObject(mine.optString("role_kind"));
		JSONObject hall = data.optJSONObject("halls") == null ? null : data.optJSONObject("halls").optJSONObject(dept);
		BigDecimal hallScore = BigDecimal.ZERO;
		BigDecimal hallDev = BigDecimal.ZERO;
		List<BigDecimal> deptAssistants = new ArrayList<>();
		List<BigDecimal> netAssistants = new ArrayList<>();
		Map<String, BigDecimal> hallTotals = new java.util.HashMap<>();
		for (Iterator<String> it = scores.keys(); it.hasNext();) {
			String no = it.next();
			JSONObject s = scores.getJSONObject(no);
			BigDecimal sc = number(s.optString("score"));
			boolean assistant = no.equals(me) || !"3".equals(s.optString("role_kind"));
			if (s.optString("local_net").equals(net)) {
				hallTotals.merge(s.optString("dept"), sc, BigDecimal::add);
				if (assistant) {
					netAssistants.add(sc);
				}
			}
			if (s.optString("dept").equals(dept)) {
				hallScore = hallScore.add(sc);
				hallDev = hallDev.add(number(s.optString("dev")));
				if (assistant) {
					deptAssistants.add(sc);
				}
			}
		}
		BigDecimal myScore = number(mine.optString("score"));
		JSONObject info = new JSONObject();
		info.put("role_kind", mine.optString("role_kind"));
		info.put("oper_score_num", mine.optString("score"));
		info.put("oper_task_score", target == null ? "" : target.optString("score"));
		info.put("oper_dev_3g", mine.optString("dev"));
		info.put("oper_task_3g", target == null ? "" : target.optString("dev"));
		info.put("score_num", text(hallScore));
		info.put("task_score", hall == null ? "" : hall.optString("task_score"));
		info.put("dev_3g", text(hallDev));
		info.put("task_3g", hall == null ? "" : hall.optString("task_dev"));
		info.put("dept_order_byassistan", String.valueOf(rank(myScore, deptAssistants)));
		info.put("assistan_in_dept", String.valueOf(deptAssistants.size()));
		info.put("local_order_byassistan", String.valueOf(rank(myScore, netAssistants)));
		info.put("assistan_in_local", String.valueOf(netAssistants.size()));
		info.put("local_order_manager", String.valueOf(rank(hallScore, new ArrayList<>(hallTotals.values()))));
		info.put("manager_in_local", String.valueOf(hallTotals.size()));
		JSONObject reply = CoreEndpoints.ok("查询成功");
		reply.put("oper_info", info);
		return reply;
	}

	/** Records today's sign-in of the acting operator, once a day. */
	private static JSONObject signIn(Map<String, String> p, BackendState st) throws Exception {
		String me = actor(st.session(p)).getString("oper_no");
		JSONObject record = st.table("sign_days").computeIfAbsent(me, k -> new JSONObject());
		JSONArray days = record.optJSONArray("days");
		if (days == null) {
			days = new JSONArray();
			record.put("days", days);
		}
		LocalDate today = LocalDate.now();
		if (contains(days, today.toString())) {
			throw new BackendError("今天已经签到过了，明天再来吧");
		}
		days.put(today.toString());
		int month = 0;
		for (int i = 0; i < days.length(); i++) {
			if (days.getString(i).startsWith(today.toString().substring(0, 8))) {
				month++;
			}
		}
		return CoreEndpoints.ok("签到成功！本月已签到" + month + "天");
	}

	// ---- messages ----

	/** Message_info: the messages addressed to the session's operator, sub-operator, local net or all. */
	private static JSONObject messages(Map<String, String> p, BackendState st) throws Exception {
		BackendState.Session session = st.session(p);
		Set<String> to = receivers(session.oper, session.subOper == null ? null : session.subOper.optString("oper_no"));
		JSONArray list = new JSONArray();
		for (JSONObject m : st.table("messages").values()) {
			if (to.contains(m.optString("to"))) {
				list.put(message(m).put("writer_oper_id", m.optString("writer_oper_id")));
			}
		}
		JSONObject reply = CoreEndpoints.ok("查询成功");
		reply.put("Message_info", list);
		return reply;
	}

	/** appMessageVoList: push messages for uniform_info_oper / oper_no not yet pushed to them; marks them pushed. */
	private static JSONObject appMessage(Map<String, String> p, BackendState st) throws Exception {
		JSONObject oper = account(p, st);
		String operNo = trim(p.get("oper_no"));
		if (!operNo.isEmpty() && !operNo.equalsIgnoreCase(oper.getString("oper_no")) && subOper(oper, operNo) == null) {
			throw new BackendError("工号" + operNo + "不属于统一工号" + oper.getString("oper_no"));
		}
		Set<String> to = receivers(oper, operNo);
		String who = oper.getString("oper_no") + "/" + operNo;
		JSONArray list = new JSONArray();
		for (JSONObject m : st.table("messages").values()) {
			JSONArray pushed = m.getJSONArray("pushed_to");
			if ("1".equals(m.optString("push")) && to.contains(m.optString("to")) && !contains(pushed, who)) {
				list.put(message(m));
				pushed.put(who);
			}
		}
		JSONObject reply = CoreEndpoints.ok("查询成功");
		reply.put("appMessageVoList", list.toString());
		return reply;
	}

	private static JSONObject message(JSONObject m) throws Exception {
		JSONObject row = new JSONObject();
		for (String k : new String[] {"message_id", "message_type", "message_content"}) {
			row.put(k, m.optString(k));
		}
		return row;
	}

	private static Set<String> receivers(JSONObject oper, String subOperNo) {
		Set<String> to = new LinkedHashSet<>();
		to.add("*");
		to.add(oper.optString("oper_no"));
		to.add(oper.optString("local_net"));
		if (subOperNo != null && !subOperNo.isEmpty()) {
			to.add(subOperNo);
		}
		return to;
	}

	// ---- code lists ----

	/** code_list_vos: the entries of code_type (only those of parent_code_id when one is given). */
	private static JSONObject codeList(Map<String, String> p, BackendState st) throws Exception {
		String type = trim(p.get("code_type"));
		String parent = trim(p.get("parent_code_id"));
		JSONObject lists = st.seed.optJSONObject("code_lists");
		JSONArray codes = lists == null || type.startsWith("_") ? null : lists.optJSONArray(type);
		if (codes == null) {
			throw new BackendError("未知的代码类型：" + type);
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < codes.length(); i++) {
			JSONObject c = codes.getJSONObject(i);
			if (parent.isEmpty() || parent.equals(c.optString("parent_code_id"))) {
				out.put(c);
			}
		}
		JSONObject reply = CoreEndpoints.ok("查询成功");
		reply.put("code_list_vos", out);
		return reply;
	}

	// ---- QR login, face-check orders ----

	/**
	 * Approves, for the session's operator, the login a terminal waits for behind the QR code:
	 * platform codes (holding "YUN") by createScanCodeLogin, BSS codes by createBssScanCodeLogin.
	 */
	private static JSONObject scanLogin(Map<String, String> p, BackendState st, boolean platform) throws Exception {
		BackendState.Session session = st.session(p);
		String account = trim(p.get("uniform_info_oper"));
		if (!account.equalsIgnoreCase(session.oper.getString("oper_no"))) {
			throw new BackendError("统一工号与当前登录工号不一致");
		}
		String code = trim(p.get("code"));
		JSONObject qr = st.table("scan_codes").get(code);
		if (qr == null || code.contains("YUN") != platform) {
			throw new BackendError("二维码无效，请刷新后重新扫描");
		}
		if (!"0".equals(qr.optString("status"))) {
			throw new BackendError("二维码已被使用，请刷新后重新扫描");
		}
		qr.put("status", "1");
		qr.put("oper_no", session.oper.getString("oper_no"));
		qr.put("jsessionid", session.jsessionid);
		qr.put("login_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern(TIME)));
		return CoreEndpoints.ok(qr.optString("terminal", "终端") + "登录成功");
	}

	/** Puts order_id on the self-service face-check list, once, for the session's operator. */
	private static JSONObject orderFace(Map<String, String> p, BackendState st) throws Exception {
		BackendState.Session session = st.session(p);
		String orderId = trim(p.get("order_id"));
		if (orderId.isEmpty()) {
			throw new BackendError("订单号不能为空");
		}
		Map<String, JSONObject> checks = st.table("face_checks");
		if (checks.containsKey(orderId)) {
			throw new BackendError("订单" + orderId + "已提交自助人脸核验");
		}
		String operNo = trim(p.get("oper_no"));
		checks.put(orderId, new JSONObject().put("order_id", orderId)
				.put("oper_no", operNo.isEmpty() ? actor(session).getString("oper_no") : operNo)
				.put("status", "0").put("create_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern(TIME))));
		return CoreEndpoints.ok("订单" + orderId + "已提交自助人脸核验");
	}

	// ---- helpers ----

	/** The sub-operator chosen in the session, else the operator who logged in. */
	private static JSONObject actor(BackendState.Session session) {
		return session.subOper != null ? session.subOper : session.oper;
	}

	private static JSONArray authorities(BackendState.Session session) {
		JSONArray a = actor(session).optJSONArray("authority_id");
		return a == null ? new JSONArray() : a;
	}

	private static JSONObject subOper(JSONObject oper, String no) throws Exception {
		JSONArray subs = oper.optJSONArray("sub_opers");
		for (int i = 0; subs != null && i < subs.length(); i++) {
			if (subs.getJSONObject(i).optString("oper_no").equalsIgnoreCase(no)) {
				return subs.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray a, String value) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (value.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** 1 + how many of the others are strictly higher. */
	private static int rank(BigDecimal mine, List<BigDecimal> all) {
		int higher = 0;
		for (BigDecimal b : all) {
			if (b.compareTo(mine) > 0) {
				higher++;
			}
		}
		return higher + 1;
	}

	private static BigDecimal number(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String text(BigDecimal b) {
		return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}

/*
 * Stand-in for the app's backend (uss_web REST API): sign-in, session and web-cache endpoints.
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

/** oper/login, oper/logout, oper/makeSureJessionid and the web cache memcachedinfo/mem. */
final class CoreEndpoints {
	private CoreEndpoints() {
	}

	static void register(BackendServer s) {
		s.route("oper/login", CoreEndpoints::login);
		s.route("oper/logout", (p, st) -> {
			st.sessions.remove(p.get("jsessionid"));
			return ok("退出成功");
		});
		s.route("oper/makeSureJessionid", (p, st) -> {
			st.session(p);
			return ok("会话有效");
		});
		s.route("memcachedinfo/mem", CoreEndpoints::mem);
	}

	/** Password login (login_flag 0): oper_pwd is MD5 upper-hex, plain text for province nx. */
	private static JSONObject login(Map<String, String> p, BackendState st) throws Exception {
		JSONObject oper = st.operator(p.get("oper_no"));
		if (oper == null) {
			throw new BackendError("工号不存在");
		}
		String pwd = p.get("oper_pwd") == null ? "" : p.get("oper_pwd");
		if ("nx".equals(p.get("province_code"))) {
			pwd = BackendState.md5Upper(pwd);
		}
		if (!pwd.equalsIgnoreCase(oper.getString("oper_pwd"))) {
			throw new BackendError("工号或密码错误");
		}
		BackendState.Session session = st.openSession(oper);
		JSONObject vo = new JSONObject();
		for (String k : new String[] {"oper_no", "oper_name", "local_net", "local_name", "sub_oper_flag",
				"chnl_code", "chnl_name", "area_id"}) {
			vo.put(k, oper.optString(k));
		}
		vo.put("jsessionid", session.jsessionid);
		if (oper.optJSONObject("sub_oper_info") != null) {
			vo.put("sub_oper_info", oper.getJSONObject("sub_oper_info"));
		}
		JSONObject reply = ok("登录成功");
		reply.put("oper_login_vo", vo);
		reply.put("ctrl_code", oper.optString("ctrl_code"));
		reply.put("menu_code", oper.optString("menu_code"));
		reply.put("passwordFlag", oper.optString("passwordFlag", "1"));
		return reply;
	}

	/**
	 * op_type 1 writes json_str under key_id, 2 reads (one key: {key_id, json_str}; a comma list:
	 * the entries by key) and 3 deletes the keys of the comma list key_id (pieces with no entry,
	 * like the stray "_<jsessionid>" a read sends, are skipped).
	 */
	private static JSONObject mem(Map<String, String> p, BackendState st) throws Exception {
		st.session(p);
		String keyId = p.get("key_id");
		if (keyId == null || keyId.isEmpty()) {
			throw new BackendError("key_id 不能为空");
		}
		JSONObject memInfo = new JSONObject();
		String op = String.valueOf(p.get("op_type"));
		if ("1".equals(op)) {
			String json = p.get("json_str") == null ? "" : p.get("json_str");
			st.webCache.put(keyId, json);
			memInfo.put("key_id", keyId);
			memInfo.put("json_str", json);
		} else if ("2".equals(op) && !keyId.contains(",") && st.webCache.containsKey(keyId)) {
			// one key (no list): the entry as a record, as the write answers it
			memInfo.put("key_id", keyId);
			memInfo.put("json_str", st.webCache.get(keyId));
		} else if ("2".equals(op)) {
			for (String key : keyId.split(",")) {
				if (st.webCache.containsKey(key)) {
					memInfo.put(key, st.webCache.get(key));
				}
			}
		} else if ("3".equals(op)) {
			StringBuilder removed = new StringBuilder();
			for (String key : keyId.split(",")) {
				if (st.webCache.remove(key) != null) {
					removed.append(removed.length() == 0 ? "" : ",").append(key);
				}
			}
			memInfo.put("key_id", removed.toString());
		} else {
			throw new BackendError("op_type 不正确: " + op);
		}
		JSONObject reply = ok("Y");
		reply.put("mem_info", memInfo);
		return reply;
	}

	static JSONObject ok(String content) throws Exception {
		JSONObject o = new JSONObject();
		o.put("type", "0");
		o.put("content", content);
		return o;
	}
}

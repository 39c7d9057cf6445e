/*
 * Stand-in for the app's backend (uss_web REST API): the state the backend stand-in keeps.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State of the backend stand-in, seeded from seed.json. Requests are served one at a time, so
 * endpoints may read and change it freely.
 */
public class BackendState {
	/** The seed file as loaded; other areas add their own sections to it and read them here. */
	public final JSONObject seed;
	/** Operators by oper_no (seed "operators"; oper_pwd is the MD5 upper-hex of the password). */
	public final Map<String, JSONObject> operators = new LinkedHashMap<>();
	/** Live sessions by jsessionid. */
	public final Map<String, Session> sessions = new HashMap<>();
	/** Web cache (memcachedinfo/mem): key "<key>_<jsessionid>" to JSON text. */
	public final Map<String, String> webCache = new HashMap<>();
	/** Stand-in SMS: the last verification code sent to each phone number (one use). */
	public final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();

	public static class Session {
		public final String jsessionid;
		public final JSONObject oper;
		/** The sub-operator chosen in this session, or null. */
		public JSONObject subOper;

		Session(String jsessionid, JSONObject oper) {
			this.jsessionid = jsessionid;
			this.oper = oper;
		}
	}

	BackendState(JSONObject seed) throws JSONException {
		this.seed = seed;
		JSONArray opers = seed.optJSONArray("operators");
		for (int i = 0; opers != null && i < opers.length(); i++) {
			JSONObject oper = opers.getJSONObject(i);
			operators.put(oper.getString("oper_no"), oper);
		}
	}

	/**
	 * The operator an app sends: by oper_no in any case (the login field types upper case), else by
	 * mobile_no when exactly one operator has it; null if none.
	 */
	public JSONObject operator(String noOrPhone) {
		if (noOrPhone == null) {
			return null;
		}
		String key = noOrPhone.trim();
		JSONObject byPhone = null;
		int phones = 0;
		for (JSONObject oper : operators.values()) {
			if (oper.optString("oper_no").equalsIgnoreCase(key)) {
				return oper;
			}
			if (!key.isEmpty() && key.equals(oper.optString("mobile_no"))) {
				byPhone = oper;
				phones++;
			}
		}
		return phones == 1 ? byPhone : null;
	}

	/** A named table (orders, messages, ...) an area keeps, created empty on first use. */
	public Map<String, JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	/**
	 * Test hook, standing for a payment provider's notice: the payments of this order (or the
	 * payment with this id) are paid. Only test code calls it; the provider endpoints of the
	 * stand-in answer unpaid until then. With no payment requested yet, one is recorded paid.
	 */
	public synchronized void payAtProvider(String orderOrPaymentId) throws JSONException {
		boolean found = false;
		for (JSONObject pay : table("payments").values()) {
			if (orderOrPaymentId.equals(pay.optString("payment_id")) || orderOrPaymentId.equals(pay.optString("order_id"))) {
				pay.put("paid", true);
				found = true;
			}
		}
		if (!found) {
			JSONObject pay = new JSONObject();
			pay.put("payment_id", orderOrPaymentId);
			pay.put("order_id", orderOrPaymentId);
			pay.put("channel", "provider");
			pay.put("pay_type", "19");
			pay.put("paid", true);
			table("payments").put(orderOrPaymentId, pay);
		}
	}

	public Session openSession(JSONObject oper) {
		Session s = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase(), oper);
		sessions.put(s.jsessionid, s);
		return s;
	}

	/** The live session named by the request's jsessionid, or a 401 error. */
	public Session session(Map<String, String> params) throws BackendError {
		String id = params.get("jsessionid");
		Session s = id == null ? null : sessions.get(id);
		if (s == null) {
			throw new BackendError(401, "登录已失效，请重新登录");
		}
		return s;
	}

	/** MD5 of the UTF-8 bytes, upper-case hex: the form the app sends passwords in. */
	public static String md5Upper(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Stand-in for the app's backend (uss_web REST API): the SIM-card data the card-writing screens ask for.
 */
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * orderInfo/getCardData (jsessionid, order_id, iccid[, numId]): binds the blank card's ICCID to the
 * next IMSI of the pool (sim_cards.json) for the order and answers {"imsi", "iccid", "proc_id"}; the
 * same card of the same order gets the same answer again. State: table "sim_cards" by ICCID.
 */
final class SimCardEndpoints {
	private SimCardEndpoints() {
	}

	static void register(BackendServer s) throws Exception {
		JSONArray pool = new JSONObject(BackendServer.read(BackendServer.open("sim_cards.json"))).getJSONArray("imsi_pool");
		s.route("orderInfo/getCardData", (p, st) -> cardData(p, st, pool));
	}

	private static JSONObject cardData(Map<String, String> p, BackendState st, JSONArray pool) throws Exception {
		st.session(p);
		String order = p.get("order_id");
		String iccid = p.get("iccid");
		if (order == null || order.isEmpty()) {
			throw new BackendError("订单号为空");
		}
		if (iccid == null || !iccid.matches("\\d{19}[\\dF]?")) {
			throw new BackendError("卡号不正确");
		}
		Map<String, JSONObject> cards = st.table("sim_cards");
		JSONObject card = cards.get(iccid);
		if (card != null && !order.equals(card.getString("order_id"))) {
			throw new BackendError("该卡已被其他订单使用");
		}
		if (card == null) {
			String imsi = null;
			for (int i = 0; i < pool.length() && imsi == null; i++) {
				imsi = pool.getString(i);
				for (JSONObject used : cards.values()) {
					if (imsi.equals(used.getString("imsi"))) {
						imsi = null;
						break;
					}
				}
			}
			if (imsi == null) {
				throw new BackendError("号源不足，请联系管理员");
			}
			card = new JSONObject().put("order_id", order).put("iccid", iccid).put("imsi", imsi)
					.put("num_id", p.containsKey("numId") ? p.get("numId") : "")
					.put("proc_id", String.format("P%08d", cards.size() + 1));
			cards.put(iccid, card);
		}
		return new JSONObject().put("type", "0").put("iccid", iccid).put("imsi", card.getString("imsi"))
				.put("proc_id", card.getString("proc_id"));
	}
}

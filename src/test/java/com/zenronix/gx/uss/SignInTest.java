/*
 * Calls the sign-in, session-check, logout and web-cache endpoints the way the screens do: fill a
 * request bean, convert it with ObjectToRestParamUtils, post it through the REST client, then
 * parse the reply with JsonToBeanUtils. A backend server is started before each test and stopped
 * after it. Result records whichever of the three listener callbacks fires and counts down a
 * latch. Calls posted with false as the last argument are read straight after apiPost returns, so
 * the tests rely on the callback having run by then; the one background logout is awaited on the
 * latch instead.
 */
package com.zenronix.gx.uss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenronix.gx.uss.request.LoginOutRequest;
import com.zenronix.gx.uss.request.OperLoginRequest;
import com.zenronix.gx.uss.request.WebCacheRequest;
import com.zenronix.gx.uss.request.ZgInfoRequest;
import com.zenronix.gx.uss.response.OperLoginResponse;
import com.zenronix.gx.uss.response.WebCacheResponse;
import com.zenronix.rest.RestAndroidClient;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Sign-in, session and web cache as the screens call them: request bean → REST client → backend → parser. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private final RestAndroidClient client = RestAndroidClient.getAndroidClientByAppKey("YOUR_APP_KEY");

	/** What one call delivered. */
	static class Result implements RestApiListener {
		/**
		 * The count starts at one, so the first callback of any kind releases a waiting await;
		 * further countDown calls leave it at zero.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		JSONObject json;
		ApiError error;
		Exception exception;

		public void onComplete(JSONObject response, JSONObject exts) { json = response; done.countDown(); }
		public void onError(ApiError e) { error = e; done.countDown(); }
		public void onException(Exception e) { exception = e; done.countDown(); }
	}

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/**
	 * Sends a login with fixed flags and CID, posted in the foreground; md5Pwd must already be the
	 * upper-case MD5 hex that the screens send.
	 */
	private Result login(String operNo, String md5Pwd) {
		OperLoginRequest req = new OperLoginRequest();
		req.setLogin_flag("0");
		req.setOper_no(operNo);
		req.setOper_pwd(md5Pwd);
		req.setCID("1");
		req.setPhone_flag("0");
		req.setBusi(ApiUrls.busi);
		Result r = new Result();
		client.apiPost(ApiUrls.OPER_LOGIN, ObjectToRestParamUtils.transOperLoginRequestToParam(req), r, false);
		return r;
	}

	@Test
	public void loginWithRightPasswordGivesSessionAndOperator() {
		Result r = login("ah10002", "E9127669AE41DA83E319FFEE3B3DE314"); // MD5("abc123"), upper-case
		OperLoginResponse res = JsonToBeanUtils.parseToOperLoginResponse(r.json);
		assertEquals("李强", res.getOper_name());
		assertEquals("1011111", res.getCtrl_code());
		assertEquals("庐阳代理点", res.getDept_name());
		assertEquals(32, res.getJsessionid().length());
		assertEquals("1", r.json.optString("passwordFlag"));
	}

	@Test
	public void loginWithWrongPasswordReachesOnErrorWithServerMessage() {
		// This hash belongs to a different password, so the backend refuses: onError gets its
		// message and onComplete never runs, leaving json null.
		Result r = login("ah10002", "E1DB6F0379E148A24BE84916D1457BD0");
		assertNull(r.json);
		assertEquals("工号或密码错误", r.error.getContent());
	}

	@Test
	public void sessionLivesUntilLogout() throws Exception {
		String jsessionid = JsonToBeanUtils.parseToOperLoginResponse(
				login("ah10001", "E1DB6F0379E148A24BE84916D1457BD0").json).getJsessionid();
		ZgInfoRequest check = new ZgInfoRequest();
		check.setJsessionid(jsessionid);
		Result live = new Result();
		// The session check reuses the sub-operator converter on a ZgInfoRequest holding only the
		// session id; a reply in json means the session is alive.
		client.apiPost(ApiUrls.GET_JESSIONID_FLAG, ObjectToRestParamUtils.transOperZigongInfoRestParameters(check), live, false);
		assertNotNull(live.json);

		LoginOutRequest out = new LoginOutRequest();
		out.setJsessionid(jsessionid);
		Result loggedOut = new Result();
		// the screens log out in the background (4th argument true)
		client.apiPost(ApiUrls.OPER_LOGINOUT, ObjectToRestParamUtils.transLoginoutRequestToParam(out), loggedOut, true);
		// Waits at most ten seconds for the background call; await returns false on timeout, so a
		// lost reply fails the test rather than hanging it.
		assertTrue(loggedOut.done.await(10, TimeUnit.SECONDS));
		assertEquals("0", JsonToBeanUtils.parseToLoginResponse(loggedOut.json).getType());

		Result dead = new Result();
		// The same check bean is posted again after logout, so the only thing that changed is the
		// session's state on the backend.
		client.apiPost(ApiUrls.GET_JESSIONID_FLAG, ObjectToRestParamUtils.transOperZigongInfoRestParameters(check), dead, false);
		assertEquals("登录已失效，请重新登录", dead.error.getContent());
	}

	/**
	 * op picks the operation, used here as 1 write, 2 read and 3 delete; json is the stored text
	 * and is null for read and delete.
	 */
	private Result webCache(String op, String jsessionid, String key, String json) {
		WebCacheRequest req = new WebCacheRequest();
		req.setJsessionid(jsessionid);
		req.setOp_type(op);
		req.setKey_id(key);
		req.setJson_str(json);
		RestParameters params = ObjectToRestParamUtils.transWebCacheToParam(req);
		Result r = new Result();
		client.apiPost(ApiUrls.WEBCACHE, params, r, false);
		return r;
	}

	@Test
	public void webCacheWriteReadDelete() throws Exception {
		String s = JsonToBeanUtils.parseToOperLoginResponse(
				login("ah10001", "E1DB6F0379E148A24BE84916D1457BD0").json).getJsessionid();
		String order = "{\"opening\":{\"order_id\":\"{\\\"order_id\\\":\\\"O1001\\\"}\"}}";
		WebCacheResponse written = JsonToBeanUtils.parseToWebCacheToResponse(webCache("1", s, "open_account", order).json);
		// The stored key is the given key with an underscore and the session id appended, for
		// example open_account_ followed by the id.
		assertEquals("open_account_" + s, written.getKey_id());

		// a read as Tijiao_WO_DD builds it: "open_account_S," then ReadWebCache appends "_S"
		JSONObject read = webCache("2", s, "open_account_" + s + ",", null).json.optJSONObject("mem_info");
		// The reply's mem_info object maps each full key to the exact JSON text that was written.
		assertEquals(order, read.optString("open_account_" + s));

		webCache("3", s, "open_account", null);
		JSONObject gone = webCache("2", s, "open_account_" + s + ",", null).json.optJSONObject("mem_info");
		// After the delete, the key no longer has stored text, so optString falls back to its
		// empty default.
		assertEquals("", gone.optString("open_account_" + s));
	}
}

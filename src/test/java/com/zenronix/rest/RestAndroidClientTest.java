/*
 * Tests RestAndroidClient against the backend server with an extra test/echo route that sends the
 * received parameters back as JSON, so each test sees exactly what the client sent. url is the
 * login URL with its path swapped for that route. Result keeps the last value of each callback and
 * counts all calls, which shows that a failed request reaches one callback only. The cases are GET
 * query building, an unknown path, an unreachable host, a listener that throws, and a caller whose
 * thread is interrupted.
 */
package com.zenronix.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The client's rules: GET query, error paths, listener faults, interrupted callers. */
@RunWith(RobolectricTestRunner.class)
public class RestAndroidClientTest {
	private final RestAndroidClient client = RestAndroidClient.getAndroidClientByAppKey("YOUR_APP_KEY");
	private String url;

	static class Result implements RestApiListener {
		JSONObject json;
		ApiError error;
		Exception exception;
		int calls;

		public void onComplete(JSONObject response, JSONObject exts) { json = response; calls++; }
		public void onError(ApiError e) { error = e; calls++; }
		public void onException(Exception e) { exception = e; calls++; }
	}

	@Before
	public void startBackend() throws Exception {
		BackendServer server = BackendServer.start();
		server.route("test/echo", (params, state) -> new JSONObject(params));
		// Replacing the path keeps the host, port and prefix the client uses for real calls.
		url = ApiUrls.OPER_LOGIN.replace("oper/login", "test/echo");
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void getAppendsParamsToAnExistingQuery() {
		RestParameters p = new RestParameters();
		p.addParam("data", "a b&c");
		// A null-valued parameter is not sent, so the echo has no skipped key and isNull reports
		// true for it.
		p.addParam("skipped", null);
		Result r = new Result();
		// The URL already carries a query, so the client has to join its parameters with an
		// ampersand; the echo then sees refund beside data, and data's space and ampersand come
		// through unchanged.
		client.apiGet(url + "?refund=1", p, r, false);
		assertEquals("1", r.json.optString("refund"));
		assertEquals("a b&c", r.json.optString("data"));
		assertTrue(r.json.isNull("skipped"));
	}

	@Test
	public void unknownPathReachesOnErrorAndUnreachableHostOnException() {
		Result missing = new Result();
		client.apiPost(url.replace("test/echo", "no/such"), new RestParameters(), missing, false);
		assertEquals("no such endpoint: no/such", missing.error.getContent());

		Result down = new Result();
		// The test expects nothing to listen on port 1, so the request fails in the connection and
		// reaches onException, once.
		client.apiPost("https://127.0.0.1:1/uss_web/rest/oper/login", new RestParameters(), down, false);
		assertNull(down.json);
		assertNotNull(down.exception.getMessage());
		assertEquals(1, down.calls);
	}

	@Test
	public void listenerFaultIsCaughtAndInterruptedCallerStillGetsItsReply() {
		// This listener throws inside onComplete; apiPost must still return normally, or the test
		// would stop here.
		client.apiPost(url, new RestParameters(), new Result() {
			@Override
			public void onComplete(JSONObject response, JSONObject exts) {
				response.optJSONObject("oper_login_vo").toString(); // NPE, as a screen would on a bare reply
			}
		}, false);

		Thread.currentThread().interrupt(); // an AsyncTask cancelled with cancel(true)
		Result r = new Result();
		client.apiPost(url, new RestParameters(), r, false);
		// Thread.interrupted both reads and clears the flag: the client must leave the interrupt
		// set for its caller and still deliver the reply.
		assertTrue(Thread.interrupted());
		assertNotNull(r.json);
	}
}

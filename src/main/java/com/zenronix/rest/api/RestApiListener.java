package com.zenronix.rest.api;

import org.json.JSONObject;

/**
 * Result of one REST call. Exactly one method is called per call.
 */
public interface RestApiListener {
	/** HTTP 200 with a JSON body; both arguments are the whole reply. */
	void onComplete(JSONObject response, JSONObject exts);

	/** Another status; the error carries the server's "content" message. */
	void onError(ApiError error);

	/** The call failed (I/O, or a reply that is not JSON); the message is never null. */
	void onException(Exception exception);
}

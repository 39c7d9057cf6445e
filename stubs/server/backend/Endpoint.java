/*
 * Stand-in for the app's backend (uss_web REST API): one endpoint of the backend stand-in.
 */
package backend;

import java.util.Map;

import org.json.JSONObject;

/**
 * One REST endpoint: gets the request's parameters (query string and form body merged) and the
 * server state, does the work and returns the reply (sent as HTTP 200). A BackendError is sent as
 * its status with {"type": "1", "content": message}; any other exception as 500.
 */
@FunctionalInterface
public interface Endpoint {
	JSONObject handle(Map<String, String> params, BackendState state) throws Exception;
}

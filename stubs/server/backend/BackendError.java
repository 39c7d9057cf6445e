/*
 * Stand-in for the app's backend (uss_web REST API): an error reply of the backend stand-in.
 */
package backend;

/** An endpoint's failure: sent as HTTP status (400 unless given) with {"type": "1", "content": message}. */
public class BackendError extends Exception {
	public final int status;

	public BackendError(String content) {
		this(400, content);
	}

	public BackendError(int status, String content) {
		super(content);
		this.status = status;
	}
}

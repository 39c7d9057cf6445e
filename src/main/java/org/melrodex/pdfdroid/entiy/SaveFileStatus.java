/*
 * Pairs an error text with a flag text; both are strings and stay null until set.
 */
package org.melrodex.pdfdroid.entiy;

public class SaveFileStatus {

	private String error;
	private String flag;

	public void setError(String error) {
		this.error = error;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}

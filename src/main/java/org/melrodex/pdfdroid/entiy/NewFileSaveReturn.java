/*
 * Pairs an error text with a result text; both stay null until set.
 */
package org.melrodex.pdfdroid.entiy;

public class NewFileSaveReturn {

	private String error;
	private String result;

	public void setError(String error) {
		this.error = error;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

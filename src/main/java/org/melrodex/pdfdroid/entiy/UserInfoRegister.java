/*
 * Holds one error string, settable but with no getter.
 */
package org.melrodex.pdfdroid.entiy;

public class UserInfoRegister {

	private String error;

	public void setError(String error) {
		this.error = error;
	}
}

/*
 * Carries only an error text, set through its single setter.
 */
package org.melrodex.pdfdroid.entiy;

public class UserCertRegister {

	private String error;

	public void setError(String error) {
		this.error = error;
	}
}

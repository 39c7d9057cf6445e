/*
 * Holds one string field, falg, written only through its setter.
 */
package org.melrodex.ui.viewer;

public class SignOrDelectLog {

	private String falg;

	public void setFalg(String falg) {
		this.falg = falg;
	}
}

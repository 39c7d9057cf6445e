/*
 * Holds an error text with an id, a name and a result, all as strings; any field not set stays
 * null.
 */
package org.melrodex.pdfdroid.entiy;

public class Confirmation {

	private String error;
	private String id;
	private String name;
	private String result;

	public void setError(String error) {
		this.error = error;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

/*
 * Holds an id and a name, both strings, each set by its own setter.
 */
package org.melrodex.pdfdroid.entiy;

public class FileLogList {

	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * One entry of DocFilePerson's pflList, holding id, name and account as strings.
 */
package org.melrodex.pdfdroid.entiy;

public class NewFilePerson {

	private String id;
	private String name;
	private String account;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}

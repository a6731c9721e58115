/*
 * Carries the same four String fields as Artist in this package plus an int id, each with a plain
 * setter and getter.
 */
package com.garlavia.ylsj.bean.agent.artist;

/**
 * Suppresses every warning for the whole class.
 */
@SuppressWarnings("ALL")
public class Data {

	private String user_id;
	/**
	 * An unset id reads as 0, not null.
	 */
	private int id;
	private String head_photo;
	private String label_name;
	private String username;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}

	public String getHead_photo() {
		return head_photo;
	}

	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}

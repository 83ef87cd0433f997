/*
 * Holds one comment as read from the server: author id and name, the text and a photo string; it
 * has only getters, so its fields are set by whatever builds it from the response.
 */
package com.callalix.app.model;

/**
 * One comment of the comment list.
 */
public class Comments {
	
	private String userid;
	
	private String username;
	
	private String content;
	
	private String photo;

	public String getContent() {
		return content;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

}

/*
 * Holds a parsed comments reply: a status flag, an error message and a list of Comments. Getters
 * and setters do no checks, and status reads false unless it is set.
 */
package com.callalix.app.model;

import java.util.List;

public class CommentsRequest {
	
	private boolean status;
	
	private String errorMsg;
	
	private List<Comments> comment_data;

	public List<Comments> getComment_data() {
		return comment_data;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public boolean isStatus() {
		return status;
	}

	public void setComment_data(List<Comments> comment_data) {
		this.comment_data = comment_data;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}

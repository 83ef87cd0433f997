/*
 * Holds a parsed news-content reply: a status flag, an error message and a list of NewsContent.
 * Accessors do no checks, and status reads false unless it is set.
 */
package com.callalix.app.model;

import java.util.List;

public class NewContentRequest {
	
	private boolean status;
	
	private String errorMsg;
	
	private List<NewsContent> news_data;
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public List<NewsContent> getNews_data() {
		return news_data;
	}

	public boolean isStatus() {
		return status;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setNews_data(List<NewsContent> news_data) {
		this.news_data = news_data;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}

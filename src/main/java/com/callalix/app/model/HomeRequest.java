/*
 * Holds a parsed home reply: a status flag, an error message, and two lists of HomeNew, one under
 * news_data and one under ad_data. Getters and setters do no checks; an unset status reads false
 * and unset lists read null.
 */
package com.callalix.app.model;

import java.util.List;

public class HomeRequest {
	
	private boolean status;
	
	private String errorMsg;
	
	private List<HomeNew> news_data;
	
	private List<HomeNew> ad_data;

	public List<HomeNew> getAd_data() {
		return ad_data;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public List<HomeNew> getNews_data() {
		return news_data;
	}

	public boolean isStatus() {
		return status;
	}

	public void setAd_data(List<HomeNew> ad_data) {
		this.ad_data = ad_data;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setNews_data(List<HomeNew> news_data) {
		this.news_data = news_data;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}

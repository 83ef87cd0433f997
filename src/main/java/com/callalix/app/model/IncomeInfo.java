package com.callalix.app.model;

/**
 * One income row. status is "是" when paid and "否" when not.
 */
public class IncomeInfo {
	
	private String time;
	
	private String title;
	
	private String money;
	
	private String status;

	public String getMoney() {
		return money;
	}

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

}

/*
 * Holds a parsed income reply read by IncomeResponseListener: status, errorMsg, three money totals
 * and one page of IncomeInfo entries. That listener shows allmoney and nopaymoney and pages
 * through income_data, but does not read paidmoney.
 */
package com.callalix.app.model;

import java.util.List;

public class IncomeRequest {
	
	private boolean status;
	
	private String errorMsg;
	
	/**
	 * Amounts are doubles and are shown through String.valueOf, so 12.5 displays as "12.5" and 3 as
	 * "3.0".
	 */
	private double allmoney;
	
	private double nopaymoney;
	
	private double paidmoney;
	
	/**
	 * IncomeResponseListener calls size() on this list whenever status is true, so a successful
	 * reply needs it set, even to an empty list.
	 */
	private List<IncomeInfo> income_data;

	public double getAllmoney() {
		return allmoney;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public List<IncomeInfo> getIncome_data() {
		return income_data;
	}

	public double getNopaymoney() {
		return nopaymoney;
	}

	public double getPaidmoney() {
		return paidmoney;
	}

	public boolean isStatus() {
		return status;
	}

	public void setAllmoney(double allmoney) {
		this.allmoney = allmoney;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setIncome_data(List<IncomeInfo> income_data) {
		this.income_data = income_data;
	}

	public void setNopaymoney(double nopaymoney) {
		this.nopaymoney = nopaymoney;
	}

	public void setPaidmoney(double paidmoney) {
		this.paidmoney = paidmoney;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}

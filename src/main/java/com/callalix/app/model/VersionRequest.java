package com.callalix.app.model;

/**
 * Version check response: whether a newer version exists, whether it is forced, the update text
 * and the APK url.
 */
public class VersionRequest {
	
	private boolean status;
	
	private String errorMsg;
	
	private boolean update;
	
	private boolean force;
	
	private String content;
	
	private String url;

	public String getContent() {
		return content;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getUrl() {
		return url;
	}

	public boolean isForce() {
		return force;
	}

	public boolean isStatus() {
		return status;
	}

	public boolean isUpdate() {
		return update;
	}

}

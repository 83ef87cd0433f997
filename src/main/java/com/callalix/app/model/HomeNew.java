package com.callalix.app.model;

import java.io.Serializable;

/**
 * One news or ad item of the home response. Serializable, since MainActivity passes it to
 * NewInfoAcivity in an Intent.
 */
public class HomeNew implements Serializable {
	
	private static final long	serialVersionUID	= 1L;

	private int id;
	
	private String title;
	
	private String img;
	
	/** 0 plain, 1 and 2 the paid kinds */
	private int type;
	
	private String time;
	
	private int browsetimes;
	
	/** 1 when there are unread comments */
	private int newmessage;

	public int getBrowsetimes() {
		return browsetimes;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getNewmessage() {
		return newmessage;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setNewmessage(int newmessage) {
		this.newmessage = newmessage;
	}

}

package com.callalix.app.model;

/**
 * One element of NewContentRequest's list. No caller reads it.
 */
public class NewsContent {
	
	private int id;
	
	private String title;
	
	private String content;

}

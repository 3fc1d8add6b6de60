package com.galrinix.aftt.model;

/**
 * One feedback type choice: the id sent to the server and the name shown in the menu.
 */
public class FeedbackModel {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}

}

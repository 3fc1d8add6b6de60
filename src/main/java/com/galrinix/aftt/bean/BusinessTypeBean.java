/*
 * Serializable holder of a business type's nullable Long id and its name. BusinessBean's to-one
 * relation loads this type by id and copies the id into bus_type_id.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class BusinessTypeBean implements Serializable{
	private Long id;
	private String type_name;
	
	public BusinessTypeBean() {}
	
	public BusinessTypeBean(Long id) {
		this.id = id;
	}
	
	public BusinessTypeBean(Long id, String type_name) {
		this.id = id;
		this.type_name = type_name;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}

/*
 * Exposes a single private status string through its getter.
 */
package com.sydaria.bean;

public class TypeBean {
	
	private  String status;
	public String getStatus() {
		return status;
	}
	
}

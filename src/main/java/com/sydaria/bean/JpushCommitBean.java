/*
 * Plain holder for a text and a type; type is an Object, so any value can be stored and callers
 * must cast it.
 */
package com.sydaria.bean;

public class JpushCommitBean {
	
	private  String txt;
	private  Object type;
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	public Object getType() {
		return type;
	}
	public void setType(Object type) {
		this.type = type;
	}
	
}

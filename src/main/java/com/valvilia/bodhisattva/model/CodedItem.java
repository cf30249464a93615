/*
 * Base for name and code pairs. Subclasses read the protected fields directly in toString, equals
 * and hashCode.
 */
package com.valvilia.bodhisattva.model;

public abstract class CodedItem {
	
	protected String name;
	protected String code;
	
	/**
	 * Leaves both fields null; the subclasses' no-argument constructors rely on this form.
	 */
	protected CodedItem(){}
	
	public CodedItem(String name, String code){
		this.name = name;
		this.code = code;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
}

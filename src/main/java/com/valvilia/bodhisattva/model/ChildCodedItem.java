/*
 * A name and code pair that also records its parent's code. equals and hashCode use only the name,
 * so two items with the same name but different codes or parents count as the same key in sets and
 * maps.
 */
package com.valvilia.bodhisattva.model;

public class ChildCodedItem extends CodedItem {
	
	private String parentCode;
	
	public ChildCodedItem(){}
	
	/**
	 * The code becomes an empty string and parentCode stays null.
	 */
	public ChildCodedItem(String name){
		super(name, "");
	}
	
	public ChildCodedItem(String name, String code, String parentCode){
		super(name, code);
		this.parentCode = parentCode;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	
	@Override
	public int hashCode() {
		// Derived from the name alone to match equals. A null name, which the no-argument
		// constructor leaves, makes this throw NullPointerException.
		return name.hashCode() + 64;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChildCodedItem)) return false;
		ChildCodedItem other = (ChildCodedItem) o;
		return name.equals(other.name);
	}
	
	@Override
	public String toString() {
		// Shows only the name, or "null" when no name is set.
		return "" + name;
	}
	
}

/*
 * A concrete name and code pair whose toString shows only the name, or "null" when no name is set.
 */
package com.valvilia.bodhisattva.model;

public class SimpleCodedItem extends CodedItem {
	
	public SimpleCodedItem(){}
	
	public SimpleCodedItem(String name, String code){
		super(name, code);
	}
	
	@Override
	public String toString() {
		return "" + name;
	}
	
}

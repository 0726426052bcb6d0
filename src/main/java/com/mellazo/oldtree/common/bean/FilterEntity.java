/*
 * Pairs a name with a list of strings; the constructor and setter store the list reference itself,
 * so later changes to that list show through getItemContent.
 */
package com.mellazo.oldtree.common.bean;

import java.util.List;

public class FilterEntity {
	String name;
	List<String> itemContent;
	public FilterEntity(String name, List<String> itemContent) {
		super();
		this.name = name;
		this.itemContent = itemContent;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<String> getItemContent() {
		return itemContent;
	}
	public void setItemContent(List<String> itemContent) {
		this.itemContent = itemContent;
	}
	
}

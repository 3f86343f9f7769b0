/*
 * Shelf styles and their stored strings; unknown server values become SOCIAL.
 */
package com.velvinor.cloud;

public enum ShelfStyle {
	MODERN("simulation"), SOCIAL("modern");
	
	private final String value;
	
	private ShelfStyle(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

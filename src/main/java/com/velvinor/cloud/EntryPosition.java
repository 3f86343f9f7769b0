/*
 * Entry positions and their stored strings; unknown server values become WEB.
 */
package com.velvinor.cloud;

public enum EntryPosition {
	SHELF("shelf"), WEB("web");
	private final String value;
	private EntryPosition(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}

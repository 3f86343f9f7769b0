/*
 * Setting identifiers, each holding the string stored in Cloud_setting's name column and used as
 * the JSON key when changed settings are uploaded.
 */
package com.velvinor.cloud;

public enum SettingKey {
	BOOKSHELFNAME("shelfName"), BOOKSHELFSTYLE("shelfStyle"), THEME("themeName"), AUTHORITY("authority"), CLOUDOPTION("cloudSynMode"), CONFLICTOPTION("conflictOption"), PUSHOPTION("pushOption"), WIFIUPDATEAPP("wifiUpdateOnly"), ENTRYPOSITION("entryPosition"), UPDATELOGO(
			"updateStartLogo");
	private final String value;
	private SettingKey(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}

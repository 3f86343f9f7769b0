package com.velvinor.cloud;

/**
 * The reply to a settings sync: the server's version and status, and the settings it holds.
 */
public class SettingSyncResponse {
	public int serSynVersion;
	/** "ok" or "conflict". */
	public String status;
	public String msg;
	public String shelfName;
	public String themeName;
	public boolean wifiUpdateOnly;
	public String cloudSynMode;
	public String conflictOption;
	public boolean pushOption;
	public boolean authority;
	public boolean updateStartLogo;
	public String entryPosition;
	public String shelfStyle;
}

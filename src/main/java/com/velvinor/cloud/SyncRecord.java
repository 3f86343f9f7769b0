package com.velvinor.cloud;

public class SyncRecord {
	public String userId;
	public String resourceId;
	public String resourceName;
	public String sortName;
	public String action;
	public int sortId;
}

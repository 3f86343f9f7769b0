/*
 * Plain record of public mutable resource fields: five strings and one int.
 */
package com.velvinor.cloud;

public class SyncRecord {
	public String resourceId;
	public String resourceName;
	public String action;
	public String sortName;
	public String path;
	public int sortId;
}

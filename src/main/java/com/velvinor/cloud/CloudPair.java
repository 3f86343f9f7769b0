/*
 * Plain key and value holder of two public mutable strings.
 */
package com.velvinor.cloud;

public class CloudPair {
	public String key;
	public String value;
}

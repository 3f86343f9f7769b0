/*
 * Shares one Gson instance, created when the class loads, for converting objects to and from JSON
 * text.
 */
package com.velvinor.readgroup.contact;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class JsonUtils {
	private static Gson gson=null;
	
	static{
		if(gson==null){
			gson=new Gson();
		}
	}
	
	public static Object fromJson(JsonElement json,Class claz){
		return gson!=null?gson.fromJson(json, claz):null;
	}
	
	public static String toJson(Object ob){
		return gson!=null?gson.toJson(ob):null;
	}
}

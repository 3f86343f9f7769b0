package com.velvinor.readgroup.contact;

import com.b.b.j;
import com.b.b.t;

/**
 * The instance is built once at class load. Both methods return null if it is absent.
 */
public class JsonUtils {
	private static j gson=null;
	
	static{
		if(gson==null){
			gson=new j();
		}
	}
	
	public static Object fromJson(t json,Class claz){
		return gson!=null?gson.a(json, claz):null;
	}
	
	public static String toJson(Object ob){
		return gson!=null?gson.a(ob):null;
	}
}

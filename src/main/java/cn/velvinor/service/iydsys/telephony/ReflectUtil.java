/*
 * Calls instance or static methods by name and derives the parameter types from the runtime
 * arguments: an Integer is matched as int, any Context subclass as Context, and anything else as
 * its exact class. Both methods return null when the lookup or the call fails, or when the method
 * returns nothing; invokeMethod also prints the stack trace.
 */
package cn.velvinor.service.iydsys.telephony;

import android.content.Context;

public class ReflectUtil {
	
	public static Object invokeMethod(Object obj, String methodName, Object ...args) {
		Class cls = obj.getClass();
		// Example: invokeMethod(tm, "getSimState", 1) builds {int.class} and finds
		// getSimState(int). Every argument must be non-null, since getClass() is called on it, and
		// a parameter declared as a supertype or interface other than Context is not matched.
		Class[] paramClass = new Class[args.length];
		for(int i = 0; i < args.length; i++) {
			if(args[i] instanceof Integer) {
				paramClass[i] = int.class;
			}
			else if(args[i] instanceof Context) {
				paramClass[i] = Context.class;
			}
			else {
				paramClass[i] = args[i].getClass();
			}
		}
		Object methodRet = null;
		try{
			java.lang.reflect.Method method = cls.getMethod(methodName, paramClass);
			methodRet = method.invoke(obj, args);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return methodRet;
	}
	
	public static Object invokeStaticMethod(String className, String methodName, Object ...args) {
		Class cls = null;
		try{
			// An unknown class name returns null before any argument is inspected.
			cls = Class.forName(className);
		} catch(Exception e) {
			return null;
		}
		Class[] paramClass = new Class[args.length];
		for(int i = 0; i < args.length; i++) {
			if(args[i] instanceof Integer) {
				paramClass[i] = int.class;
			}
			else if(args[i] instanceof Context) {
				paramClass[i] = Context.class;
			}
			else {
				paramClass[i] = args[i].getClass();
			}
		}
		Object obRes = null;
		try{
			java.lang.reflect.Method method = cls.getMethod(methodName, paramClass);
			obRes = method.invoke(null, args);
		} catch(Exception e) {
			
		}
		return obRes;
	}
}

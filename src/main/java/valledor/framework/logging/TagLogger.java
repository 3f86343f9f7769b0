/*
 * Gives each tag a shared logger whose messages go to one fixed Android log tag, prefixed with the
 * calling thread's name and the logger's own tag. getInstance caches one instance per tag, so
 * repeated lookups return the same object.
 */
package valledor.framework.logging;

import android.util.Log;

import java.util.Hashtable;

public class TagLogger {
	
	private String tag;
	private static Hashtable cache = new Hashtable();
	
	private TagLogger(String tag){
		this.tag = tag;
	}
	
	public static TagLogger getInstance(String tag){
		// A null tag makes Hashtable.get throw NullPointerException.
		TagLogger instance = (TagLogger)cache.get(tag);
		if(instance == null){
			instance = new TagLogger(tag);
			cache.put(tag, instance);	
		}
		return instance; 
	}
	
	public void verbose(String msg){
		// The flag is read on every call, so changing LogConfig.enabled takes effect at once for
		// all cached loggers.
		if(LogConfig.enabled){
			Log.v("[SAF_FRAMEWORK_IAP]", "{Thread:"+Thread.currentThread().getName()+"}"+"["+this.tag+":] "+msg);
		}
	}
	
	public void debug(String msg){
		if(LogConfig.enabled){
			Log.d("[SAF_FRAMEWORK_IAP]", "{Thread:"+Thread.currentThread().getName()+"}"+"["+this.tag+":] "+msg);
		}
	}
	
	public void error(String msg){
		if(LogConfig.enabled){
			Log.e("[SAF_FRAMEWORK_IAP]", "{Thread:"+Thread.currentThread().getName()+"}"+"["+this.tag+":] "+msg);
		}
	}
}

/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it gathers
 * the app version and the Build fields into buildInfo, builds a report that includes the whole
 * cause chain, posts the report to a server and writes it to a crash log under the storage
 * directory. init must run first, because it sets the static context and poster that sendReport,
 * writeCrashLog and collectDeviceInfo all read, and because it keeps the previous handler.
 * uncaughtException runs the chain through handleException. It then passes the crash to the kept
 * handler, or, if none was kept, waits three seconds and kills the process.
 */
package cn.velvinor.service.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.net.BaseRequest;
import cn.velvinor.service.util.CommonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Maps String keys to String values. collectDeviceInfo fills it and buildReport reads it;
	 * entries stay between calls and are overwritten by key.
	 */
	private Map buildInfo = new HashMap();
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Created eagerly; with the private constructor, getInstance is the only way to get a handler.
	 */
	private static CrashHandler instance = new CrashHandler(); 
	private static Context context;
	private static BaseRequest poster;
		
	private CrashHandler() {
		
	}
	
	public static CrashHandler getInstance() {
		return instance;
	}
	
	public static String stackTraceToString(Exception ex) {
		// Closing the PrintWriter flushes it, so toString returns the whole trace.
		final Writer buff = new StringWriter();
		final PrintWriter ps = new PrintWriter(buff);
		ex.printStackTrace(ps);
		ps.close();
		return buff.toString();
	}
	
	private void writeCrashLog(String info) {
		String dateStr = Logger.formatTime("yyyyMMddHHmm");
		// The file name is the current time to the minute, so crashes in the same minute share one
		// file.
		String logPath = InfoFacade.getStorageDir(this.context) + "/.iydsys/log/crash/" + dateStr + ".log";
		String logInfo = info + "\r\n"; 
		CommonUtils.writeText(logInfo, logPath, true);
	}
	
	public static void sendReport(String info, String userInfo) {
		// The profile list, user and screen size become one flat string in the content field,
		// placed ahead of info and separated from it by two <br>. The title joins the app id and
		// version with no separator.
		List params = InfoFacade.getProfileList(context);
		params.add(new BasicNameValuePair("user", InfoFacade.getInstance(context).getUser()));
		params.add(new BasicNameValuePair("screenW", String.valueOf(InfoFacade.getInstance(context).getScreenWidth())));
		params.add(new BasicNameValuePair("screenH", String.valueOf(InfoFacade.getInstance(context).getScreenHeight())));
        List titleParams = new ArrayList();
        titleParams.add(new BasicNameValuePair("title", InfoFacade.getAppId(context) + InfoFacade.getAppVersion(context)));
        titleParams.add(new BasicNameValuePair("summary", userInfo));
        titleParams.add(new BasicNameValuePair("content", params.toString() + "<br><br>" + info));
        String urlStr = "http://s.reader.example/mobile/webServer/logReport";
        poster.postPage(urlStr, titleParams, 0);
	}
	
	private String buildReport(Throwable ex) {
		StringBuffer sb = new StringBuffer();
	    // Each entry becomes key=value<br>; HashMap iteration order is unspecified, so line order
	    // can differ between reports.
	    for (Map.Entry entry : (Set<Map.Entry>) buildInfo.entrySet()) {
	    	String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			sb.append(key + "=" + value + "<br>");
	    }
		
		Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        // After the top trace, each cause in the chain is printed again with its own full trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
        	cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = info.toString();
        sb.append(result);

        return sb.toString();
	}
	
	/**
	 * Keeps the previous default handler so uncaughtException can pass crashes on to it; a second
	 * init in the same process keeps the one kept first.
	 */
	public void init(Context cxt) {
		// context and poster are replaced on every call, including a repeat call that returns at
		// the check below.
		this.context = cxt;
		poster = new BaseRequest(context, null);
		// Without this check, a second init would store this handler as defaultHandler, and
		// uncaughtException would then call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			return;
		}
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * Returns false on every path, so uncaughtException goes on to the kept handler even after a
	 * report was made. A null ex skips reporting entirely.
	 */
	public boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		collectDeviceInfo();
		String info = buildReport(ex);
		// The report is posted before the file is written, with message 2 as the summary.
		sendReport(info, Messages.getString(2));
		writeCrashLog(info);
		return false;
	}
	
	public void collectDeviceInfo() {
		try {
			// If the package lookup fails, the version keys are not added and any values from an
			// earlier crash stay.
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				buildInfo.put("versionName", versionName);
				buildInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Build's static fields describe the device; TIME is replaced by the current time
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				if (field.getName() != null && field.getName().equals("TIME")) {
					String source = CommonUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
					buildInfo.put(field.getName(), source);
				} else {
					// Build fields are static, so the argument to get is not used as an instance.
					// Fields that throw are skipped; a field without a value reads "null".
					buildInfo.put(field.getName(), String.valueOf(field.get("")));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Because handleException returns false, this branch depends only on whether init kept a
		// previous handler; without one, the process sleeps 3000 ms and is killed.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
        } else {
        	try {
        		Thread.sleep(3000);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        	android.os.Process.killProcess(android.os.Process.myPid());
        	System.exit(10);
        }
	}
	
}

/*
 * Writes tagged debug and error lines to the Android log and, optionally, to hourly files, gated
 * per module by a static on/off map shared by every Logger. enableModules sets the seven known
 * tags to off and turns on the ones given; it is called directly or from the module dialog's
 * confirm listener. Until enableModules runs the map is empty, and log drops everything. Each line
 * starts with a millisecond timestamp and the tags and, when found, the thread, file, line and
 * method of the caller. saveSetting and getSetting keep strings in the "iydsys" shared
 * preferences, where the dialog stores the chosen modules.
 */
package cn.velvinor.service.logging;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Logger {
	private Context context;
	/**
	 * Keys are bracketed tags such as "[NETMGR]", and values are "on" or "off".
	 */
	private static HashMap enabledModules = new HashMap();
	
	public Logger(Context c) {
		context = c;
	}
	
	private static void resetModules() {
		enabledModules.put("[COMMON]", "off");
		enabledModules.put("[NETMGR]", "off");
		enabledModules.put("[PAYMGR]", "off");
		enabledModules.put("[DULMGR]", "off");
		enabledModules.put("[PUSHMGR]", "off");
		enabledModules.put("[SHAREMGR]", "off");
		enabledModules.put("[UPDATEMGR]", "off");
	}
	
	public static void enableModules(String s) {
		resetModules();
		// For example, "[NETMGR]#[PAYMGR]#" turns on two tags and leaves the other five off;
		// String.split drops the trailing empty piece. Names outside the seven are added as on.
		String[] modules = s.split("#");
		for (String luckyModule : modules) {
			enabledModules.put(luckyModule, "on");
		}
	}
	
	private void writeLogFile(String info, boolean loggable) {
		if (loggable) {
			// One file per hour, so every line written in the same hour goes to the same file.
			String dateStr = formatTime("yyyyMMddHH");
			String logPath = InfoFacade.getStorageDir(context) + "/.iydsys/log/info/" + dateStr + ".log";
			String logInfo = info + "\r\n"; 
			CommonUtils.writeText(logInfo, logPath, true);
		}
	}
	
	public static String formatTime(String style) {
		// A new SimpleDateFormat is built on each call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		String d = sdf.format(System.currentTimeMillis());
		return d;
	}
	
	private String callerInfo(String moduleTag, String typeTag) {
		String callerInfo = null;
		// The frames include Thread.getStackTrace and this Logger's own methods; the first
		// non-native frame that is neither is taken as the caller. Returns null when no frame
		// qualifies.
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		if (elements != null) {
			for (StackTraceElement element : elements) {
				if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName()) && !element.getClassName().equals(this.getClass().getName())) {
					callerInfo = logPrefix(moduleTag, typeTag) + "[ " + Thread.currentThread().getName() + ": " +
							element.getFileName() + ":" + element.getLineNumber() + " " + element.getMethodName() + " ]";
					return callerInfo;
				}
			}
		}
		return callerInfo;
	}
	
	private String logPrefix(String moduleTag, String typeTag) {
		return "[" + formatTime("yyyy-MM-dd HH:mm:ss SSS") + "]" + moduleTag + typeTag;
	}
	
	public void showModuleDialog(Context context) {
		final String[] modules = new String[] {
				"[COMMON]", "[PAYMGR]", "[NETMGR]", "[DULMGR]", 
				"[PUSHMGR]", "[SHAREMGR]", "[UPDATEMGR]"
		};
		// The dialog opens with nothing checked, whatever is currently enabled. selected is shared
		// by both listeners and collects row indexes into modules.
		boolean[] checkedItems = { false, false, false, false, false, false, false };
		final ArrayList selected = new ArrayList();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Messages.getString(3));
		builder.setMultiChoiceItems(modules, checkedItems, new ModuleChoiceListener(this, selected));
		builder.setPositiveButton(Messages.getString(4), new ModuleConfirmListener(this, selected, modules));
		builder.show();
	}

	public void log(String moduleTag, String typeTag, Object info, boolean loggable) {
		String messageText;
		// An unknown module tag or a null type logs nothing; a type other than [DEBUG] or [ERROR]
		// also falls through both branches below.
		if (enabledModules == null || enabledModules.get(moduleTag) == null || typeTag == null) {
			return;
		}
		if ("[DEBUG]".equals(typeTag)) {
			if (((String) enabledModules.get(moduleTag)).equals("on")) {
				String callerInfo = callerInfo(moduleTag, typeTag);
				if (callerInfo != null) {
					messageText = callerInfo + info;
				} else {
					messageText = logPrefix(moduleTag, typeTag) + info;
				}
				Log.d(moduleTag, messageText);
				// loggable only controls the file write; Log.d runs whenever the module is on.
				writeLogFile(messageText, loggable);
			}
		} else if ("[ERROR]".equals(typeTag)) {
			if (((String) enabledModules.get(moduleTag)).equals("on")) {
				String callerInfo = callerInfo(moduleTag, typeTag);
				if (callerInfo != null) {
					messageText = callerInfo + info;
				} else {
					messageText = logPrefix(moduleTag, typeTag) + info;
				}
				Log.e(moduleTag, messageText);
				writeLogFile(messageText, loggable);
			}
		}
	}
	
	public boolean saveSetting(String key, String value) {
		SharedPreferences settings = context.getSharedPreferences("iydsys", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the value was stored.
		return editor.commit();
	}
	
	public String getSetting(String key) {
		SharedPreferences settings = context.getSharedPreferences("iydsys", Context.MODE_PRIVATE);
		// A missing key gives an empty string.
		String v = settings.getString(key, "");
		return v;
	}

}

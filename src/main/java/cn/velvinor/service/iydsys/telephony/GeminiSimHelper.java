/*
 * Reads the subscriber ID, SIM serial and SIM state of each slot, plus the default SMS slot, by
 * looking up slot-indexed methods on the platform TelephonyManager. The TelephonyManager is
 * fetched once in the constructor, but every method looks up its target by name again on each
 * call. Reflection failures become neutral values: null for strings, -1 for the default slot and
 * SIM_STATE_UNKNOWN for state. isSupported probes only for getSubscriberIdGemini(int), so the
 * other methods can still fail on a device that passes it.
 */
package cn.velvinor.service.iydsys.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;

/**
 * 通过反射调用MTK的Gemini双卡接口
 *
 */

public class GeminiSimHelper {
	public static String vendorName  = "MTK";
	TelephonyManager telephonyManager;
	Context context;
	public GeminiSimHelper(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public String getSubscriberId(int simId) {
		String userId = null;
		// The lookup matches getSubscriberIdGemini(int); invoke boxes simId and unboxes it for the
		// call.
		java.lang.Class[] paramTypes = new java.lang.Class[1];
		paramTypes[0] = Integer.TYPE;
		try{
			java.lang.reflect.Method method = telephonyManager.getClass().getMethod("getSubscriberIdGemini", paramTypes);
			// An exception thrown by the invoked method itself arrives wrapped in
			// InvocationTargetException and also yields null.
			userId = (String)method.invoke(telephonyManager, simId);
		} catch (SecurityException e) {
			userId = null;
		} catch (NoSuchMethodException e) {
			userId = null;
		} catch(IllegalArgumentException e) {
			userId = null;
		} catch (IllegalAccessException e) {
			userId = null;
		} catch (InvocationTargetException e) {
			userId = null;
		}
		return userId;
	}
	
	public boolean isSupported() {
		java.lang.Class[] paramTypes = new java.lang.Class[1];
		paramTypes[0] = Integer.TYPE;
		try{
			// Support means only that the method can be found; getMethod throws rather than
			// returning null, so a successful lookup returns true.
			java.lang.reflect.Method method = telephonyManager.getClass().getMethod("getSubscriberIdGemini", paramTypes);
			if(method != null) {
				return true;
			} else {
				return false;
			}
		} catch(SecurityException e) {
			return false;
		} catch(NoSuchMethodException e) {
			return false;
		}
	}
	
	public int getSmsDefaultSim() {
		// -1 stands for "no default SMS slot"; SimManager treats any negative value as that case
		// and scans the slots itself.
		int simId = -1;
		// The parameter-type array is empty because getSmsDefaultSim takes no arguments.
		java.lang.Class[] paramTypes = new java.lang.Class[0];
		try{
			java.lang.reflect.Method method = telephonyManager.getClass().getMethod("getSmsDefaultSim", paramTypes);
			simId = (Integer)method.invoke(telephonyManager);
		} catch (SecurityException e) {
			simId = -1;
		} catch (NoSuchMethodException e) {
			simId = -1;
		} catch(IllegalArgumentException e) {
			simId = -1;
		} catch (IllegalAccessException e) {
			simId = -1;
		} catch (InvocationTargetException e) {
			simId = -1;
		}
		return simId;
	}
	
	public String getSimSerialNumber(int simId) {
		String serialNumber = null;
		java.lang.Class[] paramTypes = new java.lang.Class[1];
		paramTypes[0] = Integer.TYPE;
		try{
			java.lang.reflect.Method method = telephonyManager.getClass().getMethod("getSimSerialNumberGemini", paramTypes);
			serialNumber = (String)method.invoke(telephonyManager, simId);
		} catch (SecurityException e) {
			serialNumber = null;
		} catch (NoSuchMethodException e) {
			serialNumber = null;
		} catch(IllegalArgumentException e) {
			serialNumber = null;
		} catch (IllegalAccessException e) {
			serialNumber = null;
		} catch (InvocationTargetException e) {
			serialNumber = null;
		}
		return serialNumber;
	}
	
	public int getSimState(int simId) {
		// SIM_STATE_UNKNOWN is returned on any reflection failure so callers see the slot as not
		// ready.
		int simState = TelephonyManager.SIM_STATE_UNKNOWN;
		java.lang.Class[] paramTypes = new java.lang.Class[1];
		paramTypes[0] = Integer.TYPE;
		try{
			java.lang.reflect.Method method = telephonyManager.getClass().getMethod("getSimStateGemini", paramTypes);
			simState = (Integer)method.invoke(telephonyManager, simId);
		} catch (SecurityException e) {
			simState = TelephonyManager.SIM_STATE_UNKNOWN;
		} catch (NoSuchMethodException e) {
			simState = TelephonyManager.SIM_STATE_UNKNOWN;
		} catch(IllegalArgumentException e) {
			simState = TelephonyManager.SIM_STATE_UNKNOWN;
		} catch (IllegalAccessException e) {
			simState = TelephonyManager.SIM_STATE_UNKNOWN;
		} catch (InvocationTargetException e) {
			simState = TelephonyManager.SIM_STATE_UNKNOWN;
		}
		return simState;
	}
	
}

/*
 * Uses the platform TelephonyManager's overloads that take an int slot, found by reflection, to
 * read the subscriber ID, SIM serial and SIM state of each slot. The constructor probes once that
 * getSubscriberId(int), getSimSerialNumber(int) and getSimState(int) all exist, and records the
 * result in supported. The getters call those overloads through ReflectUtil regardless of that
 * flag and yield null on failure.
 */
package cn.velvinor.service.iydsys.telephony;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 通过带卡槽参数的TelephonyManager方法读取双卡信息（海信）
 *
 */
public class ReflectiveSimInfo {
	public static String vendorName = "海信";
	Context context;
	boolean supported = false;
	TelephonyManager telephonyManager;
	SmsManager smsManager;
	public ReflectiveSimInfo(Context context) {
		this.context = context;
		detectSupport();
	}
	
	/**
  	 * 检测TelephonyManager是否提供带int参数的getSubscriberId, getSimSerialNumber, getSimState方法
  	 */
	private void detectSupport() {
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		smsManager =  SmsManager.getDefault();
		Class[] param = new Class[1];
		param[0] = Integer.TYPE;
		try{
			// Each getMethod throws NoSuchMethodException when its overload is absent, so support
			// requires all three; a null TelephonyManager raises a NullPointerException, which the
			// general catch below also handles.
			Method getSubscriberId = telephonyManager.getClass().getMethod("getSubscriberId", param);
			Method getSimSerialNumber = telephonyManager.getClass().getMethod("getSimSerialNumber", param);
			Method getSimState = telephonyManager.getClass().getMethod("getSimState", param);
			if(getSubscriberId != null && getSimSerialNumber != null && getSimState != null) {
				supported = true;
			} else {
				supported = false;
			}
		} catch(NoSuchMethodException e) {
			supported = false;
		} catch(Exception e) {
			supported = false;
		}
	}
	
	public String getSubscriberId(int simId) {
		// ReflectUtil maps the Integer simId to int, matching the getSubscriberId(int) overload
		// probed in detectSupport.
		return (String)ReflectUtil.invokeMethod(telephonyManager, "getSubscriberId", simId);
	}
	
	public boolean isSupported() {
		return supported;
	}
	
	public String getSimSerialNumber(int simId) {
		return (String)ReflectUtil.invokeMethod(telephonyManager, "getSimSerialNumber", simId);
	}
	
	public int getSimState(int simId) {
		// A failed reflective call yields null, which is reported as SIM_STATE_UNKNOWN, so callers
		// treat the slot as not ready.
		Integer itg = (Integer)ReflectUtil.invokeMethod(telephonyManager, "getSimState", simId);
		return (itg != null) ? itg : TelephonyManager.SIM_STATE_UNKNOWN;
	}
}

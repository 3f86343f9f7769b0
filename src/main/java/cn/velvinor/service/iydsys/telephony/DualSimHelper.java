/*
 * Gives per-slot access to two SIM cards by asking a hidden PhoneFactory for the telephony service
 * name of slots 0 and 1, and by calling SmsManager.getDefault(int) through reflection. The
 * constructor does every lookup once, and the getters and sendSms then route each call to the
 * slot-0 or slot-1 object. isSupported reports whether all four objects were obtained. Callers
 * should check it first, because after a failed lookup the getters return null or
 * SIM_STATE_UNKNOWN and sendSms does nothing.
 */
package cn.velvinor.service.iydsys.telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * 支持双卡, 单独控制
 *
 */
public class DualSimHelper {
	public static String vendorName = "展讯";
	Context context;
	/**
	 * Set only by initDualSim; it is true only when both TelephonyManagers and both SmsManagers
	 * were obtained.
	 */
	boolean supported;
	TelephonyManager telephonyForSlot0;
	TelephonyManager telephonyForSlot1;
	SmsManager smsForSlot0;
	SmsManager smsForSlot1;
	public DualSimHelper(Context context){
		supported = false;
		this.context = context;
		initDualSim();
	}
	
 
  /**
   * 通过PhoneFactory获取每张卡的电话服务, 通过SmsManager.getDefault(int)获取每张卡的短信管理器
   */
	private void initDualSim() {
		// Any exception from reflection, getSystemService or the casts leaves the helper
		// unsupported, and fields assigned before the failure keep their values.
		try {
			String strService0 = (String)ReflectUtil.invokeStaticMethod("com.android.internal.telephony.PhoneFactory", 
					"getServiceName", new Object[]{Context.TELEPHONY_SERVICE, 0});
			String strService1 = (String)ReflectUtil.invokeStaticMethod("com.android.internal.telephony.PhoneFactory", 
					"getServiceName", new Object[]{Context.TELEPHONY_SERVICE, 1});
			//起用双卡支持
			telephonyForSlot0 = (TelephonyManager)context.getSystemService(strService0);
			telephonyForSlot1 = (TelephonyManager)context.getSystemService(strService1);
			
			//起用双卡支持：
			smsForSlot0 = (SmsManager)ReflectUtil.invokeStaticMethod("android.telephony.SmsManager", 
					"getDefault", new Object[]{Integer.valueOf(0)});
			smsForSlot1 = (SmsManager)ReflectUtil.invokeStaticMethod("android.telephony.SmsManager", 
					"getDefault", new Object[]{Integer.valueOf(1)});
			if(telephonyForSlot0 != null && telephonyForSlot1 != null && smsForSlot0 != null && smsForSlot1 != null) {
				supported = true;
			}
			else {
				supported = false;
			}
		}
		catch (Exception e) {
			supported = false;
		}
	}
	
	public String getSubscriberId(int simId) {
		if(telephonyForSlot0 != null && telephonyForSlot1 != null) {
			// Any simId other than 0 selects slot 1; for example, simId 2 reads slot 1.
			return simId == 0 ? telephonyForSlot0.getSubscriberId() : telephonyForSlot1.getSubscriberId();
		}
		return null;
	}
	
	/**
	 * Nothing is sent, and nothing is reported, unless both per-slot SmsManagers exist; as with
	 * the getters, 0 picks slot 0 and any other id picks slot 1.
	 */
	public void sendSms(String phoneNum, String sc, String content, PendingIntent sentIntent, PendingIntent deliveredIntent, int simId) {
		if(smsForSlot0 != null && smsForSlot1 != null) {
			if(simId == 0) {
				smsForSlot0.sendTextMessage(phoneNum, sc, content, sentIntent, deliveredIntent);
			}
			else {
				smsForSlot1.sendTextMessage(phoneNum, sc, content, sentIntent, deliveredIntent);
			}
		}
	}
	
	public boolean isSupported() {
		return supported;
	}
	
	public int getDefaultSim() {
		// Calls the static TelephonyManager.getDefaultSim(Context, int) with 0 as the second
		// argument; if that method is absent or throws, invokeStaticMethod yields null and slot 0
		// is returned.
		Integer simId = (Integer)ReflectUtil.invokeStaticMethod("android.telephony.TelephonyManager", 
				"getDefaultSim", new Object[]{context, 0});
		return simId != null ? simId : 0;
	}
	
	public String getSimSerialNumber(int simId) {
		if(telephonyForSlot0 != null && telephonyForSlot1 != null) {
			return simId == 0 ? telephonyForSlot0.getSimSerialNumber() : telephonyForSlot1.getSimSerialNumber();
		}
		return null;
	}
	
	public int getSimState(int simId) {
		if(telephonyForSlot0 != null && telephonyForSlot1 != null) {
			return simId == 0 ? telephonyForSlot0.getSimState() : telephonyForSlot1.getSimState();
		}
		// Callers treat an uninitialised helper as not ready.
		return TelephonyManager.SIM_STATE_UNKNOWN;
	}
}

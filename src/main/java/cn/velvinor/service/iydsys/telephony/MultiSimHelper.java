/*
 * Wraps an instance obtained from the static MultiSIMUtils.getDefault(Context) and forwards
 * per-slot queries and text sends to it by reflection. The constructor makes that one lookup. A
 * null result marks the helper unsupported and turns every later call into a no-op that returns
 * null or 0. Queries go through ReflectUtil.invokeMethod, while sends go through invokeReflective,
 * which uses a fixed six-parameter signature.
 */
package cn.velvinor.service.iydsys.telephony;

import android.app.PendingIntent;
import android.content.Context;

/**
 * 通过反射使用android.provider.MultiSIMUtils类
 * 联想
 *
 */
public class MultiSimHelper {
	public static String vendorName = "联想";
	boolean supported = false;
	Context context;
	Object multiSimUtils = null;
	public MultiSimHelper(Context context) {
		this.context = context;
		initMultiSim();
	}
	/**
	 * 按sendTextMessage(String, String, String, PendingIntent, PendingIntent, int)的参数类型查找方法并调用
	 */
	public static Object invokeReflective(Object obj, String methodName, Object... params) {
		Class cls = obj.getClass();
		Class[] paramClass = new Class[6];
		paramClass[0] = java.lang.String.class;
		paramClass[1] = java.lang.String.class;
		paramClass[2] = java.lang.String.class;
		paramClass[3] = android.app.PendingIntent.class;
		paramClass[4] = android.app.PendingIntent.class;
		paramClass[5] = Integer.TYPE;
		Object obRes = null;
		try{
			java.lang.reflect.Method method = cls.getMethod(methodName, paramClass);
			obRes = method.invoke(obj, params);
		} catch(Exception e) {
			
		}
		return obRes;
	}
	/**
	 * 通过MultiSIMUtils.getDefault(Context)获取实例, 成功则视为支持
	 */
	private void initMultiSim() {
		// ReflectUtil types a Context argument as Context, so getDefault(Context) matches even
		// when an Activity or Service is passed.
		multiSimUtils = ReflectUtil.invokeStaticMethod("android.provider.MultiSIMUtils", 
				"getDefault", new Object[]{context});
		
		if (multiSimUtils == null) {
			supported = false;
		}
		else {
			supported = true;
		}
	}
	
	public String getSubscriberId(int slot) {
		if(multiSimUtils != null) {
			return (String)ReflectUtil.invokeMethod(multiSimUtils, "getSubscriberId", slot);
		}
		return null;
	}
	
	public void sendSms(String phoneNum, String sc, String content, PendingIntent sentIntent, PendingIntent deliveredIntent, int slot) {
		if(multiSimUtils != null) {
			// The return value is ignored, so the caller is not told when a reflective send fails.
			invokeReflective(multiSimUtils, "sendTextMessage", 
					new Object[]{phoneNum, sc, content, sentIntent, deliveredIntent, slot});
		}
	}
	
	public boolean isSupported() {
		return supported;
	}
	
	public String getSimSerialNumber(int simId) {
		if(multiSimUtils != null) {
			return (String)ReflectUtil.invokeMethod(multiSimUtils, "getSimSerialNumber", simId);
		}
		return null;
	}
	
	public int getSimState(int simId) {
		if(multiSimUtils != null) {
			Integer itg = (Integer)ReflectUtil.invokeMethod(multiSimUtils, "getSimState", simId);
			// 0 is returned when the call fails; it equals TelephonyManager.SIM_STATE_UNKNOWN, so
			// SimManager treats the slot as not ready.
			return (itg != null) ? itg : 0;
		}
		return 0;
	}
}

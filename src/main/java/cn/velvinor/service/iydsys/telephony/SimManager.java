/*
 * Finds the SIM serial and subscriber ID in use, and sends a text, through whichever dual-SIM
 * helper is present, falling back to the single-SIM TelephonyManager and SmsManager defaults. The
 * constructor builds all four helpers, and each probes its reflective API as it is built. The
 * no-argument getters pick a slot in this order: the default slot where the helper reports one,
 * then the first READY slot (0 before 1), then the plain API. The getters that take a slot return
 * a value only when that slot is READY under the chosen helper and never use the plain API.
 */
package cn.velvinor.service.iydsys.telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * Picks one vendor helper in a fixed order: DualSimHelper, GeminiSimHelper, MultiSimHelper,
 * ReflectiveSimInfo, then the plain Android API. Only the first helper whose isSupported() is true
 * is consulted, and a later one is never tried even if the first yields null.
 */
public class SimManager {
	DualSimHelper dualSimHelper;
	MultiSimHelper multiSimHelper;
	ReflectiveSimInfo reflectiveSimInfo;
	GeminiSimHelper geminiHelper;
	Context context;
	
	public SimManager(Context context) {
		this.context = context;
		multiSimHelper = new MultiSimHelper(this.context);
		geminiHelper = new GeminiSimHelper(this.context);
		dualSimHelper = new DualSimHelper(this.context);
		reflectiveSimInfo = new ReflectiveSimInfo(this.context);
	}
	
	/**
	 * This single-SIM path is taken whenever no helper route applies; it sends through the
	 * platform default SmsManager.
	 */
	private void sendDefaultSms(String phoneNum, String sc, String content, PendingIntent sentIntent, PendingIntent deliveredIntent) {
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(phoneNum, sc, content, sentIntent, deliveredIntent);
	}
	
	

	/**
	 * 当方法无法取得，则直接使用默认安卓接口获取SIM卡序列号
	 */
	private String getDefaultSimSerial() {
		// Returns null only when there is no telephony service; otherwise it returns whatever the
		// platform reports for the default SIM.
		TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyMgr != null) {
			return telephonyMgr.getSimSerialNumber();
		}
		return null;
	}
	
	/**
	 * 当方法无法取得，则直接使用默认安卓接口获取Subscriber ID
	 */
	private String getDefaultSubscriberId(){
		TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyMgr != null) {
			return telephonyMgr.getSubscriberId();
		}
		return null;
	}
	
	/**
	 * 获取默认SIM卡的序列号
	 */
	public String getSimSerialNumber() {
		String simNum = null;
		// A non-negative default slot is used without checking its state;
		// DualSimHelper.getDefaultSim returns 0 when its own lookup fails, so in that case slot 0
		// is read.
		if(dualSimHelper.isSupported()) {
			int simId = dualSimHelper.getDefaultSim();
			if(simId >= 0) {
				simNum = dualSimHelper.getSimSerialNumber(simId);
			}
			else {
				// Both states are read before choosing, and slot 0 wins when both are READY.
				int simState0 = dualSimHelper.getSimState(0);
				int simState1 = dualSimHelper.getSimState(1);
				if(simState0 == TelephonyManager.SIM_STATE_READY) {
					simNum = dualSimHelper.getSimSerialNumber(0);
				}
				else if(simState1 == TelephonyManager.SIM_STATE_READY) {
					simNum = dualSimHelper.getSimSerialNumber(1);
				}
				else {
					simNum = getDefaultSimSerial();
				}
			}
		}
		else if(geminiHelper.isSupported()) {
			int simId = geminiHelper.getSmsDefaultSim(); //可以获得默认SMS SIM
			if(simId >= 0) {
				// The default SMS slot is used only if it is READY. Otherwise the first READY slot
				// is used, and if neither is READY the default slot is still queried rather than
				// the plain API. Example: default 1, slot 1 ABSENT, slot 0 READY gives slot 0's
				// serial.
				int simState = geminiHelper.getSimState(simId);
				
				if(simState == TelephonyManager.SIM_STATE_READY) {
					simNum = geminiHelper.getSimSerialNumber(simId); 
				}
				else {
					int simState0 = geminiHelper.getSimState(0);
					int simState1 = geminiHelper.getSimState(1);
					if(simState0 == TelephonyManager.SIM_STATE_READY) {
						simNum = geminiHelper.getSimSerialNumber(0);
					}
					else if(simState1 == TelephonyManager.SIM_STATE_READY) {
						simNum = geminiHelper.getSimSerialNumber(1);
					}
					else {
						simNum = geminiHelper.getSimSerialNumber(simId);
					}
				}
			}
			else { //无默认SMS SIM
				// There is no default SMS slot (-1, also the value when the reflective call
				// fails), so the slots are scanned, and the plain API is used if neither is READY.
				int simState0 = geminiHelper.getSimState(0);
				int simState1 = geminiHelper.getSimState(1);
				if(simState0 == TelephonyManager.SIM_STATE_READY) {
					simNum = geminiHelper.getSimSerialNumber(0);
				}
				else if(simState1 == TelephonyManager.SIM_STATE_READY) {
					simNum = geminiHelper.getSimSerialNumber(1);
				}
				else {
					simNum = getDefaultSimSerial();
				}
			}
		}
		else if(multiSimHelper.isSupported()) {
			// This helper exposes no default slot, so only the READY scan applies; its getSimState
			// yields 0 on failure, which never equals READY.
			int simState0 = multiSimHelper.getSimState(0);
			int simState1 = multiSimHelper.getSimState(1);
			if(simState0 == TelephonyManager.SIM_STATE_READY) {
				simNum = multiSimHelper.getSimSerialNumber(0);
			}
			else if(simState1 == TelephonyManager.SIM_STATE_READY) {
				simNum = multiSimHelper.getSimSerialNumber(1);
			}
			else {
				simNum = getDefaultSimSerial();
			}
		}
		else if(reflectiveSimInfo.isSupported()) {
			// Same scan as above; a failed state read gives SIM_STATE_UNKNOWN, so the plain API is
			// reached when both reads fail.
			int simState0 = reflectiveSimInfo.getSimState(0);
			int simState1 = reflectiveSimInfo.getSimState(1);
			if(simState0 == TelephonyManager.SIM_STATE_READY) {
				simNum = reflectiveSimInfo.getSimSerialNumber(0);
			}
			else if(simState1 == TelephonyManager.SIM_STATE_READY) {
				simNum = reflectiveSimInfo.getSimSerialNumber(1);
			}
			else {
				simNum = getDefaultSimSerial();
			}
		}
		else {
			simNum = getDefaultSimSerial();
		}
		return simNum;
	}
	
	/**
	 * Returns null when the chosen helper reports the slot as not READY or when no helper is
	 * supported; the next helper is not tried after a supported one reports not READY.
	 */
	public String getSubscriberId(int simId) {
		if(dualSimHelper.isSupported()) {
			if(TelephonyManager.SIM_STATE_READY == dualSimHelper.getSimState(simId)) {
				return dualSimHelper.getSubscriberId(simId);
			}
		}
		else if(geminiHelper.isSupported()) {
			if(TelephonyManager.SIM_STATE_READY == geminiHelper.getSimState(simId)) {
				return geminiHelper.getSubscriberId(simId);
			}
		}
		else if(multiSimHelper.isSupported()) {
			if(TelephonyManager.SIM_STATE_READY == multiSimHelper.getSimState(simId)) {
				return multiSimHelper.getSubscriberId(simId);
			}
		}
		else if(reflectiveSimInfo.isSupported()){
			if(TelephonyManager.SIM_STATE_READY == reflectiveSimInfo.getSimState(simId)) {
				return reflectiveSimInfo.getSubscriberId(simId);
			}
		}
		return null;
	}
	
	
	/**
	 * 不添加多Sim卡支持, 只考虑主卡(卡1), 副卡(卡2)的问题
	 */
	public void sendSms(String phoneNum, String sc, String content, PendingIntent sentIntent, PendingIntent deliveredIntent) {
		if(dualSimHelper.isSupported()) { //双卡双待
            // As in getSimSerialNumber, a non-negative default slot is used directly without a
            // state check.
            int simId = dualSimHelper.getDefaultSim();
            if(simId >= 0) {
            	dualSimHelper.sendSms(phoneNum, sc, content, sentIntent, deliveredIntent, simId);
            }
            else {
            	int simState0 = dualSimHelper.getSimState(0);
            	int simState1 = dualSimHelper.getSimState(1);
            	if(simState0 == TelephonyManager.SIM_STATE_READY) {
            		dualSimHelper.sendSms(phoneNum, sc, content, sentIntent, deliveredIntent, 0);
            	}
            	else if(simState1 == TelephonyManager.SIM_STATE_READY) {
            		dualSimHelper.sendSms(phoneNum, sc, content, sentIntent, deliveredIntent, 1);
            	}
            	else {
            		sendDefaultSms(phoneNum, sc, content, sentIntent, deliveredIntent);
            	}
            }
		}
		else if(geminiHelper.isSupported() && geminiHelper.getSmsDefaultSim() >= 0
				&& geminiHelper.getSimState(geminiHelper.getSmsDefaultSim()) == TelephonyManager.SIM_STATE_READY) {// MTK, 默认SMS SIM可用时使用默认接口
			// Reached only when geminiHelper reports a non-negative default SMS slot that is
			// READY; the text then goes through the platform default SmsManager rather than a
			// per-slot one. If that condition fails, even on a supported device, control falls
			// through to the multiSimHelper check and then to the plain sender.
			sendDefaultSms(phoneNum, sc, content, sentIntent, deliveredIntent);
		}
		else if(multiSimHelper.isSupported()) { //联想
            int simState0 = multiSimHelper.getSimState(0);
            int simState1 = multiSimHelper.getSimState(1);
            if(simState0 == TelephonyManager.SIM_STATE_READY) {
            	multiSimHelper.sendSms(phoneNum, sc, content, sentIntent, deliveredIntent, 0);
            }
            else if(simState1 == TelephonyManager.SIM_STATE_READY) {
            	multiSimHelper.sendSms(phoneNum, sc, content, sentIntent, deliveredIntent, 1);
            }
            else {
            	sendDefaultSms(phoneNum, sc, content, sentIntent, deliveredIntent);
            }
		}
		else {
			// ReflectiveSimInfo has no send path, so devices supported only by it also send
			// through the plain SmsManager.
			sendDefaultSms(phoneNum, sc, content, sentIntent, deliveredIntent);
		}
	}
	
	
	/**
	 * Follows the same slot choice as getSimSerialNumber() step for step, but reads subscriber IDs
	 * instead of serials.
	 */
	public String getSubscriberId() {
		String userId = null;
		if(dualSimHelper.isSupported()){
			int simId = dualSimHelper.getDefaultSim();
			if(simId >= 0) {
				userId = dualSimHelper.getSubscriberId(simId);
			}
			else {
				int simState0 = dualSimHelper.getSimState(0);
				int simState1 = dualSimHelper.getSimState(1);
				if(simState0 == TelephonyManager.SIM_STATE_READY) {
					userId = dualSimHelper.getSubscriberId(0);
				} 
				else if(simState1 == TelephonyManager.SIM_STATE_READY) {
					userId = dualSimHelper.getSubscriberId(1);
				}
				else {
					userId = getDefaultSubscriberId();
				}
			}
		} 
		else if(geminiHelper.isSupported()) {
			int simId = geminiHelper.getSmsDefaultSim(); //可以获得默认SMS SIM
			if(simId >= 0) {
				int simState = geminiHelper.getSimState(simId);
				if(simState == TelephonyManager.SIM_STATE_READY) {
					userId = geminiHelper.getSubscriberId(simId); 
				}
				else {
					int simState0 = geminiHelper.getSimState(0);
					int simState1 = geminiHelper.getSimState(1);
					if(simState0 == TelephonyManager.SIM_STATE_READY) {
						userId = geminiHelper.getSubscriberId(0);
					}
					else if(simState1 == TelephonyManager.SIM_STATE_READY) {
						userId = geminiHelper.getSubscriberId(1);
					}
					else {
						userId = geminiHelper.getSubscriberId(simId);
					}
				}
			}
			else { //无默认SMS SIM
				int simState0 = geminiHelper.getSimState(0);
				int simState1 = geminiHelper.getSimState(1);
				if(simState0 == TelephonyManager.SIM_STATE_READY) {
					userId = geminiHelper.getSubscriberId(0);
				}
				else if(simState1 == TelephonyManager.SIM_STATE_READY) {
					userId = geminiHelper.getSubscriberId(1);
				}
				else {
					userId = getDefaultSubscriberId();
				}
			}
		}
		else if(multiSimHelper.isSupported()) { //联想
			int simState0 = multiSimHelper.getSimState(0);
			int simState1 = multiSimHelper.getSimState(1);
			if(simState0 == TelephonyManager.SIM_STATE_READY) {
				userId = multiSimHelper.getSubscriberId(0);
			}
			else if(simState1 == TelephonyManager.SIM_STATE_READY) {
				userId = multiSimHelper.getSubscriberId(1);
			}
			else {
				userId = getDefaultSubscriberId(); 
			}
		}
		else if(reflectiveSimInfo.isSupported()) {//海信
			int simState0 = reflectiveSimInfo.getSimState(0);
			int simState1 = reflectiveSimInfo.getSimState(1);
			if(simState0 == TelephonyManager.SIM_STATE_READY) {
				userId = reflectiveSimInfo.getSubscriberId(0);
			}
			else if(simState1 == TelephonyManager.SIM_STATE_READY) {
				userId = reflectiveSimInfo.getSubscriberId(1);
			}
			else {
				userId = getDefaultSubscriberId();
			}
		}
		else {
			userId = getDefaultSubscriberId();
		}
		return userId;
	}
	
	/**
	 * Like getSubscriberId(int), this returns null unless the chosen helper reports the slot as
	 * READY.
	 */
	public String getSimSerialNumber(int simId) {
		if(dualSimHelper.isSupported()) {
			if(TelephonyManager.SIM_STATE_READY == dualSimHelper.getSimState(simId)) {
				return dualSimHelper.getSimSerialNumber(simId);
			}
		}
		else if(geminiHelper.isSupported()) {
			if(TelephonyManager.SIM_STATE_READY == geminiHelper.getSimState(simId)) {
				return geminiHelper.getSimSerialNumber(simId);
			}
		}
		else if(multiSimHelper.isSupported()) {
			if(TelephonyManager.SIM_STATE_READY == multiSimHelper.getSimState(simId)) {
				return multiSimHelper.getSimSerialNumber(simId);
			}
		}
		else if(reflectiveSimInfo.isSupported()) {
			if(TelephonyManager.SIM_STATE_READY == reflectiveSimInfo.getSimState(simId)) {
				return reflectiveSimInfo.getSimSerialNumber(simId);
			}
		}
		return null;
	}
}

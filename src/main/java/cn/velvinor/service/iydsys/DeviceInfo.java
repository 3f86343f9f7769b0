/*
 * Static helpers that read SIM, subscriber, device and Wi-Fi identifiers and send text messages.
 * The SIM-based helpers create a fresh SimManager per call and pass along a slot index where they
 * take one. The others query TelephonyManager or WifiManager directly and swallow any exception.
 * Going by what they call, getDefaultValue returns the SIM serial number and getSmsNumber the
 * subscriber id reported by SimManager. Every getter here except the Wi-Fi one turns a null result
 * into an empty string.
 */
package cn.velvinor.service.iydsys;

import android.app.PendingIntent;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.velvinor.service.iydsys.telephony.SimManager;

public class DeviceInfo {
    /**
     * Returns true when SimManager.sendSms returned without throwing; any exception is printed and
     * gives false.
     */
    protected static boolean sendSms(Context ctx, String phoneNumber, String sendtext, String selectNumber, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            SimManager sm = new SimManager(ctx);
            sm.sendSms(phoneNumber, sendtext, selectNumber, sentIntent, deliveryIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected static String getDefaultValue(Context ctx) {
        SimManager sm = new SimManager(ctx);
        String defaultNum = sm.getSimSerialNumber();
        return defaultNum == null ? "" : defaultNum;
    }

    /**
     * direction is passed to SimManager as is; the result is the subscriber id it reports for that
     * index, or an empty string.
     */
    protected static String getDataValue(Context ctx, int direction) {
        SimManager sm = new SimManager(ctx);
        String dataNum = sm.getSubscriberId(direction);
        return dataNum == null ? "" : dataNum;
    }

    /**
     * Returns the SIM serial number SimManager reports for the given index, or an empty string.
     */
    protected static String getSecondaryValue(Context ctx, int direction) {
        SimManager sm = new SimManager(ctx);
        String forwardNum = sm.getSimSerialNumber(direction);
        return forwardNum == null ? "" : forwardNum;
    }

    protected static String getSmsNumber(Context ctx) {
        SimManager sm = new SimManager(ctx);
        String smsNum = sm.getSubscriberId();
        return smsNum == null ? "" : smsNum;
    }

    /**
     * Any exception, such as a missing phone-state permission, is swallowed and gives an empty
     * string.
     */
    protected static String getImei(Context ctx) {
        String imeiCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imeiCode = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imeiCode == null ? "" : imeiCode;
    }

    protected static String getImsi(Context ctx) {
        String imsiCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imsiCode = tm.getSubscriberId();
        } catch (Exception e) {
        }
        return imsiCode == null ? "" : imsiCode;
    }

    protected static String getSimSerial(Context ctx) {
        String simSerial = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            simSerial = tm.getSimSerialNumber();
        } catch (Exception e) {
        }
        return simSerial == null ? "" : simSerial;
    }


    /**
     * The result is passed through without a null check; it stays empty only when an exception
     * occurs.
     */
    protected static String getMacAddress2(Context ctx) {
        String macStr = "";
        try {
            WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macStr = wifiInfo.getMacAddress();
        } catch (Exception e) {
        }
        return macStr;
    }

}

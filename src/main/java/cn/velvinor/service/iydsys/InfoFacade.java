/*
 * A public entry point that forwards calls to ChannelConfig, RequestParamBuilder, StoragePaths,
 * InstallIdManager, DeviceInfo, PrefsUtil and Codec. Static methods take a context on each call,
 * while instance methods use the context stored in a static field by getInstance or by the public
 * constructor. initScreenAndInstall saves the screen size under the preference keys ScreenW and
 * ScreenH, where getScreenWidth and getScreenHeight read it back, and it also makes sure an
 * install id exists.
 */
package cn.velvinor.service.iydsys;

import android.app.PendingIntent;
import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InfoFacade {
    /**
     * The singleton and any instance made by the public constructor share this static context, so
     * the context set last applies to all of them.
     */
    private static InfoFacade instance = null;
    private static Context appContext;

    private InfoFacade() {
    }

    /**
     * Sets the shared static context but leaves the singleton untouched.
     */
    public InfoFacade(Context ctx) {
        appContext = ctx;
    }

    public static InfoFacade getInstance(Context ctx) {
        if (instance == null) {
            instance = new InfoFacade();
        }
        appContext = ctx;
        return instance;
    }

    public static String getChannelNum(Context ctx) {
        return ChannelConfig.getInstance(ctx).getChannelNum();
    }

    public static String getChannelType(Context ctx) {
        return ChannelConfig.getInstance(ctx).getChannelType();
    }

    public static String getAppVersion(Context ctx) {
        return ChannelConfig.getInstance(ctx).getAppVersion();
    }

    /**
     * Returns the network type reported by a new RequestParamBuilder.
     */
    public static String getProfileValue(Context ctx) {
        return new RequestParamBuilder(ctx).getNetworkType();
    }

    public static String getChannelId(Context ctx) {
        return ChannelConfig.getInstance(ctx).getChannelId();
    }

    public static String getAppId(Context ctx) {
        return ChannelConfig.getInstance(ctx).getAppId();
    }

    public static int getAppCode(Context ctx) {
        return ChannelConfig.getInstance(ctx).getAppCode();
    }

    /**
     * Each profile call builds a new RequestParamBuilder from ctx, so no result is cached here.
     */
    public static List getProfileList(Context ctx) {
        return new RequestParamBuilder(ctx).buildParamList();
    }

    public static Map getProfileMap(Context ctx) {
        return new RequestParamBuilder(ctx).buildParamMap();
    }

    public static JSONObject getProfileJson(Context ctx) {
        return new RequestParamBuilder(ctx).buildParamJson();
    }

    public static File getStorageDir(Context ctx) {
        return StoragePaths.getRootDir(ctx);
    }

    public String getInstallIdValue() {
        // May repair or create the id before returning it, so this call can write to preferences
        // and storage.
        String installId = InstallIdManager.getInstance(appContext).getInstallId();
        return installId;
    }

    /**
     * Saves the screen size before ensuring the install id; the returned flag reflects only the
     * install id step.
     */
    public boolean initScreenAndInstall(int width, int height) {
        saveScreenWidth(width);
        saveScreenHeight(height);
        boolean bSuccess = InstallIdManager.getInstance(appContext).ensureInstallId();
        return bSuccess;
    }

    public int getScreenWidth() {
        int width = PrefsUtil.getInt2(appContext, "ScreenW");
        return width;
    }

    public int getScreenHeight() {
        int height = PrefsUtil.getInt2(appContext, "ScreenH");
        return height;
    }

    private void saveScreenWidth(int width) {
        PrefsUtil.putInt(appContext, "ScreenW", width);
    }

    private void saveScreenHeight(int height) {
        PrefsUtil.putInt(appContext, "ScreenH", height);
    }

    /**
     * The user string is kept in preferences under the key User, which saveUser writes.
     */
    public String getUser() {
        String user = PrefsUtil.getString2(appContext, "User");
        return user;
    }

    public void saveUser(String user) {
        PrefsUtil.putString(appContext, "User", user);
    }

    public String getMacAddress() {
        return DeviceInfo.getMacAddress2(appContext);
    }

    public String getImei() {
        return DeviceInfo.getImei(appContext);
    }

    public String getImsi() {
        return DeviceInfo.getImsi(appContext);
    }

    public String getSimSerial() {
        return DeviceInfo.getSimSerial(appContext);
    }

    public boolean sendSms(String sendtext, String phoneNumber, String selectNumber, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        return DeviceInfo.sendSms(appContext, sendtext, phoneNumber, selectNumber, sentIntent, deliveryIntent);
    }

    public String getSmsNumber() {
        return DeviceInfo.getSmsNumber(appContext);
    }

    public String getDefaultValue() {
        return DeviceInfo.getDefaultValue(appContext);
    }

    public String getDataValue(int index) {
        return DeviceInfo.getDataValue(appContext, index);
    }

    public String getSecondaryValue(int index) {
        return DeviceInfo.getSecondaryValue(appContext, index);
    }

    /**
     * The codec methods run on the caller's object; no state of the facade is used.
     */
    public byte[] encode(Codec codec, byte[] key, int flags) {
        byte[] data = codec.encode(key, flags);
        return data;
    }

    public byte[] decode(Codec codec, byte[] data, int flags) {
        byte[] key = codec.decode(data, flags);
        return key;
    }

    public int getCodecInt(Codec codec, int index, int start) {
        int count = codec.getInt(index, start);
        return count;
    }

    public byte readByte(Codec codec) {
        byte ch = codec.readByte();
        return ch;
    }
}

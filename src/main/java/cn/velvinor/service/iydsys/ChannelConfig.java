/*
 * Resolves the app's channel, version and id values for a context and caches each one in a static
 * field after the first non-empty lookup. Most values come from tags in the assets file
 * config/iydsys.xml through readConfigValue. When a lookup yields an empty string, a getter falls
 * back to the package version info, the device model or a fixed default. Channel id and type first
 * try a property line in /system/build.prop, and a channel id of yidongMM is extended with the
 * first channel found in mmiap.xml inside the installed APK. getInstance must run before any
 * getter, because every lookup reads the context it stores.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

import cn.velvinor.service.util.CommonUtils;

public class ChannelConfig {
    /**
     * The single shared instance; the context beside it is replaced on every getInstance call, so
     * all lookups use the most recent caller's context.
     */
    private static ChannelConfig instance = null;
    private static Context appContext;

    /**
     * An empty string means not loaded yet, so a key that resolves to empty is read again on every
     * call.
     */
    private static String channelNum = "";
    private static String channelType = "";
    private static String channelId = "";
    private static String appVersion = "";
    private static String appCode = "";
    private static String appId = "";
    private static String buildInfo = "";
    private static String extraInfo = "";

    /**
     * Creates the instance lazily and stores ctx on every call, even when the instance already
     * exists.
     */
    protected static ChannelConfig getInstance(Context ctx) {
        if (instance == null) {
            instance = new ChannelConfig();
        }
        appContext = ctx;
        return instance;
    }

    /**
     * Scans the archive for a non-directory entry whose full name equals fileName and returns a
     * stream over it, or null when none matches; closing the returned stream also closes the
     * ZipFile, so the caller owns it and must close it.
     */
    private InputStream openZipEntry(String zipFile, String fileName) throws IOException {
        final ZipFile archiveFile = new ZipFile(new File(zipFile));
        InputStream inputStream = null;
        Enumeration<? extends ZipEntry> entries = archiveFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory()) {
                if (fileName.equals(entry.getName())) {
                    inputStream = new FilterInputStream(archiveFile.getInputStream(entry)) {
                        @Override
                        public void close() throws IOException {
                            try {
                                super.close();
                            } finally {
                                archiveFile.close();
                            }
                        }
                    };
                    break;
                }
            }
        }
        // No stream owns the archive when nothing matched, so it is closed here before returning
        // null.
        if (inputStream == null) {
            archiveFile.close();
        }
        return inputStream;
    }

    /**
     * readMmiapChannels returns either null or a non-empty list, so get(0) is reached only when at
     * least one entry exists.
     */
    private String getFirstChannel() {
        List entrys = readMmiapChannels();
        if (entrys == null) {
            return null;
        }
        ChannelEntry entry = (ChannelEntry) entrys.get(0);
        return entry.getChannel();

    }

    // Reads the channel entries of the mmiap.xml packed in the installed APK.
    private List readMmiapChannels() {
        String configFile = "mmiap.xml";
        XmlPullParser parser = Xml.newPullParser();
        List channels = null;
        InputStream is = null;
        try {
            is = openZipEntry(appContext.getPackageResourcePath(), configFile);
            // The APK has no mmiap.xml, so there are no channels.
            if (is == null) {
                return channels;
            }
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            ChannelEntry entry = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at document start, so it exists before any entry is
                        // added.
                        channels = new ArrayList();
                        break;
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        // Each data tag starts a new entry and discards an earlier one that never
                        // got a channel.
                        if (name.equalsIgnoreCase("data")) {
                            entry = new ChannelEntry();
                            break;
                        }
                        if (entry != null) {
                            if (name.equalsIgnoreCase("channel")) {
                                // nextText reads the element's text and leaves the parser on the
                                // channel end tag.
                                entry.setChannel(parser.nextText());
                            }
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        String name = parser.getName();
                        // An entry is kept only once it has a channel; one without a channel stays
                        // pending until the next data tag replaces it.
                        if (name.equalsIgnoreCase("data") && entry != null) {
                            if (entry.getChannel() != null) {
                                channels.add(entry);
                                entry = null;
                            }
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
            // An empty result is reported as null, so callers test only for null.
            if (channels.isEmpty()) {
                channels = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure discards the partial results.
            channels = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return channels;
    }

    /**
     * True only for a string that parses as an int equal to zero, such as "0" or "000";
     * non-numeric input gives false.
     */
    private boolean isZero(String str) {
        try {
            int num = Integer.valueOf(str);
            return num == 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Loads appid from the config on first use and returns exampleapp when no appid tag was found.
     */
    protected String getAppId() {
        if (appId.equals("")) {
            appId = readConfigValue("appid");
        }
        return appId == "" ? "exampleapp" : appId;
    }

    /**
     * For example, an appcode of "abc" fails to parse, code stays 0 and the package versionCode is
     * returned; a missing value or an explicit 0 takes the same fallback.
     */
    protected int getAppCode() {
        if (appCode.equals("")) {
            appCode = readConfigValue("appcode");
        }
        int code = 0;
        try {
            code = Integer.parseInt(appCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == 0) {
            code = getVersionCode();
        }

        return code;
    }

    /**
     * Falls back to the package versionName when no appversion tag was found.
     */
    protected String getAppVersion() {
        if (appVersion.equals("")) {
            appVersion = readConfigValue("appversion");
        }
        return appVersion == "" ? getVersionName() : appVersion;
    }

    /**
     * Resolution order is build.prop, then the channelid config tag, then the device model as an
     * uncached fallback.
     */
    protected String getChannelId() {
        if (channelId.equals("")) {
            // loadBuildProp sets channelId only when the property has at least two #-separated
            // parts; it may set channelType as well.
            loadBuildProp();
            if (TextUtils.isEmpty(channelId)) {
                channelId = readConfigValue("channelid");
            }
            // A non-zero mmiap channel is appended, so channel 12345 gives yidongMM#cmiap#12345; a
            // channel of 0 or no channel leaves the id as it is.
            if (channelId.equals("yidongMM")) {
                String channel = getFirstChannel();
                if (channel != null && !isZero(channel)) {
                    channelId = channelId + "#cmiap#" + channel;
                }
            }
        }
        // Build.MODEL is returned but not cached, so the whole lookup repeats on each call until a
        // value is found.
        return channelId == "" ? Build.MODEL : channelId;
    }

    /**
     * Uses the same order as getChannelId without the mmiap step; a build.prop read here also
     * caches channelId.
     */
    protected String getChannelType() {
        if (channelType.equals("")) {
            loadBuildProp();
            if (TextUtils.isEmpty(channelType)) {
                channelType = readConfigValue("channeltype");
            }
        }
        return channelType == "" ? Build.MODEL : channelType;
    }

    /**
     * Falls back to the fixed value 998000129 when no channelnum tag was found.
     */
    protected String getChannelNum() {
        if (channelNum.equals("")) {
            channelNum = readConfigValue("channelnum");
        }
        return channelNum == "" ? "998000129" : channelNum;
    }

    /**
     * Reopens and parses the assets file on every call and returns the text of a tag whose name
     * matches key case-insensitively. If several tags match, the last one wins; a missing file, a
     * missing tag or a parse error gives an empty string.
     */
    private String readConfigValue(String key) {
        String ConfigFile = "config/iydsys.xml";
        String value = "";
        XmlPullParser parser = Xml.newPullParser();
        InputStream is = null;
        try {
            is = appContext.getAssets().open(ConfigFile);
            if (is != null) {
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (parser.getName().equalsIgnoreCase(key)) {
                                value = parser.nextText();
                            }
                            break;
                        case XmlPullParser.START_DOCUMENT:
                            break;
                    }
                    eventType = parser.next();
                }
            }
        } catch (Exception e) {
            value = "";
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return value;
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    private String getVersionName() {
        PackageManager pm = appContext.getPackageManager();
        String version = "";
        try {
            version = pm.getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Returns 0 when the package cannot be found, which getAppCode then returns as is.
     */
    private int getVersionCode() {
        PackageManager pm = appContext.getPackageManager();
        int version = 0;
        try {
            version = pm.getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    // A preset channel may be given in build.prop as "type#id".
    private String loadBuildProp() {
        // Reads the whole file and takes the rest of the line after the first occurrence of the
        // prefix, so a value of web#abc sets channelType to web and channelId to abc.
        try {
            String text = CommonUtils.readFileText("/system/build.prop");
            if (!TextUtils.isEmpty(text)) {
                String prefix = "ro.readingjoy.channel=";
                int index = text.indexOf(prefix);
                if (index != -1) {
                    index += prefix.length();
                    // The value ends at the next newline, or at the end of the text when the
                    // property is on the last line.
                    int end = text.indexOf("\n", index);
                    if (end == -1) {
                        end = text.length();
                    }
                    String info = text.substring(index, end);
                    // Only the first two parts are used; any further #-separated parts are
                    // ignored.
                    String[] strs = info.split("#");
                    if (strs.length > 1) {
                        channelType = strs[0];
                        channelId = strs[1];
                    }
                }
            }
        } catch (Exception e) {
        }
        // Callers use the static fields set above, not this return value.
        return buildInfo;
    }
}

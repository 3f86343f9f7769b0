/*
 * Parses a JSON account response into this object's public fields and passes several values
 * (phone, nickname, cookie, activation flag, SMS number and content) to UserSettings setters as it
 * goes. Required keys are read with get calls, so a missing or mistyped one throws JSONException
 * and ends the parse with false. Optional keys sit in their own try blocks and are skipped
 * silently. Fields and settings written before a failure are not rolled back.
 */
package com.miverel.sunshinereader.logo;

import com.velvinor.user.UserSettings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息
 *
 */
public class AccountInfo {
    public String cookie;
    public String accountId;
    public String loginName;
    public String logoUrl;
    public String remainPointText;
    public String remainPointStr;
    public String ticketSum;
    public int monthStatus;

    // 会员等级信息
    public String gradeName;
    public int gradeLevel;
    public int nextLevelNeed;
    public int integral;
    // 提示
    public String bindMsg;
    public String mobile;

    public String activeSendMode;
    public String activeButtonText;
    public String cmdKey;

    /**
     * Returns false on null input or on any required key failing. A false result can still leave
     * earlier fields and UserSettings values updated.
     */
    public boolean parseAccountInfo(String result) {
        if (result == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject info = json.getJSONObject("accountInfo");
            accountId = String.valueOf(info.getInt("accountID"));
            // The phone is optional. A missing key is swallowed, and only values longer than one
            // character are stored.
            try {
                String phone = info.getString("phone");
                if (phone != null && phone.length() > 1) {
                    UserSettings.setPhoneNumber(phone);
                }
            } catch (Exception e) {
            }
            loginName = String.valueOf(info.getString("loginName"));
            UserSettings.setNickName(loginName);
            logoUrl = info.getString("logoUrl");
            cookie = info.getString("cookie");
            UserSettings.setCookie(cookie);
            // monthStatus comes from the top-level object, not from accountInfo.
            monthStatus = json.getInt("monthStatus");
            // A numeric remainPoint of 120 gives "120点", and in that case remainPointStr is also
            // read. If either read fails, the fallback reads remainPoint as a string, and a
            // failure there fails the whole parse.
            try {
                remainPointText = String.valueOf(info.getInt("remainPoint")) + "点";
                remainPointStr = info.getString("remainPointStr");
            } catch (Exception e) {
                remainPointText = info.getString("remainPoint");
            }
            ticketSum = String.valueOf(info.getInt("ticketSum"));
            // 获取等级信息
            JSONObject gradeInfo = json.getJSONObject("grade");
            gradeName = String.valueOf(gradeInfo.getString("name"));
            // optInt yields 0 for missing or non-numeric keys, so these three never fail the
            // parse, unlike the grade name.
            gradeLevel = gradeInfo.optInt("lv");
            nextLevelNeed = gradeInfo.optInt("nextLvNeed");
            integral = gradeInfo.optInt("integral");

            // 获取cmd的key
            cmdKey = json.getJSONObject("messType").getJSONObject("cmd").getString("key");
            try {
                activeSendMode = json.getString("activeSendMode");
            } catch (Exception e) {

            }
            // 按钮的说明
            try {
                activeButtonText = json.getString("activeBtnText");
            } catch (Exception e) {

            }
            // activeStatus 1 stores "true" and any other int stores "false". A missing key leaves
            // the activation setting unchanged and only prints the trace.
            try {
                int activeStatus = json.getInt("activeStatus");
                if (activeStatus == 1) {
                    UserSettings.setActivation("true");
                } else {
                    UserSettings.setActivation("false");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 注册用户
            JSONObject regChannel = json.getJSONObject("regChannel");
            try {
                String smsNumber = regChannel.getString("smsTo");
                if (smsNumber != null && smsNumber.length() > 1) {
                    UserSettings.setTelNumber(smsNumber);

                }
            } catch (Exception e) {
            }
            try {
                String smsContent = regChannel.getString("smsContent");
                if (smsContent != null && smsContent.length() > 1) {
                    UserSettings.setRegistration(smsContent);
                }
            } catch (Exception e) {
            }
            // bindMsg and mobile are required and read last, so missing either returns false after
            // all earlier settings were already written.
            bindMsg = json.getString("bindMsg");

            mobile = json.getString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}

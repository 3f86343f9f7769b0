/*
 * Recognises hidden debug codes and answers them with dialogs or an activity. handleDebugCode
 * matches the input against four fixed codes, which turn on push logging, show the version report,
 * show device information or open the log module dialog, and then hands the same input to
 * Logger.setLevelFromTag. The report and device texts are rebuilt on each request from build
 * constants, UserSettings, InfoFacade and TelephonyManager. The static debugMode flag chooses
 * between the sousuoTestCode activity and a dialog for the report. Each dialog's cancel button
 * only dismisses it.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.paymgr.util.Logger;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.pushmgr.PushService;
import cn.velvinor.service.text.StringFormatter;

import com.velvinor.bookcity.sousuoTestCode;
import com.velvinor.user.UserSettings;

/**
 * 开发者的调试信息
 * 
 */
public class DebugCommands {

    // 为 true 时在单独页面中显示报告，否则用对话框显示
    private static boolean debugMode = false;

    // 推送日志开启提示
    private static void showPushLogDialog(Context context) {
        // Only tells the user where log files go; the caller has already switched push logging on
        // before this dialog is built.
        new AlertDialog.Builder(context).setTitle("push log on")
                .setMessage("请到sdcard下的.iydsys/log/push下查看log文件")
                .setNegativeButton(
                        context.getResources().getString(R.string.cancel),
                        new PushLogDialogListener()).show();
    }

    // 检测是否是调试代码
    public static boolean handleDebugCode(Context context, String debugCode) {
        // 判断输入是否空串
        if (TextUtils.isEmpty(debugCode)) {
            // TextUtils.isEmpty is true for both null and "", so such input returns false and
            // never reaches Logger.setLevelFromTag.
            return false;
        }

        // ret is the answer whenever Logger.setLevelFromTag returns null or throws: "*#pushlogon#"
        // then still returns true, while an unknown string returns false unless the logger call
        // yields a non-null value.
        boolean ret = false;
        // 推送日志开启代码
        if ("*#pushlogon#".equals(debugCode)) {
            // Enabling comes before the dialog, so logging stays on however the dialog is closed.
            PushService.setLogEnabled(true);
            showPushLogDialog(context);
            ret = true;
        } else if ("493837".equals(debugCode)) {
            // 显示报告统计代码
            showReport(context);
            ret = true;
        } else if ("493663".equals(debugCode)) {
            // 设备信息查看代码
            showDeviceInfoDialog(context);
            ret = true;
        } else if ("*#rjlogon#".equals(debugCode)) {
            ReadingJoyApp.logService.showModuleDialog(context);
            ret = true;
        }
        // Any input, even one that matched above, also goes to Logger.setLevelFromTag; a non-null
        // result counts as handled.
        try {
            if (Logger.setLevelFromTag(debugCode) != null) {
                return true;
            }
        } catch (Exception e) {
            // If Logger.setLevelFromTag throws, the result of the fixed-code match is kept.
            return ret;
        }

        return ret;
    }

    // 显示设备信息
    private static void showDeviceInfoDialog(Context context) {
        // The message text is rebuilt from current values each time the dialog opens.
        new AlertDialog.Builder(context).setTitle(
                context.getResources().getString(R.string.setting_device))
                .setMessage(buildDeviceInfo(context)).setNegativeButton(
                        context.getResources().getString(R.string.cancel),
                        new DeviceInfoDialogListener()).show();

    }

    // 拼接设备信息
    private static String buildDeviceInfo(Context context) {
        // Output is the version line followed by product, brand and model lines, each ending in a
        // newline.
        StringBuffer sb = new StringBuffer();
        String iydVersion = InfoFacade.getAppVersion(context);

        // The setting_version_iyd resource serves as a template that StringFormatter.format fills
        // with the app version.
        sb.append(StringFormatter.format(
                context.getResources().getString(R.string.setting_version_iyd),
                iydVersion))
                .append("\n");

        sb
                .append("  model_name：")
                .append(android.os.Build.PRODUCT)
                .append("\n");
        sb.append("  brand：")
                .append(android.os.Build.MANUFACTURER)
                .append("\n");
        sb.append("  model：")
                .append(android.os.Build.MODEL)
                .append("\n");

        return sb.toString();
    }

    // 显示报告
    private static void showReport(Context context) {
        if (debugMode) {
            Intent intent = new Intent();
            intent.setClass(context, sousuoTestCode.class);
            // If sousuoTestCode is already in the current task, FLAG_ACTIVITY_CLEAR_TOP closes the
            // activities above it instead of stacking them under a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String message = buildReportText(context);
            // The activity has to read the report from the "message" extra key.
            intent.putExtra("message", message);
            context.startActivity(intent);
        } else {
            // The report dialog reuses the setting_device title string of the device dialog.
            new AlertDialog.Builder(context).setTitle(
                    context.getResources().getString(R.string.setting_device))
                    .setMessage(buildReportText(context)).setNegativeButton(
                            context.getResources().getString(R.string.cancel),
                            new ReportDialogListener()).show();
        }
    }

    // 拼接报告文本
    private static String buildReportText(Context context) {
        StringBuffer sb = new StringBuffer();
        String iydVersion = InfoFacade.getAppVersion(context);

        // Defaults keep the report buildable when the telephony calls below fail.
        int simStatus = TelephonyManager.SIM_STATE_UNKNOWN;
        String sysImsi = "";
        String sysSn = "";
        String operator = "";
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Calls run in order, so an exception from one leaves the later values at their
            // defaults and simStatus at -1.
            sysImsi = manager.getSubscriberId();
            operator = manager.getNetworkOperator();
            sysSn = manager.getSimSerialNumber();
            simStatus = manager.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
            // -1 in the report's SIM status line marks a failed telephony query rather than a
            // TelephonyManager state.
            simStatus = -1;
        }

        InfoFacade db = new InfoFacade(context);
        String imsi = "";
        String sn = "";
        String imsi1 = "";
        String sn1 = "";
        String imsi2 = "";
        String sn2 = "";
        try {
            // If one InfoFacade read throws, values already read keep their text and the rest stay
            // ""; the exception is printed and the report still builds.
            imsi = db.getSmsNumber();
            sn = db.getDefaultValue();
            // Indexes 0 and 1 feed the Imsi1/SN1 and Imsi2/SN2 report lines.
            imsi1 = db.getDataValue(0);
            sn1 = db.getSecondaryValue(0);
            imsi2 = db.getDataValue(1);
            sn2 = db.getSecondaryValue(1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Metrics supply only the dpi and scale line; screen width and height come from
        // UserSettings.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Section headers are appended with no added newline, unlike the value lines.
        sb
                .append(context.getResources().getString(
                        R.string.setting_version_section));

        // Each value line below pairs a resource template with one setting through
        // StringFormatter.format and ends with a newline.
        sb.append(StringFormatter.format(
                context.getResources().getString(R.string.setting_version_iyd),
                iydVersion)).append("\n");

        sb.append(
                StringFormatter.format(context.getResources()
                        .getString(R.string.setting_version_cfg),
                        UserSettings.getCfgVersion())).append("\n");

        sb.append(StringFormatter.format(
                context.getResources()
                        .getString(R.string.setting_version_channel_type),
                        UserSettings.getChannelType())).append("\n");

        sb.append(StringFormatter.format(
                context.getResources()
                        .getString(R.string.setting_version_channel),
                        UserSettings.getChannelId())).append("\n");

        sb.append(StringFormatter.format(
                context.getResources().getString(R.string.setting_version_id),
                UserSettings.getDeviceId())).append("\n");

        sb.append(StringFormatter.format(
                context.getResources().getString(R.string.setting_version_uk),
                UserSettings.getUserKeyPrefix())).append("\n");

        // The activation flag is appended after its label as is, rather than filled into a
        // template.
        sb.append(
                context.getResources().getString(
                        R.string.setting_version_activated)).append(
                UserSettings.isActivated()).append("\n");

        sb.append(StringFormatter.format(context.getResources().getString(
                R.string.setting_version_product_id), UserSettings
                .getProductId())).append("\n");

        sb.append(
                context.getResources().getString(
                        R.string.setting_version_device_section));

        // The profile value comes from the static InfoFacade.getProfileValue, unlike the instance
        // reads above.
        sb.append(StringFormatter.format(
                context.getResources().getString(
                        R.string.setting_version_device_profile), InfoFacade
                        .getProfileValue(context))).append("\n");

        sb.append(StringFormatter.format(
                context.getResources()
                        .getString(R.string.setting_version_device_model),
                        android.os.Build.PRODUCT)).append("\n");
        sb
                .append(
                        StringFormatter.format(
                                context.getResources().getString(
                                        R.string.setting_version_device_brand),
                                android.os.Build.MANUFACTURER)).append("\n");

        sb.append(StringFormatter.format(
                context.getResources().getString(
                        R.string.setting_version_device_go),
                android.os.Build.MODEL)).append("\n");

        // The os line is always the literal android; the SDK level follows on its own line.
        sb.append("  os：").append("android").append("\n");

        sb.append(StringFormatter.format(
                context.getResources().getString(
                        R.string.setting_version_device_os),
                android.os.Build.VERSION.SDK_INT)).append("\n");

        // For a stored width of 1080 and height of 1920, this line reads the label followed by
        // 1080x1920.
        sb.append(
                context.getResources().getString(
                        R.string.setting_version_device_screen)).append(
                UserSettings.getDisplayWidth()).append("x").append(
                UserSettings.getDisplayHeight()).append("\n");

        // A densityDpi of 480 with density 3.0 gives the label, then 480 SCALE:3.0.
        sb.append(context.getResources().getString(R.string.setting_version_device_dpi)).
                append(metrics.densityDpi).append(" SCALE:").append(metrics.density)
                .append("\n");

        sb.append(StringFormatter.format(
                context.getResources().getString(
                        R.string.setting_version_device_imei), UserSettings
                        .getImei())).append("\n");

        sb.append(
                context.getResources().getString(
                        R.string.setting_version_sim_section));

        sb.append(StringFormatter.format(
                context.getResources()
                        .getString(R.string.setting_version_sim_phone),
                        UserSettings.getTelNumber())).append("\n");

        sb
                .append("  installID：")
                .append(db.getInstallIdValue()).append("\n");

        sb.append(
                StringFormatter.format(context.getResources().getString(
                        R.string.setting_version_sim_operator), operator))
                .append("\n");

        sb.append(StringFormatter.format(
                context.getResources().getString(
                        R.string.setting_version_sim_status), simStatus))
                .append("\n");

        // SysImsi and SysSN come from TelephonyManager, while Imsi and SN below come from
        // InfoFacade.
        sb
                .append("  SysImsi：")
                .append(sysImsi).append("\n");

        sb
                .append("  SysSN：")
                .append(sysSn).append("\n");

        // Imsi and SN are appended even when null, which StringBuffer writes as "null"; the four
        // indexed values below are left out when null.
        sb.append("  Imsi：").append(imsi).append(
                "\n");
        sb.append("  SN：").append(sn).append("\n");

        if (imsi1 != null) {
            sb.append("  Imsi1：").append(imsi1)
                    .append("\n");
        }

        if (sn1 != null) {
            sb.append("  SN1：").append(sn1).append("\n");
        }

        if (imsi2 != null) {
            sb.append("  Imsi2：").append(imsi2)
                    .append("\n");
        }

        if (sn2 != null) {
            sb.append("  SN2：").append(sn2).append("\n");
        }

        return sb.toString();
    }
}

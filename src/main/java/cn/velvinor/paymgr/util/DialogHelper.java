/*
 * Builds alert and progress dialogs that use the app's "DialogStyle" theme when that style
 * resource exists, and the platform default otherwise. A style id of 0 from ResourceLookup means
 * the style was not found.
 */
package cn.velvinor.paymgr.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class DialogHelper {
    public static AlertDialog.Builder newDialogBuilder(Context context) {
        // The themed AlertDialog.Builder constructor needs API 11 or later, so older devices
        // always get the default builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int style = new ResourceLookup(context).getStyleId("DialogStyle");
            if (style != 0) {
                Logger.debug(new StringBuilder(String.valueOf("newDialogBuilder: res = ")).append(style).toString());
                return new AlertDialog.Builder(context, style);
            }
        }
        Logger.debug(new StringBuilder(String.valueOf("newDialogBuilder: common")).toString());
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog newProgressDialog(Context context) {
        // Unlike the alert builder, this applies the style on every API level whenever the lookup
        // finds it.
        int style = new ResourceLookup(context).getStyleId("DialogStyle");
        return style != 0 ? new ProgressDialog(context, style) : new ProgressDialog(context);
    }
}

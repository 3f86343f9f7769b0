/*
 * Builds and shows Android alert dialogs with a message, an optional title and one or two buttons.
 * Each public method first checks that the context is an Activity that is still running. It then
 * gets a builder from one of the two private helpers, adds the buttons, and creates and shows the
 * dialog before returning it. If the context is null, is not an Activity, or belongs to a
 * finishing Activity, nothing is shown and null is returned.
 */
package cn.velvinor.service.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

    /**
     * Returns a builder with the message set, and the title too when it is non-null. It returns
     * null for a null context, for a finishing Activity, or when the cast to Activity throws, as
     * it does for an application context.
     */
    private static AlertDialog.Builder createBuilder(Context context, CharSequence charsequence, CharSequence message) {
        if (context == null) {
            return null;
        }
        try {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        if (charsequence != null) {
            builder.setTitle(charsequence);
        }
        return builder;
    }

    /**
     * The Activity check is repeated here, so the builder from createDialogBuilder is never null
     * by the time setPositiveButton is called.
     */
    public static AlertDialog showDialog(Context context, CharSequence charsequence, CharSequence message, CharSequence positiveText,
                                         android.content.DialogInterface.OnClickListener onclicklistener) {
        AlertDialog dialog;
        if (context == null) {
            dialog = null;
        } else {
            try {
                if (((Activity) context).isFinishing()) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            AlertDialog.Builder confirmBuilder = createDialogBuilder(context, charsequence, message);
            confirmBuilder.setPositiveButton(positiveText, onclicklistener);
            AlertDialog alertdialog = confirmBuilder.create();
            dialog = alertdialog;
            alertdialog.show();
        }
        return dialog;
    }

    /**
     * Works like showDialog but also adds a negative button, and takes its builder from
     * createBuilder; the two listeners are wired separately.
     */
    public static AlertDialog showDialogWithNegative(Context context, CharSequence charsequence, CharSequence message,
                                                     CharSequence positiveText, android.content.DialogInterface.OnClickListener onclicklistener, CharSequence negativeText,
                                                     android.content.DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog;
        if (context == null) {
            dialog = null;
        } else {
            try {
                if (((Activity) context).isFinishing()) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            AlertDialog.Builder builder = createBuilder(context, charsequence, message);
            builder.setPositiveButton(positiveText, onclicklistener);
            builder.setNegativeButton(negativeText, negativeListener);
            AlertDialog alertdialog = builder.create();
            dialog = alertdialog;
            alertdialog.show();
        }
        return dialog;
    }

    /**
     * Applies the same checks and gives the same result as createBuilder.
     */
    private static AlertDialog.Builder createDialogBuilder(Context context, CharSequence charsequence, CharSequence message) {
        if (context == null) {
            return null;
        }
        try {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(context);
        confirmBuilder.setMessage(message);
        if (charsequence != null) {
            confirmBuilder.setTitle(charsequence);
        }
        return confirmBuilder;
    }
}

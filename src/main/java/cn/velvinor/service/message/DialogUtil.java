package cn.velvinor.service.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

    private static AlertDialog.Builder createBuilder(Context context, CharSequence charsequence, CharSequence charsequence1) {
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
        builder.setMessage(charsequence1);
        if (charsequence != null) {
            builder.setTitle(charsequence);
        }
        return builder;
    }

    public static AlertDialog showDialog(Context context, CharSequence charsequence, CharSequence charsequence1, CharSequence charsequence2,
                                         android.content.DialogInterface.OnClickListener onclicklistener) {
        AlertDialog dialog1;
        if (context == null) {
            dialog1 = null;
        } else {
            try {
                if (((Activity) context).isFinishing()) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            AlertDialog.Builder confirmBuilder = createDialogBuilder(context, charsequence, charsequence1);
            confirmBuilder.setPositiveButton(charsequence2, onclicklistener);
            AlertDialog alertdialog = confirmBuilder.create();
            dialog1 = alertdialog;
            alertdialog.show();
        }
        return dialog1;
    }

    public static AlertDialog showDialogWithNegative(Context context, CharSequence charsequence, CharSequence charsequence1,
                                                     CharSequence charsequence2, android.content.DialogInterface.OnClickListener onclicklistener, CharSequence charsequence3,
                                                     android.content.DialogInterface.OnClickListener onclicklistener1) {
        AlertDialog dialog1;
        if (context == null) {
            dialog1 = null;
        } else {
            try {
                if (((Activity) context).isFinishing()) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            AlertDialog.Builder builder = createBuilder(context, charsequence, charsequence1);
            builder.setPositiveButton(charsequence2, onclicklistener);
            builder.setNegativeButton(charsequence3, onclicklistener1);
            AlertDialog alertdialog = builder.create();
            dialog1 = alertdialog;
            alertdialog.show();
        }
        return dialog1;
    }

    private static AlertDialog.Builder createDialogBuilder(Context context, CharSequence charsequence, CharSequence charsequence1) {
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
        confirmBuilder.setMessage(charsequence1);
        if (charsequence != null) {
            confirmBuilder.setTitle(charsequence);
        }
        return confirmBuilder;
    }
}

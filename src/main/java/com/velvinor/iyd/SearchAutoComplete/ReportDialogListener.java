/*
 * Click listener for the report dialog's cancel button; a click only dismisses that dialog.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.content.DialogInterface;

/**
 * 报告对话框的监听接口
 * 
 */
final class ReportDialogListener implements
            android.content.DialogInterface.OnClickListener {
        ReportDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

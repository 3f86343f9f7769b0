/*
 * Click listener for the device information dialog's cancel button; a click only dismisses the
 * dialog.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.content.DialogInterface;

/**
 * 设备信息对话框的监听接口
 */
final class DeviceInfoDialogListener implements
            android.content.DialogInterface.OnClickListener {
        DeviceInfoDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

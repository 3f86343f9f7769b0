package com.bralenix.sms.iap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

public class PaymentDialog {
	
	Handler handler = null;
	
	private Context context;
	
	public ProgressDialog progressDialog;
	private Dialog dialog = null;
	
	public PaymentDialog(Context context, Handler handler, 
			String message, Drawable icon,
			int type) {
		this.handler = handler;
		this.context=context;
		switch (type) {
		case 0:
			showOkDialog(context, message, icon);
			break;
		case 1:
			showAlert(context, message, icon);
			break;
		case 2:
			showRetryDialog(context, message, icon);
			break;
		case 3:
			showExitDialog(context, message, icon);
			break;
		}
	}
	public PaymentDialog(Context context, String message) {
		showProgress(context, message);
	}
	

	private void showProgress(Context context, String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void showAlert(Context context, String message, Drawable icon) {
		dialog = new AlertDialog.Builder(context)
		.setMessage(message)
		.setIcon(icon)
		.setTitle("提示：")
		.setCancelable(false)
		.setPositiveButton("确定", new OkClickListener(this)).create();
		dialog.show();
	}

	void sendResult(Handler handler, String data, int responseType) {
		Message msg = new Message();
		if (data != null) {
			msg.obj = data;
		}
		msg.what = responseType;
		handler.sendMessage(msg);
	}

    private void showOkDialog(Context context, String message, Drawable icon) {
    	dialog = new AlertDialog.Builder(context)
    	.setMessage(message)
    	.setIcon(icon)
    	.setTitle("提示：")
    	.setCancelable(false)
    	.setPositiveButton("确定", new CancelClickListener(this)).create();
		dialog.show();
	}
    
    private void showRetryDialog(Context context, String message, Drawable icon) {
    	dialog = new AlertDialog.Builder(context)
    	.setMessage(message)
    	.setIcon(icon)
    	.setTitle("提示：")
    	.setCancelable(false)
    	.setPositiveButton("确定", new RetryClickListener(this)).create();
		dialog.show();
	}
    
    private void showExitDialog(Context context, String message, Drawable icon) {
    	dialog = new AlertDialog.Builder(context)
    	.setMessage(message)
    	.setIcon(icon)
    	.setTitle("提示：")
    	.setCancelable(false)
    	.setPositiveButton("确定", new ExitClickListener(this)).create();
		dialog.show();
	}
    
    
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}
	public void updateMessage(String message) {
		if(progressDialog != null){
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
	public void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
		}
		
	}
	
}

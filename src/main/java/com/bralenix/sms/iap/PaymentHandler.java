package com.bralenix.sms.iap;

import android.os.Handler;
import android.os.Message;

import com.bralenix.sms.protocol.BillingInfo;
import com.bralenix.sms.protocol.ResultResponse;
import com.bralenix.sms.tools.DeviceUtils;

class PaymentHandler extends Handler {

	final TypaySdkActivity activity;
	PaymentHandler(TypaySdkActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {

		if (!Thread.currentThread().isInterrupted()) {
			// all other messages close the waiting dialog first
			if (9 != msg.what
					&& 8 != msg.what
					&& 14 != msg.what
					&& (5 != msg.what || 0 != activity.retryLimit)
					&& 3 != msg.what
					&& 13 != msg.what) {
				activity.dismissWaiting();
			}
			switch (msg.what) {
				case 0:
					activity.orderInfo = new BillingInfo((String) msg.obj);
					if(activity.orderInfo != null)
					{
						if(0 == activity.orderInfo.result) {
							activity.retryLimit = 0;
							activity.showOrderView(activity.orderInfo);
						} else {
							DeviceUtils.logVerbose("GCSDK", activity.orderInfo.resultDesc);
							activity.resultCode = 1004;
							if(1009 == activity.orderInfo.result) {
								activity.resultCode = 1013;
								activity.showTipDialog(activity.stringResources.getForbiddenText());
								break;
							}  else if(1006 == activity.orderInfo.result) {
								activity.resultCode = 1012;
							} else if(1016 == activity.orderInfo.result) {
								activity.resultCode = 1018;
								activity.showTipDialog(activity.stringResources.getDeniedText());
								break;
							} else if(1020 == activity.orderInfo.result) {
								activity.resultCode = 1019;
							}
							activity.showTipDialog(activity.stringResources.getServerErrorText());
						}
					}
					break;
				case 1:
				case 9:
				case 11:
					break;
				case 2:
					activity.resultCode = 1011;
					activity.stopCountdown();
					activity.showNoticeDialog(activity.stringResources.getPayFailedText());
					break;
				case 3:
					activity.startSdkInit();
					break;
				case 5:
					if(0 == activity.retryLimit) {
						activity.requestType = 1;
						if (activity.testMode) {
							activity.resultCode = 0;
							activity.orderSn = null;
							activity.postMessage(activity.handler, "", 16);
							return;
						}
						activity.registerSentReceiver();
						activity.showWaitingDialog(activity.stringResources.getSendingSmsText(), 60000);
						if(null != activity.orderInfo && activity.orderInfo.accessNo != null
								&& activity.orderInfo.accessNo.length() > 0 && activity.orderInfo.smsContent != null
								&& activity.orderInfo.smsContent.length() > 0)
						{
							try {
								activity.sendSms(activity.orderInfo.accessNo, activity.orderInfo.smsContent);
							}
							catch(Exception e) {
								activity.resultCode = 3;
								DeviceUtils.logError("GCSDK", "sendSMS --- error");
								activity.postMessage(activity.handler, "", 15);
							}
						} else {
							activity.showTipDialog(activity.stringResources.getSmsInfoErrorText());
						}
						break;
					}
					activity.finishWithResult();
					break;
				case 6:
					activity.finishWithResult();
					return;
				case 7:
					activity.countdownSeconds = 59;
					activity.startCountdown();
					new EnquireThread(this).start();
					break;
				case 8:
					activity.payInfo = new ResultResponse((String) msg.obj);
					if(activity.payInfo != null)
					{
						if((activity.payInfo.result) != null
								&& Integer.parseInt(activity.payInfo.result) == 0) {
							DeviceUtils.logVerbose("GCSDK", "code  sended~~~");
						} else {
							if (null != activity.smsReceiver) {
								activity.unregisterReceiver(activity.smsReceiver);
								activity.smsReceiver = null;
							}
							activity.dismissWaiting();
							if ((activity.payInfo.result) != null
									&& 1004 == Integer.parseInt(activity.payInfo.result)){
								activity.resultCode = 1014;
								activity.showAlertDialog(activity.stringResources.getVerifyFailedText());
							}
							else
							{
								activity.resultCode = 1011;
								activity.showNoticeDialog(activity.stringResources.getPayFailedText());
							}
						}
					}
					break;
				case 10:
					activity.stopCountdown();
					break;
				case 12:
					activity.payInfo = null;
					activity.stopCountdown();
					activity.sendCheckRequest(activity.appId, activity.appCode);
					break;
				case 13:
					if(null != activity.waitDialog) {
						activity.waitDialog.updateMessage(activity.stringResources.getCheckingText());
					} else {
						activity.showWaitingDialog(activity.stringResources.getCheckingText(), 30000);
					}
					new RetrySubmitThread(this).start();
					break;
				case 14:
					String rdssVerify = null;
					if(0 == activity.retryLimit) {
						rdssVerify = activity.extractValue((String) msg.obj, "验证码为：", "。");
					}
					if(activity.orderInfo != null && rdssVerify != null){
						if (null != activity.smsReceiver) {
							activity.unregisterReceiver(activity.smsReceiver);
							activity.dismissWaiting();
							activity.smsReceiver = null;
						}
						activity.orderInfo.extra = new String(rdssVerify);
						if(null != activity.waitDialog) {
							activity.waitDialog.updateMessage(activity.stringResources.getSubmittingCodeText());
						} else {
							activity.showWaitingDialog(activity.stringResources.getSubmittingCodeText(), 30000);
						}
						new SubmitThread(this).start();
					}

					break;
				case 15:
					activity.retryLimit = 1;
					activity.showResultView(false);
					break;
				case 16:
					activity.retryLimit = 1;
					activity.showResultView(true);
					break;
				case 1001:
					activity.showTipDialog((String) msg.obj);
					break;
				case 1002:
					activity.resultCode = 1003;
					activity.showTipDialog(activity.stringResources.getNetworkErrorText());
					break;
				case 1003:
					activity.resultCode = 1003;
					if(8 == activity.requestType) {
						activity.showNoticeDialog(activity.stringResources.getSmsTimeoutText());
					} else {
						activity.showNoticeDialog(activity.stringResources.getTimeoutText());
					}
					break;
				default:
					activity.showTipDialog((String) msg.obj);
					break;
			}
		}
		super.handleMessage(msg);
	}
}

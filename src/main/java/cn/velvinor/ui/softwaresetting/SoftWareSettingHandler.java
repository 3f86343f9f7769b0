/*
 * Handler for SoftWareSetting that turns message codes into loading-text updates. what -1 and 1
 * show the logout or login text and call scheduleRefresh. Code 1 also reloads the account web
 * page, and code 2 shows update-check progress from arg1. Code 100 hides the loading view;
 * SoftWareSettingTimerTask posts that code.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Handler;
import android.os.Message;

class SoftWareSettingHandler extends Handler{
    final SoftWareSetting setting;

    SoftWareSettingHandler(SoftWareSetting def){
        this.setting = def;
    }
    
    @Override
    public void handleMessage(Message msg) {			
    	 switch (msg.what) {
    		 case -1:
    	         try {
    	         	setting.showLoading(setting.getResources().getString(R.string.other_accountsetting_logouting));
    	             setting.scheduleRefresh();
    	         } catch (Exception e) {
    	             e.printStackTrace();
    	         }
    	         break;
    		 case 1:
    	         try {
    	         	setting.showLoading(setting.getResources().getString(R.string.other_accountsetting_loging));
    	             setting.scheduleRefresh();
    	             // Returns null if no AccountSettingWebView has been built yet; the resulting
    	             // exception is caught and only printed.
    	             AccountSettingWebView webView = AccountSettingWebView.bindViews();
    	             webView.onInitialized();
    	         } catch (Exception e) {
    	             e.printStackTrace();
    	         }
    	         break;
    	     case 2:
    	    	 int per = msg.arg1;
    	    	 // arg1 is a percentage: 100 shows the done text, and anything else is appended
    	    	 // with a percent sign, so 40 reads as the checking text followed by "40%".
    	    	 if(per == 100){
    	    		 setting.showLoading(setting.getResources().getString(R.string.cloud_check_update_done));
    	    	 }else{
    	    		 setting.showLoading(setting.getResources().getString(R.string.cloud_checking_update)+per+"%");
    	    	 }     	
    	    	 break;
    	     case 100:
    	    	 setting.showLoading(null);
    	    	 break;
    	    	 
    	     default:
    	    	 break;
         }      	
    }
}

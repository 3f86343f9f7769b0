/*
 * Shows the account tab as a web page and treats each URL the page tries to load as a JSON
 * command. Commands with apiName "native_call" either open a photo-choice popup, whose answer goes
 * to the SwitchCallback, or start linking a phone number by SMS. Linking works in one of two ways:
 * the system SMS composer, or a confirmation dialog that leads to sendSmsMessage. The constructor
 * stores the newest page in the static instance. SoftWareSettingHandler reads that instance
 * through bindViews to reload the page after a login.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.FloatingPopup;
import cn.velvinor.ui.ToastHelper;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.BaseWebPage;

import org.json.JSONObject;

public class AccountSettingWebView extends BaseWebPage {

    /**
     * Each constructor call overwrites this, so it points at the latest page; it stays null until
     * one has been built.
     */
    public static AccountSettingWebView instance;
    final int viewType = 1;
    /**
     * Passed as the show state both to the success popup and to the photo-choice popup.
     */
    final int defaultState = 0;

    private Context context;

    SwitchCallback callback;

    /**
     * The title bar and title text are shown and the menu icon is hidden only after init() has
     * run.
     */
    public AccountSettingWebView(Activity activity, Bundle bundle,SwitchCallback callback) {
        super(activity, 0, bundle);
        context = activity;
        this.callback = callback;
        init();
        titleBar.setVisibility(View.VISIBLE);
        titleScroll.setVisibility(View.VISIBLE);
		titleScroll.setText(ReadingJoyApp.iydApp.getString(R.string.phonetab_zhanghao));
        menuIcon.setVisibility(View.GONE);
        instance = this;
    }

    public static AccountSettingWebView bindViews() {
        return instance;
    }

    /**
     * Does nothing unless both the number and the body are non-null. It registers a receiver for
     * the "SMS_SENT" broadcast before sending, so the sent result can reach ShareResultReceiver.
     * Once the request is handed to InfoFacade, it shows a themed popup telling the user the
     * message was sent.
     */
    public void sendSmsMessage(String smsTo, String smsBody) {
        if (smsTo != null && smsBody != null) {
        	InfoFacade infoFacade = new InfoFacade(activity);
        	String SENT_SMS_ACTION = "SMS_SENT";
    		String DELIVERED_SMS_ACTION = "SMS_DELIVERED";

			// Both PendingIntents use request code 0 and differ only in their action string.
			PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, new Intent(
					SENT_SMS_ACTION), 0);
			PendingIntent deliveredPI = PendingIntent
					.getBroadcast(activity, 0, new Intent(DELIVERED_SMS_ACTION), 0);
			
			ShareResultReceiver sendMessage = new ShareResultReceiver(this);
			activity.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
			
			//网页已经可以将短信息内容和目的号码进行拼装
			System.out.println("Temp.log.sendTextMessage.to1=" + smsTo + "\t  msg=" + smsBody);
			infoFacade.sendSms(smsTo, null, smsBody, sentPI, deliveredPI);
			//弹窗提示
            int context_layoutId = R.layout.alert_mine;
            
    		FloatingPopup floatingPopup = new FloatingPopup(context, context_layoutId, getRootView());
    		View view = floatingPopup.findContentView(R.id.contenview);		
    		
    		view.setBackgroundColor(ThemeManager.readThemeValue("theme_text_common_up"));   		
    		
    		TextView textView = (TextView) floatingPopup.findContentView(R.id.tv);
    		textView.setText(activity.getString(R.string.phone_sendmessage_dis_alert));
    		textView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));   
    		
    		Button downView = (Button) floatingPopup.findContentView(R.id.bt_down);
		    Button leftView = (Button) floatingPopup.findContentView(R.id.bt_left);
    		
    		// Only the lower button stays visible, and clicking it dismisses the popup through
    		// DismissClickListener.
    		leftView.setVisibility(View.GONE);
    		downView.setOnClickListener(new DismissClickListener(this, floatingPopup));    		
    		
    		floatingPopup.show(defaultState);
        }
    }

    @Override
    public boolean handleUrlLoading(WebView view, String url) {
        boolean done = false;

        try {
            JSONObject json = new JSONObject(url);
            String apiName = json.getString("apiName");
            JSONObject params = json.optJSONObject("params");

            if (apiName.contentEquals("native_call")) {
                if (params != null) {
                    // getString throws when the key is absent, and the catch below then returns
                    // false. A missing "data" object leaves data null, so the associate_phone
                    // branch fails the same way.
                    String appFunc = params.getString("appFunc");
                    JSONObject data = params.optJSONObject("data");
                    if (appFunc.equals("updateUserLogo")) {
                        // Opening the photo popup leaves done false.
                        LogoUploadDialog dialog = new LogoUploadDialog(this, context, "换头像");
                        dialog.showAt(getRootView(), defaultState);
                    } else if (appFunc.contentEquals("associate_phone")) {
                        String smsTo = data.getString("sms_to");
                        String smsBody = data.getString("sms_body");
                        String sendMode = data.getString("active_send_mode");

                        if (sendMode != null) {
                            // Manual mode opens the system composer addressed to
                            // UserSettings.getTelNumber() with UserSettings.getRegistration() as
                            // the body; the user then sends it. If no activity can take the
                            // intent, a toast is shown and done stays false.
                            if (sendMode.contentEquals("manual")) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + UserSettings.getTelNumber()));
                                    i.putExtra("sms_body",UserSettings.getRegistration());
                                    activity.startActivity(i);
                                    done = true;
                                } catch (Exception e) {
                                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.phonetab_donotsendsms_tip), Toast.LENGTH_SHORT).show();
                                }
                            } else if (sendMode.contentEquals("auto")) {
                               // The anonymous click listener below can only capture final locals.
                               final String confirmTo = smsTo;
                               final String confirmBody = smsBody;
                               new AlertDialog.Builder(activity)
                                       .setMessage(confirmTo + "\n" + confirmBody)
                                       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialogInterface, int which) {
                                               // The SMS is sent only when the user confirms;
                                               // cancel dismisses the dialog and sends nothing.
                                               sendSmsMessage(confirmTo, confirmBody);
                                           }
                                       })
                                       .setNegativeButton(android.R.string.cancel, null)
                                       .show();
                               done = true;
                            }
                        }
                    }
                }
            } else if (apiName.contentEquals("view_to")) {
                if (params != null) {
                     
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return done;
    }

	@Override
	public void onShow() {
		super.onShow();
	}
	
	@Override
	public void onLoadingStateChanged(boolean isLoading) {
	}

	@Override
	public String getDefaultTitle() {
		// Returns a fixed web address string as the title.
		return "http://s.reader.example/mobile/reader/mini/accountSetting?eid=mini";
	}

	@Override
	public void onLoadStarted() {
	}

	@Override
	public void onLoadFinished() {
	}

	@Override
	public void onInitialized() {
		webView.clearCache(true);
		webView.loadUrl(webView.getUrl());
	}
	
	@Override
	public void reloadTheme() {
		super.applyTheme();
        if(webView!=null){
            webView.reload();
        }
    }
}

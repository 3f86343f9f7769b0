/*
 * Provides a themed modal progress dialog with a rotating image, a message, an optional percent, a
 * title, a subtitle and a cancel button. The static factories all end in createDialogWithMode,
 * which inflates the layout, sizes it from the screen width, stores the child views in static
 * fields and sets visibility and cancel rules by LoadingDialogMode. The instance setters write
 * through those static fields, so they act on the views of whichever dialog was built last.
 */
package cn.velvinor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinor.iyd.ScreenMetrics;
import cn.velvinor.service.thememgr.ThemeManager;

public class LoadingDialog extends Dialog {

	/**
	 * 完成百分比
	 */
	private static   TextView progressText = null;
	
	/**
	 * 提示语
	 */
	private static   TextView messageText = null;
	
	private static   TextView titleText = null;
	
	private static   TextView subtitleText = null;
	
	/**
	 * 取消按钮
	 */
	private static   ImageButton cancelButton = null;

	private static   FrameLayout progressContainer = null;
	
	/**
	 * 转动进度的图片
	 */
	private static   ImageView progressImage = null;

	/**
	 * 上下文
	 */
	private static   Context context = null;

	/**
	 * 不要直接调用，使用{@link LoadingDialog#createDialog(Context, String)}方法
	 */
	private LoadingDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	/**
	 * Pressed-and-enabled uses the "_d" image; the empty state set matches every state and must
	 * come last, because StateListDrawable picks the first matching entry.
	 */
	public static StateListDrawable createCancelDrawable (){
		StateListDrawable stateDrawable = new StateListDrawable ();
		stateDrawable.addState(new int []{android.R.attr.state_pressed,
				android.R.attr.state_enabled},
				ThemeManager.loadDrawable ("loading_cancle_d.png"));
		stateDrawable.addState(new int []{},
				ThemeManager.loadDrawable ("loading_cancle_u.png"));
		return stateDrawable;
	}

	/**
	 * 创建加载提示框
	 *
	 * @param context
	 * @param message 提示语
	 * @return 提示框对象
	 */
	public static LoadingDialog createDialog(Context context, String message) {
		// Only this factory stores the context in the shared field.
		LoadingDialog.context = context;
		// With no listener, the cancel button only dismisses the dialog.
		return createDialogWithListener(context, message, null);
	}

	public static LoadingDialog createDialogWithListener(Context context, String message, DialogInterface.OnDismissListener cancelListener) {
		return createDialogWithMode(context, message, cancelListener, LoadingDialogMode.COMMON_FLAG);
	}

	/**
	 * 创建加载提示框
	 *
	 * @param context
	 * @param message
	 * @return
	 */
	public static LoadingDialog createDialogWithMode(Context context, String message, DialogInterface.OnDismissListener cancelListener, LoadingDialogMode mode) {
		LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.setContentView(R.layout.loading_dialog);
		FrameLayout containerLayout = (FrameLayout)loadingDialog.findViewById(R.id.ld_layout);
		ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
		ScreenMetrics.initFromContext(context);
		// When the screen width is unknown (0), use 200 dp in pixels, or 200 raw pixels if that
		// converts to 0; otherwise use half the screen plus 50, so 1080 px gives 590 px.
		if(ScreenMetrics.getScreenWidth() == 0){
			if(0 == ScreenMetrics.dpToPx(200)){
				params.width = 200;
			}
			else{
				params.width = ScreenMetrics.dpToPx(200);
			}
		}
		else{
		    params.width = ScreenMetrics.getScreenWidth()/2 + 50;
		}
		containerLayout.setLayoutParams(params);
		loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		messageText = (TextView) loadingDialog.findViewById(R.id.msg);
		progressText = (TextView)loadingDialog.findViewById(R.id.ld_progress_text);
		titleText = (TextView)loadingDialog.findViewById(R.id.ld_title_text);
		subtitleText = (TextView)loadingDialog.findViewById(R.id.ld_subtitle_text);
		cancelButton = (ImageButton)loadingDialog.findViewById(R.id.ld_cancel_button);
		// The cancel listener is only handed to the button's click handler and is not registered
		// as the dialog's own dismiss listener.
		cancelButton.setOnClickListener(new LoadingDialogClickListener(cancelListener, loadingDialog));
		cancelButton.setImageDrawable(createCancelDrawable());
		messageText.setText(message);
		progressImage = (ImageView) loadingDialog.findViewById(R.id.img);
	    progressContainer = (FrameLayout)loadingDialog.findViewById(R.id.ld_progress_container);
	    progressImage.setBackgroundDrawable(ThemeManager.loadDrawable ("progress_rotate.png"));
        Animation anim =  AnimationUtils.loadAnimation(context, R.anim.clockwise_rotate);
        anim.setInterpolator(new LinearInterpolator());
        progressImage.setAnimation(anim);
        // Sets the percent text to "0%" even in modes where that view is hidden.
        loadingDialog.setProgress(0);
        
        // FORBID_CANCEL gives the user no way to close the dialog: back press and outside touch
        // are off and the button is gone. DOWNLOAD_FILE shows the percent, title, subtitle and
        // button and allows back-press cancel. Any other mode shows only the button besides the
        // message.
        if(mode == LoadingDialogMode.FORBID_CANCEL_FLAG){
        	loadingDialog.setCanceledOnTouchOutside(false);
        	loadingDialog.setCancelable(false);	
        	cancelButton.setVisibility(View.GONE);
        	progressText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            progressContainer.setVisibility(View.INVISIBLE);
        }
        else if(mode == LoadingDialogMode.DOWNLOAD_FILE_FLAG){
        	cancelButton.setVisibility(View.VISIBLE);
        	progressText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.VISIBLE);
            loadingDialog.setCanceledOnTouchOutside(false);
        	loadingDialog.setCancelable(true);	
        }
        else{
        	cancelButton.setVisibility(View.VISIBLE);
        	progressText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            progressContainer.setVisibility(View.INVISIBLE);
            loadingDialog.setCanceledOnTouchOutside(false);
        	loadingDialog.setCancelable(true);	
        }
        return loadingDialog;
	}

	public void setProgress(int progress){
		// Clamps to 0..100, so 150 shows "100%" and -5 shows "0%".
		if(progress > 100){
			progress = 100;
		}
		else if(progress < 0){
			progress = 0;
		}
		progressText.setText(progress + "%");
	}
	
	/**
	 * 启动图片转动动画
	 */
	public void startProgressAnimation(LoadingDialog loadingDialog) {		
		// Finds the image again in the given dialog and points the static field at it before
		// attaching a fresh rotation; a null dialog does nothing, and a failure loading the image
		// skips the animation step.
		if(null != loadingDialog){
		    try{
		    	progressImage = (ImageView) loadingDialog.findViewById(R.id.img);
		        progressImage.setBackgroundDrawable(ThemeManager.loadDrawable ("progress_rotate.png"));
	        }
		    catch (Exception e) {
		    	e.printStackTrace();
		    	return;
			}
		    
		    try{	        
	            Animation anim =  AnimationUtils.loadAnimation(loadingDialog.getContext(), R.anim.clockwise_rotate);
	            anim.setInterpolator(new LinearInterpolator());
	            progressImage.setAnimation(anim);
	        }
	        catch(Exception ex){
	            
	        }
	    }
	}

	/**
	 * 设置提示框提示内容
	 *
	 * @param loadingDialog
	 *            提示框对象
	 * @param message
	 *            提示内容
	 */
	public void setMessageRes(LoadingDialog loadingDialog, int message) {
		if(null != loadingDialog){
		   // Looks the message view up in the given dialog instead of using the static one, and
		   // points the static field at it.
		   messageText = (TextView) loadingDialog.findViewById(R.id.msg);
		   messageText.setText(message);
		}
	}
	
	public void setTitle(String title){
		if(null != titleText){
			// A null title shows as empty text; nothing happens until some dialog has been
			// created.
			if(null == title){
				title = "";
			}
			titleText.setText(title);
		}
	}
	
	public void setSubtitle(String subTitleText){
		if(null != subtitleText){
			if(null == subTitleText){
				subTitleText = "";
			}
			subtitleText.setText(subTitleText);
		}
	}
	
	@Override
	public void dismiss(){
		// Any exception from the platform call is caught and dropped, so this never throws an
		// Exception to the caller.
		try{
			super.dismiss();
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	public void show(){
		// As with dismiss, a failure showing the window is caught and dropped.
		try{
			super.show();
		}
		catch(Exception e){
			
		}
	}
}

/*
 * Screen shown while the user account is switched. It shows a title-less progress panel sized to
 * the screen and hides the title bar buttons. It then starts a SwitchUserThread with this
 * activity. returnToHome restarts HomeActivity in a fresh task and closes this screen. The
 * lifecycle overrides only call through to the base class.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.slideview.activity.HomeActivity;
import com.velvinor.iyd.ScreenMetrics;

public class SwitchUser extends IydBaseActivity {

	final void returnToHome() {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		// CLEAR_TASK together with NEW_TASK drops every activity in the task, so home starts clean
		// with nothing to go back to.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, which follows; a window feature requested after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题  

		setContentView(R.layout.switch_user_progressdialog);
		LinearLayout linearBackGroundColor = (LinearLayout) this.findViewById(R.id.linearBackGroundColor);
		ViewGroup.LayoutParams params = linearBackGroundColor.getLayoutParams();
		ScreenMetrics.initFromContext(this);
		// Width is half the screen plus 50 px, so 720 px gives 410. If the screen width is unknown
		// (0), 200 dp is used instead, and raw 200 px if that conversion also returns 0.
		if (ScreenMetrics.getScreenWidth() == 0) {
			if (ScreenMetrics.dpToPx(200) == 0) {
				params.width = 200;

			} else {
				params.width = ScreenMetrics.dpToPx(200);
			}
		} else {
			params.width = ScreenMetrics.getScreenWidth() / 2 + 50;
		}
		linearBackGroundColor.setLayoutParams(params);
		this.findViewById(R.id.title_back_button).setVisibility(View.GONE);

		this.findViewById(R.id.iv_right).setVisibility(View.GONE);

		this.findViewById(R.id.iv_next).setVisibility(View.GONE);

		TextView tv = (TextView) this.findViewById(R.id.title_label);
		tv.setText(R.string.switch_user);
		// The thread holds this activity, presumably so it can call returnToHome when done.
		new SwitchUserThread(this).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

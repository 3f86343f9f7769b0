/*
 * Handles clicks on the theme row of a SoftWareSettingPage: each click starts UserChangeSkin from
 * the page's activity, with no extras and no state of its own.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Intent;
import android.view.View;

import com.velvinor.user.UserChangeSkin;

/**
 * The theme row opens the theme picker.
 */
class SkinClickListener implements View.OnClickListener {
	final SoftWareSettingPage page;

	SkinClickListener(SoftWareSettingPage def) {
		this.page = def;
	}

	@Override
	public void onClick(View v) {
		page.activity.startActivity(new Intent(page.activity, UserChangeSkin.class));
	}

}

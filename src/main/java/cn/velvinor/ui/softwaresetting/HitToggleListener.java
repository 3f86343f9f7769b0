/*
 * Click handler that flips the hit switch. It swaps which icon is visible and then calls applyHit,
 * which pushes the flag to cloud settings and to SharedPreferences.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class HitToggleListener implements View.OnClickListener {
	final SoftWareSettingPage page;
	
	HitToggleListener(SoftWareSettingPage def) {
		this.page = def;
	}
	
	/**
	 * 点亮开关
	 */
	@Override
	public void onClick(View v) {
		// The icons are swapped here instead of through a refresh method, because refreshHit would
		// reread the old value from cloudService.
		if (page.hitSwitch) {
			page.hitOnIcon.setVisibility(View.GONE);
			page.hitOffIcon.setVisibility(View.VISIBLE);
			page.hitSwitch = false;
		} else {
			page.hitOnIcon.setVisibility(View.VISIBLE);
			page.hitOffIcon.setVisibility(View.GONE);
			page.hitSwitch = true;
		}
		
		page.applyHit();
	}
	
}

/*
 * Raises screen brightness by 10 points on the plus button, clamped at 100, then refreshes the
 * owning BrightnessFragment's label and bar.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class BrightnessIncreaseListener implements View.OnClickListener {

	final BrightnessFragment owner;
	final float baseScale;

	BrightnessIncreaseListener(BrightnessFragment myFrg, float s) {
		this.owner = myFrg;
		this.baseScale = s;
	}

	@Override
	public void onClick(View v) {
		BrightnessHelper.setScreenBrightness(
				BrightnessHelper.getScreenBrightness(this.owner.getActivity()) + 10,
				this.owner.getActivity());

		owner.brightnessLabel.setText("当前亮度  "
				+ BrightnessHelper.getScreenBrightness(this.owner.getActivity()) + "/100");
		// Same mapping as the seek bar; e.g. saved 100 → (100 - 10) × 1.11 → progress 100.
		owner.brightnessBar.setProgress((int) ((BrightnessHelper.getSavedBrightness() - BrightnessHelper.minBrightness) * baseScale));

	}

}

/*
 * Builds the brightness panel and its controls, and removes or looks up the fragment tagged
 * "TxtReaderLight".
 */
package com.velvinor.iyd.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.webreader.menu.BaseMenu;
import cn.velvinor.webreader.menu.BrightnessHelper;

import com.velvinor.iyd.R;
import com.velvinor.iyd.ReaderSettings;

public class BrightnessMenu extends BaseMenu {
	private Button decreaseButton;
	private Button increaseButton;
	SeekBar brightnessBar;
	TextView brightnessLabel;
	private LinearLayout container;

	/**
	 * Day/night mode 1 uses the dark text colour; every other mode value uses the light one.
	 */
	private void applyLabelColor() {
		if (ReaderSettings.getDayNightMode() == 1) {
			brightnessLabel.setTextColor(TxtReaderMenu.DARK_TEXT_COLOR);
		} else {
			brightnessLabel.setTextColor(TxtReaderMenu.LIGHT_TEXT_COLOR);
		}
	}

	/**
	 * executePendingTransactions makes the removal final before returning, so
	 * isLightFragmentShown() then reports false.
	 */
	public void removeLightFragment() {
		FragmentManager fragMgr = this.getActivity().getSupportFragmentManager();
		Fragment frag = fragMgr.findFragmentByTag("TxtReaderLight");
		if (frag != null) {
			FragmentTransaction transaction = fragMgr.beginTransaction();
			transaction.remove(frag);
			transaction.commitAllowingStateLoss();
			fragMgr.executePendingTransactions();
		}
	}

	public boolean isLightFragmentShown() {
		FragmentManager fragMgr = this.getActivity().getSupportFragmentManager();
		return fragMgr.findFragmentByTag("TxtReaderLight") != null;
	}

	@Override
	public View createView() {
		// Nothing is inflated, and null is returned, when getActivity() returns null.
		if(this.getActivity() == null) return null;
		
		// Inflates the brightness panel. It maps the saved brightness onto a 0–100 seek bar and
		// wires the bar and the ±10 buttons to listener classes. Those listeners read and write
		// this panel's brightnessBar and brightnessLabel fields.
		View v = getActivity().getLayoutInflater().inflate(R.layout.txt_view_reader_bright_final, null);
		this.decreaseButton = (Button) v.findViewById(R.id.txt_reader_bright_decrease_btn);
		this.increaseButton = (Button) v.findViewById(R.id.txt_reader_bright_increase_btn);
		this.brightnessBar = (SeekBar) v.findViewById(R.id.txt_reader_bright_seekBar);
		this.brightnessLabel = (TextView) v.findViewById(R.id.txt_reader_bright_text);
		this.container = (LinearLayout) v.findViewById(R.id.txt_readerfagment_light_container);
		
		applyLabelColor();
		
		// maps the brightness range above the minimum onto seek bar progress 0..100
		float scaleFactor = 100.0F / (100.0F - BrightnessHelper.minBrightness);

		this.brightnessBar.setMax(100);
		this.brightnessBar.setProgress(0);

		// Both progress values are set before the change listener is attached, so they do not
		// trigger BrightnessSeekListener. Without a custom setting the bar starts at 30 and the
		// screen brightness is left unchanged.
		if (BrightnessHelper.isCustomBrightnessSet()) {
			this.brightnessBar.setProgress((int) ((BrightnessHelper.getSavedBrightness() - BrightnessHelper.minBrightness) * scaleFactor));
			BrightnessHelper.setScreenBrightness(BrightnessHelper.getSavedBrightness(), this.getActivity());
		} else {
			brightnessBar.setProgress(30);	
		}
		
		this.brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		this.brightnessLabel.setText("当前亮度  " + BrightnessHelper.getScreenBrightness(this.getActivity()) + "/" + 100);
		this.decreaseButton.setOnClickListener(new DecreaseBrightnessListener(this, scaleFactor));
		this.increaseButton.setOnClickListener(new IncreaseBrightnessListener(this, scaleFactor));
		// Setting any click listener makes the container clickable, so taps inside the panel are
		// used up there and never reach the root's OverlayTouchListener.
		this.container.setOnClickListener(new EmptyClickListener(this));
		v.setOnTouchListener(new OverlayTouchListener(this));

		return v;
	}
}

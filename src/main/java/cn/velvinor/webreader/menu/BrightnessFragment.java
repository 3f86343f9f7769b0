/*
 * Builds the brightness panel that ReaderMenuFragment shows under the tag "ReaderLight".
 * createView wires a 0–100 seek bar, minus and plus buttons and a label to BrightnessHelper, which
 * clamps brightness to 10–100, applies it to the window and persists it. The bar maps progress
 * linearly onto that range, and the scale computed here is handed to the button listeners so all
 * three controls agree. A touch that ends on the panel's root removes the fragment and pops the
 * back stack.
 */
package cn.velvinor.webreader.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.webreader.ui.WebReaderActivity;

public class BrightnessFragment extends BaseMenu {
	SeekBar brightnessBar;
	TextView brightnessLabel;
	private Button decreaseButton;
	private Button increaseButton;
	private LinearLayout brightnessContainer;

	private void updateLabelColor() {
		if (WebReaderActivity.getDayNightMode() == 1) {
			brightnessLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
		} else {
			brightnessLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
		}
	}

	/**
	 * Removes the "ReaderLight" fragment and runs the transaction at once; when no such fragment
	 * is attached nothing happens.
	 */
	public void removeLightFragment() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		Fragment currFragment = fm.findFragmentByTag("ReaderLight");
		if (currFragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(currFragment);
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}

	}

	public boolean isLightFragmentShown() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		Fragment currFragment = fm.findFragmentByTag("ReaderLight");
		return currFragment != null;
	}

    @Override
    public View createView() {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.webreader_menu_light, null);
       
        decreaseButton = (Button) view.findViewById(R.id.left_button);
        increaseButton = (Button) view.findViewById(R.id.right_button);
        brightnessBar = (SeekBar) view.findViewById(R.id.progress);
        brightnessLabel = (TextView) view
                .findViewById(R.id.righttext);
        brightnessContainer = (LinearLayout) view
                .findViewById(R.id.LinearLayout_readermenu_0);

        updateLabelColor();
        // Converts brightness above the minimum into progress: 100 / (100 - 10) ≈ 1.11, so saved
        // 55 gives (55 - 10) × 1.11 = 50.
        float scale = 100F / (100F - BrightnessHelper.minBrightness);
        brightnessBar.setMax(100);
        brightnessBar.setProgress(0);
        // Without a saved custom value the bar starts at 30 and the window brightness is left as
        // it is.
        if (BrightnessHelper.isCustomBrightnessSet()) {
            float yy = BrightnessHelper.getSavedBrightness();
            brightnessBar.setProgress((int) ((yy - BrightnessHelper.minBrightness) * scale));//滚动条
            BrightnessHelper.setScreenBrightness(
                    BrightnessHelper.getSavedBrightness(), this.getActivity());//设置亮度值
        } else {
            brightnessBar.setProgress(30);
        }
        // Attached only after the initial progress is set, so startup does not run the listener,
        // which would write brightness and mark it as custom.
        brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        // Shows the window's brightness, which reads as 50 when the window has no brightness
        // override.
        brightnessLabel.setText("当前亮度  " + BrightnessHelper.getScreenBrightness(
                        this.getActivity()) + "/100");
        decreaseButton.setOnClickListener(new BrightnessDecreaseListener(this, scale));
        increaseButton.setOnClickListener(new BrightnessIncreaseListener(this, scale));
        brightnessContainer.setOnClickListener(new BrightnessEmptyClickListener(this));
        view.setOnTouchListener(new BrightnessTouchListener(this));
        return view;
    }
}

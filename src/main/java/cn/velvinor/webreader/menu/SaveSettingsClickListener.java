/*
 * On the done button, lets an open color picker save its colors, then writes back backId, isPicBg,
 * isSet and fontColor as CustomBgFragment recorded them at createView. It restores the recorded
 * background color and font color, redraws the reader background and refreshes the samples.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

class SaveSettingsClickListener implements View.OnClickListener {
	final CustomBgFragment owner;
    SaveSettingsClickListener(CustomBgFragment customBgFragment) {
    	owner = customBgFragment;
    }

    public void onClick(View btn) {
        if (WebColorPickerView.instance != null) {
            WebColorPickerView.instance.saveColors();
        }
        ReadingJoyApp.iydSys.putInt("backId", owner.originalBackId);
        ReadingJoyApp.iydSys.putBoolean("isPicBg", owner.originalIsPicBg);
        ReadingJoyApp.iydSys.putBoolean("isSet", owner.originalIsSet);
        ReadingJoyApp.iydSys.putInt("fontColor", owner.originalFontColor);
        ReaderThemeManager.bgColor = owner.originalBgColor;
        ReaderThemeManager.saveFontColor(owner.originalFontColor);
        ReadingJoyApp.webReader.resetBackground(owner.originalFontColor);
        owner.refreshPreview(true);
    }
}

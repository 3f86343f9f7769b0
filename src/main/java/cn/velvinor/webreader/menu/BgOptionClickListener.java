/*
 * Handles a click on one background option of BgMenuFragment; the option index, 0 to 9, is fixed
 * at construction.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

class BgOptionClickListener implements View.OnClickListener {
    private int optionIndex = 0;
    final BgMenuFragment owner;
    public BgOptionClickListener(BgMenuFragment bgMenuFragment, int i) {
    	owner = bgMenuFragment;
    	optionIndex = i;
    }

    @Override
    public void onClick(View btn) {
        // Without a web reader the click does nothing.
        if (ReadingJoyApp.webReader != null) {
            boolean isSet = ReadingJoyApp.iydSys.getBoolean("isSet", false);
            // Preset indexes are always stored; index 9 is stored only once a custom background
            // exists. Example: a click on 9 with isSet false leaves backId unchanged.
            if (isSet || optionIndex != 9) {
                ReadingJoyApp.iydSys.putInt("backId", optionIndex);
                owner.updateSelection();
            }
            // When selectTheme returns true the saved theme is applied to the reader; otherwise
            // the menu is popped and the custom editor opened.
            if (true == ReaderThemeManager.selectTheme(ReadingJoyApp.webReader, optionIndex, isSet)) {
                ReaderThemeManager.applySavedTheme(ReadingJoyApp.webReader, true);
            }else{
            	owner.getActivity().getSupportFragmentManager().popBackStack();
            	owner.showCustomBgFragment();
            }
        }
    }
}

/*
 * Checkbox listener that stores the inverse of the checked state as the setting that decides
 * whether the EPUB help is shown again.
 */
package com.velvinor.iyd;

import android.widget.CompoundButton;

class ReaderCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final ReaderActivity reader;

    ReaderCheckedListener(ReaderActivity reader) {
        this.reader = reader;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 勾选后不再显示帮助页
		if (true == isChecked) {
			ReaderSettings.setNeedShowEpubHelp(false);
		}
		else {
			ReaderSettings.setNeedShowEpubHelp(true);
		}
	}

}

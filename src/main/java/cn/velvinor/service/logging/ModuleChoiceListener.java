/*
 * Tracks which dialog rows are checked by adding or removing their index in a list shared with the
 * confirm listener.
 */
package cn.velvinor.service.logging;

import android.content.DialogInterface;

import java.util.ArrayList;

class ModuleChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private final ArrayList selected;
	final Logger logger;
	
	ModuleChoiceListener(Logger logger, ArrayList selected) {
		this.logger = logger;
		this.selected = selected;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
            selected.add(new Integer(which));
		} else {
            // Boxing makes this remove(Object), which drops the value; an int would remove by
            // position, so unchecking row 5 in a one-element list would fail.
            selected.remove(new Integer(which));
		}
	}
	
}

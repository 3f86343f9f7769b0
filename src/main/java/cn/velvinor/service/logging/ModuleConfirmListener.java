/*
 * When OK is pressed, joins the checked rows' tags with "#", saves the result as the "logmodule"
 * setting and enables those modules.
 */
package cn.velvinor.service.logging;

import android.content.DialogInterface;

import java.util.ArrayList;

class ModuleConfirmListener implements DialogInterface.OnClickListener {
	final Logger logger;
	private final ArrayList selected;
	private final String[] modules;
	
	ModuleConfirmListener(Logger logger, ArrayList selected, String[] modules) {
		this.logger = logger;
		this.selected = selected;
		this.modules = modules;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// With nothing checked, both the enabled modules and the saved setting stay as they were.
		if (selected != null && selected.size() > 0) {
			String modulePair = "";
			// Indexes come in click order, so checking rows 2 and then 0 gives
			// "[NETMGR]#[COMMON]#".
			for (int i = 0; i < selected.size(); i++) {
				modulePair = modulePair + modules[((Integer)selected.get(i)).intValue()] + "#";
			}
			logger.saveSetting("logmodule", modulePair);
			logger.enableModules(modulePair);
		} else {
			return;
		}
	}
	
}

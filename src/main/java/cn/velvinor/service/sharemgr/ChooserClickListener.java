/*
 * Dialog click handler for the share chooser: the tapped row index picks a target from the array,
 * and that target shares the stored text.
 */
package cn.velvinor.service.sharemgr;

import android.content.DialogInterface;

class ChooserClickListener implements DialogInterface.OnClickListener {
	
	private final TextShareable[] targets;
    private final String text;
    final ShareManager manager;
    
    ChooserClickListener ( final ShareManager manager, final TextShareable[] targets, final String text ) {

        this.manager = manager;

        this.targets = targets;
        this.text = text;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes targets directly, so targets must line up one-to-one with the dialog's
		// labels, as ShareManager.shareText builds them.
		targets[which].shareText( text );
	}
}

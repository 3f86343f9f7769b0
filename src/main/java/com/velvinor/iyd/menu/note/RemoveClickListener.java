/*
 * Click handler that starts a RemoveThread, which posts message 105 to the NoteMenu's handler.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
    final NoteMenu menu;

    RemoveClickListener(NoteMenu noteMenu) {
        this.menu = noteMenu;
    }

    @Override
    public void onClick(View v) {
        new RemoveThread(this).start();
    }
}

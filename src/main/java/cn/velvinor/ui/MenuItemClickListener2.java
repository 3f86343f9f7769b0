/*
 * Handles taps in the tag menu. Outside test mode, position 0 is the sync row: it starts a sync
 * and closes the menu. Any other row sets the current tag and notifies the owner's callback before
 * closing.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

class MenuItemClickListener2 implements OnItemClickListener {
    final TagMenuPopup owner;

    MenuItemClickListener2 (TagMenuPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick (AdapterView parent, View view, int position, long id) {
        if (!(BookPaths.isTestMode())) {
            if (position == 0) {
                owner.startSync ();
                owner.popupWindow.dismiss ();
                return;
            }
        }
        String item = (String) owner.items.get (position);
        // Turns the shown label, which may carry a count suffix, back into the bare tag name.
        String tag = (String) owner.tagMap.get (item);
        UserSettings.setCurrentTag (tag);
        owner.callback.onPathDeleted(tag);
        owner.callback.onResult(false);
        owner.popupWindow.dismiss ();
    }
}

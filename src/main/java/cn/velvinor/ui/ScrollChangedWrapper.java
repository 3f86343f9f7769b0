/*
 * Wraps a PopupWindow's scroll-changed listener so that it is forwarded only while the window's
 * anchor field still holds a reachable view. TagMenuPopup installs it by reflection and passes in
 * the private anchor field, the window and the listener being replaced.
 */
package cn.velvinor.ui;

import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class ScrollChangedWrapper implements OnScrollChangedListener {
    final TagMenuPopup owner;
    final Field scrollField;
    final PopupWindow window;
    final OnScrollChangedListener originalListener;

    ScrollChangedWrapper (TagMenuPopup owner, Field scrollField, PopupWindow window, OnScrollChangedListener originalListener) {
        this.owner = owner;
        this.scrollField = scrollField;
        this.window = window;
        this.originalListener = originalListener;
    }

    @Override
    public void onScrollChanged () {
        try {
            // forward only while the popup's anchor view is still alive
            WeakReference anchorRef = (WeakReference) scrollField.get (window);
            if (anchorRef != null && anchorRef.get () != null) {
                originalListener.onScrollChanged ();
            }
        } catch (IllegalAccessException ex) {
            ex.printStackTrace ();
        }
    }
}

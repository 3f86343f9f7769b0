/*
 * Host hooks a popup calls for its anchor view, a user value and a URL.
 */
package cn.velvinor.ui;

import android.view.View;

public interface PopupHost {
    View getAnchor();

    void setUser(String user);

    String getUrl();
}

/*
 * An action popup for one shelf entry, built from three strings and anchored on the shelf page's
 * root view. The title comes from name, the URL from label and the link from key. setUser forwards
 * the given uid to the page, which removes the recommendation for it.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.view.View;

import cn.velvinor.ui.BookActionPopup;

class ShelfSection extends BookActionPopup {

    final BookShelfPage owner;
    final String name;
    final String key;
    final String label;

    ShelfSection(BookShelfPage owner, Activity activity, String name, String key, String label) {
        super(activity);
        this.owner = owner;
        this.name = name;
        this.key = key;
        this.label = label;
    }

    @Override
    public View getAnchor() {
        return owner.getRootView();
    }

    @Override
    public void setUser(String uid) {
        owner.removeRecommendation(uid);
    }

    @Override
    public String getUrl() {
        return label;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getLink() {
        return key;
    }
}

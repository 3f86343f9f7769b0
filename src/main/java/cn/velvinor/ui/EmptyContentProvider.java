/*
 * ViewProvider for BookActionPopup's recommend web view that returns the popup's anchor as its
 * view and an empty string as the book id.
 */
package cn.velvinor.ui;

import android.view.View;

class EmptyContentProvider implements ViewProvider {
    final BookActionPopup owner;

    EmptyContentProvider(BookActionPopup owner) {
        this.owner = owner;
    }

    @Override
    public String getBookId() {
        return "";
    }

    @Override
    public View getView() {
        return this.owner.getAnchor();
    }
}

/*
 * Recommend web view opened from BookActionPopup whose getUrl returns the popup's link in place of
 * the fixed recommend address.
 */
package cn.velvinor.ui;

import android.app.Activity;

class ReadingRecommendWebView extends RecommendWebView {
    final BookActionPopup owner;

    ReadingRecommendWebView(BookActionPopup owner, Activity activity, ViewProvider provider) {
        super(activity, provider);
        this.owner = owner;
    }

    @Override
    public String getUrl() {
        return this.owner.getLink();
    }
}

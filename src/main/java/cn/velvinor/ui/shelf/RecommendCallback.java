/*
 * Supplies a view and a book id to the recommend web view. The view is the sync shelf page's root
 * view, and the book id is an empty string.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.ViewProvider;

class RecommendCallback implements ViewProvider
{
	final RecommendClickListener owner;

	RecommendCallback(RecommendClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public View getView()
	{
		// Needs the sync page's currentInstance to be non-null when called.
		return cn.velvinor.cloud.sync.BookShelfPage.currentInstance.getRootView();
	}

	@Override
	public String getBookId()
	{
		return "";
	}
}

/*
 * A RecommendWebView built from an activity and a ViewProvider, which are passed to the
 * superclass. It fixes the page it loads to the recommend address, with no book_id or action
 * parameters, unlike the edit listener.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;

import cn.velvinor.ui.RecommendWebView;
import cn.velvinor.ui.ViewProvider;

class RecommendDialog extends RecommendWebView
{
	final RecommendClickListener owner;

	RecommendDialog(RecommendClickListener owner, Activity a,
			ViewProvider provider)
	{
		super(a, provider);
		// Keeps the listener that opened it.
		this.owner = owner;
	}

	@Override
	public String getUrl()
	{
		return "http://s.bookapp.example/mobile/reader/bs/recommend";
	}

}

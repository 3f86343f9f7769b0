package cn.velvinor.ui.shelf;

import android.view.View;


class RecommendClickListener implements View.OnClickListener
{
	final BookShelfAdapter adapter;

	RecommendClickListener(BookShelfAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
        final RecommendDialog recommend = new RecommendDialog(
                this,
                adapter.activity,
                new RecommendCallback(this)
        );
        // Shown over the shelf's root view, so sync.BookShelfPage.currentInstance must not be null here.
        recommend.showPopup(cn.velvinor.cloud.sync.BookShelfPage.currentInstance.getRootView(), 0);
		
	}
}

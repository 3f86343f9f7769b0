/*
 * Lists every chapter in one flat list, which the panel uses when the fee type is 1. Each item's
 * availability is checked the first time its row is shown and cached until reload rebuilds the
 * items.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.ItemInfo;

import java.util.ArrayList;
import java.util.List;

class ChapterListAdapter extends BaseAdapter {

	final BookChapterPanel owner;
	private List items = null;

	public ChapterListAdapter(BookChapterPanel aPanel) {
		this.owner = aPanel;
		buildItems();
	}

	/**
	 * Every item gets volume 0 and group start 0, and owner.chapters must be non-null.
	 */
	public void buildItems() {
		items = new ArrayList();
		for (int i = 0; i < owner.chapters.size(); i++) {
			ItemInfo chapter = (ItemInfo) owner.chapters
					.get(i);
			ChapterItem chapterItem = new ChapterItem(this.owner);
			chapterItem.chapterIndex = i;
			chapterItem.groupStart = 0;
			chapterItem.downloadState = -2;
			chapterItem.volumeId = 0;
			chapterItem.title = chapter.subtitle;
			chapterItem.chapterId = chapter.title;
			items.add(chapterItem);
		}
	}

	public void reload() {
		this.buildItems();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.list_chapter_item,
					null);
		}
		LinearLayout ll_view = (LinearLayout) convertView
				.findViewById(R.id.textLayout);
		TextView tv_title = (TextView) convertView.findViewById(R.id.chapterTitle);
		ChapterItem chapterItem = (ChapterItem) items.get(position);
		tv_title.setText(chapterItem.title);
		tv_title.setTextColor(owner.context.getResources().getColor(
				R.color.blacktext));
		// The check runs once per item; later redraws of the row reuse the cached 0 or -1.
		if (-2 == chapterItem.downloadState) {
			chapterItem.downloadState = owner.isChapterAvailable(
					owner.bookId, chapterItem.chapterId) ? 0 : -1;
		}
		if (0 == chapterItem.downloadState) {
			// 已下载，转阅读
			tv_title.setTextColor(0xff676e74);
			ll_view.setOnClickListener(new ChapterClickListener(owner,
					chapterItem.chapterId));
		} else {
			// 未下载，转购买
			tv_title.setTextColor(0xff676e74);
			// The order -1 becomes the panel's selectedOrder, after which reloadChapters does
			// nothing.
			ll_view.setOnClickListener(new OrderClickListener(owner, -1,
					chapterItem.chapterId));
		}

		ll_view.setBackgroundDrawable(owner.context.getResources()
				.getDrawable(R.drawable.read_more_item_background));
    
    return convertView;
	}
}

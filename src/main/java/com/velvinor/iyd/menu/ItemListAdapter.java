/*
 * Binds a list of MenuItem font entries to rows of the font menu. Each row shows the entry title,
 * a marker when its url equals the saved font url, and, for remote urls, a download status read
 * from TaskManager. Text colour follows the ReaderSettings day/night mode, and the item id is
 * simply the position.
 */
package com.velvinor.iyd.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.webreader.menu.FontMenu;
import cn.velvinor.webreader.menu.ReaderMenuFragment;

import com.velvinor.iyd.ReaderSettings;

import java.util.List;

class ItemListAdapter extends BaseAdapter {
	final ReaderFontMenu fontMenu;

	public ItemListAdapter(ReaderFontMenu readerfontmenu, List list) {
		super();
		fontMenu = readerfontmenu;
		items = list;
	}

	private List items;

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each branch below sets visibility explicitly to clear whatever the
		// previous item left in the reused view.
		if (convertView == null) {
			convertView = LayoutInflater.from(fontMenu.getActivity())
					.inflate(R.layout.iyd_fontlist_item, null);
		}
		final TextView textView = (TextView) convertView
				.findViewById(R.id.book_title);
		final TextView fontsize = (TextView) convertView
				.findViewById(R.id.btn_download);
		final ImageView select=(ImageView)convertView.findViewById(R.id.download_progess);
		textView.setText(((MenuItem) items.get(position)).title);
		// Mode 0x01 gives gray text; every other mode gives white.
		if(ReaderSettings.getDayNightMode()==0x01){
			textView.setTextColor(ReaderMenuFragment.TEXT_GRAY);
			fontsize.setTextColor(ReaderMenuFragment.TEXT_GRAY);
			
		}
		else{
			textView.setTextColor(ReaderMenuFragment.TEXT_WHITE);
			fontsize.setTextColor(ReaderMenuFragment.TEXT_WHITE);
		}
		String url=((MenuItem)items.get(position)).url;
		// The saved url is the receiver of equals, so an entry with a null url never matches and
		// its marker is hidden.
		if(FontMenu.getSavedFontUrl().equals(url)){
			select.setVisibility(View.VISIBLE);
		}
		else
			select.setVisibility(View.GONE);
		// Only urls starting with "http" show a status: "finished" once TaskManager reports that
		// url's task completed, otherwise "being downloaded"; local or null urls hide the status
		// text.
		if(url!=null&&url.startsWith("http")){
			
			fontsize.setVisibility(View.VISIBLE);
			if(TaskManager.getInstance(fontMenu.getActivity())
					.isTaskCompleted(url)){
				fontsize.setText(fontMenu.getString(R.string.finished));
			}
			else
				fontsize.setText(fontMenu.getString(R.string.being_downloaded));
		}else{
			fontsize.setVisibility(View.GONE);
		}
		return convertView;
	}
}

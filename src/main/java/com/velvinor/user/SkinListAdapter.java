/*
 * Shows the theme list held by a UserChangeSkin as rows with icon, name, check mark and download
 * progress. The list belongs to skin and is changed here in place: added items fill null slots
 * before being appended. setDownloadProgress records one row and a percentage, which getView reads
 * on the next redraw. The check mark follows skin.currentTheme.
 */
package com.velvinor.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableCache;
import cn.velvinor.service.themecolor.ColorStateLists;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.util.CommonUtils;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.ArrayList;

public class SkinListAdapter  extends BaseAdapter
{
	/**
	 * Written by setDownloadProgress. A position of 0 never shows a progress bar, because getView
	 * skips it.
	 */
	public int position;
	public int progress;
	
	final UserChangeSkin skin;
	Context context;
	/**
	 * Holds the row being bound and is valid only during one getView call.
	 */
	private ViewHolder holder;

	public SkinListAdapter(UserChangeSkin skin, Context context) {
		super();
		this.skin = skin;
		this.context = context;
		if(skin.themeList == null){
			skin.themeList = new ArrayList<ThemeItem>();
		}
		// Restores the selection from the stored skinNum value, or 0 when none was stored.
		skin.selectedIndex = ReadingJoyApp.iydSys.getInt("skinNum", 0);
	}
	
	public int findEmptySlot(){
		int index = -1;
		// Returns the first null slot, for example 1 for [A, null, B], or -1 when no slot is null.
		for(int i = 0; i < skin.themeList.size(); i++){
			if(skin.themeList.get(i) == null){
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	public void setDownloadProgress(int pos, int pro){
		position = pos;
		progress = pro;
		notifyDataSetChanged();
	}

	public void addItem(ThemeItem item){
		if(item != null){
			int index = findEmptySlot();
			if(index == -1){
				skin.themeList.add(item);
			}else{
				skin.themeList.set(index, item);
			}
			SkinListAdapter.this.notifyDataSetInvalidated();
		}
	}
	
	public void addItems(ThemeItem[] items){
		if(items != null){
			for(int i = 0; i < items.length; i++){
				// The search is repeated for each item, so successive items fill successive empty
				// slots before any are appended.
				int index = findEmptySlot();
				if(index == -1){
					skin.themeList.add(items[i]);
				}else{
					skin.themeList.set(index, items[i]);
				}
			}
			SkinListAdapter.this.notifyDataSetInvalidated();
		}
	}
	
	public int getCount() {
		return skin.themeList.size();
	}

	public Object getItem(int position) {
		return skin.themeList.get(position);
	}

	public long getItemId(int position) {
		// Ids equal positions, so an id names a slot rather than a theme.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
    	
		// A recycled row carries its ViewHolder as the tag, so child views are looked up once per
		// inflated row.
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = View.inflate(context, R.layout.skin_view, null);           
			holder = new ViewHolder(this);  
			holder.icon = (ImageView) convertView.findViewById(R.id.skin_cover_image);
			holder.name = (TextView) convertView.findViewById(R.id.skin_name_text);
			holder.check = (ImageView) convertView.findViewById(R.id.skin_checked);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.skin_progress);
            convertView.setTag(holder);  
		}
		
		ThemeItem localName = (ThemeItem)skin.themeList.get(position);
		
		// The bar appears only on the recorded row while progress is below 100, and is hidden from
		// 100 up.
		if(this.position != 0 && this.position == position){
			if(progress < 100){
				holder.progress.setProgress(progress);
				holder.progress.setVisibility(View.VISIBLE);
			}else{
				holder.progress.setProgress(progress);
				holder.progress.setVisibility(View.GONE);
			}
		}else{
			holder.progress.setVisibility(View.GONE);
		}
		
		String name = localName.name;
		String str = name.trim();
		// The trimmed name is compared with the current theme, while the untrimmed name is shown
		// as the label.
		if(str.equals(skin.currentTheme)){
			holder.check.setVisibility(View.VISIBLE);
		}else{
			holder.check.setVisibility(View.GONE);			
		}
		
		Drawable drawable = null;
		if(localName.builtin){
			drawable = skin.getResources().getDrawable(R.drawable.theme_default_icon);
		}else if(localName.name != null)  
			if(BookPaths.themeDir.endsWith("/")){
				drawable = DrawableCache.getInstance().loadFileDrawable(BookPaths.themeDir +CommonUtils.md5String(localName.name));
			}else{
				drawable = DrawableCache.getInstance().loadFileDrawable(BookPaths.themeDir +File.separator +CommonUtils.md5String(localName.name));
			}		
		
		// When there is no built-in icon and no loaded file, the aaa.png drawable from
		// ThemeManager is used.
		if(drawable == null){
			holder.icon.setBackgroundDrawable(ThemeManager.loadDrawable("aaa.png"));
		}else{
			holder.icon.setBackgroundDrawable(drawable);
		}
		
		
		holder.name.setTextColor(ColorStateLists.pressedStateColors(skin.getResources().getColor(R.color.text_blue_color),skin.getResources().getColor(R.color.text_color)));
		holder.name.setText(name);
		
		return convertView;
	}
}

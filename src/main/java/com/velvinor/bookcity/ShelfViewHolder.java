/*
 * Caches the views of one bookshelf cell, so getView can rebind a recycled cell without looking
 * them up again. BookShelfAdapter fills the fields once on inflation and sizes the cover,
 * placeholder and progress bar there.
 */
package com.velvinor.bookcity;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public  class ShelfViewHolder  { 
	
	final BookShelfAdapter owner ;
	 
	
	public ShelfViewHolder(final BookShelfAdapter owner) {  
		this.owner= owner; 		 
	}
	
	public TextView titleText; // 书籍名称
	public TextView countText; // 更新数据
	public FrameLayout coverContainer;	//封面容器
	public ImageView coverImage;	//封面图片
	public CheckBox checkBox; // 选择框
	public GridView gridView; // 文件夹项
	/**
	 * Sized like the cover and hidden whenever a cover or default icon is shown.
	 */
	public RelativeLayout placeholderLayout;   
	public ProgressBar progressBar;  	
	public ImageView newMark;   
}

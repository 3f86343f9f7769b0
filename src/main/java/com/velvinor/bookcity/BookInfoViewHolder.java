/*
 * Caches the views of one book city row, so that recycled rows skip repeated findViewById lookups.
 */
package com.velvinor.bookcity;

import android.widget.ImageView;
import android.widget.TextView;

class BookInfoViewHolder{
	final BookInfoAdapter owner;
	
	BookInfoViewHolder(final BookInfoAdapter owner) {  
		this.owner= owner;  
	}
	ImageView coverImage;		// 封面	
 	TextView titleText;			// 名称	
 	TextView nameText;			// 书名
	TextView authorText;		// 作者
	TextView countText;			// 下载次数
}

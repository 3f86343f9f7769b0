/*
 * Feeds the book city list. addBookInfo appends a book, queues a cover download through
 * TaskManager when BitmapCache has no local file for its cover URL, and refreshes the list.
 * getView binds the title, author and formatted download count, then shows the cached cover or
 * falls back to a scaled app icon with the app name over it. BookInfoDownloadListener calls
 * notifyDataSetChanged when a task reports state 130, so rows are rebound and load the newly
 * cached cover.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverel.sunshinereader.logo.BookPaths;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.text.StringFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 书城书籍信息列表的Adapter
 *
 */
public class BookInfoAdapter extends BaseAdapter{
	
	Context context;	
	/**
	 * Holds BookInfo objects in insertion order, and the list position is the index. Items are
	 * only ever appended.
	 */
	Vector bookInfos;  // 书籍信息
	
	
	String gatherListName = "bookinfoGatherList";	
	
	
	public BookInfoAdapter(Context context) {
		this.context = context;		
		bookInfos = new Vector();			
	}	
	
	/**
	 * 从raw中获取Bitmap对象
	 * @param id
	 * @return
	 */
	public static Bitmap decodeRawBitmap(Context context,int id){
		Bitmap bm=null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory of the decoded
		// icon.
		opts.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// The stream is closed in the finally block even if decoding throws, and a failure to
		// close is ignored.
		InputStream is = context.getResources().openRawResource(id);
		try {
			bm=BitmapFactory.decodeStream(is,null,opts);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bm;
	}
	
	/**
	 * 缩放Bitmap
	 * @param bm
	 * @param width 宽度缩放的百分比
	 * @param height 高度缩放的百分比
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bm,int width,int height){		
		Bitmap resizedBitmap;
		int w = bm.getWidth();
		int h = bm.getHeight();
		//设置缩放数据
		Matrix matrix = new Matrix();
		// The arguments are percentages, so 80 gives a factor of 0.8 and a 100x100 bitmap becomes
		// 80x80.
		float scaleWidth = (float)width/100;
		float scaleHeight = (float)height/100;
		matrix.postScale(scaleWidth, scaleHeight);
		//创建缩放后的bitmap
		resizedBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);	
		return resizedBitmap;
	} 	
	
	/**
	 * 请求书籍封面
	 * @param bookInfo
	 */
	private void requestCover(BookInfo bookInfo, int position) {
		// 没有封面
		if (bookInfo.coverUrl == null) {
			return;
		}
		// 本地没有，则请求下载
		if (!BitmapCache.getInstance(context).hasLocalFile(bookInfo.coverUrl)) {
			// Marks the book as having a cover download queued. The request is skipped when the
			// file is already cached.
			bookInfo.downloadState = 1;
			// Saved in coverCacheDir under the name BitmapCache maps the URL to, so later loads find
			// it.
			TaskManager.getInstance(context).addTask(20,
					bookInfo.coverUrl, BookPaths.coverCacheDir , BitmapCache
							.getInstance(context).toLocalFileName(bookInfo.coverUrl),
					null, new BookInfoDownloadListener(this));
		}
	}

	public void addBookInfo(BookInfo bookinfo) {
		if (bookinfo != null) {
			bookInfos.add(bookinfo);
			requestCover(bookinfo, bookInfos.lastIndexOf(bookinfo));
			// Refreshes right away, so the row appears with the default cover before any download
			// finishes.
			this.notifyDataSetChanged();
		}
	}	

	@Override
	public int getCount() {	
		return bookInfos.size();
	}

	@Override
	public Object getItem(int position) {		
		return (BookInfo) bookInfos.elementAt(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		BookInfoViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater infla = LayoutInflater.from(context);
			convertView = infla.inflate(R.layout.bookstore_book_info_item, null);
			holder = new BookInfoViewHolder(this); 
			holder.coverImage = (ImageView)convertView.findViewById(R.id.book_cover_bg); // 封面
			holder.titleText = (TextView)convertView.findViewById(R.id.book_title_text); // 名称
			holder.nameText = (TextView)convertView.findViewById(R.id.book_name_bd_text); // 书名
			holder.authorText = (TextView)convertView.findViewById(R.id.book_writer_bd_text); // 作者
			holder.countText = (TextView)convertView.findViewById(R.id.book_hit_bd_text); // 热度
			convertView.setTag(holder);			
		} else {
			holder = (BookInfoViewHolder) convertView.getTag();
		}
		
		// The background is set on every bind, so recycled rows get it too.
		convertView.setBackgroundResource(R.drawable.text_book_bg);
				
		BookInfo bookInfo = (BookInfo) bookInfos.elementAt(position);
		holder.nameText.setText(bookInfo.title);
		holder.authorText.setText(bookInfo.author);
		
		// 下载次数
		String count = StringFormatter.format(
				context.getResources().getString(R.string.book_download_count), bookInfo.downloadCount);
		holder.countText.setText(count);

		// A null or empty URL goes to the last branch, which sets the icon resource directly
		// without scaling it.
		if (bookInfo.coverUrl != null && !bookInfo.coverUrl.equals("")) {
			// 加载缓存中的封面
			Bitmap cover = BitmapCache.getInstance(context).loadBitmap(bookInfo.coverUrl);
			if (cover != null) {
				holder.coverImage.setImageBitmap(cover);				
				// The title overlay is hidden only when a real cover is shown. Both fallbacks show
				// it with the app name.
				holder.titleText.setVisibility(View.GONE);				
			}
			// 无图片显示默认
			else {
				holder.titleText.setVisibility(View.VISIBLE);
				try {
					// An OutOfMemoryError while decoding or scaling is swallowed, and the image
					// view keeps whatever bitmap it already had, which may come from a recycled
					// row.
					holder.coverImage.setImageBitmap(scaleBitmap(decodeRawBitmap(context, BookPaths.getIconResId()), 80, 80));
				} catch(OutOfMemoryError e){		
				}				
				holder.titleText.setText(R.string.app_name);
			}
		} 
		// 无图片显示默认
		else {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.coverImage.setImageResource(BookPaths.getIconResId());					
			holder.titleText.setText(R.string.app_name);
		}
		
		return convertView;
	}

	
}

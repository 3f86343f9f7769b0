/*
 * Feeds the bookshelf grid. addBooks fills empty slots first and appends the rest. getView binds
 * each book cell with a progress bar driven by the static downloadPosition and downloadProgress,
 * an update badge from BookUpdateDao, a cached or type-based default cover, a selection checkbox
 * while BookShelfPage.currentInstance is in selection mode, and a new mark. Cell sizes come from
 * the display size and are computed when a cell view is inflated. ShelfCheckListener writes
 * checkbox changes back into the BookItem, so the checked state survives rebinding.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.drawable.DrawableCache;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.BookReadMarker;
import cn.velvinor.ui.BookRemover;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.ui.shelf.BookItem;

import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架数据适配器
 */
public class BookShelfAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Used only to call updateBookDate when a cell has pending updates.
	 */
	private BookReadMarker imageLoader;
	private ArrayList  pendingBooks;
	/**
	 * Books in shelf order. Adapter position p shows books[p - 1] because position 0 is the add
	 * tile. An entry whose title is null is an empty slot.
	 */
	List books;
	/**
	 * Static, so it is shared by every adapter instance. It is compared with the books index
	 * (position - 1), and a value of 0 shows no progress bar in any cell.
	 */
	public static int downloadPosition;
	public static int downloadProgress;
	private int lastPosition = 0;
	/**
	 * Recomputed from the display size each time a new book cell is inflated.
	 */
	private int  itemWidth,itemHeight;
	private float density;
	
	/**
	 * Reset at the start of each getView call, so it only holds the holder of the cell currently
	 * being bound.
	 */
	private ShelfViewHolder holder;

	public BookShelfAdapter(Context  context , BookReadMarker imageLoader, ReaderFlags controller, BookRemover remover) {
    	this.context = context;
    	if(books==null){
    		books = new ArrayList();
    	}
    	if(pendingBooks==null){
    		pendingBooks = new ArrayList();
    	}
    	this.imageLoader = imageLoader;
    }

	/**
	 * 获取书籍的更新数量
	 * @param pos 书籍在列表中的位置
	 * @return 更新数量，没有书籍id时为0
	 */
	private int getBadgeCount(int pos) {
		// pos is an index into books, not an adapter position.
		int count = 0;
		if (((BookItem) books.get(pos)).bookId != null) {
			count = BookUpdateDao.getInstance(context).getUpdateNum(((BookItem) books.get(pos)).bookId);
		}
		return count;
	}
	
	/**
	 * 构建一个选择器
	 * @param normal 正常状态下的图片
	 * @param checked 选中状态下的图片
	 * @return 状态选择器
	 */
    private Drawable createCheckedSelector(Drawable normal, Drawable checked) {
        // StateListDrawable uses the first state set that matches. An enabled unchecked box gets
        // normal, an enabled checked box gets checked, and a disabled box matches neither.
        StateListDrawable mStringList = new StateListDrawable();  
        mStringList.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled},  normal);
        mStringList.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checked);
        return mStringList;
    }
    
	/**
	 * Shows a type icon picked from the coverUrl suffix, plus the title without its extension. A
	 * null coverUrl throws inside the try, the catch logs it, no icon is set, and the title text
	 * is still applied below.
	 */
	private void  bindDefaultCover( ShelfViewHolder  viewHolder,BookItem item ){
		// 获取书籍的名称
		String fileName = "";
    	// The title is shown without its last extension, e.g. "a.b.txt" gives "a.b". It is
    	// empty when item.title is null.
    	try {
     		if (item.title != null) {
     			int pos = item.title.lastIndexOf('.');
     			if (pos != -1) {
     				fileName = item.title.substring(0, pos);
     			} else {
     				fileName = item.title;
     			}
     		}

     	   // The icon is chosen by coverUrl suffix and the first match wins. "html" has no dot, so
     	   // any coverUrl ending in those letters matches.
     	   if (item.coverUrl.endsWith(".png") || item.coverUrl.endsWith(".jpg")
     				|| item.coverUrl.endsWith(".gif")) {

     			viewHolder.coverImage.setBackgroundDrawable(ThemeManager.loadDrawable("default_pic.png"));

     		} else if (item.coverUrl.endsWith(".mp3")) {
     			viewHolder.coverImage.setBackgroundDrawable(ThemeManager.loadDrawable("default_music.png"));

     		} else if (item.coverUrl.endsWith(".mp4") || item.coverUrl.endsWith(".rm")) {
     			viewHolder.coverImage.setBackgroundDrawable(ThemeManager.loadDrawable("default_video.png"));

     		} else if (item.coverUrl.endsWith("html") || item.coverUrl.endsWith(".htm")) {
     			viewHolder.coverImage.setBackgroundDrawable(ThemeManager.loadDrawable("default_html.png"));

     		} else if (item.coverUrl.endsWith(".txt") || item.coverUrl.endsWith(".epub")
     				|| item.coverUrl.endsWith(".pdf") || item.coverUrl.endsWith(".umd")) {
     			viewHolder.coverImage.setBackgroundDrawable(ThemeManager.loadDrawable("default_image_small.png"));
     		} else if (item.coverUrl.endsWith(".apk")) {
     			viewHolder.coverImage.setBackgroundDrawable(ThemeManager.loadDrawable("default_apk.png"));
     		} else {
     			viewHolder.coverImage.setBackgroundDrawable(ThemeManager.loadDrawable("default_other.png"));
     		}

     	} catch (Exception e) {
     	
     		e.printStackTrace();
     	}
    	
     	// Runs even after an exception, so the cover container is always the visible one.
     	viewHolder.placeholderLayout.setVisibility(View.GONE);
     	viewHolder.coverContainer.setVisibility(View.VISIBLE);
     	
     	viewHolder.titleText.setText(fileName);
    }
	
	public int findEmptySlot(){
		
		// Returns the first slot whose title is null, or -1 when every slot is taken.
		for(int i=0;i<books.size();i++){
			if(((BookItem)books.get(i)).title==null)
				return i;
		}
		return -1;
	}
	
	/**
	 * A null array is ignored. notifyDataSetInvalidated is called once after all books are placed.
	 */
	public void  addBooks(BookItem[] newBooks ){ 
		if(newBooks!=null){
			for(int i =0; i< newBooks.length; i++){
				// Searched again for each book, so a slot filled by the previous book is not
				// reused unless that book's title is also null. Books beyond the free slots are
				// appended.
				int slot = findEmptySlot();
				if(slot==-1)
					books.add(newBooks[i]);
				else books.set(slot, newBooks[i]);
			}
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		// The extra item is the add tile, so an empty shelf still reports 1.
		return books.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions from 1 upward. Position 0 is the add tile and has no book.
		return books.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
		holder = null; 

		if( position==0){
			// The add tile is inflated anew every time; the grid may still hand it back for a book.
			View view = View.inflate(context, R.layout.shelf_add_item, null);
			
			return view;
		}
		final BookItem item = (BookItem)	books.get(position-1);
	
		// The add tile carries no tag, so it is never reused as a book cell, and a fresh cell is
		// inflated instead.
		if (null != convertView && convertView.getTag() != null) {
			holder = (ShelfViewHolder) convertView.getTag();
		} else {
			holder = new ShelfViewHolder(this);
			convertView = View.inflate(context, R.layout.bookshelf_item,
					null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.book_title_text);	
			holder.countText = (TextView) convertView
					.findViewById(R.id.book_count_txt);
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.book_cover_bg);	
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.bookshelfCheckBox);
			holder.gridView = (GridView)convertView.findViewById(R.id.bookshelf_index_grid);
			holder.placeholderLayout = (RelativeLayout) convertView.findViewById(R.id.cover_placeholder_layout);
			holder.coverContainer = (FrameLayout) convertView.findViewById(R.id.book_cover_layout);
			
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.bookshelf_progress_up);
			holder.newMark = (ImageView) convertView.findViewById(R.id.bookshelf_item_new);		
			
			density = context.getResources().getDisplayMetrics().density;
			// Holds the column count: 5 when the display is wider than tall, 3 otherwise.
			int linelength = 1 ; 
			if( UserSettings.getDisplayWidth()> UserSettings.getDisplayHeight() ){
				linelength = 5 ; 
			}else{
				linelength = 3 ; 
			}
			// The margins are (columns - 1) * 22 + 42 dp. Example: a width of 1080 px, density 3
			// and portrait give 86 dp * 3 + 0.5 = 258.5 px, and (1080 - 258.5) / 3 = 273 px after
			// the cast. itemHeight is then 364.
			itemWidth =(int)((UserSettings.getDisplayWidth()- (((linelength - 1) * 22+42) * density + 0.5))/linelength); 	
			itemHeight = itemWidth*4/3;
			ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams(); 
			ViewGroup.LayoutParams progressParams = holder.progressBar.getLayoutParams(); 
			
			layoutParams.width = itemWidth;
			layoutParams.height = itemHeight;
			progressParams.width = itemWidth;
			progressParams.height = 5;
			holder.progressBar.setLayoutParams(progressParams);
			holder.coverImage.setLayoutParams(layoutParams);
			// The placeholder shares the cover's params object, so both get the same width and
			// height.
			holder.placeholderLayout.setLayoutParams(layoutParams);
		 
			holder.coverImage.setVisibility( View.VISIBLE);
			holder.titleText.setVisibility( View.VISIBLE);
			 
			holder.coverImage.setMaxWidth(itemWidth);
			holder.coverImage.setMaxHeight(itemHeight);
			holder.titleText.setWidth(itemWidth);
		 
			convertView.setTag(holder);
		}
		
		// Only the cell whose books index equals downloadPosition shows a bar, and the bar is
		// hidden once progress reaches 100.
		if(downloadPosition == position-1 && downloadPosition != 0){
			if( downloadProgress<100 ){
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress(downloadProgress);
			}
			else {						
				holder.progressBar.setProgress(downloadProgress);
				holder.progressBar.setVisibility( View.GONE);
			}
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}
		
		//更新数据
		int count = getBadgeCount(position-1);
		if (count > 0) { 
			// updateBookDate is called only when there are more than two books, and it always
			// passes the read time of books[2].
			if( books.size()>2){
				if (item.bookId != null && !item.bookId.trim().equals("")) {
					imageLoader.updateBookDate(
							item.bookId,
							((BookItem)books.get(2))
									.lastReadTime);
				}
			} 
			holder. countText.setVisibility( View.VISIBLE);
			holder.countText.setText(count + "");
		} else { 
			holder. countText.setVisibility( View.GONE);
		}
		// An empty slot returns here, so its cover, title, checkbox and new mark keep whatever a
		// recycled view already showed.
		if(item.title==null)return convertView;
	
		holder.coverImage.setVisibility( View.VISIBLE);
		holder.titleText.setVisibility( View.VISIBLE);
		
		
		// 加载封面
		 if (item.coverUrl != null && !item.coverUrl.equals("")) {
			
			Drawable  drawable=null;  //封面图片
			holder.coverContainer.setVisibility(View.VISIBLE);
			holder.placeholderLayout.setVisibility(View.GONE);
			
			
			// The key uses the last path segment of coverUrl, e.g. "a/b/c.jpg" gives coverCacheDir
			// + "c.jpg".
			String key =BookPaths.coverCacheDir
					+ item.coverUrl.substring(item.coverUrl.lastIndexOf("/") + 1);

			//是否是网络封面
			if (item.coverUrl.startsWith("http://")) {
				key = BookPaths.coverCacheDir + CommonUtils.md5String(item.coverUrl);
			}
			drawable = DrawableCache.getInstance().loadFileDrawable(key);
			if( drawable==null ){
				bindDefaultCover(holder , item);
			}else { 
				holder.coverImage.setBackgroundDrawable(drawable);
				// This branch shows the full title with its extension, while bindDefaultCover
				// strips the extension.
				holder.titleText.setText(item.title);				 
			}
		} else { 
		 	bindDefaultCover(holder, item);
		}

		// 选择模式下显示选择框
		 if (BookShelfPage.currentInstance != null && BookShelfPage.currentInstance.selectionMode ) {				
			if (item.bookId != null && !item.bookId.equals("")) {
				holder.checkBox.setVisibility(View.VISIBLE);
				// The selector is rebuilt on every bind while selection mode is on.
				holder.checkBox.setButtonDrawable(createCheckedSelector(ThemeManager
						.loadDrawable("bookshelf_sel_u.png"), ThemeManager
						.loadDrawable("bookshelf_sel_d.png")));
				// Restores the checked state from the model, because the CheckBox may come from a
				// recycled cell.
				holder.checkBox.setChecked(((BookItem)books.get(position-1)).checked);
				final CheckBox checkBox = holder.checkBox;
				// A new listener is attached on each bind with this adapter position, replacing
				// the one left by the cell's earlier use.
				holder.checkBox.setOnClickListener(new ShelfCheckListener(  this, position, checkBox ));
			}else {
				holder.checkBox.setVisibility(View.GONE);				
			}
		}else {
			holder.checkBox.setVisibility(View.GONE);				
		}
		// 最新图标
		if (item.isNew) {
			holder.newMark.setVisibility(View.VISIBLE);
		} else {
			holder.newMark.setVisibility(View.GONE);
		}		
		  
		// Updated only for cells that reach the end, so empty slots do not change it.
		lastPosition = position;		
        
	    return convertView; 
	}

}

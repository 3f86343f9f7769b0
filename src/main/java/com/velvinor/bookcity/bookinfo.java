/*
 * Book detail screen backed by a web page through ClientToWeb1. getPageKey takes the page URL and
 * book id from the intent extras, or builds the URL from the last segment of a data URI.
 * shouldOverrideUrl reads JSON commands from the page and opens a further detail screen or the
 * comment screen. onCreate puts BookActionFragment2 over the content area with the book id and
 * catalogue URL, and the menu layout is shown or hidden on resume, destroy and scroll.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.ui.BookActionFragment2;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.WebComment;

import com.velvinor.webview.ClientToWeb1;

import org.json.JSONObject;

public class bookinfo extends ClientToWeb1{
	/**
	 * Set only in getPageKey; showBriefMenu and the comment command read it, and they see null
	 * until getPageKey has run.
	 */
	private String bookId;

	private FrameLayout menuLayout;
	private ScrollTextView titleView3;
	private static bookinfo instance;

	@Override
	public String getPageKey() {

		Bundle b = getIntent().getExtras();
		String picUrl="";
		// Any extras bundle wins: 'url' and 'bookid' are used as given, even if null, and the data
		// URI is ignored.
		if (b!= null){
			picUrl =b.getString("url");
			bookId=b.getString("bookid");
		}else{
			try {
				String str=this.getIntent().getDataString();     
				if( str!= null){
					// The id is the text after the last '/', so '.../book/123' gives '123'. An
					// empty id, or any exception, leaves the URL empty.
					int lastIndex = str.lastIndexOf("/");
					bookId = str.substring(lastIndex + 1);
					if (!TextUtils.isEmpty(bookId)) {
					     picUrl="http://s.reader.example/mobile/reader/mini/bookInfo?eid=mini&book_id="+bookId;}
				}
			} catch (Exception e) {
				
			}
		}
		return picUrl;
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		try {  
			String apiName;  
            // The 'url' here is a JSON command; one that does not parse, or that lacks a required
            // key, is caught and returns false.
            JSONObject json = new JSONObject(url);  
            apiName = json.getString("apiName");  
            JSONObject params = json.optJSONObject("params");
            
            if(apiName.equals("view_to")&&params!=null){
            	String screen=params.getString("screen");
            	// Requires url, bookid, catalogue_url and bookname, which are passed on as extras
            	// to a new bookinfo screen.
            	if(screen.contentEquals("web_bookbrief")){
            		String briefUrl= params.getString("url");
            		String bookid=params.getString("bookid");
            		String catalogueUrl=params.getString("catalogue_url");
            		String bookname=params.getString("bookname");
            		
	         		Intent intent = new Intent();
	         		intent.setClass(bookinfo.this, bookinfo.class);
	         		Bundle bundle = new Bundle();
	         		bundle.putString("url",briefUrl );
	         		bundle.putString("bookid",bookid );
	         		bundle.putString("catalogueUrl",catalogueUrl );
	         		bundle.putString("bookname",bookname );
	         		intent.putExtras(bundle);
					startActivity(intent);
	         		
            		return true;
            	}else if(screen.contentEquals("book_comment")){
            		
            		String commentUrl= params.getString("url");
            		Intent intent=new Intent();
            		intent.setClass(bookinfo.this,WebComment.class);
            		Bundle bundle = new Bundle();
            		bundle.putString("url",commentUrl );
            		// The comment screen gets this screen's own bookId, not one taken from the
            		// command.
            		bundle.putString("bookid", bookId);
            		intent.putExtras(bundle);
            		startActivity(intent);
            		return true;
            	}
            }else if(apiName.equals("link_to")){
               }
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
		return false;
	}

	@Override
	public void onLoadStateChanged(boolean success) {
	}

	@Override
	public void initArguments(Bundle presetArguments) {
	}
	
	public String initThemeViews() {

		Bundle b = getIntent().getExtras();
		
		if (b!= null){
			// With extras, the title is the 'bookname' extra, which may be null; the fallback
			// title is used only when there are no extras.
			return b.getString("bookname");
		}
		return "简介页";
	}

	public void showBriefMenu() {

		Bundle b = getIntent().getExtras();
		
		String bookid=this.bookId;
		String catalogueUrl="";
		
		if (b != null) {
			 catalogueUrl=b.getString("catalogueUrl");
		}

		menuLayout = (FrameLayout) findViewById(R.id.layoutmenub);
		titleView3 = (ScrollTextView) findViewById(R.id.title);
		titleView3.setText(initThemeViews());

		android.support.v4.app.FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

		BookActionFragment2 briefMenuFragment = new BookActionFragment2();

		Bundle bd = new Bundle();
		bd.putString("bookid", bookid);
		bd.putString("catalogueUrl", catalogueUrl);

		briefMenuFragment.setArguments(bd);

		fragmentManager.replace(android.R.id.content, briefMenuFragment,"WebBriefMenu");
		// Replaces the content area under tag 'WebBriefMenu'; commitAllowingStateLoss lets the
		// commit proceed even after state is saved.
		fragmentManager.commitAllowingStateLoss();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {			
		
		super.onCreate(savedInstanceState);
		
		showBriefMenu();	
		
		instance=this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		
		if(menuLayout != null){
			menuLayout.setVisibility(View.GONE);
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean result=false;
		
		switch(keyCode){
		// Back always finishes the screen and is reported as handled; other keys go to the parent.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result=true;
			break;
		default:
			result=super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if(menuLayout != null){
			menuLayout.setVisibility(View.VISIBLE);
		}	
	}
		
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Hides the menu once the page is scrolled past the menu's height while moving down; any
		// other scroll shows it. menuLayout must already have been set by showBriefMenu.
		if (webView.getScrollY() > menuLayout.getHeight() &&  distanceY > 0){//向下滚动
			menuLayout.setVisibility(View.GONE);			
		} else {
			menuLayout.setVisibility(View.VISIBLE);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}

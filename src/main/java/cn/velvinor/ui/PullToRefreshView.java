/*
 * Pull-to-refresh container whose refreshable view is an inflated layout with a header slot and a
 * content slot. Callers put views in through addContent. A Selectable callback decides when
 * pulling is allowed. Without a callback, pulling is off in both directions.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velvinor.tabview.view.PullToRefreshBase;

public class PullToRefreshView extends PullToRefreshBase {
	
	private Selectable callback;
	private FrameLayout headerContainer;
	private FrameLayout contentContainer;

	public PullToRefreshView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshView(Context context) {
		super(context);
	}
	
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// Called by the base class; it also captures both containers, so they stay null until this
		// has run.
		View view = View.inflate(context, R.layout.blank_tab_container, null);
		headerContainer = (FrameLayout) view.findViewById(R.id.content_header_container);
		contentContainer= (FrameLayout) view.findViewById(R.id.content_container);
		return view;
	}
	
	public void addContent(View view){
		// A view added before the containers exist is silently dropped.
		if (contentContainer != null){
			contentContainer.addView(view);
		}
	}
	
	public void setCallback(Selectable callback){
		this.callback = callback;
	}

	@Override
	protected boolean isReadyForPullDown() {
		if (callback != null){
			// Pull-down is allowed while the callback is editable.
			return  callback.isEditable();
		}
		return false;	
	}

	@Override
	protected boolean isReadyForPullUp() {
		if (callback != null){
			// Pull-up is allowed while the callback is selected.
			return  callback.isSelected();
		}
		return false;	
	}

	@Override
	public WebView getWebView() {
		// No WebView belongs to this container.
		return null;
	}

}

/*
 * Wraps the themed bottom button area under R.id.btnlayout, which has a tappable top panel and
 * bottom panel. Both constructors look up the same views, from an activity or from a parent view,
 * and start with everything hidden. A panel, and the whole bar, appear only once a non-null
 * listener is set for that panel. Setters return this so calls chain.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

public class BottomBar
{
	View rootView;
	FrameLayout topPanel;
	FrameLayout bottomPanel;
	Button actionButton;
	public BottomBar(Activity activity) {
		rootView = activity.findViewById(R.id.btnlayout);
		rootView.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
		topPanel = (FrameLayout)rootView.findViewById(R.id.top_panel_view);
		bottomPanel = (FrameLayout)rootView.findViewById(R.id.bottom_panel_view);
		actionButton = (Button) rootView.findViewById(R.id.book_btn);
		
		rootView.setVisibility(View.GONE);
		topPanel.setVisibility(View.GONE);
		bottomPanel.setVisibility(View.GONE);
	}
	
	public BottomBar(View view) {
		rootView = view.findViewById(R.id.btnlayout);
		rootView.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
		topPanel = (FrameLayout)rootView.findViewById(R.id.top_panel_view);
		bottomPanel = (FrameLayout)rootView.findViewById(R.id.bottom_panel_view);
		actionButton = (Button) rootView.findViewById(R.id.book_btn);
		
		rootView.setVisibility(View.GONE);
		topPanel.setVisibility(View.GONE);
		bottomPanel.setVisibility(View.GONE);
	}
	
	/**
	 * Only the top panel changes; the bottom panel and the root keep their current visibility.
	 */
	public BottomBar setPanelVisibility(int visibility)
	{
		topPanel.setVisibility(visibility);
		return this;
	}
	
	/**
	 * A null listener hides only the top panel and never hides the root, so the bar stays shown
	 * once either panel has been shown.
	 */
	public BottomBar setTopPanelListener(View.OnClickListener listener) {
		if (listener == null) {
			topPanel.setVisibility(View.GONE);
		} else {
			topPanel.setOnClickListener(listener);
			topPanel.setVisibility(View.VISIBLE);
			rootView.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	/**
	 * Besides showing the panel, a non-null listener gives the action button its two-image themed
	 * background.
	 */
	public BottomBar setBottomPanelListener(View.OnClickListener listener) {
		if (listener == null) {
			bottomPanel.setVisibility(View.GONE);
		} else {
			bottomPanel.setOnClickListener(listener);
			actionButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("catalogue_close_up.png"), ThemeManager.loadDrawable("button_close.png")));
			bottomPanel.setVisibility(View.VISIBLE);
			rootView.setVisibility(View.VISIBLE);
		}
		return this;
	}
}

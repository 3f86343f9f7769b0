/*
 * Web page activity that shows a book's catalogue. The page URL comes from the catalogueUrl extra,
 * and the book id from the launch arguments. On create, a CatalogueBarFragment for the book
 * replaces the content view, the bottom height is set to 50 dp, and a receiver for the
 * iyd.broadcast.refresh action is registered. Each finished page load shows its title in the web
 * header bar and in the fragment. On destroy, the receiver is removed and the header bar hidden.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.webview.ClientToWeb1;

public class WebCategory extends ClientToWeb1 {

	ScrollTextView titleText;
	FrameLayout titleBar;
	/**
	 * Empty until initArguments stores the bookid argument.
	 */
	private String bookId = "";
	private CategoryRefreshReceiver refreshReceiver;
	CatalogueBarFragment catalogueBarFragment;

	@Override
	public void onLoadStateChanged(boolean isStart) {
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String appfun) {
		return false;
	}

	@Override
	public String getPageKey() {
		Bundle bundle = getIntent().getExtras();
		// Empty when the intent has no extras; a bundle without catalogueUrl gives null.
		String url = "";
		if (bundle != null) {
			url = bundle.getString("catalogueUrl");
		}
		return url;
	}

	@Override
	public void initArguments(Bundle bundle) {
		bookId = bundle.getString("bookid");
	}

	@Override
	protected void onDestroy() {
		try {
			// Errors are swallowed so destroy still completes when the receiver was never
			// registered.
			unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
		// Hides the header bar only if a page load has found it.
		if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void showCatalogueBar() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		catalogueBarFragment = new CatalogueBarFragment();
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		catalogueBarFragment.setArguments(bundle);
		fragmentTransaction
				.replace(android.R.id.content, catalogueBarFragment, "WebCategoryMenu");
		// commitAllowingStateLoss lets the swap happen even after state is saved; the fragment is
		// tagged WebCategoryMenu.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void reloadPage() {
		super.reloadPage();
	}

    @Override
    public void onPageFinished(WebView webView, String title) {
        // The header is looked up again on every load, and titleBar and titleText are rebound each
        // time.
        if(refreshWebView != null){
            View view = refreshWebView.getHeaderView();
            if(view != null){
                titleBar = (FrameLayout)view.findViewById(R.id.rl_titlebar_container);
                titleText = (ScrollTextView)view.findViewById(R.id.title_label);
                titleBar.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
        }
		// Relies on showCatalogueBar having run in onCreate; otherwise the fragment is null.
		catalogueBarFragment.setTitle(title);
        super.onPageFinished(webView, title);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment receives whatever bookId holds now, empty if initArguments has not run yet.
		showCatalogueBar();

		ScreenMetrics.initFromContext(this);
        // 50 dp converted to pixels for this screen's density.
        setBottomHeight(ScreenMetrics.dpToPx(50));

		registerRefreshReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void registerRefreshReceiver() {
		refreshReceiver = new CategoryRefreshReceiver(this);
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction("iyd.broadcast.refresh");
		registerReceiver(refreshReceiver, refreshFilter);
	}
}

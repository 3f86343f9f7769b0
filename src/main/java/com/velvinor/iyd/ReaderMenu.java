package com.velvinor.iyd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.net.UserRequest;

import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;

/**
 * End-of-book popup of the reader, shown once the last chapter at hand has been read: it lists the
 * book's subject collections ("book gathers") from the book page service, each opening its page.
 * The newest instance is kept in instance.
 */
public class ReaderMenu {
	public static ReaderMenu instance = null;

	final Context context;
	private PopupWindow popup = null;
	private ViewGroup gatherList = null;
	private TextView gatherTips = null;
	private final UserRequest requester;

	public ReaderMenu(Context context) {
		instance = this;
		this.context = context;
		Handler handler = new ReaderMenuDataHandler(this);
		this.requester = new UserRequest(context, handler);
	}

	/**
	 * Shows the popup over the reader; with refresh the book's collections are fetched again.
	 */
	public void show(boolean refresh) {
		if (ReaderActivity.activity == null || ReaderActivity.activity.isFinishing()) {
			return;
		}
		if (popup == null) {
			View layout = LayoutInflater.from(context).inflate(R.layout.reader_endpage, null);
			gatherTips = (TextView) layout.findViewById(R.id.bookGatherTips);
			gatherList = (ViewGroup) layout.findViewById(R.id.bookGatherList);
			popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setBackgroundDrawable(new ColorDrawable(0));
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
		}
		if (!popup.isShowing()) {
			popup.showAtLocation(ReaderActivity.activity.getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		if (refresh && ReaderActivity.activity.bookId != null) {
			requester.postPage("http://z.reader.example/mobile/serverx/android/5.8",
					BookApiParams.buildResourceIdParams(ReaderActivity.activity.bookId), 3);
		}
	}

	public void hide() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Fills the list with one button per collection of the book; taps on the tips line do
	 * nothing.
	 */
	void showGathers(BookInfo info) {
		if (gatherList == null || info.subjectTitles == null) {
			return;
		}
		if (gatherTips != null) {
			gatherTips.setOnClickListener(new NoopBinder(this,
					String.valueOf(gatherTips.getText())).createClickListener());
		}
		gatherList.removeAllViews();
		for (int i = 0; i < info.subjectTitles.length; i++) {
			Button button = new Button(context);
			button.setText(info.subjectTitles[i]);
			button.setOnClickListener(new BookGatherBinder(this, info.subjectTitles[i],
					info.subjectHrefs[i]).createClickListener());
			gatherList.addView(button);
		}
	}
}

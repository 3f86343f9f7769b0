/*
 * Copies the reader view's selected keywords to the system clipboard and confirms with a short
 * toast. If nothing is selected, it shows the selection hint instead.
 */
package cn.velvinor.webreader.ui;

import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import cn.velvinor.ui.ToastHelper;

class CopyClickListener implements View.OnClickListener {

	final WebReaderActivity activity;
	
	CopyClickListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.readerView.getKeywords()))
			activity.showSelectHint();
		else {
			// The literal "clipboard" is the Context.CLIPBOARD_SERVICE name, and the result is
			// cast to the older android.text ClipboardManager.
			ClipboardManager clip = (ClipboardManager) activity.getSystemService("clipboard");
			clip.setText(activity.readerView.getKeywords());
			ToastHelper.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
		}
	}	
	
}

package cn.velvinor.ui.uploadbook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.service.text.StringFormatter;
import cn.velvinor.ui.ToastHelper;

/**
 * 选择上传图书的图书点击事件监听者
 */
class BookItemClickListener implements AdapterView.OnItemClickListener {
	final UploadBookView owner;
	BookItemClickListener(UploadBookView bookView) {
		owner = bookView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The grid's first cell is the adapter's add tile, so books start at position 1; the index
		// then relies on books and shelfItems keeping the same order. The excerpt book and
		// "subscribe" books only show a notice; every other book opens the action dialog.
		position = position - 1;
		if (position < 0) {
			return;
		}
		if (owner.books[position].name.equals("爱阅读书•书摘")) {
			ToastHelper.makeText(owner.activity, R.string.str_common_iyd_upload_prompt, Toast.LENGTH_SHORT).show();
		}
		else if (owner.books[position].bookStatus.contentEquals("subscribe")) {
			String notice = StringFormatter.format(owner.activity.getString(R.string.str_common_can_not_upload), owner.books[position].name);
			ToastHelper.makeText(owner.activity, notice, Toast.LENGTH_SHORT).show();
		}
		else {
			final BookActionDialog dialog = new BookActionDialog(this, owner.activity, owner.books[position].name, position);
			dialog.showAt(owner.getRootView(), 0);
		}
	}
}

/*
 * Closes the upload shelf activity; UploadShelf attaches it to the bottom bar.
 */
package cn.velvinor.ui.uploadbook;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	

	final UploadShelf shelf;

	FinishClickListener(UploadShelf uploadShelf) {
		shelf = uploadShelf;
	}
	
	@Override
	public void onClick(View view) {
		shelf.finish();
	}
}

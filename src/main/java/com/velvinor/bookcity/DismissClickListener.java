/*
 * Click handler that ends the given downloadDialog with RESULT_CANCELED; downloadDialog uses it
 * for the secondary bottom button of its order layout.
 */
package com.velvinor.bookcity;

import android.view.View;

// 对话框“取消”的监听
final class DismissClickListener implements View.OnClickListener {

	private final downloadDialog dialog;

	DismissClickListener(downloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finishWithResult(false);
	}

}

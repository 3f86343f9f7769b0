package cn.velvinor.ui.uploadbook;

import android.view.View;

class ShowGridRunnable implements Runnable {

	final UploadBookView view;

	ShowGridRunnable(UploadBookView bookView) {
		view = bookView;
	}

	@Override
	public void run() {
		// Only a gone grid is made visible, and an INVISIBLE one stays as it is.
		if(view.gridView.getVisibility() == View.GONE )
		view.gridView.setVisibility(View.VISIBLE);
		
	}
}

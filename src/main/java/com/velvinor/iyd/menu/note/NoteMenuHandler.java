/*
 * Handles the menu's message codes on the Looper the handler was created with. It dismisses the
 * popup first for every code, unknown ones included. Then 101 opens the edit dialog, 102 the share
 * page, 103 a search page for the selected text, 104 copies that text to the clipboard with a
 * toast, and 105 jumps to a chapter.
 */
package com.velvinor.iyd.menu.note;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import com.velvinor.iyd.R;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.webview.ClientToWeb;

class NoteMenuHandler extends Handler {
	final NoteMenu noteMenu;

	NoteMenuHandler(NoteMenu nm) {
		super();
		noteMenu = nm;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void handleMessage(Message msg) {
		noteMenu.dismiss();
		switch (msg.what) {
		case 101:
			noteMenu.showEditDialog();
			break;
		case 102:
			noteMenu.openShareWeb(noteMenu.index);
			break;
		case 103:
			Intent intent = new Intent();
			intent.putExtra("type", "readsearch");
			intent.putExtra("searchword",	ReaderActivity.bookView.getPageText(noteMenu.index));
			intent.setClass(ReaderActivity.activity, ClientToWeb.class);
			// CLEAR_TOP: if a ClientToWeb activity is already in the task, the activities above it
			// are finished and it receives this intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ReaderActivity.activity.startActivity(intent);
			break;
		case 104:
			ClipboardManager cm = (ClipboardManager) ReaderActivity.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(ReaderActivity.bookView.getPageText(noteMenu.index));
			ToastHelper toast = ToastHelper.makeText(ReaderActivity.activity, R.string.copy_success, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 105:
			ReaderActivity.bookView.gotoChapter(noteMenu.index);
			break;
		}

		super.handleMessage(msg);
	}
}

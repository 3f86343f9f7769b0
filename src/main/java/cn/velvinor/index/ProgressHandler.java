/*
 * Main-thread handler that drives the owner's download dialog by message code: 0 shows it, 1
 * dismisses and clears it, 2 applies a progress Bundle, and 3 dismisses it and shows a reading tip
 * toast. Cases 0 to 2 do nothing when no dialog is set.
 */
package cn.velvinor.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class ProgressHandler extends Handler {

	final BookLoader owner;
	
	ProgressHandler(BookLoader bookloader) {
		this.owner = bookloader;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 0:
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.show();
			}
			break;

		case 1:
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.dismiss();
				this.owner.progressDialog = null;
			}
			break;

		case 2:
			if (message.obj == null || this.owner.progressDialog == null) {
				break;
			}
			Bundle bundle = (Bundle) message.obj;
			long total = bundle.getLong("total");
			long complete = bundle.getLong("complete");
			long bitPerSec = bundle.getLong("bitPerSec");

			// Example: total 4096 and complete 1024 give 25 percent and subtitle "1/4", since
			// speed and sizes are divided by 1024. A total of zero or less returns early and skips
			// super.handleMessage.
			if (total > 0L) {
				this.owner.progressDialog.setProgress((int) (100 * complete / total));
				this.owner.progressDialog.setTitle(bitPerSec / 1024L + "");
				this.owner.progressDialog.setSubtitle(complete / 1024L + "/" + total / 1024L + "");
			} else {
				return;
			}
			break;

		case 3:
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.dismiss();
				this.owner.progressDialog = null;
			}
			ToastHelper.makeText(this.owner.context, this.owner.context.getText(R.string.before_reading_tips), Toast.LENGTH_SHORT).show();
			break;
		}
		super.handleMessage(message);
	}
}

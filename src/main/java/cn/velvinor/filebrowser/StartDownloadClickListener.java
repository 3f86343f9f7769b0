/*
 * Handles the import button. With a selection, it shows the host's progress dialog, clears
 * selectionMode and starts a DownloadWorker; without one, it shows a prompt toast.
 */
package cn.velvinor.filebrowser;

import android.view.View;

import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.ui.ToastHelper;

class StartDownloadClickListener implements View.OnClickListener {
    final BookImportFragment owner;

    StartDownloadClickListener(BookImportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The host must be a HomeActivity, because its dialog is reused here as the progress
        // indicator.
        if (owner.hasSelection) {
            ((HomeActivity) owner.activity).dialog.setMessageRes(((HomeActivity) owner.activity).dialog,
                    R.string.str_importbooks_latering);
            ((HomeActivity) owner.activity).dialog.startProgressAnimation(((HomeActivity) owner.activity).dialog);
            ((HomeActivity) owner.activity).dialog.show();
            // Cleared before the worker starts, because the worker treats a true value as a
            // request to stop.
            owner.selectionMode = false;
            new DownloadWorker(this).start();
        } else {
            ToastHelper.makeText(owner.activity, R.string.str_importbooks_import_book_prompt, 1000).show();
        }
    }
}

package cn.velvinor.ui;

/**
 * Same toast and -1 report as ShowToastAndResetTask. Change both together so they keep matching.
 */
class ShowToastAndResetAltTask implements Runnable {
    final ImportProgressListener owner;

    ShowToastAndResetAltTask(ImportProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastHelper.makeText(owner.owner.owner.context, owner.owner.owner.context.getText(2131165450), 0).show();
        BookImportPage.access$1600(owner.owner.owner, owner.owner.bookId, -1, false);
    }

}

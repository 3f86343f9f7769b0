package cn.velvinor.ui;

/**
 * Shows a short toast, then reports code -1 with flag false for the book.
 */
class ShowToastAndResetTask implements Runnable {
    final ImportProgressListener owner;

    ShowToastAndResetTask(ImportProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastHelper.makeText(owner.owner.owner.context, owner.owner.owner.context.getText(2131165450), 0).show();
        BookImportPage.access$1600(owner.owner.owner, owner.owner.bookId, -1, false);
    }

}

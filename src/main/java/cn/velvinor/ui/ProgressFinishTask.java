package cn.velvinor.ui;

class ProgressFinishTask implements Runnable {
    final BookLoadThread owner;

    ProgressFinishTask(BookLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reports 100 with flag false, unlike the in-progress updates, which pass true.
        BookImportPage.access$1600(owner.owner.owner, owner.owner.bookId,100, false);
    }

}

/*
 * Runnable that calls reload on its RefreshOwner's owner when it runs.
 */
package cn.velvinor.ui;

class RefreshTask implements Runnable {
    final RefreshOwner owner;

    RefreshTask(RefreshOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.reload();
    }
}

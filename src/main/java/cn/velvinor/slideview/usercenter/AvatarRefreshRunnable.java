/*
 * Runnable posted after an avatar download that shows the listener's local file on the fragment's
 * user tab.
 */
package cn.velvinor.slideview.usercenter;

class AvatarRefreshRunnable implements Runnable {
    final AvatarDownloadListener parent;

    AvatarRefreshRunnable(AvatarDownloadListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.showAvatar(parent.localPath);
    }
}

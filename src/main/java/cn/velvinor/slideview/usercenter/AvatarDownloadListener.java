/*
 * Download callback for a user avatar that acts only when a task reaches state 130. It moves the
 * downloaded file to the path the fragment expects, records that path in UserSettings, and posts
 * an AvatarRefreshRunnable so the fragment redraws the avatar.
 */
package cn.velvinor.slideview.usercenter;

import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

import java.io.File;

class AvatarDownloadListener implements DownloadCallback {
    final UserCenterFragment owner;
    final String remoteUrl;
    final String localPath;

    AvatarDownloadListener(UserCenterFragment owner, String remoteUrl, String localPath) {
        this.owner = owner;
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
    	// Every other state, including task creation, is ignored.
    	if(130 == task.getTaskState()){
            int iconPos = remoteUrl.lastIndexOf("/");
            String title = remoteUrl.substring(iconPos + 1);
    		File file = new File(BookPaths.coverUserDir + title);
    		file.renameTo(new File(localPath));
    		UserSettings.setUserImagePath(localPath);
            // The redraw goes through the fragment's handler instead of calling showAvatar from
            // inside the download callback.
            AvatarRefreshRunnable refreshRunnable = new AvatarRefreshRunnable(this);
    		owner.postRunnable(refreshRunnable);
    	}
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
    }

    @Override
    public boolean onNotificationClick(DownloadTask task) {
    	return false;
    }
}

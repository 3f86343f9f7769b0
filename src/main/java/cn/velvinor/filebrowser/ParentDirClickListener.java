package cn.velvinor.filebrowser;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.user.UserSettings;

/**
 * A path longer than one character is below "/". It moves up one level, saves the new path
 * under a key prefixed per user and lists that folder. At "/" the path stays at root.
 */
class ParentDirClickListener implements View.OnClickListener {
    final BookImportFragment host;
    
    ParentDirClickListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        if (this.host.rootPath.length() > 1) {
            this.host.rootPath = this.host.parentDirectory(this.host.rootPath);
            ReadingJoyApp.iydSys.put("bookcity_" + UserSettings.getUserKeyPrefix() + "lastpath", this.host.rootPath);
            this.host.setPathLabel(this.host.rootPath);
            this.host.startDirectoryScan(this.host.rootPath);
        } else {
            this.host.rootPath = "/";
        }
    }
}

/*
 * Adds one file task of type 12 to the TaskManager on a separate thread, passing the request
 * parameters, the URL, an empty map and a listener for state updates.
 */
package cn.velvinor.filebrowser;

import cn.velvinor.service.dulmgr.TaskManager;

import java.util.HashMap;
import java.util.Map;

class UploadThread extends Thread {    
    final UploadFragment owner;
    final Map params;
    final String url;

    UploadThread(UploadFragment fragment, Map requestParams, String u) {
        super();
        this.owner = fragment;
        this.params = requestParams;
        this.url = u;

    }

    @Override
    public void run() {
        TaskManager.getInstance(owner.activity).addFileTask(12, params, url,
                new HashMap(), new UploadResponseListener(this));
    }
}

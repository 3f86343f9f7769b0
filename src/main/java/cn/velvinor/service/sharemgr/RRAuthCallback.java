/*
 * Upload task callback that sends the upload result to ShareRRActivity.onShareResponse, the same
 * method RRActivityHandler calls for what 1. Task creation is ignored, and notification clicks are
 * not consumed because the method returns false.
 */
package cn.velvinor.service.sharemgr;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class RRAuthCallback implements DownloadCallback{
	final ShareRRActivity activity;
	
	RRAuthCallback ( final ShareRRActivity activity ) {

        this.activity = activity;
    }
    
	@Override
	public void onTaskCreated(DownloadTask task) {
		
	}

	@Override
	public void onStateChanged(DownloadTask task) {
		// only state 134 carries the upload response
		if ( task.getTaskState( ) == 134 ) {

            String response = task.getUploadResult( );

            activity.onShareResponse( response );
        }
	}

	@Override
	public boolean onNotificationClick(DownloadTask task) {
		return false;
	}

}

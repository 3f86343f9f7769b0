/*
 * Upload callback for the photo path of RenrenShare.postShare. When the task reaches the result
 * state, its body goes to onPublishResponse, the same handler used for link and status replies, so
 * a null body is reported as code -1.
 */
package cn.velvinor.service.sharemgr;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class RenrenUploadCallback implements DownloadCallback{
	final RenrenShare renren;
	
	RenrenUploadCallback ( RenrenShare renren ) {
        this.renren = renren;
    }
	
	@Override
	public void onTaskCreated(DownloadTask task) {
		
	}

	@Override
    public void onStateChanged ( DownloadTask task ) {

        // only state 134 carries the upload response
        if ( task.getTaskState( ) == 134 ) {

            String body = task.getUploadResult( );

            renren.onPublishResponse( body );
        }
    }

	@Override
	public boolean onNotificationClick(DownloadTask task) {
		return false;
	}

}

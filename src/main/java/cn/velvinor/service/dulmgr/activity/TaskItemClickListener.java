/*
 * Handles taps on the download list. It takes the task at the tapped position from the activity's
 * task list; for a type 10 task with a save path and file name it opens the file if present,
 * otherwise shows a short toast. Other task types do nothing.
 */
package cn.velvinor.service.dulmgr.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

import cn.velvinor.service.dulmgr.util.Logger;
import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class TaskItemClickListener implements AdapterView.OnItemClickListener
{
    final DulMgrActivity activity;

    TaskItemClickListener ( DulMgrActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick ( final AdapterView parent,
                              final View view, final int position, final long id )
    {
        // Position indexes tasks directly, so the list must be in the order the adapter shows;
        // TaskListObserver sorts it in place before refreshing.
        DownloadTask task = ( DownloadTask ) this.activity.tasks.get( position );
        Logger.log( "task", task.getDownloadSavePath() + task.getFileName() );

        if ( ( task.getTaskType() == 10 ) && (
                StringUtils.isNotEmpty( task.getDownloadSavePath() ) )
                && ( StringUtils.isNotEmpty( task.getFileName() ) ) )
        {
            // Plain concatenation: "/sdcard/dl/" plus "a.zip" gives "/sdcard/dl/a.zip", but a save
            // path without a trailing separator gives "/sdcard/dla.zip".
            File file = new File( task.getDownloadSavePath() + task.getFileName() );

            if ( file.exists() )
            {
                Logger.log( "task", file.getAbsolutePath() + "..." );
                activity.openFile( file );
            }
            else
            {
                Toast.makeText( this.activity, StringUtils.getMessage( 1003 ), Toast.LENGTH_SHORT ).show();
            }
        }
    }
}

/*
 * Rebuilds the activity's task list whenever the observed content changes. It clears the list,
 * refills it from the task database, skipping tasks with an empty URL or one of two built-in font
 * paths, sorts it newest first, refreshes the adapter, then shows either the list or the empty
 * view.
 */
package cn.velvinor.service.dulmgr.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;

import java.util.Collections;
import java.util.List;

import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.dulmgr.task.DownloadTask;

public class TaskListObserver extends ContentObserver
{
    final DulMgrActivity activity;

    /**
     * onChange runs on the given Handler's thread and changes views, so that Handler must post to
     * the UI thread.
     */
    public TaskListObserver ( DulMgrActivity activity, Handler handler )
    {
        super( handler );
        this.activity = activity;
    }

    @Override
    public void onChange ( boolean selfChange )
    {
        super.onChange( selfChange );

        // Clearing first makes each change a full reload, so deleted tasks disappear.
        this.activity.tasks.clear();

        for ( DownloadTask task : ( List<DownloadTask> ) this.activity.taskDb.getAllTasks() )
        {
            //跳过空地址和内置字体
            if ( StringUtils.isNotEmpty( task.getUrl() )
                    && !task.getUrl().equals( "/system/fonts/inner_font/hanyixuejuntijian.iyd" )
                    && !task.getUrl().equals( "/system/fonts/inner_font/huakangweibei.iyd" ) )
            {
                this.activity.tasks.add( task );
            }
        }

        if ( this.activity.adapter != null )
        {
            // Sorting happens only when an adapter exists; tasks created at 100 and 200 end up as
            // [200, 100].
            Collections.sort( this.activity.tasks );
            this.activity.adapter.notifyDataSetChanged();
        }

        if ( this.activity.tasks.size() != 0 )
        {
            // Show the list when any task remains, else the empty view.
            this.activity.listLayout.setVisibility( View.VISIBLE );
            this.activity.emptyLayout.setVisibility( View.GONE );

        }
        else
        {
            this.activity.listLayout.setVisibility( View.GONE );
            this.activity.emptyLayout.setVisibility( View.VISIBLE );
        }
    }
}

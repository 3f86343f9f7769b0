package cn.velvinor.service.dulmgr.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.adapter.DownloadTaskAdapter;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.util.FileUtils;
import cn.velvinor.service.dulmgr.util.ResourceUtil;
import cn.velvinor.service.dulmgr.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The download list: one row per stored task, newest first, kept current by a TaskListObserver on
 * TaskDao.contentUri. The layout dulmgr_activity holds the close button "back", the list "lv_tasks"
 * and the empty view "rl_tv_alert"; all are found by name.
 */
public class DulMgrActivity extends Activity
{
    List tasks = new ArrayList();
    TaskDao taskDb;
    DownloadTaskAdapter adapter;
    View listLayout;
    View emptyLayout;
    private TaskListObserver observer;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( ResourceUtil.getLayoutId( this, "dulmgr_activity" ) );
        taskDb = TaskDao.getInstance( this );
        ListView listView = ( ListView ) findViewById( ResourceUtil.getId( this, "lv_tasks" ) );
        listLayout = listView;
        emptyLayout = findViewById( ResourceUtil.getId( this, "rl_tv_alert" ) );
        findViewById( ResourceUtil.getId( this, "back" ) ).setOnClickListener( new CloseClickListener( this ) );

        observer = new TaskListObserver( this, new Handler() );
        // The first load fills tasks before the adapter exists, so it keeps database order until
        // the adapter is set and sorted below.
        observer.onChange( false );
        adapter = new DownloadTaskAdapter( this, tasks, listView );
        Collections.sort( tasks );
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( new TaskItemClickListener( this ) );
        getContentResolver().registerContentObserver( TaskDao.contentUri, true, observer );
    }

    @Override
    protected void onDestroy ()
    {
        getContentResolver().unregisterContentObserver( observer );
        super.onDestroy();
    }

    /**
     * Opens the downloaded file in an app that views its type, chosen by its extension; a type no
     * app handles gets a toast.
     */
    void openFile ( File file )
    {
        String extension = FileUtils.getExtension( file.getName() );
        String type;
        if ( "apk".equals( extension ) )
        {
            type = "application/vnd.android.package-archive";
        }
        else
        {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension( extension );
            if ( !StringUtils.isNotEmpty( type ) )
            {
                type = "*/*";
            }
        }
        Intent intent = new Intent( Intent.ACTION_VIEW );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.setDataAndType( Uri.fromFile( file ), type );
        try
        {
            startActivity( intent );
        }
        catch ( ActivityNotFoundException e )
        {
            e.printStackTrace();
            Toast.makeText( this, StringUtils.getMessage( 1016 ), Toast.LENGTH_SHORT ).show();
        }
    }
}

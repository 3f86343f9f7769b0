/*
 * Activity that shows a blank layout and, on creation, queues one download of a fixed zip URL
 * through TaskManager, passing null as the second argument and a callback that ignores every
 * event.
 */
package cn.velvinor.service.dulmgr.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.velvinor.R;
import cn.velvinor.service.dulmgr.TaskManager;

public class Test extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_layout);
        String url = "http://s.acme.example/mobile/ezip/book/53342352/1388486326.zip?a=1442&m=45100&u=10000001&f=&fm=998&c=1&cm=&o=998000929";

        TaskManager.getInstance(this).addTask(url, null, new NoOpTaskCallback(this));
    }
}

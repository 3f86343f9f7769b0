/*
 * Shows a sync conflict message passed in the "msg" extra, in a title-less window 90% of the
 * screen width and centred, with three buttons whose listeners receive this activity. The window
 * is resized again on each configuration change, and a first back key press calls onSyncResult on
 * the CloudSyncManager2 obtained in initViews.
 */
package com.velvinor.cloud;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;

/**
 * Activity to show the synchronization result.
 */
public class CloudConflictDialog extends IydBaseActivity {
    private TextView messageView;
    private Button keepLocalButton;
    private Button useCloudButton;
    private Button mergeButton;
    private String message = null;

    CloudSyncManager2 conflictHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams para = getWindow().getAttributes();
        // Recomputed because rotation changes the display width; on a 1080-pixel-wide display the
        // window becomes 972 pixels wide.
        para.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(para);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cloud_unsync_dialog);

        Intent intent = getIntent();
        message = intent.getStringExtra("msg");

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams para = getWindow().getAttributes();
        para.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(para);
        getWindow().setGravity(Gravity.CENTER);
        // Runs after setContentView so findViewById can find the layout's views.
        initViews();
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.conflict_msg);
        keepLocalButton = (Button) findViewById(R.id.conflict_keep_local);
        useCloudButton = (Button) findViewById(R.id.conflict_use_cloud);
        mergeButton = (Button) findViewById(R.id.conflict_merge);
        // Concatenation makes a missing "msg" extra show as the text "null".
        messageView.setText("" + message);
        // conflictHandler is assigned only here, so onKeyDown relies on onCreate having run.
        conflictHandler=CloudSyncManager2.getInstance(this);
        keepLocalButton.setOnClickListener(new ConflictKeepLocalListener(this));
        useCloudButton.setOnClickListener(new ConflictUseCloudListener(this));
        mergeButton.setOnClickListener(new ConflictMergeListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key press notifies conflictHandler; other keys are passed on as they are.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            conflictHandler.onSyncResult();
        }
        return super.onKeyDown(keyCode, event);
    }   
}

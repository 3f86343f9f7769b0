/*
 * Shows a themed scanning popup with a count of scanned files, a summary of files found by type,
 * and a stop button. Once its view is built, a Timer runs a ProgressTimerTask every second.
 * updateProgress stores the current path and name and posts a message to progressHandler. The
 * timer is cancelled when the view is destroyed, and the host activity serves as the
 * ScanController.
 */
package cn.velvinor.filebrowser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.slideview.activity.HomeActivity;

import java.util.Timer;

public class ScanProgressFragment extends BaseFragment {
    
    TextView scannedCountView;
    TextView statusView;
    private LinearLayout container;
    private Button stopButton;

    private View divider;
    Handler progressHandler = new TitleUpdateHandler(this);
    Timer scanTimer;

    ScanController scanController;

    String currentPath;
    String currentName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        Activity activity = getActivity();
        LayoutInflater flater = activity.getLayoutInflater();
        View v = flater.inflate(R.layout.scanning_pop, null);
        
        divider = v.findViewById(R.id.menu_line1);
        
        this.container = (LinearLayout) v.findViewById(R.id.contain_layout);
        this.scannedCountView = (TextView) v.findViewById(R.id.scanningTotal);
        this.statusView = (TextView) v.findViewById(R.id.scanningResult);
        this.stopButton = (Button) v.findViewById(R.id.scanningCancel);

        this.container.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

        // The starting texts show zero files scanned and zero found for each type.
        this.scannedCountView.setText("已扫描0个文件");
        this.statusView.setText("找到：txt(0) epub(0) pdf(0)");
        divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

        stopButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));
        
        stopButton.setOnClickListener(new ConfirmClickListener(this));
        
        v.setOnTouchListener(new TouchBlocker(this));
        this.container.setOnClickListener(new NoopClickListener(this));

        // The first run comes after 1000 ms, then one every 1000 ms; each view creation makes a
        // new Timer, matching the cancel in onDestroyView.
        this.scanTimer = new Timer();
        scanTimer.schedule(new ProgressTimerTask(this), 1000, 1000);
        return v;
    }

    @Override
    public void onAttach(Activity activity) { 
        super.onAttach(activity);
        // Reads the inherited activity field rather than the parameter, so super.onAttach must
        // come first; a host that is not a HomeActivity fails the cast.
        scanController = (HomeActivity) this.activity;
    }

    public void updateProgress(String currentPath, String currentName) {

        // Both fields are stored before sending, so they already hold this call's values when
        // progressHandler processes the empty message.
        this.currentPath = currentPath;
        this.currentName = currentName;
        Message msg = new Message();
        progressHandler.sendMessage(msg);
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so that no more progress tasks fire after the view is gone.
        scanTimer.cancel();
        super.onDestroyView();
    }

    public void dismissPopup() {    
        dismissSafely();
    }
}

/*
 * Shows a title-less dialog reporting a theme error, sized to 90% of the screen width and
 * centered. Its colours and button images come from ThemeManager, and its text comes from the
 * launching intent's "message" extra. Only the confirm button is shown, and it closes the
 * activity. On creation the activity also broadcasts a reload-theme action within this package.
 */
package cn.velvinor.service.thememgr;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.drawable.DrawableStates;

public class ThemeErrorActivity extends IydBaseActivity {
    private LinearLayout container;
    private View divider;
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialog);

        Window window = getWindow();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080-pixel-wide screen gives a 972-pixel dialog; the int cast truncates any
        // fraction.
        lp.width = (int) (width * 0.9); //新宽度
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        container = (LinearLayout) findViewById(R.id.layout_bg);
        container.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

        divider = findViewById(R.id.menu_line);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
        titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        messageView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));

        Bundle extras = getIntent().getExtras();
        messageView.setText(extras.getString("message"));
        // The two buttons pass the same pair of images in opposite order.
        confirmButton.setBackgroundDrawable(DrawableStates.createStateList(
                ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));
        cancelButton.setBackgroundDrawable(DrawableStates.createStateList(
                ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));

        confirmButton.setOnClickListener(new ThemeErrorClickListener(this));

        // Hiding the cancel button leaves confirm as the only way to close the dialog.
        cancelButton.setVisibility(View.GONE);

        // setPackage restricts this reload broadcast to receivers in this app's own package.
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("android.intent.action.RELOAD_THEME");
        sendBroadcast(intent);
    }

}

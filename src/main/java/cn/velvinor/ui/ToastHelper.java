/*
 * Builds top-aligned, full-width toasts with white text on a themed background. Both makeText
 * overloads work on one shared instance: each inflates a fresh toast layout, styles its text and
 * installs it on a single Toast object. That Toast is created once with the application context
 * and then reused. The caller shows the message by calling show on the returned helper, and a
 * second makeText before show replaces the view and duration the first call set.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    private Toast toast;
    private TextView textView;
    /**
     * Created eagerly and shared by every caller, so the toast and textView fields always hold
     * whatever the latest makeText call set.
     */
    private static ToastHelper INSTANCE = new ToastHelper();

    public static ToastHelper makeText(Context context, int resId, int duration) {
        ToastHelper helper = getInstance();
        LayoutInflater inflate = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast, null);
        helper.textView = (TextView) v.findViewById(R.id.toast_text);
        helper.textView.setText(resId);
        helper.textView.setTextColor(Color.WHITE);
        helper.textView.setBackgroundColor(context.getResources().getColor(R.color.local_layout_top));

        // The Toast is created only on the first call, so later messages reconfigure this same
        // object instead of building another one.
        if (helper.toast == null) {
            helper.toast = new Toast(context.getApplicationContext());
        }
        helper.toast.setDuration(duration);
        helper.toast.setView(v);
        // Top gravity with horizontal fill and zero offsets stretches the toast across the screen
        // width at the top edge.
        helper.toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);

        return helper;
    }

    public static ToastHelper makeText(Context context, CharSequence text,
                                       int duration) {
        ToastHelper helper = getInstance();
        LayoutInflater inflate = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast, null);
        helper.textView = (TextView) v.findViewById(R.id.toast_text);
        helper.textView.setText(text);
        helper.textView.setTextColor(Color.WHITE);
        helper.textView.setBackgroundColor(context.getResources().getColor(R.color.local_layout_top));

        if (helper.toast == null) {
            helper.toast = new Toast(context.getApplicationContext());
        }
        helper.toast.setDuration(duration);
        helper.toast.setView(v);
        helper.toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        return helper;
    }

    private static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}

package com.sina.weibo.sdk.d;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Locale;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Texts and images of the sign-in dialog, by number: text 1 is the
 * loading message, image 2 the close button, background 1 the dialog's frame.
 */
public class d {

    public static String a(Context context, int id) {
        if (id != 1) {
            return "";
        }
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? "加载中…" : "Loading…";
    }

    public static Drawable b(Context context, int id) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
    }

    public static Drawable c(Context context, int id) {
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setCornerRadius(8f * context.getResources().getDisplayMetrics().density);
        return frame;
    }
}

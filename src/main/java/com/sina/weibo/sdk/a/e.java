/*
 * Translucent full-screen dialog showing a WebView that loads the constructor's URL inside a
 * margined container, with a close button over the container's top-left corner. Values read from a
 * URL reach h through a(String), and Back also calls h.a(). The flag f marks detachment, after
 * which dismiss does nothing.
 */
package com.sina.weibo.sdk.a;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class e extends Dialog
{
    private static int j;
    private RelativeLayout b;
    private RelativeLayout c_3;
    private String g_3;
    ProgressDialog d_3;
    WebView e;
    private Context a;
    d h;
    b_2 i;
    /**
     * True once detached from the window; dismiss checks it and onAttachedToWindow clears it.
     */
    boolean f;

    public e(Context context, String url, d listener, b_2 authListener)
    {
        super(context, j);
        f = false;
        this.g_3 = url;
        this.h = listener;
        this.a = context;
        this.i = authListener;
    }

    /**
     * Must run first in onCreate: the no-title feature is requested before any content is added,
     * and the root layout b is created here for c() and d() to fill.
     */
    private void a()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(0, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        b = new RelativeLayout(getContext());
        b.setBackgroundColor(Color.TRANSPARENT);
        addContentView(b, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * If the Bundle obtained for the URL has an error or error_code entry, h.a receives an object
     * built from error_code, error and error_description, in that order; otherwise h.a receives
     * the whole Bundle.
     */
    final void a(String url)
    {
        Bundle bundle = com.sina.weibo.sdk.d.g.a(url);
        String error = bundle.getString("error");
        String error_code = bundle.getString("error_code");
        String error_description = bundle.getString("error_description");

        if ((error != null) || (error_code != null))
        {
            h.a(new com.sina.weibo.sdk.b.a_2(error_code, error, error_description));
        }
        else
        {
            h.a(bundle);
        }
    }

    static
    {
        j = android.R.style.Theme_Translucent_NoTitleBar;
    }

    /**
     * Only created here; dismiss closes it when it is showing.
     */
    private void b()
    {
        d_3 = new ProgressDialog(getContext());
        d_3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_3.setMessage(com.sina.weibo.sdk.d.d.a(a, 1));
    }

    /**
     * The WebView starts invisible, with JavaScript on and password saving off. For density 2.0
     * and a 40-pixel-wide close image, the WebView gets 20 px margins inside the container. The
     * container gets 40/2 + 1 = 21 px on the left, right and bottom and 50 px on top, leaving room
     * for the close button.
     */
    private void c()
    {
        c_3 = new RelativeLayout(getContext());
        e = new WebView(getContext());
        e.getSettings().setJavaScriptEnabled(true);
        e.getSettings().setSavePassword(false);
        e.setWebViewClient(new g(this));
        e.requestFocus();
        e.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        e.setVisibility(View.INVISIBLE);
        com.sina.weibo.sdk.d.c.a(a, g_3);
        e.loadUrl(this.g_3);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int margin = (int)(10.0F * dm.density);
        param.setMargins(margin, margin, margin, margin);
        Drawable bg = com.sina.weibo.sdk.d.d.c(a, 1);
        c_3.setBackgroundDrawable(bg);
        c_3.addView(e, param);
        c_3.setGravity(Gravity.CENTER);
        Drawable mCloseDrawable = com.sina.weibo.sdk.d.d.b(a, 2);
        int mCloseHalfWidth = mCloseDrawable.getIntrinsicWidth() / 2;
        mCloseHalfWidth++;
        rlp.setMargins(mCloseHalfWidth, (int)(dm.density * 25F), mCloseHalfWidth, mCloseHalfWidth);
        b.addView(c_3, rlp);
    }

    /**
     * Must run after c(), since it reads the container's layout params. Continuing the example
     * with a 40 x 40 image, left = 21 - 20 + 5 = 6 and top = 50 - 20 + 5 = 35.
     */
    private void d()
    {
        ImageView closeButton = new ImageView(a);
        Drawable closeDrawable = com.sina.weibo.sdk.d.d.b(a, 2);
        closeButton.setImageDrawable(closeDrawable);
        closeButton.setOnClickListener(new f(this));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webViewRl = (RelativeLayout.LayoutParams)c_3.getLayoutParams();
        rlp.leftMargin = (webViewRl.leftMargin - closeDrawable.getIntrinsicWidth() / 2) + 5;
        rlp.topMargin = (webViewRl.topMargin - closeDrawable.getIntrinsicHeight() / 2) + 5;
        b.addView(closeButton, rlp);
    }

    /**
     * Skipped entirely after detachment; otherwise the progress dialog is closed before the dialog
     * itself.
     */
    public void dismiss()
    {
        if(!f)
        {
            if(d_3 != null && d_3.isShowing())
            {
                d_3.dismiss();
            }
            super.dismiss();
        }
    }

    public void onAttachedToWindow()
    {
        f = false;
        super.onAttachedToWindow();
    }

    /**
     * h.a() runs after the base class has handled Back, and only when a listener was given.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        if(h != null)
        {
            h.a();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        a();
        b();
        c();
        d();
    }

    /**
     * The WebView is removed from its container before it is stopped and destroyed; nulling e
     * makes a second detach skip this block.
     */
    public void onDetachedFromWindow()
    {
        if(e != null)
        {
            c_3.removeView(e);
            e.stopLoading();
            e.removeAllViews();
            e.destroy();
            e = null;
        }
        f = true;
        super.onDetachedFromWindow();
    }
}

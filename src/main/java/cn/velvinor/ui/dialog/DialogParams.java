/*
 * Holds a dialog's settings in public fields that a caller fills in, then copies them onto a
 * DialogController through apply. A custom title view replaces the title and icon. The message,
 * each of the three buttons and the content view are set only when present. The cancelable flag
 * and the cancel listener are always passed on. The constructor takes the context and gets a
 * LayoutInflater from its system service, and cancelable starts out true.
 */
package cn.velvinor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 用于保存、设置Dialog参数的类
 */

public class DialogParams
{

    /**
     * Final; the inflater below comes from this same context.
     */
    public final Context context;
    public int iconId = 0;
    public Drawable icon;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public boolean cancelable;
    public DialogInterface.OnCancelListener cancelListener;
    public View view;
    public int viewPaddingLeft;
    public int viewPaddingTop;
    public int viewPaddingRight;
    public int viewPaddingBottom;
    /**
     * Only when true does apply pass the four viewPadding fields along with view; otherwise the
     * padding values are ignored.
     */
    public boolean viewSpacingSpecified = false;
    public boolean autoDismiss = true;
    /**
     * When non-null, apply uses it as the dialog's title area and skips title, icon and iconId
     * entirely.
     */
    public View customView;
    public final LayoutInflater inflater;

    /**
     * Constructor using a context for these parameters.
     */
    public DialogParams(Context context)
    {
        this.context = context;
        // Dialogs can be cancelled unless a caller clears this before apply.
        this.cancelable = true;
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    

	/**
     * 用于将参数设置到DialogController中
     * @param dialog
     */
    public void apply(DialogController dialog)
    {
        // The custom title and the plain title/icon setup exclude each other; the custom view
        // wins.
        if (this.customView != null)
        {
            dialog.setCustomTitle(this.customView);
        } else
        {//设置标题和图标
            if (this.title != null)
            {
                dialog.setTitle(this.title);
            }
            if (this.icon != null)
            {
                dialog.setIcon(this.icon);
            }
            if (this.iconId >= 0)
            {
                dialog.setIcon(this.iconId);
            }
        }
        //设置内容信息
        if (this.message != null)
        {
            dialog.setMessage(this.message);
        }
        //添加3类按钮
        if (this.positiveText != null)
        {
            // Each button is added only when its text is non-null, so a listener without text is
            // dropped.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveText,
                    this.positiveListener, null);
        }
        if (this.negativeText != null)
        {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeText,
                    this.negativeListener, null);
        }
        if (this.neutralText != null)
        {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.neutralText,
                    this.neutralListener, null);
        }

        //添加相应的视图
        if (this.view != null){
            // Padding only takes effect together with this flag; setting the padding fields alone
            // does nothing.
            if (this.viewSpacingSpecified == true)
            {
                dialog.setView(this.view, this.viewPaddingLeft, this.viewPaddingTop,
                        this.viewPaddingRight, this.viewPaddingBottom);
            } else
            {
                dialog.setView(this.view);
            }
        }

        //添加监听器
        dialog.setCancelable(this.cancelable);
        // Called even when cancelListener is null, so the null is handed on to the controller.
        dialog.setOnCancelListener(this.cancelListener);
    }

}

/*
 * Builds a bottom popup that asks the user to confirm an upload of a book. It inflates a layout,
 * colours it from the current theme and wires the confirm and cancel buttons to listener classes.
 * Those listeners reach back into this object's popupWindow and book fields. Everything is built
 * in the constructor, so showAtOffset can be called right after construction.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import com.velvinor.bookcity.BookInfo2;

abstract public class BuyConfirmPopup {
    /**
     * Package-visible so that ConfirmClickListener2 and CancelClickListener3 can dismiss it.
     */
    PopupWindow popupWindow;
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private View divider;
    /**
     * Read by ConfirmClickListener2, which passes it to the current shelf page's upload call.
     */
    BookInfo2 book;
    private int quantity;
    private LinearLayout layout;

    public BuyConfirmPopup (Context context, BookInfo2 book, int quantity) {
        this.context = context;
        this.book = book;
        this.quantity = quantity;
        initView ();
    }

    private void initView () {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate (R.layout.mybookbuyconfirm, null);
        divider = view.findViewById (R.id.divider);
        titleView = (TextView) view
                .findViewById (R.id.bookbuyconfirmtitle_id);
        layout = (LinearLayout) view
                .findViewById (R.id.bookbuyconfirm_id);
        messageView = (TextView) view
                .findViewById (R.id.bookbuyconfirmtext_id);
        // Colours are looked up by theme key each time a popup is built, so a new popup reflects
        // the theme that is active at that moment.
        layout.setBackgroundColor (ThemeManager.readThemeValue("theme_bg_pop"));
        divider.setBackgroundColor (ThemeManager
                .readThemeValue("theme_bg_pop_division_line"));
        String format = context.getResources ().getString (
                R.string.proupload_upload);
        // The localized format string receives the book's coverUrl as its only argument.
        String message = String.format (format, book.coverUrl);
        messageView.setText (message);
        confirmButton = (Button) view
                .findViewById (R.id.bookbuyconfirmbtn_id);
        cancelButton = (Button) view
                .findViewById (R.id.bookbuycancelbtn_id);
        titleView.setTextColor (ThemeManager.readThemeValue("theme_text_pop"));
        messageView.setTextColor (ThemeManager.readThemeValue("theme_text_pop"));
        // The two buttons are given the same two images in opposite argument order, so for any
        // given state they show swapped images.
        confirmButton.setBackgroundDrawable (DrawableStates.createStateList (
                ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));
        cancelButton.setBackgroundDrawable (DrawableStates.createStateList (
                ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));
        confirmButton.setOnClickListener (new ConfirmClickListener2 (this));
        cancelButton.setOnClickListener (new CancelClickListener3 (this));
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height; the final true
        // makes the popup focusable.
        this.popupWindow = new PopupWindow (view, -1, -2, true);
        this.popupWindow.setAnimationStyle (R.style.BottomOptionBarDownUp);
        this.popupWindow.setOutsideTouchable (true);
        // A background drawable is set so PopupWindow can handle outside touches on older platform
        // versions; colour 0 keeps it transparent.
        this.popupWindow.setBackgroundDrawable (new PaintDrawable (0));
    }

    /**
     * Places the popup at the bottom of the anchor's window, lifted by y pixels. The anchor only
     * supplies the window token.
     */
    public void showAtOffset (View anchor, int y) {
        popupWindow.showAtLocation (anchor, Gravity.BOTTOM, 0, y);
    }
}

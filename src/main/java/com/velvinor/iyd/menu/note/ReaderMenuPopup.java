/*
 * Lazily created singleton popup of note actions, shown over the reader's book view. Each of its
 * six buttons starts a short thread that sends one action code to a MenuHandler, and that handler
 * dismisses the popup and runs the action. show records the entry index that later actions read
 * from position, then places the popup above or below the touch point. showNoteDialog opens an
 * editable remark for that same index.
 */
package com.velvinor.iyd.menu.note;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomDialog;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.bookdb.BookmarkDatabase;

public class ReaderMenuPopup {
    /**
     * Built on the first getInstance call and then kept, so its views stay the ones inflated from
     * the ReaderActivity.activity of that moment.
     */
    private static ReaderMenuPopup instance = null;
    /**
     * These codes match the numbers the button threads send and MenuHandler switches on.
     */
    private final int ACTION_ADD_SHELF = 100;
    private final int ACTION_BOOKMARK = 102;
    private final int ACTION_COPY = 104;
    private final int ACTION_DELETE = 105;
    private final int ACTION_NOTE = 101;
    private final int ACTION_SEARCH_WEB = 103;
    private final Button addShelfButton;
    private final Button bookmarkButton;
    private final Button copyButton;
    private final Button deleteButton;
    /**
     * Created together with the popup, so it is bound to the looper of the thread that first calls
     * getInstance.
     */
    Handler handler = new MenuHandler(this);
    private final Button noteButton;
    /**
     * Index of the entry the popup was last shown for. show sets it, and MenuHandler and the
     * remark dialogs read it.
     */
    int position;
    private PopupWindow popupWindow = null;
    private final Button searchButton;

    /**
     * ReaderActivity.activity must be non-null on the first call, because the constructor inflates
     * the layout through it.
     */
    public static ReaderMenuPopup getInstance() {
        if (instance == null) {
            instance = new ReaderMenuPopup();
        }
        return instance;
    }

    private ReaderMenuPopup() {
        View ConvertView = ((LayoutInflater) ReaderActivity.activity.getSystemService("layout_inflater")).inflate(R.layout.popbiji, null);
        this.addShelfButton = (Button) ConvertView.findViewById(R.id.button01);
        this.noteButton = (Button) ConvertView.findViewById(R.id.button_annotate);
        this.bookmarkButton = (Button) ConvertView.findViewById(R.id.button_twitter);
        this.searchButton = (Button) ConvertView.findViewById(R.id.button_sms);
        this.copyButton = (Button) ConvertView.findViewById(R.id.button_copy);
        this.deleteButton = (Button) ConvertView.findViewById(R.id.button_deleteline);
        this.addShelfButton.setOnClickListener(new AddShelfClickListener(this));
        this.noteButton.setOnClickListener(new NoteClickListener(this));
        this.bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
        this.searchButton.setOnClickListener(new SearchClickListener(this));
        this.copyButton.setOnClickListener(new CopyClickListener(this));
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        // Passing true makes the popup focusable.
        this.popupWindow = new PopupWindow(ConvertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the window and the back key can
        // dismiss it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable(this.popupWindow.getContentView().getResources()));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.Animation_menuAnim);
    }

    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public void show(int index, int x, int y) {
        int gravity;
        this.position = index;
        // A popup already on screen is left where it is, although position has already been
        // overwritten.
        if (this.popupWindow != null && !this.popupWindow.isShowing()) {
            this.popupWindow.update();
            int winHeight = ReaderActivity.activity.getWindowManager().getDefaultDisplay().getHeight();
            System.out.println("jdoe (" + x + "," + y + ")  h:" + winHeight);
            // On a 1280-pixel-high screen, a touch at y=300 is in the top half, so the popup
            // anchors TOP|LEFT at y=315. A touch at y=1000 anchors BOTTOM|LEFT at 1280-1000+40=320
            // from the bottom.
            if (y < winHeight / 2) {
                gravity = Gravity.TOP | Gravity.LEFT;
                y += 5 + 10;
            } else {
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                y = winHeight - y;
                y += 5 + 35;
            }
            // The popup starts 90 pixels to the left of the touch point.
            x -= 90;
            float density = ReadingJoyApp.iydApp.getResources().getDisplayMetrics().density;
            // The search button's background differs for the top and bottom placements.
            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                this.searchButton.setBackgroundResource(R.drawable.d2130838093);
            } else {
                this.searchButton.setBackgroundResource(R.drawable.d2130838097);
            }
            // Values in dp are converted to pixels with +0.5 rounding. At density 2, the top
            // padding is 40 and the drawable padding is (int)(-20.5), which is -20.
            this.searchButton.setPadding(0, (int) (20.0f * density + 0.5), 0, 0);
            this.searchButton.setCompoundDrawablePadding((int) (-1.0 * (density * 10.0f + 0.5)));
            this.popupWindow.showAtLocation(ReaderActivity.bookView, gravity, x, y);
        }
    }

    /**
     * Builds a new dialog on each call. An existing remark for position is prefilled with the
     * cursor at its end; otherwise a hint is shown. Save stores the text through
     * NoteSaveClickListener, and cancel drops it.
     */
    public final void showNoteDialog() {
        CustomDialog noteDialog = new CustomDialog(ReaderActivity.activity, R.layout.customdialog, R.style.CustomDialog);
        ((TextView) noteDialog.findViewById(R.id.tv_title)).setText(R.string.str_reader_endorse);
        ((TextView) noteDialog.findViewById(R.id.tv_message)).setVisibility(View.GONE);
        Button dialogOk = (Button) noteDialog.findViewById(R.id.btn_ok);
        Button dialogCancel = (Button) noteDialog.findViewById(R.id.btn_cancel);
        dialogOk.setText(R.string.str_common_util_baocun);
        EditText input = (EditText) noteDialog.findViewById(R.id.et01);
        String text = BookmarkDatabase.getInstance().getRemark(this.position);
        if (text == null || text.length() <= 0) {
            input.setHint(R.string.str_reader_inputendor);
        } else {
            input.setText(text);
            input.setSelection(text.length());
        }
        input.setVisibility(View.VISIBLE);
        dialogOk.setOnClickListener(new NoteSaveClickListener(this, noteDialog, input));
        dialogCancel.setOnClickListener(new NoteCancelClickListener(this, noteDialog));
        noteDialog.show();
    }
}

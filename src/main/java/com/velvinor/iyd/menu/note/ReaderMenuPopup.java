package com.velvinor.iyd.menu.note;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomDialog;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.bookdb.BookmarkDatabase;

/**
 * Lazily created singleton popup with actions for a selected note. Each action code below matches
 * a message MenuHandler handles.
 */
public class ReaderMenuPopup {
    private static ReaderMenuPopup instance = null;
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
     * Created on the thread that first calls getInstance, so MenuHandler runs on that thread's
     * looper.
     */
    Handler handler = new MenuHandler(this);
    private final Button noteButton;
    int position;
    private PopupWindow popupWindow = null;
    private final Button searchButton;

    public static ReaderMenuPopup getInstance() {
        if (instance == null) {
            instance = new ReaderMenuPopup();
        }
        return instance;
    }

    /**
     * Built from ReaderActivity.activity, which must already be set on first use.
     */
    private ReaderMenuPopup() {
        View ConvertView = ((LayoutInflater) ReaderActivity.activity.getSystemService("layout_inflater")).inflate(2130903147, null);
        this.addShelfButton = (Button) ConvertView.findViewById(2131296447);
        this.noteButton = (Button) ConvertView.findViewById(2131296994);
        this.bookmarkButton = (Button) ConvertView.findViewById(2131296992);
        this.searchButton = (Button) ConvertView.findViewById(2131296993);
        this.copyButton = (Button) ConvertView.findViewById(2131296995);
        this.deleteButton = (Button) ConvertView.findViewById(2131296996);
        this.addShelfButton.setOnClickListener(new AddShelfClickListener(this));
        this.noteButton.setOnClickListener(new NoteClickListener(this));
        this.bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
        this.searchButton.setOnClickListener(new SearchClickListener(this));
        this.copyButton.setOnClickListener(new CopyClickListener(this));
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        // -2 is WRAP_CONTENT. Passing true makes the popup focusable.
        this.popupWindow = new PopupWindow(ConvertView, -2, -2, true);
        // A background is required for outside touches to dismiss the popup.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable(this.popupWindow.getContentView().getResources()));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(2131427353);
    }

    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Stores the note index even when the popup is already showing. The placement below runs only
     * when it is hidden.
     */
    public void show(int index, int x, int y) {
        int gravity;
        this.position = index;
        if (this.popupWindow != null && !this.popupWindow.isShowing()) {
            this.popupWindow.update();
            int winHeight = ReaderActivity.activity.getWindowManager().getDefaultDisplay().getHeight();
            System.out.println("jdoe (" + x + "," + y + ")  h:" + winHeight);
            // 51 = TOP|LEFT, 83 = BOTTOM|LEFT
            if (y < winHeight / 2) {
                gravity = 51;
                y += 5 + 10;
            } else {
                gravity = 83;
                y = winHeight - y;
                y += 5 + 35;
            }
            // Shifts the popup 90 px left of the touch point.
            x -= 90;
            float density = ReadingJoyApp.iydApp.getResources().getDisplayMetrics().density;
            // The search button background differs depending on whether the popup sits above or
            // below the touch point.
            if (gravity == 51) {
                this.searchButton.setBackgroundResource(2130838093);
            } else {
                this.searchButton.setBackgroundResource(2130838097);
            }
            // dp to px with rounding. At density 2.0, the top padding is 40 and the drawable
            // padding is (int)(-20.5) = -20.
            this.searchButton.setPadding(0, (int) (20.0f * density + 0.5), 0, 0);
            this.searchButton.setCompoundDrawablePadding((int) (-1.0 * (density * 10.0f + 0.5)));
            this.popupWindow.showAtLocation(ReaderActivity.bookView, gravity, x, y);
        }
    }

    /**
     * Opens the note editor for the current position. An existing remark is prefilled with the
     * cursor at its end, otherwise a hint is shown.
     */
    public final void showNoteDialog() {
        CustomDialog noteDialog = new CustomDialog(ReaderActivity.activity, 2130903090, 2131427350);
        ((TextView) noteDialog.findViewById(2131296432)).setText(2131165721);
        ((TextView) noteDialog.findViewById(2131296550)).setVisibility(8);
        Button dialogOk = (Button) noteDialog.findViewById(2131296294);
        Button dialogCancel = (Button) noteDialog.findViewById(2131296295);
        dialogOk.setText(2131165432);
        EditText input = (EditText) noteDialog.findViewById(2131296551);
        String text = BookmarkDatabase.getInstance().getRemark(this.position);
        if (text == null || text.length() <= 0) {
            input.setHint(2131165722);
        } else {
            input.setText(text);
            input.setSelection(text.length());
        }
        input.setVisibility(0);
        dialogOk.setOnClickListener(new NoteSaveClickListener(this, noteDialog, input));
        dialogCancel.setOnClickListener(new NoteCancelClickListener(this, noteDialog));
        noteDialog.show();
    }
}

/*
 * Provides a comment and rating screen for one book. createContentView reads the book id from the
 * arguments and inflates the layout. It also wires the rating bar, the buttons and a touch
 * listener to helper classes, and builds the UserRequest with the handler made in the constructor.
 * A rating change stores the score as twice the star value. SubmitClickListener uses isRemoteBook
 * to choose between posting to the server and only saving locally, and saveComment writes the star
 * level and comment into the mybooks row for this book and the current user.
 */
package cn.velvinor.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.tabview.fragment.BaseTabFragment;
import com.velvinor.user.UserSettings;

public class CommentMenuFragment extends BaseTabFragment implements RatingBar.OnRatingBarChangeListener {
    /**
     * Set in createContentView, so it refers to the fragment whose view was built most recently;
     * nothing here clears it.
     */
    public static CommentMenuFragment instance;
    private Handler handler;
    private ImageButton backButton;
    private TextView scoreText;
    private View divider;
    private RatingBar ratingBar;
    UserRequest submitter;
    String commentUrl;
    String bookId;
    /**
     * Stays 0 until the rating bar changes, and SubmitClickListener refuses to submit while it is
     * 0 or below.
     */
    float score;
    LinearLayout bottomLayout;
    Button showEditButton;
    LinearLayout editLayout;
    EditText commentInput;
    private Button submitButton;

    public CommentMenuFragment() {
        commentUrl = "http://s.books.example/mobile/webServer/app/subcomment";
        // The handler is created here so it exists before createContentView passes it to the
        // UserRequest.
        handler = new JsonResultHandler(this);
    }

    /**
     * Each state is checked in the order it was added and the empty state set comes last as the
     * fallback. Each call returns a new drawable, so the two buttons that use it do not share one
     * drawable's state.
     */
    private StateListDrawable createStateDrawable() {
        StateListDrawable statelistdrawable = new StateListDrawable();
        Drawable drawable = ThemeManager.loadDrawable("aaa.png");
        Drawable pressedDrawable = ThemeManager.loadDrawable("aaa.png");
        Drawable focusedDrawable = ThemeManager.loadDrawable("aaa.png");
        statelistdrawable.addState(new int[]{
            android.R.attr.state_pressed
        }, pressedDrawable);
        statelistdrawable.addState(new int[]{
            android.R.attr.state_focused
        }, focusedDrawable);
        statelistdrawable.addState(new int[]{
            -android.R.attr.state_enabled
        }, focusedDrawable);
        statelistdrawable.addState(new int[]{
            android.R.attr.state_selected
        }, focusedDrawable);
        statelistdrawable.addState(new int[0], drawable);
        return statelistdrawable;
    }

    /**
     * Stores the comment and an integer star level, for example 7 from a score of 7.0, for the
     * book and user. Any exception is printed and swallowed, and if the SQL fails, the close and
     * shelf refresh below are skipped.
     */
    void saveComment(String s, int i, String bookId) {
        BookDao bookdao = BookDao.getInstance(getActivity());
        try {
            bookdao.open();
            String comment;
            // A null or empty comment is replaced by the default shelf comment string resource.
            if (s != null && !s.contentEquals("")) {
                comment = s;
            } else {
                comment = getActivity().getText(R.string.str_shelf_default_comment).toString();
            }
            // The star level is bound as text, like the other parameters; the row is found by both
            // the book id and the current user key prefix.
            bookdao.execSql("UPDATE mybooks SET starlevel=? , comment=? where bookid=? and userid=?;", new String[]{
                i+"", comment, bookId, UserSettings.getUserKeyPrefix()
            });
            bookdao.close();
            ShelfManager.getInstance(getActivity()).updateBookById(bookId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Returns true only when a row exists for this book and user and its bookstatus is neither the
     * first fixed status literal nor "import". A null or empty id, a missing row, or any exception
     * during the query, such as a null status, gives false; for example, status "import" gives
     * false.
     */
    boolean isRemoteBook(String s) {
        boolean flag = true;
        if (s != null && !s.contentEquals("")) {
            String as[] = {
                    s, UserSettings.getUserKeyPrefix()
            };
            Cursor cursor = null;
            BookDao bookdao = BookDao.getInstance(getActivity());
            bookdao.open();
            try {
                try {
                    cursor = bookdao.query("SELECT * FROM mybooks WHERE bookid=? and userid = ?;", as);
                    if (cursor != null && cursor.moveToFirst() == true) {
                        String status = cursor.getString(cursor.getColumnIndex("bookstatus"));
                        if (status.contentEquals("\u672C\u673A") || status.contentEquals("import")) {
                            flag = false;
                        }
                    } else {
                        flag = false;
                    }
                } catch (Exception exception) {
                    flag = false;
                    exception.printStackTrace();
                    return flag;
                }

                try {
                    if(cursor != null)
                        cursor.close();
                    if (bookdao != null)
                        bookdao.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } finally {
                // Resources are released here again on every path
                if (cursor != null)
                    cursor.close();
                if (bookdao != null)
                    bookdao.close();
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * new Handler() binds to the calling thread's looper, so this runs on a looper thread such as
     * the UI thread; the toggle task then runs 100 ms later with the given flag.
     */
    void scheduleEditMode(boolean flag) {
        (new Handler()).postDelayed(new SoftInputToggleTask(this, flag), 100);
    }

    /**
     * The star value is doubled into the score, for example 3.5 stars becomes 7.0, and shown after
     * a fixed prompt. The bar is then set back to the same star count, rating and step size it
     * reported.
     */
    public void onRatingChanged(RatingBar ratingbar, float f, boolean flag) {
        int i = ratingbar.getNumStars();
        scoreText.setText((new StringBuilder("\u60A8\u7ED9\u8BE5\u4E66\u8BC4\u5206\u4E3A\uFF1A")).append(f * 2.0F).append("\u5206").toString());
        score = f * 2.0F;
        ratingBar.setRating(f);
        if (ratingBar.getNumStars() != i) {
            ratingBar.setNumStars(i);
        }
        if (ratingBar.getRating() != f) {
            ratingBar.setRating(f);
        }
        float stepSize = ratingbar.getStepSize();
        if (ratingBar.getStepSize() != stepSize) {
            ratingBar.setStepSize(stepSize);
        }
    }

    /**
     * When there are no arguments, bookId stays null, so isRemoteBook returns false and a submit
     * takes the local-save path.
     */
    @Override
    public View createContentView() {
        instance = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookId = bundle.getString("bookid");
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.bookcomment_menu, null);

        submitter = new UserRequest(getActivity(), handler);
        backButton = (ImageButton)view.findViewById(R.id.excerptclose_button);
        bottomLayout = (LinearLayout)view.findViewById(R.id.bottom_menu_linearlayout);
        bottomLayout.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
        editLayout = (LinearLayout)view.findViewById(R.id.comment_layout);
        showEditButton = (Button)view.findViewById(R.id.comment_button);
        commentInput = (EditText)view.findViewById(R.id.comment_edit);
        submitButton = (Button)view.findViewById(R.id.submit_button);
        scoreText = (TextView)view.findViewById(R.id.grade_prompt);
        ratingBar = (RatingBar)view.findViewById(R.id.comment_grade);
        divider = view.findViewById(R.id.menu_line);
        divider.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
        ratingBar.setOnRatingBarChangeListener(this);
        // The back button and the edit button each get their own state drawable from separate
        // calls.
        StateListDrawable statelistdrawable = createStateDrawable();
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundDrawable(statelistdrawable);
        showEditButton.setBackgroundDrawable(createStateDrawable());
        submitButton.setOnClickListener(new SubmitClickListener(this));
        showEditButton.setOnClickListener(new ShowEditClickListener(this));
        backButton.setOnClickListener(new CloseClickListener2(this));
        // A touch on the root view is passed to PanelResetTouchListener with this fragment.
        view.setOnTouchListener(new PanelResetTouchListener(this));

        return view;
    }



}

/*
 * Stand-in for the base view of the Android-PullToRefresh library, which no package registry
 * serves. It is a small working pull-to-refresh container written for this project from the calls
 * the app makes: a subclass supplies the view that scrolls (a web view, a list, ...) and says when
 * it is at its top or bottom; a pull past that edge opens a header (or footer) line, and letting go
 * once the line is tall enough tells the TabRefreshCallback, while the line shows the refreshing
 * state until onRefreshComplete(). Only the members the app uses are here.
 */
package com.velvinor.tabview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.reader.book661716.R$id;
import com.velvinor.reader.book661716.R$layout;
import com.velvinor.reader.book661716.R$string;
import com.velvinor.reader.book661716.R$styleable;

public abstract class PullToRefreshBase extends LinearLayout {

    /** Pulling down at the top of the content refreshes. */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    /** Pushing up at the bottom of the content refreshes. */
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    /** Both directions refresh. */
    public static final int MODE_BOTH = 0x3;

    protected static final int STATE_RESET = 0;
    protected static final int STATE_PULL_TO_REFRESH = 1;
    protected static final int STATE_RELEASE_TO_REFRESH = 2;
    protected static final int STATE_REFRESHING = 3;

    /** The header grows by half of the finger's travel. */
    private static final float FRICTION = 2.0f;

    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    private int state = STATE_RESET;
    /** MODE_PULL_DOWN_TO_REFRESH or MODE_PULL_UP_TO_REFRESH while a pull runs, else 0. */
    private int pullingFrom = 0;
    private boolean pullEnabled = true;
    private boolean beingDragged = false;
    private float initialX;
    private float initialY;
    private int touchSlop;
    private int threshold;

    /** The header: the app's pull_to_refresh_header, whose line shows the pull's state. */
    private View header;
    private TextView headerView;
    private TextView footerView;
    private View refreshableView;
    private TabRefreshCallback refreshListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.pullToRefreshAttrs);
            try {
                if (a.hasValue(R$styleable.PullToRefresh_ptrMode)) {
                    mode = a.getInt(R$styleable.PullToRefresh_ptrMode, mode);
                } else if (a.hasValue(R$styleable.PullToRefresh_mode)) {
                    mode = a.getInt(R$styleable.PullToRefresh_mode, mode);
                }
            } catch (RuntimeException e) {
                // A value that is not a number keeps the default mode.
            } finally {
                a.recycle();
            }
        }
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

        header = LayoutInflater.from(context).inflate(R$layout.pull_to_refresh_header, this, false);
        headerView = (TextView) header.findViewById(R$id.pull_to_refresh_text);
        addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        footerView = createLabel(context);
        addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        return label;
    }

    /** Builds the view that scrolls inside this one. Called once, from the constructor. */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the content shows its bottom, so a push up may start. */
    protected abstract boolean isReadyForPullUp();

    /** The web view inside, or null when the content holds none. */
    public abstract WebView getWebView();

    public View getRefreshableView() {
        return refreshableView;
    }

    /** The line above the content that a pull down opens. */
    public View getHeaderView() {
        return header;
    }

    public void setOnRefreshListener(TabRefreshCallback listener) {
        refreshListener = listener;
    }

    /** With pulling disabled the content scrolls as usual and no pull starts. */
    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
        if (!enabled && state != STATE_REFRESHING) {
            reset();
        }
    }

    /** Shows the refreshing line at the top, for a load the caller has started itself. */
    public void startRefresh() {
        pullingFrom = MODE_PULL_DOWN_TO_REFRESH;
        setState(STATE_REFRESHING);
        setPullHeight(threshold);
    }

    /** Ends a refresh (or a pull in progress) and closes the line. */
    public void onRefreshComplete() {
        reset();
    }

    /** Closes the line and forgets any pull or refresh. */
    public void resetHeader() {
        reset();
    }

    private void reset() {
        beingDragged = false;
        setPullHeight(0);
        pullingFrom = 0;
        setState(STATE_RESET);
    }

    /** Text of the line for a state; the direction of the pull is given as pullingFrom. */
    protected CharSequence getLabel(int state, int pullingFrom) {
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                return getContext().getString(pullingFrom == MODE_PULL_UP_TO_REFRESH
                        ? R$string.pull_to_refresh_pull_up_label : R$string.pull_to_refresh_pull_label);
            case STATE_RELEASE_TO_REFRESH:
                return getContext().getString(R$string.pull_to_refresh_release_label);
            case STATE_REFRESHING:
                return getContext().getString(R$string.pull_to_refresh_refreshing_label);
            default:
                return "";
        }
    }

    private void setState(int newState) {
        state = newState;
        CharSequence text = getLabel(newState, pullingFrom);
        headerView.setText(text);
        footerView.setText(text);
    }

    private void setPullHeight(int height) {
        View line = pullingFrom == MODE_PULL_UP_TO_REFRESH ? footerView : header;
        View other = line == header ? footerView : header;
        setLineHeight(line, height);
        setLineHeight(other, 0);
    }

    private static void setLineHeight(View line, int height) {
        ViewGroup.LayoutParams lp = line.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            line.setLayoutParams(lp);
        }
    }

    /**
     * Decides from a move whether a pull starts: far enough, mostly vertical, in an allowed
     * direction and at the matching edge of the content.
     */
    private void checkPullStart(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        float dx = ev.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
            pullingFrom = MODE_PULL_DOWN_TO_REFRESH;
            beingDragged = true;
        } else if (dy < 0 && (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
            pullingFrom = MODE_PULL_UP_TO_REFRESH;
            beingDragged = true;
        }
        if (beingDragged) {
            // The pull starts at the current finger position, so the slop is not counted.
            initialY = ev.getY();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkPullStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullEnabled || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only take the gesture when a pull could start from here.
                if (((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown())
                        || ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp())) {
                    initialX = ev.getX();
                    initialY = ev.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkPullStart(ev);
                }
                if (beingDragged) {
                    float travel = pullingFrom == MODE_PULL_UP_TO_REFRESH
                            ? initialY - ev.getY() : ev.getY() - initialY;
                    int height = (int) (Math.max(0f, travel) / FRICTION);
                    setPullHeight(height);
                    int newState = height >= threshold ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                    if (newState != state) {
                        setState(newState);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == STATE_RELEASE_TO_REFRESH && refreshListener != null) {
                        setState(STATE_REFRESHING);
                        setPullHeight(threshold);
                        refreshListener.onRefresh();
                    } else {
                        reset();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}

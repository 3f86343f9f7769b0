/*
 * Stand-in for the SlidingMenu library, which no package registry serves. It is a small working
 * side menu written for this project from the calls the app makes: a menu view lies behind the
 * content, and the content slides aside (by touch or by call) to show it. Only the members the app
 * uses are here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The menu lies at the left of the content and is shown by sliding the content right. */
    public static final int LEFT = 0;
    /** The menu lies at the right of the content and is shown by sliding the content left. */
    public static final int RIGHT = 1;

    /** Touch sliding starts only near the edge of the content. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Touch sliding starts anywhere on the content. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The closed menu cannot be opened by touch. */
    public static final int TOUCHMODE_NONE = 2;

    /** Called once the menu is fully shown. */
    public interface OnOpenedListener {
        void onOpened();
    }

    /** Called once the menu is fully hidden again. */
    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behindFrame;
    private final FrameLayout aboveFrame;
    private final Paint fadePaint = new Paint();

    private int mode = LEFT;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private boolean fadeEnabled;
    private float fadeDegree;
    private float behindScrollScale = 1.0f;
    private boolean isStatic;

    /** 0 while the content covers the menu, 1 while the menu is fully shown. */
    private float percentOpen;
    private boolean menuShowing;
    private boolean reportedOpen;
    private ValueAnimator animator;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int marginWidth;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private boolean touchAllowed;
    private float downX;
    private float downY;
    private float lastX;

    public SlidingMenu(Context context) {
        super(context);
        behindFrame = new FrameLayout(context);
        aboveFrame = new FrameLayout(context);
        addView(behindFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(aboveFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fadePaint.setColor(Color.BLACK);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        applyPosition();
    }

    /** Puts the content view above the menu, replacing any earlier one. */
    public void setContent(View content) {
        aboveFrame.removeAllViews();
        aboveFrame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the menu view behind the content, replacing any earlier one. */
    public void setMenu(View menu) {
        behindFrame.removeAllViews();
        behindFrame.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Adds a view over both the content and the menu; it stays in place while they slide. */
    public void addOverlay(View overlay) {
        addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** LEFT or RIGHT: the side the menu lies on. */
    public void setMode(int mode) {
        this.mode = mode;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) behindFrame.getLayoutParams();
        lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        behindFrame.setLayoutParams(lp);
        applyPosition();
    }

    /** Width in pixels of the content that stays visible while the menu is shown. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        updateMenuWidth(getWidth());
    }

    /** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE: where a touch may open the menu. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** The drawable drawn along the content's edge that faces the menu. */
    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    /** When enabled, the part of the menu that is shown is darkened while the menu is not fully open. */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        invalidate();
    }

    /** Darkness of the fade over a closed menu, from 0 (none) to 1 (black). */
    public void setFadeDegree(float degree) {
        fadeDegree = Math.max(0f, Math.min(1f, degree));
        invalidate();
    }

    /** How far the menu moves along with the content: 0 keeps it still, 1 slides it fully. */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        applyPosition();
    }

    /** While static, touches no longer slide the menu; calls still show and hide it. */
    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
        if (isStatic) {
            dragging = false;
        }
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        slideTo(1f, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideTo(0f, animate);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Called each time the menu moves, with 0 for hidden and 1 for fully shown. Subclasses that
     * override it call this one too.
     */
    public void onPercentOpenChanged(float percentOpen) {
    }

    private int menuWidth() {
        int width = getWidth();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(0, width - behindOffset);
    }

    private void updateMenuWidth(int width) {
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) behindFrame.getLayoutParams();
        lp.width = Math.max(0, width - behindOffset);
        behindFrame.setLayoutParams(lp);
        applyPosition();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMenuWidth(w);
    }

    private void slideTo(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate || percentOpen == target) {
            setPercentOpen(target);
            return;
        }
        animator = ValueAnimator.ofFloat(percentOpen, target);
        animator.setDuration((long) (250 * Math.abs(target - percentOpen)) + 50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercentOpen((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setPercentOpen(float percent) {
        percentOpen = Math.max(0f, Math.min(1f, percent));
        applyPosition();
        onPercentOpenChanged(percentOpen);
        if (percentOpen >= 1f && !reportedOpen) {
            reportedOpen = true;
            if (openedListener != null) {
                openedListener.onOpened();
            }
        } else if (percentOpen <= 0f && reportedOpen) {
            reportedOpen = false;
            if (closedListener != null) {
                closedListener.onClosed();
            }
        }
    }

    private void applyPosition() {
        int direction = mode == RIGHT ? -1 : 1;
        float width = menuWidth();
        aboveFrame.setTranslationX(direction * percentOpen * width);
        behindFrame.setTranslationX(-direction * (1f - percentOpen) * width * behindScrollScale);
        behindFrame.setVisibility(percentOpen > 0f ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == behindFrame && fadeEnabled && percentOpen > 0f && percentOpen < 1f) {
            fadePaint.setAlpha((int) (255 * fadeDegree * (1f - percentOpen)));
            canvas.drawRect(child.getLeft() + child.getTranslationX(), 0,
                    child.getRight() + child.getTranslationX(), getHeight(), fadePaint);
        } else if (child == aboveFrame && shadowDrawable != null && shadowWidth > 0 && percentOpen > 0f) {
            int edge = (int) (child.getLeft() + child.getTranslationX());
            if (mode == RIGHT) {
                edge = (int) (child.getRight() + child.getTranslationX());
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            } else {
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
        return more;
    }

    /** True where a touch lands on the part of the content that stays visible beside the menu. */
    private boolean isOnContent(float x) {
        float left = aboveFrame.getLeft() + aboveFrame.getTranslationX();
        return x >= left && x <= left + aboveFrame.getWidth();
    }

    private boolean mayStartDrag(float x) {
        if (percentOpen > 0f) {
            return isOnContent(x);
        }
        switch (touchModeAbove) {
        case TOUCHMODE_FULLSCREEN:
            return true;
        case TOUCHMODE_MARGIN:
            return mode == RIGHT ? x >= getWidth() - marginWidth : x <= marginWidth;
        default:
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isStatic) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
            touchAllowed = mayStartDrag(downX);
            // A touch on the content beside a shown menu belongs to the menu: it closes or drags it.
            return touchAllowed && percentOpen > 0f;
        case MotionEvent.ACTION_MOVE:
            if (!touchAllowed) {
                return false;
            }
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                dragging = true;
                lastX = ev.getX();
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isStatic) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
            touchAllowed = mayStartDrag(downX);
            return touchAllowed;
        case MotionEvent.ACTION_MOVE:
            if (!touchAllowed) {
                return false;
            }
            if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                int direction = mode == RIGHT ? -1 : 1;
                float width = Math.max(1, menuWidth());
                setPercentOpen(percentOpen + direction * (ev.getX() - lastX) / width);
                lastX = ev.getX();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity() * (mode == RIGHT ? -1 : 1);
                boolean open;
                if (velocity > minFlingVelocity) {
                    open = true;
                } else if (velocity < -minFlingVelocity) {
                    open = false;
                } else {
                    open = percentOpen > 0.5f;
                }
                if (open) {
                    showMenu(true);
                } else {
                    showContent(true);
                }
            } else if (touchAllowed && percentOpen > 0f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent(true);
            }
            dragging = false;
            touchAllowed = false;
            velocityTracker.recycle();
            velocityTracker = null;
            return true;
        default:
            return true;
        }
    }
}

/*
 * Full-screen view that draws pages and turns touches into page turns. onSizeChanged builds a new
 * PageNavigator of the view's size, picks the animation, and opens pendingBookmark through
 * BookOpenTask. openBookmark takes that same path by releasing the pages and replaying
 * onSizeChanged at the current size. While ready is true the callback draws the content and
 * touches are ignored. After that, a drag from the top sixth jumps pages, a tap in the middle
 * third calls onScrollEnd, and a turn past the book's start or end calls onPause or onStop. All
 * other gestures go to the animation together with the scroller.
 */
package cn.velvinor.webreader.reader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import cn.velvinor.webreader.reader.animation.CoverAnimation;
import cn.velvinor.webreader.reader.animation.CurlAnimation;
import cn.velvinor.webreader.reader.animation.DisplayUtil;
import cn.velvinor.webreader.reader.animation.PageAnimation;
import cn.velvinor.webreader.reader.animation.SlideAnimation;

public class PageTurnView extends View {
    public static final int ANIMATION_TYPE_COVER = 0;
    public static final int ANIMATION_TYPE_SLIDE = 1;
    public static final int ANIMATION_TYPE_CURL = 2;
    /**
     * Uses the cover animation, but with vertical gestures: setAnimationMode sets verticalMode for
     * it.
     */
    public static final int ANIMATION_TYPE_COVER2 = 3;
    
	private ReaderView readerView;
    /**
     * Static, so it is shared across instances; openPendingBookmark uses it once and clears it.
     */
    static Bookmark pendingBookmark;

    public Context context = null;
    public int width = 0;
    public int height = 0;

    public PageNavigator renderer = null;
    private PageAnimation animation = null;

    public static int flag = 0;
    long downTime = 0;

    Scroller scroller;
    public boolean moved;
	public boolean verticalMode;
	/**
	 * Any non-zero value makes onTouchEvent ignore all touches.
	 */
	public static int touchMode = 0;
	/**
	 * Starts true; PageSnapshotRenderer.renderPage clears it once a page has been copied.
	 */
	boolean ready;
	/**
	 * Set when a drag past the book's start or end goes to onPause or onStop; the following up
	 * event then returns without animating.
	 */
	boolean turnStarted;
	int pointerId;
	private float downX;
	private float lastX;
	private float downY;
	/**
	 * 8 dp in pixels, set by each constructor; movement within it still counts as a tap.
	 */
	private static float touchSlop = 0;
	public static boolean enabled = false;
	public static int sequence = 0;
	/**
	 * When set, the next touch recomputes the current mark's prev and next status first.
	 */
	static boolean needsRefresh;
	/**
	 * Set when a touch goes down in the middle third; movement or finishTurn clears it, and a tap
	 * that keeps it calls onScrollEnd.
	 */
	boolean edgeTapPending;
	/**
	 * Set when a touch goes down in the top sixth of the view; a drag from there jumps pages
	 * instead of animating.
	 */
	boolean topEdgeTouched;
	/**
	 * Set by finishTurn and cleared on the next down; while set, moves are ignored and an unmoved
	 * up returns at once.
	 */
	private boolean blocked;

    public PageTurnView(Context context, ReaderView readerView) {
        super(context);
        this.context = context;
        this.readerView = readerView;
        this.scroller = new Scroller(context, new LinearInterpolator());

		// The context must be an Activity, because of the cast here.
		touchSlop = DisplayUtil.dpToPx((Activity) context, 8);
		ready = true;
    }

    /**
     * If the scroller is still running, an animation must already be set, since it is finished
     * here.
     */
    public void abortAnimation() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            animation.finish();
        }
    }
	
	/**
	 * Layer types exist only from API 11 on, so older devices keep their default.
	 */
	private void setLayerTypeCompat(int layerType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(layerType, null);
		}
	}

    /**
     * Hardware layers are the default and slide switches to software. COVER2 falls through to
     * COVER after setting verticalMode. An unknown type leaves the previous animation, which is
     * null on first use.
     */
    void setAnimationMode(int type) {
    	verticalMode = false;
        this.setLayerTypeCompat(LAYER_TYPE_HARDWARE);
        switch (type) {
            case ANIMATION_TYPE_SLIDE:
                this.setLayerTypeCompat(LAYER_TYPE_SOFTWARE);
                animation = new SlideAnimation(this);
                break;
            case ANIMATION_TYPE_COVER2:
            	verticalMode = true;
            case ANIMATION_TYPE_COVER:
            	animation = new CoverAnimation(this);
                break;
            case ANIMATION_TYPE_CURL:
                animation = new CurlAnimation(this);
                break;
            default:
                break;
        }
        this.postInvalidate();
    }

    /**
     * onDetachedFromWindow releases the navigator's pages, and then onSizeChanged at the same size
     * rebuilds the navigator and opens the mark.
     */
    void openBookmark(Bookmark mark) {
        this.onDetachedFromWindow();
        pendingBookmark = mark;
        this.onSizeChanged(width, height, width, height);
    }
    
    /**
     * The mark waits for the webview before the task starts; the field is cleared either way, so
     * each pending mark is opened at most once.
     */
    void openPendingBookmark() {
    	if(pendingBookmark!=null){
		    pendingBookmark.waitWebview = true;
	        new BookOpenTask(readerView).execute(new Bookmark[]{pendingBookmark});
    	}else{
    		readerView.readerCallback.showError("传入的书签参数不对");
    	}
		pendingBookmark = null;
    }

    /**
     * Blocks the rest of the gesture. If the finger never moved, the tap is replayed at the down
     * point into the webview, with touchHandled set only during that call.
     */
    public void finishTurn() {
    	blocked = true;
    	edgeTapPending = false;
 	   if (!moved) {
 		  ReaderView.webView.touchHandled = true;
		  readerView.simulateTouch((int) downX, (int) downY, ReaderView.webView);
 		  ReaderView.webView.touchHandled = false;
 	   }
    }
    
    @Override
    public void computeScroll() {
        if (animation != null) {
            this.animation.computeScroll(scroller);
        }
    }

    /**
     * Only a setting of "12" selects 12-hour time; null or any other value gives 24-hour. In
     * 12-hour mode, languages starting with "zh" or "cn" put the AM/PM marker first; others put it
     * after, e.g. 3:05 pm shows as "03:05PM".
     */
    public String getCurrentTime() {
        ContentResolver resolver = context.getContentResolver();
        String type = Settings.System.getString(resolver, Settings.System.TIME_12_24);
        boolean is24 = true;
        if (type != null) {
            if (type.equals("12")) {
                is24 = false;
            } else {
                is24 = true;
            }
        } else {
            is24 = true;
        }
        String sortFormat = "HH:mm";
        String size = Locale.getDefault().getLanguage();
        if (!is24) {
            if (size.indexOf("zh") != 0 && size.indexOf("cn") != 0) {
                sortFormat = "hh:mma";
            } else {
                sortFormat = "ahh:mm";
            }
        } else {
            sortFormat = "HH:mm";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sortFormat);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        String time = simpleDateFormat.format(calendar.getTime());
        return time;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (renderer != null) {
            renderer.releasePages();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Drawing is limited to the size stored by onSizeChanged.
    	canvas.clipRect(0, 0, width, height);
        if (ready) readerView.readerCallback.drawContent(canvas);
        if (animation != null) animation.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        System.gc();
        super.onSizeChanged(w, h, oldW, oldH);
        width = w;
        height = h;
        Logger.log("test09-----------onSizeChanged--needToOpen="+ pendingBookmark);
        // Published only once set up, as a running BookOpenTask may use it at once.
        PageNavigator navigator = new PageNavigator(readerView);
        navigator.setSize(w, h);
        renderer = navigator;
        // The callback's getPageCount result is used as the animation type constant.
        this.setAnimationMode(readerView.readerCallback.getPageCount());
        // The shared webview's cache is cleared before the pending bookmark is opened.
        ReaderView.webView.clearCache(true);
        openPendingBookmark();
    }
    
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // touches are handled only once the first page has been rendered
        if (ready || animation == null || touchMode!=0||renderer == null || renderer.getUpPage2() == null ||
        		renderer.getUpPage2().getMark() == null || 
        		renderer.getUpPage2().getMark().waitWebview || 
        		renderer.getUpPage2().getMark().reverse) { 
        	// Returning false on a down means this view receives no more events from that gesture.
        	cancelLongPress();
        	return false; 
        }
        float 		x 					= 	event.getX();
        float 		y 					= 	event.getY();
        int 		action 				= 	event.getAction();
        boolean 	prevOpen			= 	false;
        boolean		nextOpen			= 	false;
        // Lets View's own handling, such as long press, see the event; cancelLongPress below
        // undoes it once the touch becomes a drag or ends.
        super.onTouchEvent(event);
        
		if(needsRefresh) {
			renderer.getUpPage2().getMark().updatePrevStatus(readerView);
			renderer.getUpPage2().getMark().updateNextStatus(readerView);
			needsRefresh = false;
		}
		
        // Status 2 means no page exists before or after the current one.
        prevOpen = renderer.getUpPage2().getMark().getPrevStatus() == 2;
        nextOpen = renderer.getUpPage2().getMark().getNextStatus() == 2;
        
        // Each down resets the gesture state and stops any running animation so a new turn can
        // start.
        if (action == MotionEvent.ACTION_DOWN) {
        	readerView.readerCallback.handleTouch(event);
        	blocked = false;
        	downX = x;
        	pointerId = -1;
            downY = y;
            moved = false;
            lastX = x;
            turnStarted = false;
            abortAnimation();
            
            // For example, at height 1800 the top zone is y<300. At width 1080 the middle zone is
            // 360<x<720; in vertical mode the same split applies to y.
            if(y<height/6){
            	topEdgeTouched = true;
    		}else{
    			topEdgeTouched = false;
                   if(verticalMode){
                	   if(y > height/3&&y < height/3*2){
                           edgeTapPending = true;
                       }
                   }else {
    	    		if(x > width/3&&x < width/3*2){
    	            	edgeTapPending = true;
    	            }
                   }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
        	if(blocked) return false;
        	if(!moved) {
        		// Leaving the slop in either axis turns the touch into a drag and cancels the
        		// pending middle tap and the long press.
        		if(Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
        			edgeTapPending = false;
        			moved = true;
    				pointerId = -1;
        			cancelLongPress();
                }
        	}else {
	        	// Each width/90 pixels of horizontal drag is one page step. At width 1080 that is
	        	// 12 px, so a 30 px move gives 2 steps; leftward gives negative steps, and the 6
	        	// px remainder is dropped when lastX resets.
	        	if(moved&&topEdgeTouched){
	        		if(Math.abs(x-lastX) > width/90){
	                	readerView.readerCallback.gotoPage((int)(x-lastX)/(width/90));
	        			lastX = x;
	        		}
	        		return true;
	        	}else if (prevOpen) {
                    if(verticalMode){
                    	if (downY< y) {
                            turnStarted = true;
                        	readerView.readerCallback.onPause();
                            return false;
                        }
                    }else if (downX< x) {
                        turnStarted = true;
                    	readerView.readerCallback.onPause();
                        return false;
                    }
                } else if (nextOpen) {
                	if(verticalMode) {
                		if (downY > y) {
                            turnStarted = true;
                        	readerView.readerCallback.onStop();
                            return false;
                        }
                	}else{
                		if (downX > x) {
                            turnStarted = true;
                        	readerView.readerCallback.onStop();
                            return false;
                        }
                	}

                }
	            // Any drag not caught above moves the page through the animation.
	            animation.onTouchEvent(event, scroller, downX, downY);
        	}
        }else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
        	cancelLongPress();
        	postInvalidate();
        	 if(turnStarted) return true;
        	 // A tap in the outer thirds calls onStop or onPause only at the book's end or start;
        	 // elsewhere it falls through to the animation.
        	 if(!moved) {
        		 if(blocked) return true;
	   		  if(verticalMode)  {
	   			 if (y > height/3*2) {
	    			  if(nextOpen){
	                        readerView.readerCallback.onStop();
	                        cancelLongPress();
	                        return false;
	                    }
	    	    	}else if (y < height/3) {
	    	    		if(prevOpen){
	                        readerView.readerCallback.onPause();
	                        cancelLongPress();
	                        return false;
	                    }
	    	    	}
	   		  } else{
	   			 if (x > width/3*2) {
	    			  if(nextOpen){
	                        readerView.readerCallback.onStop();
	                        cancelLongPress();
	                        return false;
	                    }
	    	    	}else if (x < width/3) {
	    	    		if(prevOpen){
	                        readerView.readerCallback.onPause();
	                        cancelLongPress();
	                        return false;
	                    }
	    	    	}
	   		  }
	
	    	    // A middle tap calls onScrollEnd; any other tap is passed to the animation.
	    	    if(edgeTapPending) {
	    	    	edgeTapPending = false;
	    	    	readerView.readerCallback.onScrollEnd();
	    	    }else{
    	            animation.onTouchEvent(event, scroller, downX, downY);
	    	    }
     		}else{
     			// A top-zone drag ends here, because its jumps already happened during the moves.
     			if(topEdgeTouched) return true;
    			 animation.onTouchEvent(event, scroller, downX, downY);
     		}
        }
        return true;
    }
}

/*
 * Paints a small translucent battery gauge with a text string beside it onto a reader page canvas.
 * drawFooter is the only drawing entry point: it calls prepareDraw, which first recomputes sizes
 * and the anchor point from the screen density and the reader view's current size, then configures
 * the three paints, and only then draws. Because every size derives from density and the view
 * size, layout is redone on each draw, so a resized view is picked up without extra calls. The
 * anchor fields pointX and pointY are shared state written by setPosition and read by the drawing
 * code.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.ReaderView;

public class ReadProgressPainter {

    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();

    private int pointX;
    private int pointY;

    private int barWidth;
    private int barHeight;

    private int leftMargin;
    private int topMargin;

    private float screenWidth;
    private float screenHeight;

    private String pageText;

    private float density;
    private Context context;

    public ReadProgressPainter(Context context) {
        this.context = context;
    }

    /**
     * Stores the float anchor truncated toward zero to whole pixels, e.g. 765.9 becomes 765.
     */
    private void setPosition(float x, float y) {
        this.pointX = (int) x;

        if (cn.velvinor.webreader.menu.ReaderStyleMenu.isStatusShown()) {
            this.pointY = (int) y;
        } else {
            this.pointY = (int) y;
        }
    }

    /**
     * Alpha 100 out of 255 makes all three paints translucent in the given color. Text size needs
     * density, so this must run after computeLayout has set it. Right alignment means the x later
     * passed to drawText is the text's right edge.
     */
    private void setPaintColor(int color) {
        borderPaint.setColor(color);
        fillPaint.setColor(color);

        borderPaint.setAlpha(100);
        fillPaint.setAlpha(100);

        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(color);
        textPaint.setAlpha(100);
        textPaint.setTextSize(15 * density);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);

    }

    /**
     * Sizes scale with density; e.g. at density 2 the bar is 30×18 px with margins 40 and 16.
     * Style and alignment pick the anchor: footer-left on an 800 px tall view gives y = 800 − 16 −
     * 18 = 766. An unmatched style or alignment leaves the previous anchor unchanged.
     */
    private void computeLayout(String layoutStyle, String layoutHAlign) {
        density = context.getResources().getDisplayMetrics().density;
        this.screenWidth =  ReadingJoyApp.webReader.readerView.getWidth();
        this.screenHeight = ReadingJoyApp.webReader.readerView.getHeight();

        barWidth = (int)(15 * density);
        barHeight = (int)(9 * density);

        leftMargin = (int)(20 * density);
        topMargin = (int)(8 * density);

        // The text is fetched again here so each draw shows the current value.
        pageText = ReaderView.pageTurnView.getCurrentTime();

        if (layoutStyle.equals("header")) {
            if (layoutHAlign.equals("left")) {
                setPosition(leftMargin, topMargin);
            } else if (layoutHAlign.equals("center")) {
                setPosition(screenWidth / 2.0f - barWidth - 10, topMargin);
            } else if (layoutHAlign.equals("right")) {
                float textWidth = textPaint.measureText(pageText);
                setPosition(screenWidth - leftMargin - barWidth - textWidth - 10, topMargin);
            }
        } else if (layoutStyle.equals("footer")) {
            if (layoutHAlign.equals("left")) {
                setPosition(leftMargin, screenHeight - topMargin - barHeight);
            } else if (layoutHAlign.equals("center")) {
                setPosition(screenWidth / 2.0f - barWidth - 10, screenHeight - topMargin - barHeight);
            } else if (layoutHAlign.equals("right")) {
                float textWidth = textPaint.measureText(pageText);
                setPosition(screenWidth - leftMargin - barWidth - textWidth - 10, screenHeight - topMargin - barHeight);
            }
        }

    }

    private void prepareDraw(String layoutStyle, String layoutHAlign, int color) {
        computeLayout(layoutStyle, layoutHAlign);
        this.setPaintColor(color);
    }

    void drawFooter(Canvas canvas, int color) {
        prepareDraw("footer", "left", color);
        // The outline spans barWidth×barHeight from the anchor; the filled nub drawn next sits 1
        // px to its right, barHeight/6 wide and inset barHeight/5 top and bottom (3 px each at
        // density 2, by integer division).
        canvas.drawRect(new RectF(
            this.pointX,
            this.pointY,
            this.pointX + barWidth,
            this.pointY + barHeight),
            this.borderPaint);

        //画电池头
        canvas.drawRect(new RectF(
            this.pointX + barWidth + 1,
            this.pointY + barHeight / 5,
            this.pointX + + barWidth + 1 + barHeight / 6,
            this.pointY + (barHeight - barHeight / 5)),
            this.fillPaint);

        // batteryLevel is read as a percentage and clamped to 0..1; e.g. 50 gives 0.5, and at
        // density 2 the fill spans from pointX+2 to pointX+0.5×(30−1) = pointX+14.5, inset inside
        // the outline.
        float rate = WebReaderActivity.batteryLevel / 100f;
        if (rate > 1.0) {
            rate = 1.0f;
        }

        if (rate < 0) {
            rate = 0;
        }

        canvas.drawRect(new RectF(
            this.pointX + 2,
            this.pointY + 2,
            this.pointX + rate * (barWidth - 1),
            this.pointY + barHeight - 1),
            this.fillPaint);
        // With right alignment, x = pointX+barWidth+10+textWidth puts the text's left edge 10 px
        // after the gauge; y at the bar's bottom sets the baseline level with it.
        canvas.drawText(pageText,
                this.pointX + barWidth + 10 + textPaint.measureText(pageText),
                this.pointY + barHeight,
                textPaint);
    }

}

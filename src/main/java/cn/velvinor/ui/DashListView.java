/*
 * ListView that draws a dashed divider under every visible child, full width, in the theme colour
 * theme_bg_pop_division_line. The lines are drawn before the children, so items paint over them.
 * Indices beyond the visible children give null from getChildAt and are skipped.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.velvinor.service.thememgr.ThemeManager;

public class DashListView extends ListView {

    public DashListView(Context context) {
        super(context);
    }

    public DashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true); //设置画笔的锯齿效果


        p.setStyle(Paint.Style.STROKE);
        p.setColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
        p.setStrokeWidth(2.0f);
        // 2 px dash and 2 px gap with phase 1, stroked 2 px wide.
        p.setPathEffect(new DashPathEffect(new float[]{2,2},1));
        for(int i=0; i < getCount(); i++){
            if(getChildAt(i)!=null) {
                int bottom = getChildAt(i).getBottom();
                Path pth = new Path();
                pth.moveTo(0,bottom);
                pth.lineTo(getWidth(),bottom);
                pth.close();
                canvas.drawPath(pth,p);
            }
        }
        super.dispatchDraw(canvas);
    }
}

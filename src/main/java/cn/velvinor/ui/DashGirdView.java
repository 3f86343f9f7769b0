/*
 * GridView that draws a red dashed horizontal line under each row before drawing its children. A
 * row is found through its first column. For every child at an index that is a multiple of the
 * column count, a line spans the full width at that child's bottom edge.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

public class DashGirdView extends GridView{
    private int color= 0xFFFF0000;
    public DashGirdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DashGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint p = new Paint();

        p.setAntiAlias(true); //设置画笔的锯齿效果

        p.setStyle(Paint.Style.STROKE);
        p.setColor(this.color);
        p.setStrokeWidth(2.0f);
        // 2 px dash, 2 px gap, phase 1, at 2 px stroke width.
        p.setPathEffect(new DashPathEffect(new float[]{2,2},1));
        for(int i=0; i < getCount(); i++){
            // getCount counts adapter items while getChildAt counts visible children, so indices
            // past the visible ones return null and are skipped. With 3 columns, children 0, 3 and
            // 6 each mark a row.
            if(getChildAt(i)!=null  && i%getNumColumns()==0) {
                int bottom = getChildAt(i).getBottom();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // On releases before Jelly Bean the line is moved 3 px lower.
                    bottom +=3;
                }
                Path pth = new Path();
                pth.moveTo(0,bottom);
                pth.lineTo(getWidth(),bottom);
                pth.close();
                canvas.drawPath(pth,p);
            }
        }
        // The lines are drawn first, so children paint over them.
        super.dispatchDraw(canvas);
    }
}

/*
 * Converts sp and dp values to pixels using the default display's metrics, and checks whether a
 * page holds a bitmap that has not been recycled.
 */
package cn.velvinor.webreader.reader.animation;

import android.app.Activity;
import android.util.DisplayMetrics;

import cn.velvinor.webreader.reader.Page;

public class DisplayUtil {

	public static float spToPx(Activity avy, float spValue) { 
		DisplayMetrics metrics = new DisplayMetrics();
		avy.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return spValue * metrics.scaledDensity; 
		}
	
	public static boolean hasBitmap(Page p){
		return p != null && p.getBitmap() != null
				&& !p.getBitmap().bitmap.isRecycled();
	}
    public static float dpToPx(Activity avy, float dpValue) {
        DisplayMetrics dm = new DisplayMetrics();
        float scale = dm.density;
        avy.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // For example, 10 dp on a display with density 3 gives 30 px.
        float result = (dpValue * density);
        return result;
        
    }
	
}

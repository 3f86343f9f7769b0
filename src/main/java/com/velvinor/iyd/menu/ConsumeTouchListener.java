/*
 * Swallows every touch on the view it is attached to by returning true, so the touch never reaches
 * the views beneath it.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener
{
	final ReaderProgressMenu menu;
	ConsumeTouchListener(ReaderProgressMenu menu)
	{
	    this.menu = menu;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // consume it
        return true;
    }
}

/*
 * Consumes every touch on the menu root. When a finger lifts while the "TxtReaderJump" dialog is
 * open, it closes the dialog and pops one more back-stack entry from the activity.
 */
package com.velvinor.iyd.menu;

import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener
{
    final ReaderProgressMenu menu;
    TouchDismissListener(ReaderProgressMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only the lift closes the dialog, so down and move events are swallowed without effect.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
        	if (menu.isJumpFragmentShown())
        	{
        		menu.dismissJumpFragment();
        		
        		if (menu.getActivity() != null)
                {
                    FragmentManager manager = menu.getActivity().getSupportFragmentManager();
                    manager.popBackStack();
                }
        	}
        }
        // consume it
        return true;
    }
}

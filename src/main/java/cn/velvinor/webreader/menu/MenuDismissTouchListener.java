/*
 * On the first finger-down that reaches the root view, removes the ReaderLayout fragment and pops
 * the back stack if a fragment manager is still attached; every touch event is reported as
 * handled.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuDismissTouchListener implements View.OnTouchListener
{
    final ReaderStyleMenu fragment;

    MenuDismissTouchListener(ReaderStyleMenu fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
        {
            return true;
        }
        this.fragment.dismissLayoutFragment();
        if (this.fragment.getFragmentManager() != null)
        {
            this.fragment.getFragmentManager().popBackStack();
        }
        return true;
    }
}

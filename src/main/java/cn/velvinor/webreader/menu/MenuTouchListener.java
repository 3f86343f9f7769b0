/*
 * On a finger-down, calls JumpMenu.dismissJumpFragment and then pops the back stack when the menu
 * still has a fragment manager; every touch event returns true, so none pass further.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener
{
    final JumpMenu menu;

    MenuTouchListener(JumpMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
        {
            return true;
        }
        this.menu.dismissJumpFragment();
        if (this.menu.getFragmentManager() != null)
        {
            this.menu.getFragmentManager().popBackStack();
        }
        return true;
    }
}

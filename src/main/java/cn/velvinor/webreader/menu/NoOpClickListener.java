package cn.velvinor.webreader.menu;

import android.view.View;

/**
 * No-op click listener to consume clicks
 */
class NoOpClickListener implements View.OnClickListener {
    final JumpMenu owner;

    NoOpClickListener(JumpMenu jumpMenu) {
        owner = jumpMenu;
    }

    @Override
    public void onClick(View v) {
    }
}

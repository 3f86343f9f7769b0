package cn.velvinor.ui;

import com.velvinor.bookcity.ShelfManager;

/**
 * Loads the books of the user just switched to into the shelf store, then returns to the home
 * screen, which closes the switch screen.
 */
class SwitchUserThread extends Thread {
    final SwitchUser owner;

    SwitchUserThread(SwitchUser switchUser) {
        this.owner = switchUser;
    }

    @Override
    public void run() {
        ShelfManager.getInstance(this.owner).refresh();
        this.owner.runOnUiThread(new ReturnHomeTask(this.owner));
    }
}

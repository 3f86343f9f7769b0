/*
 * Handles every button on the "more settings" panel by view id. Each branch stores the chosen
 * value through a static ReaderMoreFragment setter, then calls that group's update method, which
 * reads the value back to move the highlight. Most branches also apply the value at once to the
 * running reader or its view. The volume key choice is only stored and shown here.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

class ReaderMoreClickListener implements View.OnClickListener {
    final ReaderMoreFragment owner;

    ReaderMoreClickListener(ReaderMoreFragment readerMoreFragment) {
        owner = readerMoreFragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 1, 0 and 4 are Android's ActivityInfo orientation constants for portrait, landscape and
        // sensor.
        if (id == R.id.reader_more_rotate_portrait) {
            ReaderMoreFragment.setScreenRotate(1);
            // The store must come first, because the update method reads the value back from
            // storage. Reversing these two calls would highlight the previous choice.
            owner.updateScreenRotateButtons();
            owner.setScreenOrientation(1);
        } else if (id == R.id.reader_more_rotate_landscape) {
            ReaderMoreFragment.setScreenRotate(0);
            owner.updateScreenRotateButtons();
            owner.setScreenOrientation(0);
        } else if (id == R.id.reader_more_rotate_sensor) {
            ReaderMoreFragment.setScreenRotate(4);
            owner.updateScreenRotateButtons();
            owner.setScreenOrientation(4);
        } else if (id == R.id.reader_more_timer0_button) {
            // Timer values 0 to 2 are stored and passed unchanged to the reader's setLightTimer.
            ReaderMoreFragment.setLightTimer(0);
            owner.updateLightTimerButtons();
            ReadingJoyApp.webReader.setLightTimer(0);
        } else if (id == R.id.reader_more_timer1_button) {
            ReaderMoreFragment.setLightTimer(1);
            owner.updateLightTimerButtons();
            ReadingJoyApp.webReader.setLightTimer(1);
        } else if (id == R.id.reader_more_timer2_button) {
            ReaderMoreFragment.setLightTimer(2);
            owner.updateLightTimerButtons();
            ReadingJoyApp.webReader.setLightTimer(2);
        } else if (id == R.id.reader_menu_volume0_button) {
            ReaderMoreFragment.setVolumeKey(0);
            owner.updateVolumeKeyButtons();
        } else if (id == R.id.reader_menu_volume1_button) {
            ReaderMoreFragment.setVolumeKey(1);
            owner.updateVolumeKeyButtons();
        } else if (id == R.id.reader_menu_click_area0) {
            ReaderMoreFragment.setClickArea(0);
            owner.updateClickAreaButtons();
            ReadingJoyApp.webReader.readerView.setClickArea(0);
        } else if (id == R.id.reader_menu_click_area1) {
            ReaderMoreFragment.setClickArea(1);
            owner.updateClickAreaButtons();
            ReadingJoyApp.webReader.readerView.setClickArea(1);
        } else if (id == R.id.reader_menu_turn_effect1_button) {
            ReaderMoreFragment.setTurnEffect(1);
            owner.updateTurnEffectButtons();
            ReadingJoyApp.webReader.readerView.setTurnEffect(1);
        } else if (id == R.id.reader_menu_turn_effect2_button) {
            ReaderMoreFragment.setTurnEffect(2);
            owner.updateTurnEffectButtons();
            ReadingJoyApp.webReader.readerView.setTurnEffect(2);
        } else if (id == R.id.reader_menu_turn_effect3_button) {
            ReaderMoreFragment.setTurnEffect(3);
            owner.updateTurnEffectButtons();
            ReadingJoyApp.webReader.readerView.setTurnEffect(3);
        } else if (id == R.id.reader_menu_turn_effect0_button) {
            ReaderMoreFragment.setTurnEffect(0);
            owner.updateTurnEffectButtons();
            ReadingJoyApp.webReader.readerView.setTurnEffect(0);
        }
    }
}

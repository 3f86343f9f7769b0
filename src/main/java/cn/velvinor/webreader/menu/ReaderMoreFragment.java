/*
 * Builds the reader's "more settings" panel and keeps five reader preferences as ints in
 * ReadingJoyApp.iydSys: screen rotation, light timer, volume key, click area and page-turn effect.
 * Static getters and setters read and write those keys with their defaults, so other classes can
 * query them without an instance. createView inflates the panel, sizes it to two thirds of the
 * display height, colours its text for day or night, wires one ReaderMoreClickListener per button
 * and marks the stored choice in each group. After a click stores a new value, the matching update
 * method re-reads storage to move the highlight. dismissReaderMore removes the panel by its
 * "ReaderMore" tag.
 */
package cn.velvinor.webreader.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;

public class ReaderMoreFragment extends BaseMenu {
    /**
     * The container whose height createView sets to two thirds of the display height.
     */
    private LinearLayout panel;
    /**
     * One button per choice, in five groups. Within a group, at most one button is selected and
     * unclickable at a time: the one matching the stored value.
     */
    private Button rotatePortraitButton;
    private Button rotateLandscapeButton;
    private Button rotateSensorButton;
    private Button lightTimer0Button;
    private Button lightTimer1Button;
    private Button lightTimer2Button;
    private Button volumeKey0Button;
    private Button volumeKey1Button;
    private Button clickArea0Button;
    private Button clickArea1Button;
    private Button turnEffect1Button;
    private Button turnEffect2Button;
    private Button turnEffect3Button;
    private Button turnEffect0Button;
    /**
     * Only recoloured for day or night; their text comes from the layout.
     */
    private TextView labelScreenRotate;
    private TextView labelScreenRotateDetail;
    private TextView labelLightTimer;
    private TextView labelVolumeKey;
    private TextView labelClickArea;
    private TextView labelTurnEffect;
    private TextView labelBrightness;

    /**
     * Defaults to 1 when never stored. The same value goes straight to setRequestedOrientation,
     * where 1 is portrait.
     */
    public static int getScreenRotate() {
        return ReadingJoyApp.iydSys.getInt("Reader_ScreenRotate", 1);
    }

    /**
     * Defaults to 2 when never stored. The same value is handed to the reader's setLightTimer.
     */
    public static int getLightTimer() {
        return ReadingJoyApp.iydSys.getInt("Reader_LightTimer", 2);
    }

    /**
     * Defaults to 1, so volumeKey1Button is the one selected the first time the panel opens.
     */
    public static int getVolumeKey() {
        return ReadingJoyApp.iydSys.getInt("Reader_VolumeKey", 1);
    }

    /**
     * Defaults to 0. The same value is handed to the reader view's setClickArea.
     */
    public static int getClickArea() {
        return ReadingJoyApp.iydSys.getInt("Reader_ClickArea", 0);
    }

    /**
     * Defaults to 1. updateTurnEffectButtons reads it twice, once for the highlight and once to
     * push it to the reader view.
     */
    public static int getTurnEffect() {
        return ReadingJoyApp.iydSys.getInt("Reader_TurnEffect", 1);
    }

    /**
     * Night mode (1) gives every label and button ReaderMenuFragment.TEXT_GRAY, and any other mode
     * gives TEXT_WHITE. It is only called from createView, so the colours are fixed for the life
     * of the built view.
     */
    private void updateTextColors() {
        // Both branches must list the same views. A view left out of one branch keeps whatever
        // colour it had before.
        if (WebReaderActivity.getDayNightMode() == 1) {
            labelScreenRotate.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            labelScreenRotateDetail.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            labelLightTimer.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            labelVolumeKey.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            labelClickArea.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            labelTurnEffect.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            labelBrightness.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            rotatePortraitButton.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            rotateLandscapeButton.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            rotateSensorButton.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            lightTimer0Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            lightTimer1Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            lightTimer2Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            volumeKey0Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            volumeKey1Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            clickArea0Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            clickArea1Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            turnEffect1Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            turnEffect3Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            turnEffect2Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            turnEffect0Button.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            return;
        }
        labelScreenRotate.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        labelScreenRotateDetail.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        labelLightTimer.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        labelVolumeKey.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        labelClickArea.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        labelTurnEffect.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        labelBrightness.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        rotatePortraitButton.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        rotateLandscapeButton.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        rotateSensorButton.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        lightTimer0Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        lightTimer1Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        lightTimer2Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        volumeKey0Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        volumeKey1Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        clickArea0Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        clickArea1Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        turnEffect1Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        turnEffect3Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        turnEffect2Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        turnEffect0Button.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    }

    /**
     * Clears and re-enables all three buttons, then selects and locks only the one for the stored
     * value, so the current choice cannot be clicked again. A stored value other than 1, 0 or 4
     * leaves all three unselected and clickable. The cases must match the values
     * ReaderMoreClickListener stores.
     */
    final void updateScreenRotateButtons() {
        this.rotatePortraitButton.setSelected(false);
        this.rotateLandscapeButton.setSelected(false);
        this.rotateSensorButton.setSelected(false);
        this.rotatePortraitButton.setClickable(true);
        this.rotateLandscapeButton.setClickable(true);
        this.rotateSensorButton.setClickable(true);
        switch (getScreenRotate()) {
            case 1:
                this.rotatePortraitButton.setSelected(true);
                this.rotatePortraitButton.setClickable(false);
                return;
            case 0:
                this.rotateLandscapeButton.setSelected(true);
                this.rotateLandscapeButton.setClickable(false);
                return;
            case 4:
                this.rotateSensorButton.setSelected(true);
                this.rotateSensorButton.setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Same reset-then-mark pattern for timer values 0, 1 and 2. The default of 2 selects and locks
     * lightTimer2Button on first open.
     */
    final void updateLightTimerButtons() {
        this.lightTimer0Button.setSelected(false);
        this.lightTimer1Button.setSelected(false);
        this.lightTimer2Button.setSelected(false);
        this.lightTimer0Button.setClickable(true);
        this.lightTimer1Button.setClickable(true);
        this.lightTimer2Button.setClickable(true);
        switch (getLightTimer()) {
            case 0:
                this.lightTimer0Button.setSelected(true);
                this.lightTimer0Button.setClickable(false);
                return;
            case 1:
                this.lightTimer1Button.setSelected(true);
                this.lightTimer1Button.setClickable(false);
                return;
            case 2:
                this.lightTimer2Button.setSelected(true);
                this.lightTimer2Button.setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Same pattern for the two volume key values. An unknown stored value leaves both buttons
     * clickable and unselected.
     */
    final void updateVolumeKeyButtons() {
        this.volumeKey0Button.setSelected(false);
        this.volumeKey1Button.setSelected(false);
        this.volumeKey0Button.setClickable(true);
        this.volumeKey1Button.setClickable(true);
        switch (getVolumeKey()) {
            case 0:
                this.volumeKey0Button.setSelected(true);
                this.volumeKey0Button.setClickable(false);
                return;
            case 1:
                this.volumeKey1Button.setSelected(true);
                this.volumeKey1Button.setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Same pattern for click areas 0 and 1. The default of 0 marks clickArea0Button.
     */
    final void updateClickAreaButtons() {
        this.clickArea0Button.setSelected(false);
        this.clickArea1Button.setSelected(false);
        this.clickArea0Button.setClickable(true);
        this.clickArea1Button.setClickable(true);
        switch (getClickArea()) {
            case 0:
                this.clickArea0Button.setSelected(true);
                this.clickArea0Button.setClickable(false);
                return;
            case 1:
                this.clickArea1Button.setSelected(true);
                this.clickArea1Button.setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Unlike the other update methods, this one also applies the value. After marking the button
     * it pushes the stored effect to the reader view, so building the panel re-applies the saved
     * effect. Values outside 0 to 3 leave all four buttons unselected but are still passed on.
     */
    final void updateTurnEffectButtons() {
        this.turnEffect1Button.setSelected(false);
        this.turnEffect2Button.setSelected(false);
        this.turnEffect3Button.setSelected(false);
        this.turnEffect0Button.setSelected(false);
        this.turnEffect1Button.setClickable(true);
        this.turnEffect2Button.setClickable(true);
        this.turnEffect3Button.setClickable(true);
        this.turnEffect0Button.setClickable(true);
        switch (getTurnEffect()) {
            case 0:
                this.turnEffect0Button.setSelected(true);
                this.turnEffect0Button.setClickable(false);
                break;
            case 1:
                this.turnEffect1Button.setSelected(true);
                this.turnEffect1Button.setClickable(false);
                break;
            case 2:
                this.turnEffect2Button.setSelected(true);
                this.turnEffect2Button.setClickable(false);
                break;
            case 3:
                this.turnEffect3Button.setSelected(true);
                this.turnEffect3Button.setClickable(false);
                break;
        }
        // Relies on the global reader and its view being present whenever the panel is built or a
        // turn-effect button is clicked.
        ReadingJoyApp.webReader.readerView.setTurnEffect(getTurnEffect());
    }

    /**
     * The setters write straight to iydSys with no range check. Any int is stored, and an unknown
     * value only means no button is selected in that group.
     */
    public static void setScreenRotate(int i) {
        ReadingJoyApp.iydSys.putInt("Reader_ScreenRotate", i);
    }

    public static void setLightTimer(int i) {
        ReadingJoyApp.iydSys.putInt("Reader_LightTimer", i);
    }

    public static void setVolumeKey(int i) {
        ReadingJoyApp.iydSys.putInt("Reader_VolumeKey", i);
    }

    public static void setClickArea(int i) {
        ReadingJoyApp.iydSys.putInt("Reader_ClickArea", i);
    }

    public static void setTurnEffect(int i) {
        ReadingJoyApp.iydSys.putInt("Reader_TurnEffect", i);
    }

    /**
     * Applies to the global reader activity rather than to getActivity(). The argument is the
     * stored rotate value, 1, 0 or 4.
     */
    final void setScreenOrientation(int orientation) {
        ReadingJoyApp.webReader.setRequestedOrientation(orientation);
    }

    /**
     * Uses the global reader's fragment manager, not this fragment's own, and does nothing if no
     * fragment is tagged "ReaderMore". executePendingTransactions runs the removal at once, so the
     * panel is gone before the caller continues. ReaderMoreTouchListener relies on this, because
     * it pops the back stack right after.
     */
    public void dismissReaderMore() {
        FragmentManager fm = ReadingJoyApp.webReader.getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("ReaderMore");
        if (f != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(f);
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    @Override
    public View createView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.reader_more, null);
        panel = (LinearLayout) view.findViewById(R.id.reader_more_panel);
        ViewGroup.LayoutParams panelParams = panel.getLayoutParams();
        // Integer division. For example, a display 1280 px tall gives 2560 / 3 = 853 px.
        panelParams.height = (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2) / 3;
        panel.setLayoutParams(panelParams);
        rotatePortraitButton = (Button) view.findViewById(R.id.reader_more_rotate_portrait);
        rotateLandscapeButton = (Button) view.findViewById(R.id.reader_more_rotate_landscape);
        rotateSensorButton = (Button) view.findViewById(R.id.reader_more_rotate_sensor);
        lightTimer0Button = (Button) view.findViewById(R.id.reader_more_timer0_button);
        lightTimer1Button = (Button) view.findViewById(R.id.reader_more_timer1_button);
        lightTimer2Button = (Button) view.findViewById(R.id.reader_more_timer2_button);
        volumeKey0Button = (Button) view.findViewById(R.id.reader_menu_volume0_button);
        volumeKey1Button = (Button) view.findViewById(R.id.reader_menu_volume1_button);
        clickArea0Button = (Button) view.findViewById(R.id.reader_menu_click_area0);
        clickArea1Button = (Button) view.findViewById(R.id.reader_menu_click_area1);
        turnEffect1Button = (Button) view.findViewById(R.id.reader_menu_turn_effect1_button);
        turnEffect3Button = (Button) view.findViewById(R.id.reader_menu_turn_effect3_button);
        turnEffect2Button = (Button) view.findViewById(R.id.reader_menu_turn_effect2_button);
        turnEffect0Button = (Button) view.findViewById(R.id.reader_menu_turn_effect0_button);
        labelScreenRotate = (TextView) view.findViewById(R.id.reader_more_screen_rotate);
        labelScreenRotateDetail = (TextView) view.findViewById(R.id.reader_more_screen_rotate_detail);
        labelLightTimer = (TextView) view.findViewById(R.id.reader_more_light_timer);
        labelVolumeKey = (TextView) view.findViewById(R.id.reader_more_volume_key);
        labelClickArea = (TextView) view.findViewById(R.id.reader_more_click_area);
        labelTurnEffect = (TextView) view.findViewById(R.id.reader_more_turn_effect);
        labelBrightness = (TextView) view.findViewById(R.id.reader_more_brightness);
        // Each button gets its own listener instance. All of them hold this fragment and choose
        // the action from the clicked view's id.
        this.rotatePortraitButton.setOnClickListener(new ReaderMoreClickListener(this));
        this.rotateLandscapeButton.setOnClickListener(new ReaderMoreClickListener(this));
        this.rotateSensorButton.setOnClickListener(new ReaderMoreClickListener(this));
        this.lightTimer0Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.lightTimer1Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.lightTimer2Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.volumeKey0Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.volumeKey1Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.clickArea0Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.clickArea1Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.turnEffect1Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.turnEffect3Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.turnEffect2Button.setOnClickListener(new ReaderMoreClickListener(this));
        this.turnEffect0Button.setOnClickListener(new ReaderMoreClickListener(this));
        // Colours and each group's selection are set before the view is returned. The turn-effect
        // update also pushes the stored effect to the reader at this point.
        updateTextColors();
        updateScreenRotateButtons();
        updateLightTimerButtons();
        updateVolumeKeyButtons();
        updateClickAreaButtons();
        updateTurnEffectButtons();
        // A touch that no child view consumes reaches this listener on the root, which closes the
        // panel.
        view.setOnTouchListener(new ReaderMoreTouchListener(this));
        return view;
    }
}

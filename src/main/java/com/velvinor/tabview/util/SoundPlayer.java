package com.velvinor.tabview.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.velvinor.R;
import com.velvinor.user.UserSettings;

/**
 * Plays the notification sound when the user setting allows it.
 */
public class SoundPlayer {

    private static MediaPlayer player;

    /**
     * A method checks if the notification sound is allowed and plays it.
     *
     * @param context application context.
     */
    public static void playSound(Context context) {
        if (UserSettings.isSoundSetOpen()) {
            // Each call creates a new player. The field keeps only the latest one.
            player = MediaPlayer.create(context, R.raw.synchro);
            // Each player is released when it finishes, so overlapping calls do not leak players.
            player.setOnCompletionListener(new ReleaseOnCompletionListener());
            player.start();
        }
    }

    /**
     * A method to detect the phone is in silent mode or not.
     *
     * @param context application context
     * @return true , if the ringer is in normal mode
     */
    public static boolean isRingerAudible(Context context) {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Vibrate counts as silent. An unrecognised mode also returns false.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                return false;
            case AudioManager.RINGER_MODE_VIBRATE:
                return false;
            case AudioManager.RINGER_MODE_NORMAL:
                return true;
        }
        return false;
    }

}

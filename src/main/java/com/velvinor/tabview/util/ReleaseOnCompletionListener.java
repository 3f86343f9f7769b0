/*
 * Releases each MediaPlayer it is set on once playback finishes, as SoundPlayer.playSound
 * arranges.
 */
package com.velvinor.tabview.util;

import android.media.MediaPlayer;

final class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}

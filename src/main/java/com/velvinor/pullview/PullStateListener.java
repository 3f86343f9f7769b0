package com.velvinor.pullview;

/**
 * Told when a pull on a list ends: 0 a pull down that stopped short, 1 a pull down past the
 * threshold, 2 a push up past the threshold.
 */
public interface PullStateListener {
    void onStateChanged(int state);
}

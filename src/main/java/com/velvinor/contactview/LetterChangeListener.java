/*
 * Callback BladeView uses to report the entry just touched, either "#" or a capital letter.
 */
package com.velvinor.contactview;

public interface LetterChangeListener {
    public void onLetterChanged(String letter);
}

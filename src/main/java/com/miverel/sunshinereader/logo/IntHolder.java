/*
 * Mutable int wrapper so a value can be changed through a shared reference.
 */
package com.miverel.sunshinereader.logo;

/**
 * @ClassName: IntHolder.java
 */
public class IntHolder {
    public int value;
}

/*
 * Plain holder for an item's size, position, scale, title and subtitle.
 */
package com.miverel.sunshinereader.logo;

/**
 * Item信息
 *
 */
public class ItemInfo {

    public int width;
    public int height;
    public int x;
    public int y;
    public String subtitle;
    public String title;
    public float scale;

}

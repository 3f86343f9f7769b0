/*
 * Plain holder for a reader background: color, raw resource id, image path and mode.
 */
package cn.velvinor.webreader.reader;

public class BackgroundConfig {
    public int color;
    public int resourceId;
    public String imagePath;
    public int mode;
}

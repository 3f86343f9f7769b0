/*
 * One book.img record: an image's absolute path and its pixel width and height.
 */
package cn.velvinor.webreader.epub;

public class ImageInfo {
    public String path;
    public int width;
    public int height;
}

/*
 * Plain holder for a link's image URL, text, destination URL and target.
 */
package com.miverel.sunshinereader.logo;

/**
 * 链接信息
 *
 */
public class LinkInfo {

    public String imageUrl;
    public String text;
    public String url;
    public String target;

}

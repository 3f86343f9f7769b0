/*
 * Plain data record for one grid entry, whether a built-in or a file-based theme.
 */
package com.velvinor.user;

public class ThemeItem {
	String imageUrl;
	String name;
	boolean builtin;
	String localPath; // 本地iydthm文件路径
	String downloadUrl; // 线上iydthm文件路径
}

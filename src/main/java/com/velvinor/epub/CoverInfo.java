/*
 * Holds an epub's title and extracted cover path; both stay null until set.
 */
package com.velvinor.epub;

/*
 * 表示epub的封面信息
 */
public class CoverInfo {
	public String title = null;
	public String coverPath = null;
}

package com.velvinor.bookcity;

/**
 * 用来描述书籍信息的类
 *
 */
public class BookInfo {
	public String title;	// 名称
	public String coverUrl;	// 封面地址
	public int downloadCount;	// 下载次数
	public String author;	// 作者
	public String bookId;	// 资源id
	public String fileName;	// 书籍名称
	
	/**
	 * Set to 1 by BookInfoAdapter when a cover download is queued.
	 */
	int downloadState;	// 下载的状态
}

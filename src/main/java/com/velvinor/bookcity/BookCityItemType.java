package com.velvinor.bookcity;

/**
 * item Type
 *
 */
public enum BookCityItemType{
	/**
	 * Kind of row an item represents, stored in BookInfo2.flagType.
	 */
	IYD_BI_FLAG,
	HELP_TIP, 						//帮助
	UPLOAD_HELP_TIP, 				//上传帮助
	LATEST_BOOK_FLAG,  				//最近阅读
	SHELF_BOOK_FLAG,
	RECOMMEND_TITLE_FLAG,  			//推荐title
	RECOMMEND_BOOK_FLAG, 			//推荐书籍
	BLANK_FLAG,						//空白
	CLASSIFY_FLAG,					//分类
	TOTAL_FLAG,						//合集	
	NONE_FLAG						//未设置
}

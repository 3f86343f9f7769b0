package com.velvinor.bookcity;

/**
 * Where a row sits within its group. This drives the top, middle and bottom backgrounds.
 */
public enum ItemPosition{
	STRAT_FLAG,	//起始位置标志
	MID_FLAG,	//中间位置标志
	END_FLAG,	//最后面位置标志
	ONLY_ITEM_FLAG	//only表示只有一个元素
}

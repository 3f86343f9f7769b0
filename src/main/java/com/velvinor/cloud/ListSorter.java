package com.velvinor.cloud;

import java.util.Collections;
import java.util.List;

public class ListSorter {
	/**
	 * 对list根据属性名和顺序进行排序 
	 * @param list 需要排序的list
	 * @param sortField 排序的属性名
	 * @param sortOrder 排序的顺序 desc降序   asc升序
	 */
	public void sortList(List list, String sortField, String sortOrder) {
		// Sorts in place. Any order other than "desc" sorts ascending.
		Collections.sort(list, new PropertyComparator(sortField, sortOrder));
	}
}

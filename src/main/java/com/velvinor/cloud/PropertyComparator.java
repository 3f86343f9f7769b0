/*
 * Orders objects by the string form of what a no-argument method named by sortField returns, found
 * and called by reflection on each object. The order is ascending unless sortOrder is desc in any
 * letter case. Because the comparison is on text, 10 sorts before 9.
 */
package com.velvinor.cloud;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

class PropertyComparator implements Comparator {
	private String sortField = "";
	private String sortOrder = "";

	public PropertyComparator(String sortField, String sortOrder) {
		this.sortField = sortField;
		this.sortOrder = sortOrder;
	}

	@Override
	public int compare(Object object1, Object object2) {// 实现接口中的方法
		// A missing or failing method makes the pair compare equal instead of throwing; a null
		// return from the method still throws NullPointerException.
		int ret = 0;
		try {
			Method field1 = object1.getClass().getMethod(sortField);
			Method field2 = object2.getClass().getMethod(sortField);
			if (sortOrder == null || !"desc".equals(sortOrder.toLowerCase())) {
				ret = field1.invoke(object1).toString()
						.compareTo(field2.invoke(object2).toString());
			} else {
				ret = field2.invoke(object2).toString()
						.compareTo(field1.invoke(object1).toString());
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return ret;
	}
}

/*
 * Orders boxed Integer values ascending by returning their difference; any other type fails the
 * cast. A PageRenderer is stored at construction.
 */
package com.velvinor.readeriyd.epub.cache;

import java.util.Comparator;

class IntegerComparator implements Comparator {
    final PageRenderer loader;

    IntegerComparator(PageRenderer renderer) {
        this.loader = renderer;
    }

    public int compareInts(Integer lhs, Integer rhs) {
        return lhs - rhs;
    }

    @Override
    public int compare(Object obj, Object other) {
        return compareInts((Integer) obj, (Integer) other);
    }
}

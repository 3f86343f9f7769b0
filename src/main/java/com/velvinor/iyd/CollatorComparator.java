/*
 * Orders SortEntry objects by title using the default-locale Collator; ReaderOverlay.setBookmarks
 * sorts lists with it.
 */
package com.velvinor.iyd;

import com.velvinor.readeriyd.entry.SortEntry;

import java.text.Collator;
import java.util.Comparator;

/**
 * 按本地化规则比较条目标题
 */
class CollatorComparator implements Comparator {
    CollatorComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Collator collator = Collator.getInstance();
        // Both arguments must be SortEntry instances, or the casts throw ClassCastException.
        return collator.getCollationKey(((SortEntry)lhs).title).compareTo(collator.getCollationKey(((SortEntry)rhs).title));
    }
}

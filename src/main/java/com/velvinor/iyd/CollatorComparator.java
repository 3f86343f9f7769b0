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
    public int compare(Object paramObject1, Object paramObject2) {
        // Uses the default-locale collator, fetched on every comparison; both arguments must be
        // SortEntry.
        Collator localCollator = Collator.getInstance();
        return localCollator.getCollationKey(((SortEntry)paramObject1).title).compareTo(localCollator.getCollationKey(((SortEntry)paramObject2).title));
    }
}

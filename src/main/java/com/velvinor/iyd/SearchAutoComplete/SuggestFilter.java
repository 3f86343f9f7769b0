/*
 * Filters the suggestions for SearchSuggestAdapter. Filter runs performFiltering on a worker
 * thread and publishResults on the UI thread. Empty input yields a copy of defaultItems. Other
 * input yields the hotItems whose name contains the text, or whose allPy or firstPy starts with
 * it, all compared in lowercase.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class SuggestFilter extends Filter {
    final SearchSuggestAdapter adapter;

    SuggestFilter(SearchSuggestAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();

        if (charSequence == null || charSequence.length() == 0) {
            adapter.logMessage("过滤器-->没有输入内容");
            synchronized (adapter.lock) {
                // Copies are taken under the adapter lock, so the loop works on a snapshot and not
                // on a list another call may replace.
                adapter.sourceItems = new ArrayList<>(adapter.defaultItems);
            }

            List itemsCopy;
            synchronized (adapter.lock) {
                itemsCopy = new ArrayList<>(adapter.sourceItems);
            }

            filterResults.values = itemsCopy;
            filterResults.count = itemsCopy.size();
        } else {
            adapter.logMessage("过滤器-->内容：" + charSequence);
            synchronized (adapter.lock) {
                adapter.sourceItems = new ArrayList<>(adapter.hotItems);
            }

            // The input is lowercased here, and each field is lowercased before comparing, so
            // matching ignores case.
            String pattern = charSequence.toString().toLowerCase();

            List itemsCopy;
            synchronized (adapter.lock) {
                itemsCopy = new ArrayList<>(adapter.sourceItems);
            }

            List filteredItems = new ArrayList();
            int count = itemsCopy.size();
            for (int i = 0; i < count; i++) {
                SearchItem item = (SearchItem) itemsCopy.get(i);

                // Example with input "ab": a name containing "ab" anywhere matches. An allPy or
                // firstPy matches only when it starts with "ab", so a firstPy of "xab" matches
                // only through the name or allPy.
                if (item.bookName.toLowerCase().indexOf(pattern) != -1) {
                    filteredItems.add(item);
                } else {
                    String letters;
                    letters = item.allPy.toLowerCase();
                    if (letters.startsWith(pattern)) {
                        filteredItems.add(item);
                    } else {
                        letters = item.firstPy.toLowerCase();
                        if (letters.startsWith(pattern)) {
                            filteredItems.add(item);
                        }
                    }
                }
            }

            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charsequence, FilterResults filterresults) {
        adapter.displayItems = (List) filterresults.values;
        // With results, the list redraws. With none, notifyDataSetInvalidated marks the data as no
        // longer valid.
        if (filterresults.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}

/*
 * Handles a tap on a suggestion row: the adapter item at the tapped position decides whether
 * filtering reruns or a book search starts through SearchPanel with the item's bookName.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.cloud.sync.SearchPanel;

/**
 * 点击联想项的监听器
 */
class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    final SearchAutoCompleteTextView textView;
    private Context context;

    public SuggestionItemClickListener(SearchAutoCompleteTextView self, Context context) {
        this.textView = self;
        this.context = context;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // When getItemAt returns null the tap does nothing.
        SearchItem si = this.textView.adapter.getItemAt(position);
        if (si != null) {
            if (si.filterItem) {
                // A filter row reruns filtering on the current text without hiding the drop-down.
                this.textView.performFiltering(this.textView.getText(), 0);
            } else {
                this.textView.hideDropDown();
                if (!TextUtils.isEmpty(si.bookName)) {
                    this.textView.setText(si.bookName);
                    CharSequence editable = this.textView.getText();
                    // Puts the cursor at the end of the chosen text once it is shown.
                    if (editable instanceof Spannable) {
                        Selection.setSelection((Spannable) editable, editable.length());
                    }
                }
                // The search starts even when bookName is empty; only the text replacement above
                // is skipped in that case.
                SearchPanel.startSearch(context, si.bookName);
            }
        }
    }
}

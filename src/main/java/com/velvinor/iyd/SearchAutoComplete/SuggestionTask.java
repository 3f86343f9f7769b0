/*
 * Timer job that takes the next hot word from the text view and posts it back to the view for
 * display; a null word skips that tick.
 */
package com.velvinor.iyd.SearchAutoComplete;

import java.util.TimerTask;

/**
 * 定时取出下一个热词，并交给界面线程显示
 */
class SuggestionTask extends TimerTask {
    final SearchAutoCompleteTextView textView;

    SuggestionTask(SearchAutoCompleteTextView self) {
        this.textView = self;
    }

    public void run() {
        final String word = this.textView.nextHotWord();
        if (word != null) {
            this.textView.post(new SuggestionUpdateRunnable(this, word));
        }
    }
}

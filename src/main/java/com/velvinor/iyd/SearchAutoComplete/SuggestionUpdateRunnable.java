/*
 * Shows a posted hot word as the field's text only while the field lacks focus and auto filtering
 * is on; otherwise it leaves the text alone and hides the drop-down.
 */
package com.velvinor.iyd.SearchAutoComplete;

/**
 * 输入框未获得焦点时显示热词，否则收起下拉列表
 */
class SuggestionUpdateRunnable implements Runnable {
    final SuggestionTask task;
    final String suggestion;

    SuggestionUpdateRunnable(SuggestionTask task, String suggestion) {
        this.task = task;
        this.suggestion = suggestion;
    }

    public void run() {
        if (!this.task.textView.isFocused() && this.task.textView.isAutoFilterEnabled()) {
            this.task.textView.setText(this.suggestion);
        } else {
            this.task.textView.hideDropDown();
        }
    }
}

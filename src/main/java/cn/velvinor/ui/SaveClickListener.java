/*
 * Row save handler that hides the soft keyboard for the name field and renames the row's tag from
 * its old title to the typed text through the tag manager. It refreshes the bookshelf page when
 * the manager reports a change, then dismisses the manager popup.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.velvinor.cloud.sync.BookShelfPage;

class SaveClickListener implements View.OnClickListener {
    final CategoryAdapter owner;
    final EditText input;
    final CategoryItem item;

    SaveClickListener(CategoryAdapter owner, EditText input, CategoryItem item) {
        this.owner = owner;
        this.input = input;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager)this.input.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        this.owner.owner.renameTag(this.item.title, this.input.getText().toString());
        if(this.owner.owner.tagChanged) {
            BookShelfPage.currentInstance.onUpdate();
        }

        this.owner.owner.popup.dismiss();
    }
}

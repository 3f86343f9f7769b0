/*
 * Row delete handler that dismisses the tag manager popup, then builds a DeleteConfirmDialog
 * anchored on the current bookshelf page's root view. It stores the dialog in the manager's
 * dataHolder field, which the dialog later uses to close itself, and then shows it.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.cloud.sync.BookShelfPage;

class DeleteClickListener implements View.OnClickListener {
    final CategoryAdapter owner;
    final CategoryItem item;

    DeleteClickListener(CategoryAdapter owner, CategoryItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.owner.owner.popup.dismiss();
        this.owner.owner.dataHolder = new DeleteConfirmDialog(this, this.owner.owner.context, BookShelfPage.currentInstance.getRootView(), "删除", "确定删除此分类？", false, false, "同时删除此文件夹内的图书");
        this.owner.owner.dataHolder.show(0);
    }
}

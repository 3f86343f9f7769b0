/*
 * Mutable row model for a tag list entry, holding a title, a path and an editing flag that starts
 * false.
 */
package cn.velvinor.ui;

class CategoryItem {
    boolean editing;
    final TagManagerPopup owner;
    String path;
    String title;

    CategoryItem(TagManagerPopup owner) {
        this.owner = owner;
        this.editing = false;
    }
}

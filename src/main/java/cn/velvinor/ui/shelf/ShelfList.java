/*
 * An ArrayList subclass that only keeps a reference to its owning BookShelfPage.
 */
package cn.velvinor.ui.shelf;

import java.util.ArrayList;

class ShelfList extends ArrayList {

    final BookShelfPage owner;

    ShelfList(BookShelfPage owner) {
        this.owner = owner;
    }
}

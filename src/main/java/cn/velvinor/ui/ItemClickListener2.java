/*
 * Click listener for a row's name input whose onClick takes no action.
 */
package cn.velvinor.ui;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
    final CategoryAdapter owner;

    ItemClickListener2(CategoryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}

/*
 * Touch handler for a row's name field that hides one button and shows the other; CategoryAdapter
 * wires it to hide delete and show save. Returning false leaves the event unconsumed, so the field
 * still handles the touch normally.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class EditTouchListener implements View.OnTouchListener {
    final CategoryAdapter owner;
    final Button hideButton;
    final Button showButton;

    EditTouchListener(CategoryAdapter owner, Button hideButton, Button showButton) {
        this.owner = owner;
        this.hideButton = hideButton;
        this.showButton = showButton;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.hideButton.setVisibility(View.GONE);
        this.showButton.setVisibility(View.VISIBLE);
        return false;
    }
}

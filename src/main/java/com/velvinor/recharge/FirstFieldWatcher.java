/*
 * Text watcher on the card number field that shows the input screen's submit button only while the
 * field holds text.
 */
package com.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FirstFieldWatcher implements TextWatcher {
    final RechargeActivityInput input;

    FirstFieldWatcher(RechargeActivityInput input) {
        this.input = input;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if ((this.input.cardNumberInput.getText().toString() != null) && (!this.input.cardNumberInput.getText().toString().equals(""))) {
            this.input.submitButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout while
            // hidden.
            this.input.submitButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}

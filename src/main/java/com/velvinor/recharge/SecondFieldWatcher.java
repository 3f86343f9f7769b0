/*
 * Text watcher on the password field that shows the input screen's cancel button only while the
 * field holds text.
 */
package com.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SecondFieldWatcher implements TextWatcher {
    final RechargeActivityInput input;

    SecondFieldWatcher(RechargeActivityInput input) {
        this.input = input;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if ((this.input.passwordInput.getText().toString() != null) && (!this.input.passwordInput.getText().toString().equals(""))) {
            this.input.cancelButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout while
            // hidden.
            this.input.cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}

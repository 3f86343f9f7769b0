/*
 * Text watcher on the card number field that shows the quick screen's cancelButton while the field
 * holds text and hides it when the field is empty.
 */
package com.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FirstInputWatcher
    implements TextWatcher
{

    final RechargeActivityQuick quick;

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Only the final text matters, so the two other hooks stay empty; INVISIBLE keeps the
        // button's space in the layout, so the row does not shift as it toggles.
        if(quick.cardNumberInput.getText().toString() == null || quick.cardNumberInput.getText().toString().equals(""))
            quick.cancelButton.setVisibility(View.INVISIBLE);
        else
            quick.cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    FirstInputWatcher(RechargeActivityQuick rechargeactivityquick)
    {
        quick = rechargeactivityquick;
    }
}

/*
 * Text watcher on the card password field that shows the quick screen's historyButton while the
 * field holds text and hides it when the field is empty.
 */
package com.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SecondInputWatcher
    implements TextWatcher
{

    final RechargeActivityQuick quick;

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Only the final text matters, so the two other hooks stay empty; INVISIBLE keeps the
        // button's layout space, so nothing shifts as it toggles.
        if(quick.cardPassInput.getText().toString() == null || quick.cardPassInput.getText().toString().equals(""))
            quick.historyButton.setVisibility(View.INVISIBLE);
        else
            quick.historyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    SecondInputWatcher(RechargeActivityQuick rechargeactivityquick)
    {
        quick = rechargeactivityquick;
    }
}

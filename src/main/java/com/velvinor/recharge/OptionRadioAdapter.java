/*
 * List adapter that shows one radio button per option of the quick screen's selected package. The
 * constructor builds every button up front, checks the first and reports index 0 through
 * selectOption. getView hands out these prebuilt buttons and ignores recycled views. Checking a
 * button unchecks the others and records its index as the owner's selectedIndex.
 */
package com.velvinor.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

class OptionRadioAdapter extends BaseAdapter implements android.widget.CompoundButton.OnCheckedChangeListener{

	RadioButton radioButtons[];
	final RechargeActivityQuick owner;

	public OptionRadioAdapter(RechargeActivityQuick rechargeactivityquick){
		super();
		owner = rechargeactivityquick;
		int i = rechargeactivityquick.getItemCount(rechargeactivityquick.selectedPackage);
		if(i > 0){
			radioButtons = new RadioButton[i];
			for(int j = 0; j < radioButtons.length; j++){
				radioButtons[j] = new RadioButton(rechargeactivityquick);
				// The id equals the array index, so onCheckedChanged can turn a checked button
				// back into an option index.
				radioButtons[j].setId(j);
				try{
					// A missing item or card name leaves the button text blank instead of stopping
					// the build.
					radioButtons[j].setText(rechargeactivityquick.getCardName(rechargeactivityquick.getBookItem(rechargeactivityquick.selectedPackage, j).type));
				}catch(Exception exception){ }
				radioButtons[j].setTextColor(0xff292828);
				radioButtons[j].setButtonDrawable(R.drawable.d2130837941);
				radioButtons[j].setOnCheckedChangeListener(this);
			}

			// With no items the array stays null, getView returns null for every position, and no
			// option is selected.
			if(radioButtons.length > 0){
				radioButtons[0].setChecked(true);
				rechargeactivityquick.selectOption(0);
			}
		}
	}

	@Override
	public int getCount(){
		return owner.getItemCount(owner.selectedPackage);
	}

	@Override
	public Object getItem(int i){
		return null;
	}

	@Override
	public long getItemId(int i){
		return 0L;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup){
		return radioButtons == null || i >= radioButtons.length ? null : radioButtons[i];
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag){
		if(flag){
			// Unchecking the other buttons fires this listener again with flag false, which the
			// outer if ignores.
			for(int i = 0; i < radioButtons.length; i++)
				if(compoundbutton.getId() != radioButtons[i].getId())
					radioButtons[i].setChecked(false);

			owner.selectedIndex = compoundbutton.getId();
			owner.selectOption(owner.selectedIndex);
		}
	}


}

/*
 * List adapter that shows one radio button per product of the currently selected channel and
 * mirrors the checked product into the quick screen's notice text. The constructor reads the
 * channel at selectedPackage and selectedIndex, builds all buttons with their index as id, and
 * checks the first one. Each check unchecks the others, stores the index in itemIndex, and writes
 * that product's title and price.
 */
package com.velvinor.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

class PackageRadioAdapter extends BaseAdapter implements android.widget.CompoundButton.OnCheckedChangeListener{

	TextView titleView;
	RadioButton radioButtons[];
	final RechargeActivityQuick owner;

	public PackageRadioAdapter(RechargeActivityQuick rechargeactivityquick){
		super();
		owner = rechargeactivityquick;
		titleView = rechargeactivityquick.noticeText;
		// This depends on selectedIndex already being set, as OptionRadioAdapter does. With no
		// channel or no products, radioButtons stays null and getView returns null.
		PaymentChannel channel = rechargeactivityquick.getBookItem(rechargeactivityquick.selectedPackage, rechargeactivityquick.selectedIndex);
		if(channel != null && channel.products != null && channel.products.length > 0){
			radioButtons = new RadioButton[channel.products.length];
			for(int i = 0; i < radioButtons.length; i++){
				radioButtons[i] = new RadioButton(rechargeactivityquick);
				radioButtons[i].setId(i);
				try{
					// The label is the unit followed directly by the description; a missing
					// product leaves it blank.
					radioButtons[i].setText((new StringBuilder()).append(channel.products[i].unit).append(channel.products[i].desc).toString());
				}catch(Exception exception){ }
				radioButtons[i].setTextColor(0xff292828);
				radioButtons[i].setButtonDrawable(R.drawable.d2130837941);
				radioButtons[i].setOnCheckedChangeListener(this);
			}

			if(radioButtons.length > 0){
				// setChecked fires onCheckedChanged because the listener is already attached. That
				// call sets itemIndex again and fills the notice text with the first product.
				rechargeactivityquick.itemIndex = 0;
				radioButtons[0].setChecked(true);
			}
		}
	}

	@Override
	public int getCount(){
		int i = 0;
		try{
			// A null channel or products array throws here and is counted as zero rows.
			i = owner.getBookItem(owner.selectedPackage, owner.selectedIndex).products.length;
		}catch(Exception exception){ }
		return i;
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
			for(int i = 0; i < radioButtons.length; i++)
				if(compoundbutton.getId() != radioButtons[i].getId())
					radioButtons[i].setChecked(false);

			owner.itemIndex = compoundbutton.getId();
			if(titleView != null)
				try{
					PaymentProduct product = owner.getBookItem(owner.selectedPackage, owner.selectedIndex).products[owner.itemIndex];
					// A product titled T with price P shows as "T P"; any lookup failure leaves
					// the previous text in place.
					titleView.setText((new StringBuilder()).append(product.title).append(" ").append(product.price).toString());
				}catch(Exception exception){ }
		}
	}


}

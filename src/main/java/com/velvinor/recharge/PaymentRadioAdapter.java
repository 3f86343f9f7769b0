/*
 * Builds one RadioButton per payment option, either from a list of PaymentChannel entries or from
 * an array of PaymentProduct entries, and uses those prebuilt buttons as the list rows. Each
 * instance sets only one of the two sources, and the count, the item and the message code all
 * follow whichever one is non-null. The adapter listens to every button, keeps one checked at a
 * time, and reports the checked index to the supplied Handler.
 */
package com.velvinor.recharge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.List;

public class PaymentRadioAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	Context context;
	Handler handler;
	List items;
	PaymentProduct[] itemArray;
	RadioButton[] buttons;
	/**
	 * Channel rows take their text from getChannelLabel and fall back to the channel title. Each
	 * button's id equals its index, and onCheckedChanged sends that id back as arg1.
	 */
	PaymentRadioAdapter(Context c,Handler h,List p){
		items=p;
		context=c;
		handler=h;
		buttons=new RadioButton[items.size()];
		for(int i=0;i<buttons.length;i++){
			buttons[i]=new RadioButton(context);
			buttons[i].setId(i);
			buttons[i].setButtonDrawable(R.drawable.iyd_radio);
			String str=getChannelLabel(((PaymentChannel)items.get(i)).type);
			if(str==null)str=((PaymentChannel)items.get(i)).title;
			buttons[i].setText(str);
			buttons[i].setTextColor(0xFF292828);
			buttons[i].setOnCheckedChangeListener(this);
		}
		// The listener is already attached, so checking the first button here sends a message for
		// index 0 to the handler during construction.
		if(buttons.length>0)buttons[0].setChecked(true);
	}
	PaymentRadioAdapter(Context c,Handler h,PaymentProduct[] p){
		itemArray=p;
		context=c;
		handler=h;
		buttons=new RadioButton[itemArray.length];
		for(int i=0;i<buttons.length;i++){
			buttons[i]=new RadioButton(context);
			buttons[i].setId(i);
			buttons[i].setButtonDrawable(R.drawable.iyd_radio);
			// Product rows show the price followed directly by the unit, with no separator.
			buttons[i].setText(itemArray[i].price+itemArray[i].unit);
			buttons[i].setTextColor(0xFF292828);
			buttons[i].setOnCheckedChangeListener(this);
		}
		if(buttons.length>0)buttons[0].setChecked(true);
	}
	/**
	 * Maps three known type strings to fixed labels and returns null for any other type; type must
	 * be non-null.
	 */
	String getChannelLabel(String type){
		if(type.equals("easyown")){
			return "移动";
		}else if(type.equals("cucard")){
			return "联通";
		}else if(type.equals("ctcard")){
		    return "电信";
		}else return null;
	}
	@Override
	public int getCount() {
		return itemArray!=null?itemArray.length:items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return itemArray!=null?itemArray[position]:items!=null?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are the buttons built in the constructor, so convertView is ignored and each
		// position always gets the same view.
		return buttons!=null&&buttons.length>position?buttons[position]:null;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The buttons sit in no RadioGroup, so exclusivity is handled here: each other button is
		// unchecked, which calls back with isChecked false and does nothing further.
		if(isChecked){
		for(int i=0;i<buttons.length;i++){
			if(button.getId()!=buttons[i].getId())
				buttons[i].setChecked(false);
		}
		
		// Code 201 marks a product selection and 202 a channel selection; arg1 carries the row
		// index.
		if(itemArray!=null){
			Message msg=new Message();
			msg.what=201;
			msg.arg1=button.getId();
			handler.sendMessage(msg);
		}else if(items!=null){
			Message msg=new Message();
			msg.what=202;
			msg.arg1=button.getId();
			handler.sendMessage(msg);
		}
		}
	}
	
	
}

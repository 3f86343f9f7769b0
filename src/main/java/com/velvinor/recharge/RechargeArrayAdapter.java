/*
 * Shows an array of PaymentProduct entries as rows inflated from one layout and reused through
 * RechargeArrayHolder tags. Each bind styles the first row differently, hides the icon, and shows
 * the product title. A promo frame and subtitle appear only when promoToken is positive. Title
 * gravity and padding are then derived from which of those views ended up visible.
 */
package com.velvinor.recharge;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class RechargeArrayAdapter extends BaseAdapter   {
	Context context;
	PaymentProduct[] items;
	private float density;
	private int titleGravity;
	
	RechargeArrayAdapter(Context c,PaymentProduct[] p){
		items=p;
		context=c;
		// The context must be an Activity, since it is cast to one to read the display density.
		density = ((Activity)context).getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Returns true only when both the view and the value are non-null and the text was set.
	 */
	boolean setTextIfPresent(TextView text, String value) {
		if ((text != null) && (value != null)) {
			text.setText(value);
			return true;
		}
		return false;
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.length;
	}

	@Override
	public Object getItem(int position) {
		return items==null?null:items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PaymentProduct item=null;
		if(items!=null){
			item=items[pos];
		}
		// A null array or a null entry returns convertView untouched, without binding.
		if(item!=null){
			RechargeArrayHolder holder;
			if(convertView!=null){
				holder=(RechargeArrayHolder)convertView.getTag();
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.item_list, null);
				holder=new RechargeArrayHolder(this);
				holder.icon=(ImageView)convertView.findViewById(R.id.icon);
				holder.title=(TextView)convertView.findViewById(R.id.title);
				// Records the layout's own title gravity. Every inflation reads the same layout,
				// so later rows overwrite it with the same value, and rows with a subtitle restore
				// it below.
				titleGravity=holder.title.getGravity();
				holder.subtitle=(TextView)convertView.findViewById(R.id.subtitle);
				holder.container=(FrameLayout)convertView.findViewById(R.id.promo);
				convertView.setTag(holder);
			}
			if (pos == 0) {
				convertView.setBackgroundResource(R.drawable.iyd_step_one_bg);
				holder.title.setTextColor(context.getResources()
						.getColorStateList(R.color.recharge_item_tv_color_first));
			} else {
				convertView.setBackgroundResource(R.drawable.iyd_recharge_list_bg);
				holder.title.setTextColor(context.getResources()
						.getColorStateList(R.color.recharge_item_tv_color));
			}
			//icon 设置
			holder.icon.setVisibility(View.GONE);
			//title 设置
			holder.title.setText(item.title);
		    //discount 
		    if(item.promoToken<=0){
		    	// A zero or negative promoToken counts as no promo. The frame stays INVISIBLE and
		    	// keeps its space, while the GONE subtitle sends the title into the centered
		    	// branch below.
		    	holder.container.setVisibility(View.INVISIBLE);
		    	holder.subtitle.setVisibility(View.GONE);
		    }else{
		    	// A null promoTitle keeps the subtitle text from the layout or from an earlier use
		    	// of this row.
		    	holder.container.setVisibility(View.VISIBLE);
		    	holder.subtitle.setVisibility(View.VISIBLE);
		    	setTextIfPresent(holder.subtitle, item.promoTitle);
		    }
		    //title布局调整
		   if (holder.icon.getVisibility() == View.GONE
					&& holder.subtitle.getVisibility() == View.GONE) {
		    	holder.title.setGravity(Gravity.CENTER);
		    	// This padding is in raw pixels and is not scaled by density.
		    	holder.title.setPadding(30, 0, 0, 0);
		   } else {
		    	holder.title.setGravity(titleGravity);
		   }
		    
		   // Only a row with a visible promo gets the 15 dp padding, e.g. density 2.0 gives 30 +
		   // 0.5 = 30.5, which truncates to 30.
		   if (holder.icon.getVisibility() == View.GONE && holder.container.getVisibility() == View.VISIBLE){
				holder.title.setPadding((int)(15 * this.density + 0.5), 0, 0, 0);
		   }
		    
		}
		
		return convertView;
	}

}

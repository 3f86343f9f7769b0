/*
 * Shows a list of PaymentGroup entries as rows inflated from one layout and reused through
 * RechargeListHolder tags. Each bind styles the first row differently and shows the group's own
 * icon unless its id is -1. It sets the title, and shows a yellow discount label only when
 * promoTotal is positive. Title gravity and padding are then chosen from which of the icon and
 * subtitle are visible.
 */
package com.velvinor.recharge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class RechargeListAdapter extends BaseAdapter {

	Context context;
	List items;
	private float density;
	private int titleGravity;
	
	/**
	 * Entries are cast to PaymentGroup in getView, and the context is cast to Activity to read its
	 * display density.
	 */
	RechargeListAdapter(Context c , List i){
		items=i;
		context=c;
		density = ((Activity)context).getResources().getDisplayMetrics().density;
	}
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items==null?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PaymentGroup item=null;
		if(items!=null){
			item=(PaymentGroup)items.get(pos);
		}
		if(item!=null){
			RechargeListHolder holder;
			if(convertView==null){
				LayoutInflater inflater=LayoutInflater.from(context);
				convertView=inflater.inflate(R.layout.item_list, null);
				holder=new RechargeListHolder(this);
				holder.icon=(ImageView)convertView.findViewById(R.id.icon);
				holder.title=(TextView)convertView.findViewById(R.id.title);
				// Records the layout's title gravity so that rows which are not centered can
				// return to it.
				titleGravity=holder.title.getGravity();
				holder.subtitle=(TextView)convertView.findViewById(R.id.subtitle);
				holder.discountText=(TextView)convertView.findViewById(R.id.promo_text);
				holder.discountLayout=(FrameLayout)convertView.findViewById(R.id.promo);
				holder.tagLayout=(FrameLayout)convertView.findViewById(R.id.tag_promo);
				convertView.setTag(holder);
			}else{
				holder=(RechargeListHolder)convertView.getTag();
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
			if (item.iconResId == -1) {
		    	holder.icon.setVisibility(View.GONE);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
			    holder.icon.setImageResource(item.iconResId);
			}
			//title 设置
			if (item != null) {
				holder.title.setText(item.title);
			}
			//discount 
		    if (item.promoTotal <= 0) {
			    holder.discountLayout.setVisibility(View.INVISIBLE);
			    holder.tagLayout.setVisibility(View.INVISIBLE);
		    }else{
		    	holder.discountLayout.setVisibility(View.VISIBLE);
		    	// The tag frame stays INVISIBLE in both branches; only the discount frame and its
		    	// text are shown.
		    	holder.tagLayout.setVisibility(View.INVISIBLE);
		    	holder.discountText.setVisibility(View.VISIBLE);
		    	holder.discountText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		    	holder.discountText.setTextColor(Color.YELLOW);
		    	// The label's text, color, gravity and size are fixed here rather than taken from
		    	// the item.
		    	holder.discountText.setText("优惠");
		    	holder.discountText.setTextSize(18f);
		    }
		    //title布局调整
			if (holder.icon.getVisibility() == View.GONE
					&& holder.subtitle.getVisibility() == View.GONE) {
			      holder.title.setGravity(Gravity.CENTER);
			} else {
			      holder.title.setGravity(titleGravity);
			}
				
			if (holder.icon.getVisibility() == View.GONE && holder.subtitle.getVisibility() == View.VISIBLE){
				// 15 dp to pixels, e.g. density 1.5 gives 22.5 + 0.5 = 23.
				holder.title.setPadding((int)(15 * this.density + 0.5), 0, 0, 0);
			}
				
				
		}
		
		
		
		return convertView;
	}

}

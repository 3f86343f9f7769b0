/*
 * Shows the PaymentChannel entries of one PaymentGroup as rows inflated from a shared layout and
 * reused through RechargeGroupHolder tags. The group's iconResId applies to every row, and each
 * row shows its channel title. promoMode decides whether the promo frame and subtitle appear.
 * Title gravity and padding follow from which of the icon and subtitle ended up visible.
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

public class RechargeGroupAdapter extends BaseAdapter{
	Context context;
	PaymentGroup data;
	private float density;
	/**
	 * The context is cast to Activity to read its display density, so it must be an Activity.
	 */
	RechargeGroupAdapter(Context c,PaymentGroup g){
		data=g;
		context=c;
		density = ((Activity)context).getResources().getDisplayMetrics().density;
	}
	@Override
	public int getCount() {
		// A null group gives an empty list; otherwise the group's channel list must be non-null
		// here.
		return data==null?0:data.channels.size();
	}

	@Override
	public Object getItem(int position) {
		return data.channels==null?null:data.channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PaymentChannel item=null;
		if(data.channels!=null){
			item=(PaymentChannel)data.channels.get(pos);
		}
		// A missing entry returns convertView as passed, without binding.
		if(item!=null){
			RechargeGroupHolder holder;
			if(convertView!=null){
				holder=(RechargeGroupHolder)convertView.getTag();
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.item_list, null);
				holder=new RechargeGroupHolder(this);
				holder.icon=(ImageView)convertView.findViewById(R.id.icon);
				holder.title=(TextView)convertView.findViewById(R.id.title);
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
			if (data.iconResId == -1) {
		    	holder.icon.setVisibility(View.GONE);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
			    holder.icon.setImageResource(data.iconResId);
			}
		    //title 设置
		    holder.title.setText(item.title);
		    //discount 
		    if(item.promoMode<=0){
		    	// With no promo the frame keeps its space but the subtitle is removed. A positive
		    	// promoMode shows both.
		    	holder.container.setVisibility(View.INVISIBLE);
		    	holder.subtitle.setVisibility(View.GONE);
		    }else{
		    	holder.container.setVisibility(View.VISIBLE);
		    	holder.subtitle.setVisibility(View.VISIBLE);
		    }
		    //title布局调整
		    if (holder.icon.getVisibility() == View.GONE
					&& holder.subtitle.getVisibility() == View.GONE) {
			      holder.title.setGravity(Gravity.CENTER);
			}
				
		    // 15 dp rounded to pixels, e.g. density 3.0 gives 45 + 0.5 = 45.5, which truncates to
		    // 45.
		    if (holder.icon.getVisibility() == View.GONE && holder.subtitle.getVisibility() == View.VISIBLE){
				holder.title.setPadding((int)(15 * this.density + 0.5), 0, 0, 0);
		    }
		    
		}
		return convertView;
	}

}

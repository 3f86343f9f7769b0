/*
 * Renders title strings with optional subtitles as recharge rows, and installs itself on the given
 * ListView when constructed. Every row uses one inflated layout. The first row is styled
 * differently, a shared icon can be hidden, and the title's gravity and padding switch depending
 * on whether that row has a subtitle.
 */
package com.velvinor.recharge;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

final class QuickRechargeAdapter extends BaseAdapter
{
	private String[] subtitles;
	private String[] titles;
	final RechargeActivityQuick activity;
	private float density;
	private int iconRes;

	/**
	 * An iconRes of -1 means rows show no icon. subtitleArray may be null, but when present it
	 * must be at least as long as titleArray.
	 */
	QuickRechargeAdapter ( RechargeActivityQuick act , ListView lv , String[] titleArray , String[] subtitleArray , int resId )
	{
		super();
		activity = act;
		titles = titleArray;
		subtitles = subtitleArray;
		// Kept to convert 15 dp to pixels in getView.
		density = act.getResources ( ).getDisplayMetrics ( ).density;
		iconRes = resId;
		lv.setAdapter ( this );
	}

	public final String getTitle ( int position )
	{
		return titles[position];
	}

	public final int getCount ( )
	{
		return titles.length;
	}

	@Override
	public Object getItem ( int position )
	{
		return getTitle ( position );
	}

	public final long getItemId ( int position )
	{
		return position;
	}

	public View getView ( int position , View convertView , ViewGroup parent )
	{
		if ( convertView == null )
		{
			convertView = LayoutInflater.from ( parent.getContext ( ) ).inflate ( R.layout.user_recharge_button , parent , false );
		}
		ImageView ivAll = ( ImageView ) convertView.findViewById ( R.id.icon );
		TextView tvTitles = ( TextView ) convertView.findViewById ( R.id.tv_str );
		// The title's original gravity and padding are saved in its tag on the first bind of an
		// inflated row, so a reused row can restore them after an earlier bind changed them. Index
		// 0 holds gravity, and indexes 1 to 4 hold left, top, right and bottom padding.
		if ( tvTitles.getTag ( ) == null )
			tvTitles.setTag ( new int[] { tvTitles.getGravity ( ) , tvTitles.getPaddingLeft ( ) , tvTitles.getPaddingTop ( ) , tvTitles.getPaddingRight ( ) , tvTitles.getPaddingBottom ( ) } );
		int[] titleDefaults = ( int[] ) tvTitles.getTag ( );
		TextView tvSubtitles = ( TextView ) convertView.findViewById ( R.id.tv_privileges );
		FrameLayout flPromo = ( FrameLayout ) convertView.findViewById ( R.id.user_button_FrameLayout01 );
		if ( iconRes == -1 )
			ivAll.setVisibility ( View.GONE );
		else
		{
			ivAll.setVisibility ( View.VISIBLE );
			ivAll.setBackgroundResource ( iconRes );
		}
		if ( position == 0 )
		{
			convertView.setBackgroundResource ( R.drawable.d2130838165 );
			tvTitles.setTextColor ( activity.getResources ( ).getColorStateList ( R.color.recharge_item_tv_color_first ) );
		}
		else
		{
			convertView.setBackgroundResource ( R.drawable.d2130838163 );
			tvTitles.setTextColor ( activity.getResources ( ).getColorStateList ( R.color.recharge_item_tv_color ) );
		}
		// A null array, a null entry and an empty string all count as no subtitle.
		if ( ( ( subtitles == null ) || ( subtitles[position] == null ) || ( subtitles[position].equals ( "" ) ) ) )
		{
			flPromo.setVisibility ( View.GONE );
			tvSubtitles.setVisibility ( View.GONE );
			tvTitles.setGravity ( Gravity.CENTER );
			tvTitles.setPadding ( titleDefaults[1] , titleDefaults[2] , titleDefaults[3] , titleDefaults[4] );
		}
		else
		{
			flPromo.setVisibility ( View.VISIBLE );
			tvSubtitles.setVisibility ( View.VISIBLE );
			tvSubtitles.setText ( subtitles[position] );
			tvTitles.setGravity ( titleDefaults[0] );
			// 15 dp rounded to pixels, e.g. density 1.5 gives 22.5 + 0.5 = 23.0, which truncates
			// to 23.
			tvTitles.setPadding ( ( int ) ( 15.0F * density + 0.5 ) , 0 , 0 , 0 );
		}
		tvTitles.setText ( titles[position] );
		return convertView;
	}
}

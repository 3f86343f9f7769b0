/*
 * Feeds the sorted contacts to PinnedHeaderListView, mapping row positions to letter sections
 * through the ascending list of section start positions supplied by ContactActivity. Each row
 * shows an inline letter header when it is the first of its section, plus a checked or unchecked
 * icon taken from Contact.isChecked. On scroll it passes the first visible row to the list.
 * getPinnedState and configurePinnedHeader implement PinnedHeaderAdapter for the floating header.
 */
package com.velvinor.readgroup.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvinor.contactview.PinnedHeaderAdapter;
import com.velvinor.contactview.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements PinnedHeaderAdapter, AbsListView.OnScrollListener, SectionIndexer{
	private LayoutInflater inflater;
	private List items;
    private List sections;
    private List sectionPositions;
	private int pinnedState=-1;
	

	public ContactAdapter(Context context,List items,List sections,List sectionPositions) {
	    this.inflater = LayoutInflater.from(context);
	    this.items=items;
	    this.sections=sections;
	    this.sectionPositions=sectionPositions;
	}


	// 0: header hidden, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedState(int position) {
		// Returns 2 on the last row of a section, so the header can be pushed up. It returns 1
		// otherwise, including on every row of the last section, where the next section position
		// is -1. Example: with starts 0, 2 and 5, row 4 gives 2 and row 3 gives 1.
		int result = 0;
		if (position<0||(pinnedState != -1 && pinnedState == position)) {
			 return result;
		}
		pinnedState=-1;
		int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			result = 2;
		} else {
			result = 1;
		}
    	 return result;
	}


	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		// Shows the letter of the section containing position on the floating header.
		int sectionNumber = getSectionForPosition(position);
		String title = (String) getSections()[sectionNumber];
	    ((TextView) headerView.findViewById(R.id.tag_list_item_sign)).setText(title);		
	}


	@Override
	public int getCount() {
		return  items.size();
	}


	@Override
	public Object getItem(int position) {
		return items.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getPositionForSection(int section) {
		// Out-of-range section numbers give -1, which getPinnedState reads as no next section.
		return (section >= 0 && section<sections.size()) ? (Integer)sectionPositions.get(section) : -1;
	}


	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
 		// A miss returns -(insertion point)-1, so -index-2 is the section before the insertion
 		// point. Example: with starts 0, 2 and 5 and row 3, the insertion point is 2, index is -3
 		// and the result is 1. The starts must be in ascending order, as ContactActivity builds
 		// them.
 		int index = Arrays.binarySearch(sectionPositions.toArray(), position);
 		return index >= 0 ? index : -index - 2;
	}


	@Override
	public Object[] getSections() {
		return sections.toArray();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		View view;
		// Reuses convertView when the list provides one, otherwise inflates a new row.
		if (convertView == null) {
			view = inflater.inflate(R.layout.contact_list_item, null);
		} else {
			view = convertView;
		
		}
		LinearLayout listItemSign;
		TextView listItemSignTitle;
		ImageView listItemImg;
		TextView listItemContact;
		listItemSign=(LinearLayout)view.findViewById(R.id.contact_list_item_sign);
		listItemSignTitle=(TextView)view.findViewById(R.id.contact_list_item_sign_title);
		// The inline header shows only on a section's first row and must be hidden otherwise,
		// since recycled rows may still show it.
		if(getPositionForSection(section)==position){
			listItemSign.setVisibility(View.VISIBLE);
			listItemSignTitle.setText((String)sections.get(section));
		}else{
			listItemSign.setVisibility(View.GONE);
		}
		listItemImg=(ImageView)view.findViewById(R.id.contact_list_item_img);
		listItemContact=(TextView)view.findViewById(R.id.contact_list_item_txt);
		if(((Contact)items.get(position)).isChecked()){
			listItemImg.setImageResource(R.drawable.book_list_item_pic_choose);
		}else{
			listItemImg.setImageResource(R.drawable.book_list_item_pic_unchoose);
		}
		listItemContact.setText(((Contact)items.get(position)).getContact());
		return view;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a floating header to move.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
		}
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	
	
}

/*
 * Supplies the rows of the sort-order popup from the fragment's options list, one text label per
 * entry. Each row uses the fragment's pressed and normal text colours. A row shows the check icon
 * only when its position equals the stored "searchBookOrderType" value, which defaults to 0.
 */
package cn.velvinor.filebrowser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.thememgr.ThemeManager;

class OptionAdapter extends BaseAdapter {
    
    final SortOrderFragment owner;
    OptionAdapter(SortOrderFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public int getCount() { 
        return owner.options.size();
    }

    @Override
    public Object getItem(int position) { 
        return owner.options.get(position);
    }

    @Override
    public long getItemId(int position) {     
        return position;
    }

    @Override
    public View getView(int position, View layout, ViewGroup group) {
        OptionViewHolder holder = null;
        // A null layout means a fresh row must be inflated; otherwise the holder comes from the
        // layout's tag.
        boolean reuse = layout != null;
        if(!reuse) {
            holder = new OptionViewHolder(this);
            
            LayoutInflater flater = LayoutInflater.from(owner.getActivity());
              
            layout = flater.inflate(R.layout.import_book_order_item, null);
            
            holder.checkIcon = (ImageView) layout.findViewById(R.id.orderItemSelect);
            holder.label = (TextView) layout.findViewById(R.id.orderItemText);
            
            layout.setTag(holder);
        }else {
            holder = (OptionViewHolder) layout.getTag();
        }

        String sortLabel = (String) getItem(position);
        holder.label.setText(sortLabel);
        holder.label.setTextColor(owner.createTextColorList());

        int sortType = ReadingJoyApp.iydSys.getInt("searchBookOrderType", 0);
        
        // The two labelled blocks exclude each other: the first shows the icon on the matching
        // row, the second hides it on every other row. Both are needed because rows are recycled;
        // with type 2 stored, a view moved from row 2 to row 0 must lose its icon.
        large:
        {    
            if(position != sortType) {
                break large;
            }    
            holder.checkIcon.setVisibility(ImageView.VISIBLE);

            holder.checkIcon.setImageDrawable(ThemeManager.loadDrawable("import_search_yes.png"));
        }

        small:
        {    
            if(position == sortType) {
                break small;
            }    
            holder.checkIcon.setVisibility(ImageView.GONE);
        }
        
        return layout;
    } 
    
}

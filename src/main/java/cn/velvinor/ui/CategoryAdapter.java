/*
 * Adapts a list of CategoryItem entries for the tag manager list, inflating a fresh row for each
 * position with both a display layout and an edit layout. Each row shows a checked box for the
 * item whose title equals the owner's current tag. A row switches to the edit layout when its
 * item's editing flag is set. Row buttons get per-item delete and save listeners that act through
 * the owning TagManagerPopup.
 */
package cn.velvinor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;

import java.util.ArrayList;

class CategoryAdapter extends BaseAdapter {
    final TagManagerPopup owner;
    private ArrayList items;

    public CategoryAdapter(TagManagerPopup owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    /**
     * Sets one item's editing flag. Positions at or past the end, and a null list, are ignored.
     * The views are not refreshed here, so callers need notifyDataSetChanged for the row to
     * redraw.
     */
    public void setChecked(int position, boolean editing) {
        if(this.items != null && position < this.items.size()) {
            ((CategoryItem)this.items.get(position)).editing = editing;
        }

    }

    /**
     * Replaces the backing list and refreshes the views; getCount relies on this list being
     * non-null.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new row and binds new listeners to
        // this position's item.
        View itemView = LayoutInflater.from(this.owner.context).inflate(R.layout.folder_list_item, null);
        TextView titleView = (TextView)itemView.findViewById(R.id.simple_item_text_view);
        RelativeLayout displayLayout = (RelativeLayout)itemView.findViewById(R.id.sortItemLayout);
        LinearLayout editLayout = (LinearLayout)itemView.findViewById(R.id.editSortItemLayout);
        EditText nameInput = (EditText)itemView.findViewById(R.id.sortNameEdittext);
        Button saveButton = (Button)itemView.findViewById(R.id.operateDoneButton);
        Button deleteButton = (Button)itemView.findViewById(R.id.operateDelButton);
        titleView.setTextColor(this.owner.createTextColorStateList(this.owner.context, ThemeManager.readThemeValue("theme_text_sort_up"), ThemeManager.readThemeValue("theme_text_sort_down"), ThemeManager.readThemeValue("theme_text_sort_down"), ThemeManager.readThemeValue("theme_text_sort_up"), ThemeManager.readThemeValue("theme_text_sort_disable")));
        CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.sort_checkbox);
        String currentTag = this.owner.getCurrentTag();
        checkBox.setVisibility(View.GONE);
        checkBox.setButtonDrawable(this.owner.createButtonBackground());
        CategoryItem item = (CategoryItem)this.getItem(position);
        // Only the current tag is trimmed, so a current tag of " Novels " matches a title of
        // "Novels", while a title with surrounding spaces never matches.
        if(currentTag.trim().equals(item.title)) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        titleView.setText(item.title);
        nameInput.setText(item.title);
        nameInput.setOnClickListener(new ItemClickListener2(this));
        nameInput.setOnTouchListener(new EditTouchListener(this, deleteButton, saveButton));
        deleteButton.setOnClickListener(new DeleteClickListener(this, item));
        saveButton.setOnClickListener(new SaveClickListener(this, nameInput, item));
        // In edit mode the delete button starts visible and the save button hidden;
        // EditTouchListener swaps them when the name field is touched.
        if(item.editing) {
            displayLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        } else {
            displayLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }

        return itemView;
    }
}

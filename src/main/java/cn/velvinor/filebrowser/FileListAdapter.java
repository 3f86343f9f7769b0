/*
 * Shows a list of file and folder entries, each a Map keyed by "cxy_text", "cxy_size", "cxy_path",
 * "cxy_type" and others, and keeps a per-position checked flag in checkedMap. getView fills
 * recycled rows through a ViewHolder and attaches CheckBoxClickListener and ItemClickListener,
 * which toggle checkedMap or call the overridable onItemClick. Subclasses hook onItemClick and
 * onCheckedCountChanged; the constructor calls the latter before a subclass's own fields are set.
 * setItems replaces the list and resets every flag to false, keeping checkedMap's keys 0..size-1
 * in step with items.
 */
package cn.velvinor.filebrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseAdapter {
    /**
     * Keys are Integer positions 0..n-1 and values are Booleans; the bulk methods loop up to
     * size(), so they depend on the keys being contiguous.
     */
    public Map checkedMap;
    private LayoutInflater inflater;
    /**
     * A private copy of the caller's list, so later changes to that list show only through
     * setItems.
     */
    private List items;

    public FileListAdapter(Context context, List list) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        if (list != null) {
            this.items.addAll(list);
        }
        initCheckStates();
    }

    /**
     * Builds the checkbox state drawable from two states, enabled+unchecked and enabled+checked; a
     * negated attribute id means that state must be absent.
     */
    private Drawable buildCheckDrawable(Drawable uncheckDrawable, Drawable checkedDrawable) {
        StateListDrawable iconDrawable = new StateListDrawable();

        int[] uncheckdState = new int[] {-android.R.attr.state_checked, android.R.attr.state_enabled};
        iconDrawable.addState(uncheckdState,uncheckDrawable);
        int[] checkedState = new int[] {android.R.attr.state_checked, android.R.attr.state_enabled};
        iconDrawable.addState(checkedState,checkedDrawable);
        return iconDrawable;
    }

    /**
     * Creates one false entry per item, so the count hook then reports 0.
     */
    private void initCheckStates() {
        this.checkedMap = new HashMap();
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(Integer.valueOf(i), Boolean.valueOf(false));
        }
        onCheckedCountChanged(countChecked());
    }

    public int getCount() {
        return this.items.size();
    }

    public Map getItemMap(int position) {
        return (Map) this.items.get(position);
    }

    public Object getItem(int position) {
        return getItemMap(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public void onItemClick(int position) {
    }

    public void onCheckedCountChanged(int count) {
    }

    /**
     * Binds one row; the ViewHolder kept in the view's tag spares repeated findViewById calls on
     * recycled views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder =  new ViewHolder(this);
            convertView = this.inflater.inflate(R.layout.files_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.list_item_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.list_item_text);
            holder.sizeView = (TextView) convertView.findViewById(R.id.list_item_size);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_item_checkbox);
            holder.clickArea = (FrameLayout) convertView.findViewById(R.id.clicklayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For an out-of-range or null entry the view comes back unbound and may still show an
        // earlier row.
        if (this.items == null || this.items.size() <= position || this.items.get(position) == null) {
            return convertView;
        }
        holder.nameView.setText(((Map) this.items.get(position)).get("cxy_text").toString());
        holder.sizeView.setText(((Map) this.items.get(position)).get("cxy_size").toString());
        // The drawables are reloaded and a new state list is built on every bind.
        Drawable unchecked = ThemeManager.loadDrawable("checkbox_nosel.png");
        Drawable checked = ThemeManager.loadDrawable("checkbox_sel.png");
        Drawable iconDrawable = buildCheckDrawable(unchecked, checked);
        holder.checkBox.setButtonDrawable(iconDrawable);

        // A row whose "cxy_lietubiao" value equals R.drawable.d2130838461 gets its checkbox GONE
        // (8); any other row gets VISIBLE (0).
        boolean isTitle = R.drawable.d2130838461 == ((Integer) ((Map) this.items.get(position)).get("cxy_lietubiao")).intValue();
        int visible = 0;
        if(isTitle) visible = 1;
        holder.checkBox.setVisibility(visible == 1 ? 8 : 0);

        int type = ((Integer) ((Map) this.items.get(position)).get("cxy_type")).intValue();
        String fileName = (String) ((Map) this.items.get(position)).get("cxy_text");

        // Type 1 is a file. Its icon comes from the text after the last dot, e.g. "a.epub" gives
        // ".epub". Any other extension, or none, shows no icon.
        if (type == 1) {
            holder.icon.setImageDrawable(null);
            if (!TextUtils.isEmpty(fileName)) {
                // The suffix test is case-sensitive, so "a.PDF" gets no icon.
                String ext = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."), fileName.length());
                if (ext.trim().equals(".txt")) {
                    holder.icon.setImageDrawable(ThemeManager.loadDrawable("import_book_txt.png"));
                } else if (ext.trim().equals(".pdf")) {
                    holder.icon.setImageDrawable(ThemeManager.loadDrawable("import_book_pdf.png"));
                } else if (ext.trim().equals(".epub")) {
                    holder.icon.setImageDrawable(ThemeManager.loadDrawable("import_book_epub.png"));
                } else if (ext.trim().equals(".umd")) {
                    holder.icon.setImageDrawable(ThemeManager.loadDrawable("import_book_umd.png"));
                }
            }
        } else {
            // Every type other than 1 gets the folder icon, and this overrides the checkbox
            // visibility chosen above.
            holder.icon.setImageDrawable(ThemeManager.loadDrawable("util_file_folder.png"));
            // The checkbox still takes its space in the layout.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }


        // Guards against a map shorter than the list; with contiguous keys, size > position means
        // the key exists.
        if (this.checkedMap.size() > position) {
            holder.checkBox.setChecked(((Boolean) this.checkedMap.get(position)).booleanValue());
        }
        // New listeners on each bind carry the current position and replace those from the row's
        // earlier use.
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this,position));
        holder.clickArea.setOnClickListener(new ItemClickListener(this,position));
        holder.clickArea.setVisibility(View.VISIBLE);
        return convertView;
    }

    final void refreshView() {
        notifyDataSetChanged();
    }

    /**
     * Clears the flags before reloading so old selections can't carry over; unlike the
     * constructor, it does not call onCheckedCountChanged.
     */
    public void setItems(List items) {
        this.checkedMap.clear();
        this.items.clear();
        this.items.addAll(items);
        for (int i = 0; i < this.items.size(); i++) {
            this.checkedMap.put(Integer.valueOf(i), Boolean.valueOf(false));
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every flag true, including folder rows whose checkboxes are hidden, so countChecked
     * then counts those rows too.
     */
    public void selectAll() {
        if (this.checkedMap != null && !this.checkedMap.isEmpty()) {
            for (int i = 0; i < this.checkedMap.size(); i++) {
                this.checkedMap.put(Integer.valueOf(i), Boolean.valueOf(true));
            }
            refreshView();
        }
    }

    public void deselectAll() {
        if (this.checkedMap != null && !this.checkedMap.isEmpty()) {
            for (int i = 0; i < this.checkedMap.size(); i++) {
                this.checkedMap.put(Integer.valueOf(i), Boolean.valueOf(false));
            }
            refreshView();
        }
    }

    /**
     * True only when at least one type 1 file exists and every such file is checked; folders are
     * ignored. For example, files that are checked then unchecked return false at the second file,
     * and a list of only folders gives false.
     */
    public boolean areFilesChecked() {
        boolean result = false;
        if (this.items != null) {
            boolean hasCheckedFile = false;
            for (int i = 0; i < this.items.size(); i++) {
                int type = ((Integer) ((Map) this.items.get(i)).get("cxy_type")).intValue();
                Boolean check = Boolean.valueOf(false);
                // A position past the map's size counts as unchecked.
                if (i < this.checkedMap.size()) {
                    check = (Boolean) this.checkedMap.get(i);
                }
                if (type == 1 && check.booleanValue()) {
                    hasCheckedFile = true;
                } else if (type == 1 && !check.booleanValue()) {
                    return result;
                }
            }
            result = hasCheckedFile;
        }
        return result;
    }

    /**
     * Counts the true flags over keys 0..size-1; a null or empty map gives 0.
     */
    public int countChecked() {
        int result = 0;
        if (this.checkedMap != null && !this.checkedMap.isEmpty()) {
            for (int i = 0; i < this.checkedMap.size(); i++) {
                if (((Boolean) this.checkedMap.get(i)).booleanValue()) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Builds a fresh position-to-FileInfo map from every item, folders included, setting only
     * name, path and size. An empty list returns null rather than an empty map.
     */
    public HashMap buildFileInfoMap() {
        HashMap result = null;
        if (this.items != null && this.items.size() > 0) {
            result = new HashMap();
            for (int i = 0; i < this.items.size(); i++) {
                FileInfo info = new FileInfo();
                info.fileName = ((Map) this.items.get(i)).get("cxy_text").toString();
                info.filePath = ((Map) this.items.get(i)).get("cxy_path").toString();
                info.fileSize = ((Map) this.items.get(i)).get("cxy_size").toString();
                result.put(Integer.valueOf(i), info);
            }
        }
        return result;
    }
}

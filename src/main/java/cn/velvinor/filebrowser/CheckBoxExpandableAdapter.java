/*
 * Backs a two-level expandable file list in which every group header and every file row carries a
 * checkbox. Checked flags live in groupStates and childStates, which match groups and children by
 * index. The click listeners created for each row change those maps directly, then call
 * notifyCheckedCount and notifyDataSetChanged, so the new total reaches onCheckedCountChanged and
 * the rows redraw. Subclasses must supply onChildClick for taps on a row body, and may override
 * onCheckedCountChanged to react to the checked total.
 */
package cn.velvinor.filebrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class CheckBoxExpandableAdapter extends BaseExpandableListAdapter{

    private Context context;
    private ArrayList groups;
    public ArrayList<ArrayList<FileInfo>> children;
    /**
     * One list of single-entry maps per group, keyed by childCheckBoxKey; its shape must match
     * children, because getChildView indexes both with the same positions.
     */
    public ArrayList<ArrayList<Map>> childStates;
    /**
     * One single-entry map per group, keyed by groupCheckBoxKey.
     */
    ArrayList groupStates;

    public final String groupCheckBoxKey = "Group CheckBox";
    public final String childCheckBoxKey = "Child CheckBox";


    public CheckBoxExpandableAdapter(ArrayList groups, ArrayList children, Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;

        groupStates = new ArrayList();
        childStates = new ArrayList();

        // All flags start unchecked. children needs at least as many entries as groups, because
        // child list i is read for group i.
        for (int i = 0; i < this.groups.size(); i++) {
            Map g = new HashMap();
            g.put(groupCheckBoxKey, false);
            groupStates.add(g);

//child state,
            ArrayList childSet = new ArrayList();
            for (int j = 0; j < ((ArrayList) (this.children.get(i))).size(); j++) {
                Map c = new HashMap();
                c.put(childCheckBoxKey, false);
                childSet.add(c);
            }

            childStates.add(childSet);
        }
        // Reports the starting total, which is 0, to onCheckedCountChanged.
        notifyCheckedCount();
    }


    /**
     * Builds the themed checkbox image: an unchecked, enabled box shows the first drawable and a
     * checked, enabled box the second; a disabled box matches neither entry.
     */
    private Drawable createCheckBoxDrawable(Drawable unchecked, Drawable checked){

        StateListDrawable drawables = new StateListDrawable();
        drawables.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled }, unchecked);
        drawables.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, checked);
        return drawables;
    }

    final void notifyCheckedCount() {
        onCheckedCountChanged(countCheckedChildren());
    }


    /**
     * Walks every group's child flags and counts the true ones, treating a missing flag as
     * unchecked; group flags are not counted. For child flags [true,false] and [true] it returns
     * 2.
     */
    public int countCheckedChildren(){
        int count = 0;
        Iterator iter = childStates.iterator();
        while (iter.hasNext()) {
            ArrayList childStateSet = (ArrayList) (iter.next());
            Iterator childIter = childStateSet.iterator();

            while (childIter.hasNext()) {
                Map childState = (Map) (childIter.next());
                Boolean checked = (Boolean) (childState.get(childCheckBoxKey));
                if (checked != null && checked) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Receives the new total after each change made through this adapter or its listeners; it does
     * nothing by default.
     */
    public void onCheckedCountChanged(int count){
    };

//check on Child click
    public abstract void onChildClick(int groupPosition, int childPosition);

    /**
     * Sets every group flag and every child flag to the given value, then reports the new total
     * before asking the list to redraw.
     */
    public void setAllChecked(boolean checked){
        Map m;
        Iterator iter = groupStates.iterator();
        while (iter.hasNext()) {
            m = (Map) (iter.next());
            m.put(groupCheckBoxKey, checked);
        }

        iter = childStates.iterator();
        while (iter.hasNext()) {
            ArrayList childStateSet = (ArrayList) (iter.next());
            Iterator childIter = childStateSet.iterator();
            while (childIter.hasNext()) {
                Map childState = (Map) (childIter.next());
                childState.put(childCheckBoxKey, checked);
            }

        }
        notifyCheckedCount();
        notifyDataSetChanged();
    }


    /**
     * Returns true only when every group flag is true, and stops at the first false. With no
     * groups it returns false, because gr starts false. For [true,false,true] it returns false
     * after index 1.
     */
    public boolean isAllGroupsChecked(){
        boolean gr = false;
        if(groupStates != null){
            for(int i=0; i<groupStates.size(); i++){
                Map group = (Map)groupStates.get(i);
                Boolean checked = (Boolean)(group.get(groupCheckBoxKey));
                gr = checked;
                if(!gr)
                    break;
            }
        }
        return gr;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((ArrayList) (children.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ChildViewHolder holder = null;

        // Inflates a row and caches its views only when no view is passed in; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ChildViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.util_file_item2, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.cxy_lietubiao);
            holder.titleView = (TextView) convertView.findViewById(R.id.cxy_text);
            holder.sizeView = (TextView) convertView.findViewById(R.id.cxy_size);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.checkBox.setButtonDrawable(createCheckBoxDrawable(ThemeManager.loadDrawable("checkbox_nosel.png"), ThemeManager.loadDrawable("checkbox_sel.png")));

            holder.container = (FrameLayout) convertView.findViewById(R.id.bookItemFrameLayout);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }


        FileInfo childInfo = children.get(groupPosition).get(childPosition);

        String title = childInfo.fileName;
        // The raw fileSize number shown as text, so 2048 shows as "2048".
        String size ="" + childInfo.fileSize;
        // Takes the text from the last dot onward, so "a.b.txt" gives ".txt", and a name with no
        // dot gets no icon. The matches below are case-sensitive, so ".PDF" gets no icon.
        String extName = title.lastIndexOf(".") < 0 ? "" : title.substring(title.lastIndexOf("."), title.length());
        // Cleared first so that a recycled row does not keep the previous file's icon when this
        // file's extension matches none of the four.
        holder.icon.setImageDrawable(null);
        if(extName != null && !extName.trim().equals("")){
            if(extName.trim().equals(".txt")){
                holder.icon.setImageDrawable(ThemeManager.loadDrawable("import_book_txt.png"));
            }else if(extName.trim().equals(".pdf")){
                holder.icon.setImageDrawable(ThemeManager.loadDrawable("import_book_pdf.png"));
            }else if(extName.trim().equals(".epub")){
                holder.icon.setImageDrawable(ThemeManager.loadDrawable("import_book_epub.png"));
            }else if(extName.trim().equals(".umd")){
                holder.icon.setImageDrawable(ThemeManager.loadDrawable("import_book_umd.png"));
            }
        }
        holder.titleView.setText(title);
        holder.sizeView.setText(size);

//set checked
        Map childState = childStates.get(groupPosition).get(childPosition);
        Boolean checked = (Boolean) childState.get(childCheckBoxKey);
        holder.checkBox.setChecked(checked);

        // Listeners are rebuilt on every bind because a recycled view may now show a different
        // position. The checkbox toggles the flag; the row body calls onChildClick.
        holder.checkBox.setOnClickListener(new ChildCheckClickListener(this, groupPosition, childPosition));
        holder.container.setOnClickListener(new ChildItemClickListener(this, groupPosition, childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList) (children.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // Uses the same pattern as file rows: inflate once, then reuse through the tag.
        if (convertView == null) {
            holder = new GroupViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.import_book_group, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.cxyGroupImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.cxyGroupText);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbGroup);
            holder.checkBox.setButtonDrawable(createCheckBoxDrawable(ThemeManager.loadDrawable("checkbox_nosel.png"), ThemeManager.loadDrawable("checkbox_sel.png")));

            holder.container = (FrameLayout) convertView.findViewById(R.id.importGroupFrameLayout);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Drops the first character of the group string and uppercases the rest, so "#txt" shows
        // as "TXT"; the group string needs at least one character.
        String gName = ((String)getGroup(groupPosition)).substring(1);

        holder.titleView.setTextSize(22);
        holder.titleView.setText(gName.toUpperCase());
        Map groupState = (Map) groupStates.get(groupPosition);
        Boolean checked = (Boolean) groupState.get(groupCheckBoxKey);
        holder.checkBox.setChecked(checked);

        // Only the checkbox gets a listener here; toggling it copies the new value to every child
        // in the group.
        holder.checkBox.setOnClickListener(new GroupCheckClickListener(this, groupPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Toggles one file row's checked flag, then sets the flag of that row's group to true only if
 * every child in the group is now checked. It then reports the new total and redraws the list.
 */
package cn.velvinor.filebrowser;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class ChildCheckClickListener implements View.OnClickListener {

    private int groupPosition;
    private int childPosition;
    final CheckBoxExpandableAdapter owner;

    public ChildCheckClickListener(CheckBoxExpandableAdapter adapter, int groupPosition, int childPosition) {

        this.owner = adapter;

        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }


    @Override
    public void onClick(View v) {
        ArrayList childStateSet = (ArrayList) (owner.childStates.get(this.groupPosition));
        Map childState = (Map) (childStateSet.get(this.childPosition));
        Boolean checked = (Boolean) childState.get(owner.childCheckBoxKey);
        childState.put(owner.childCheckBoxKey, !checked);

//检测是否所有的child的是否都被选中
        boolean checkedForChildren = true;

        // For three children where two were already checked, checking the third leaves no false
        // entry, so the group becomes checked; unchecking any child clears the group flag.
        Iterator li = childStateSet.iterator();
        while (li.hasNext()) {
            Map ite = (Map) li.next();
            Boolean check = (Boolean) ite.get(owner.childCheckBoxKey);
            if (!check) {
                checkedForChildren = false;
                break;
            }
        }

        ((Map) (owner.groupStates.get(this.groupPosition))).put(owner.groupCheckBoxKey, checkedForChildren);

        owner.notifyCheckedCount();
        owner.notifyDataSetChanged();
    }

}

/*
 * Toggles one group's checked flag and copies the new value onto every child flag in that group,
 * then reports the new total and redraws the list.
 */
package cn.velvinor.filebrowser;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class GroupCheckClickListener implements View.OnClickListener {

    private int groupPosition;
    final CheckBoxExpandableAdapter owner;

    public GroupCheckClickListener(CheckBoxExpandableAdapter adapter, int groupPosition) {

        this.owner = adapter;
        this.groupPosition = groupPosition;
    }


    @Override
    public void onClick(View v) {
        Map group = (Map) (owner.groupStates.get(this.groupPosition));
        Boolean checked = (Boolean) group.get(owner.groupCheckBoxKey);
        group.put(owner.groupCheckBoxKey, !checked);

        ArrayList childStateSet = (ArrayList) (owner.childStates.get(this.groupPosition));
        Iterator iter = childStateSet.iterator();
        while (iter.hasNext()) {
            Map childState = (Map) (iter.next());
            // The group's new value is used for every child, so checking a group checks all its
            // files; for an empty group only the group's own flag flips.
            childState.put(owner.childCheckBoxKey, group.get(owner.groupCheckBoxKey));
        }

        owner.notifyCheckedCount();
        owner.notifyDataSetChanged();
    }

}

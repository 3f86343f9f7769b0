/*
 * Passes a tap on a file row's body to the adapter's onChildClick with that row's group and child
 * positions, and leaves the checked flags unchanged.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class ChildItemClickListener implements View.OnClickListener {

    private int groupPosition;
    private int childPosition;
    final CheckBoxExpandableAdapter owner;

    public ChildItemClickListener(CheckBoxExpandableAdapter adapter, int groupPosition, int childPosition) {
        this.owner = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }


    @Override
    public void onClick(View v) {
        owner.onChildClick(this.groupPosition, this.childPosition);
    }

}

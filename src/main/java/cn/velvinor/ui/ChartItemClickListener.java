/*
 * Handles taps in the popup's top grid: it switches the bottom grid to the chapters of the tapped
 * tab and moves the top grid's selection to that tab.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ChartItemClickListener implements OnItemClickListener {

	final ChartPopupView popup;

 ChartItemClickListener(ChartPopupView pop) {
     super();
     popup = pop;
 }

 @Override
 public void onItemClick(AdapterView adapterview, View view, int position, long id) {
     // selectedList is replaced before the bottom adapter is notified, so the refresh shows the
     // new tab's chapters; the top adapter is notified last so its highlight follows
     // selectedPosition.
     popup.selectedList = ((SortItem)popup.charts.tabs.get(position)).chapters;
     popup.bottomAdapter.notifyDataSetChanged();
     popup.setSelectedPosition(position);
     popup.topAdapter.notifyDataSetChanged();
 }
}

package cn.velvinor.slideview.shelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.cloud.sync.SearchPanel;

public class ShelfTabFragment extends BaseFragment{
	private SearchPanel view;
	/**
	 * -1 means no mode has been chosen yet. The value is saved under "viewId" and restored in onCreateView().
	 */
	private int selectedViewId = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	view = new SearchPanel(getActivity(), null);
    	view.bindViews();

        if (savedInstanceState != null) {
        	selectedViewId = savedInstanceState.getInt("viewId");
        }
        return view.getRootView();
    }


    public void selectView(int index) {
        // Index 1 is never applied, and nothing happens before the panel exists.
        if (view != null && index != 1) {
        	selectedViewId = index;
            view.setMode(selectedViewId);
            view.onShow();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        int value;
        // A restored choice wins over the arguments; with no arguments the default is 2. Mode 0 is
        // only recorded here and is applied in onResume().
        if (selectedViewId != -1) {
            value = selectedViewId;
        } else {
            value = (args != null) ? args.getInt("viewId") : 2;
        }

        if (value == 0) {
        	selectedViewId = value;
        } else {
            selectView(value);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("viewId", selectedViewId);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Mode 0 is reapplied on every call because onActivityCreated() only records it; other modes just refresh
        // the panel.
        if (selectedViewId == 0) {
            selectView(selectedViewId);
        } else if (view != null) {
            view.onShow();
        }
        super.onResume();
    }
}

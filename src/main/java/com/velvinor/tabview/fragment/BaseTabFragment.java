package com.velvinor.tabview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.app.BaseFragment;

/**
 * Base for tab pages: subclasses build their view in createContentView instead of overriding
 * onCreateView.
 */
public abstract class BaseTabFragment extends BaseFragment {

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     *                 any views in the fragment
     * @return Return the View for the fragment's UI, or null.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container the fragment has no place to show a view, so none is built and
        // createContentView is not called.
        return container == null ? null : createContentView();
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @return Return the View for the fragment's UI, or null.
     */
    public abstract View createContentView();
}

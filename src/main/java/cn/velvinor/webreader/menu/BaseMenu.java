package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the reader menu fragments: subclasses build their view in createView instead of
 * overriding onCreateView.
 */
public abstract class BaseMenu extends Fragment {

    /**
     * The activity this menu is attached to, or null while it is not attached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Builds the menu's view.
     *
     * @return Return the View for the menu's UI, or null.
     */
    public abstract View createView();
}

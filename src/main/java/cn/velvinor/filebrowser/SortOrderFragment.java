/*
 * Shows a popup anchored to the bottom of the screen that lists the sort options read from a
 * string array. OptionAdapter draws the rows, and OptionClickListener applies a choice and closes
 * the popup. Touches on the root outside the panel close the popup through DismissTouchListener.
 * createTextColorList and dismissPopup are the methods those helpers call back into.
 */
package cn.velvinor.filebrowser;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.thememgr.ThemeManager;

import com.velvinor.iyd.ScreenMetrics;

import java.util.ArrayList;

public class SortOrderFragment extends BaseFragment{

    private LinearLayout bottomContainer;
    private View divider;
    private ListView optionList;
    private TextView titleView;

    ArrayList options;

    /**
     * Pressed rows use the "down" colour. Every other state uses the "up" colour, down to the
     * empty set that matches anything, because ColorStateList takes the first matching entry.
     */
    final ColorStateList createTextColorList() {
        int colors[] = {ThemeManager.readThemeValue("theme_text_file_explorer_down"), ThemeManager.readThemeValue("theme_text_file_explorer_up"), ThemeManager.readThemeValue("theme_text_file_explorer_up"), ThemeManager.readThemeValue("theme_text_file_explorer_up"), ThemeManager.readThemeValue("theme_text_file_explorer_up")};
        int states[][] = {
                {android.R.attr.state_pressed}, {android.R.attr.state_enabled}, {android.R.attr.state_focused}, {android.R.attr.state_window_focused}, new int[0]};
        return new ColorStateList(states, colors);  
    }
    
    final void dismissPopup() {    
        dismissSafely();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater flater = getActivity().getLayoutInflater();
        View v = flater.inflate(R.layout.import_book_order, null);
        optionList = (ListView) v.findViewById(R.id.orderListview);
        
        String[] optionStrings = getActivity().getResources().getStringArray(R.array.str_importbooks_order);
        // Built as a new list each time the view is created; OptionAdapter reads it by position.
        options = new ArrayList();
        for(int i=0; i<optionStrings.length; i++)
            options.add(optionStrings[i]);        
        
        v.setOnTouchListener(new DismissTouchListener(this));
         
        titleView = (TextView)v.findViewById(R.id.title);
        titleView.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_up"));

        bottomContainer = (LinearLayout) v.findViewById(R.id.contentLayout);
        ScreenMetrics.initFromContext(getActivity());
        // The panel height is the smaller of half the screen height and 350 dp in pixels. A
        // 1920-pixel screen where 350 dp is 1050 pixels gives 960.
        int height = ScreenMetrics.getScreenHeight()/2 > ScreenMetrics.dpToPx(350) ? ScreenMetrics.dpToPx(350) : ScreenMetrics.getScreenHeight()/2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height); 
        params.gravity = Gravity.BOTTOM;
        
        bottomContainer.setLayoutParams(params);
        bottomContainer.setOrientation(LinearLayout.VERTICAL);
        
        // A click listener makes the panel clickable, so the panel consumes its own touches and
        // taps inside it do not reach the root's dismiss listener.
        bottomContainer.setOnClickListener(new ConsumeClickListener(this));

        bottomContainer.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

        divider = v.findViewById(R.id.titleBodySpliteLine);
        divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

        optionList.setOnItemClickListener(new OptionClickListener(this));
        
        optionList.setAdapter(new OptionAdapter(this));
        
        return v;
    }

    @Override
    public void onAttach(Activity activity) { 
        super.onAttach(activity);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

}

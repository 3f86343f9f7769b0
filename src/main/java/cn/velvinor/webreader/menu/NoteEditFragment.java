/*
 * Shows a panel for editing the comment attached to one saved excerpt, which is identified by the
 * "operateid" argument. createContentView reads the id and the existing comment from the
 * arguments, themes the title, buttons and bar through ThemeManager, and wires save and cancel
 * listeners. Both listeners read the shared commentEdit field. Both end by calling
 * closeNoteModify, which removes the fragment registered under the tag "NoteModify".
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.ToastHelper;
import com.velvinor.tabview.fragment.BaseTabFragment;

public class NoteEditFragment extends BaseTabFragment {
    /**
     * Package-visible so the save and cancel listeners can read its text and window token. It is
     * assigned only when createContentView gets past the id check.
     */
    EditText commentEdit;
	private Button saveButton;
	private Button cancelButton;
	private TextView titleView;
	private LinearLayout buttonBar;
	private View divider;
	private View rootView;

    public void closeNoteModify() {
        FragmentManager fm = getFragmentManager();
        // The manager is null once the fragment is detached, and then nothing happens. Removal
        // also needs a fragment added under the tag "NoteModify".
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag("NoteModify");
            if (fragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.menu_out_animation, R.anim.alpha_out_animation);
                ft.remove(fragment);
                // The back stack is popped in the same step as the explicit remove.
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, where commit() would.
                fm.popBackStack();
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public View createContentView() {
    	rootView = getActivity().getLayoutInflater().inflate(R.layout.note_edit, null);

        // The listener returns true for every touch, so touches on empty parts of the panel are
        // consumed here instead of reaching the views beneath it.
        rootView.setOnTouchListener(new NoteEditTouchListener(this));

        String operateId = "";
        String comment = "";
        Bundle args = getArguments();
        if (args != null) {
            operateId = args.getString("operateid");
            comment = args.getString("comment");
        }
        // Either argument can be absent. Null is mapped to "" so that the equals check below
        // cannot fail.
        if (operateId == null) {
            operateId = "";
        }
        if (comment == null) {
            comment = "";
        }
        // Without an id the save has no record to target. A short toast says this excerpt's
        // annotation cannot be edited, and null is returned instead of the view, so the button
        // fields stay unset.
        if (operateId.equals("")) {
            ToastHelper.makeText(getActivity(), "此条书摘不支持修改批注", Toast.LENGTH_SHORT).show();
            return null;
        }
        commentEdit = (EditText) rootView.findViewById(R.id.edittext);
    	saveButton = (Button) rootView.findViewById(R.id.save);
    	cancelButton = (Button) rootView.findViewById(R.id.cancel);
    	titleView = (TextView) rootView.findViewById(R.id.title);
        commentEdit.setText(comment);

        titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        // Save and cancel are built from the same two drawables, passed in opposite order.
        saveButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));
        cancelButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));

    	// The id is captured in the listener now, so later changes to the arguments do not change
    	// which record is saved.
    	saveButton.setOnClickListener(new NoteSaveListener(this, operateId));
    	cancelButton.setOnClickListener(new NoteCancelListener(this));

    	buttonBar = (LinearLayout) rootView.findViewById(R.id.buttonbar);
    	buttonBar.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

    	divider = rootView.findViewById(R.id.bottom_divider);
    	divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
    	return rootView;
    }
}

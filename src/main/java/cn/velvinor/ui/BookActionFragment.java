/*
 * Builds a panel from the download-error layout that is shown as a tab fragment, and wires its OK
 * button, cancel button, content container and root view to helper listeners that each receive
 * this fragment. dismissFailFragment removes the fragment tagged BookDownloadFail with a slide
 * animation.
 */
package cn.velvinor.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvinor.tabview.fragment.BaseTabFragment;

public class BookActionFragment extends BaseTabFragment {
    Button positiveButton;
    Button negativeButton;
    LinearLayout container;

    public void dismissFailFragment() {
        FragmentManager manager = this.getFragmentManager();
        // Both null checks make this a no-op when no fragment manager is available or no fragment
        // with that tag is present.
        if(manager != null) {
            Fragment fragment = manager.findFragmentByTag("BookDownloadFail");
            if(fragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                transaction.remove(fragment);
                // Commits while allowing state loss, so the removal still goes through after the
                // activity has saved its state, but the change can be lost if that state is later
                // restored.
                transaction.commitAllowingStateLoss();
            }
        }

    }

    @Override
    public View createContentView() {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.book_download_error, null);
        this.positiveButton = (Button)view.findViewById(R.id.btn_ok);
        this.negativeButton = (Button)view.findViewById(R.id.btn_cancel);
        this.positiveButton.setOnClickListener(new ShowWaitingClickListener(this));
        this.negativeButton.setOnClickListener(new ButtonClickListener(this));
        this.container = (LinearLayout)view.findViewById(R.id.content_linear_layout);
        this.container.setOnClickListener(new NoOpClickListener(this));
        view.setOnTouchListener(new ConsumeTouchListener(this));
        return view;
    }
}

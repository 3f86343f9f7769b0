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

    /**
     * Acts only when a manager exists and a fragment tagged "BookDownloadFail" is found. The
     * transaction uses custom animations.
     */
    public void dismissFailFragment() {
        FragmentManager manager = this.getFragmentManager();
        if(manager != null) {
            Fragment fragment = manager.findFragmentByTag("BookDownloadFail");
            if(fragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(2130968587, 2130968588);
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }

    }

    /**
     * Each button and the container get their own listener, and the root view gets a touch
     * listener, all built with this fragment.
     */
    @Override
    public View createContentView() {
        View view = this.getActivity().getLayoutInflater().inflate(2130903041, null);
        this.positiveButton = (Button)view.findViewById(2131296294);
        this.negativeButton = (Button)view.findViewById(2131296295);
        this.positiveButton.setOnClickListener(new ShowWaitingClickListener(this));
        this.negativeButton.setOnClickListener(new ButtonClickListener(this));
        this.container = (LinearLayout)view.findViewById(2131296293);
        this.container.setOnClickListener(new NoOpClickListener(this));
        view.setOnTouchListener(new ConsumeTouchListener(this));
        return view;
    }
}

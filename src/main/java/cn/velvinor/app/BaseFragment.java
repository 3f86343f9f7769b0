/*
 * A support-library fragment base: on attach it keeps the host as an IydBaseActivity and the
 * application as a ReadingJoyApp, so subclasses can reach both through the activity and app
 * fields. Most lifecycle overrides only call through to super. Small wrappers expose the host
 * activity, the arguments and startActivity. dismissSafely pops the fragment manager's back stack
 * only when this fragment is in a live, resumed state.
 */
package cn.velvinor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    /**
     * Set in onAttach from the host; onDetach leaves it unchanged.
     */
    public IydBaseActivity activity;
    protected ReadingJoyApp app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // The base Fragment returns null here, so a subclass that shows a UI must override this.
        View view = super.onCreateView(inflater, container, bundle);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an IydBaseActivity, so every host
        // of this fragment must extend it.
        this.activity = (IydBaseActivity) activity;
        // Requires the application class to be ReadingJoyApp.
        app = (ReadingJoyApp) this.activity.getApplication();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {

        super.onActivityCreated(bundle);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }
    
    protected void reloadTheme() {
        
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public Bundle getArgs() {
        return getArguments();
    }

    public void launchIntent(Intent intent) {
        startActivity(intent);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Calls getFragmentManager().popBackStackImmediate() only when isDetached() and isRemoving()
     * are false, getFragmentManager() is non-null and isResumed() is true. Any
     * exception is ignored.
     */
    public void dismissSafely() {
        try {
            if (isDetached())
                return;
            
            if (isRemoving()) {
                return;
            }

            if (getFragmentManager() == null) {
                return;
            }

            if (!isResumed())
                return;
            
            // popBackStackImmediate runs the pop synchronously, so the change has happened when
            // this returns. It reverses the manager's top back-stack entry, whichever fragment
            // that entry added.
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {

        }
    }

}

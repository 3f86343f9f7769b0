package cn.velvinor.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps its host as IydBaseActivity, so it can only be attached to such activities.
 */
public class BaseFragment extends Fragment {

    public IydBaseActivity activity;
    protected ReadingJoyApp app;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = super.a(inflater, container, bundle);
        return view;
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // Any other host type fails here with ClassCastException.
        this.activity = (IydBaseActivity) activity;
        app = (ReadingJoyApp) this.activity.getApplication();
    }

    @Override
    public void c(Bundle bundle) {
        super.c(bundle);
    }

    @Override
    public void d(Bundle bundle) {

        super.d(bundle);

    }

    @Override
    public void l() {
        super.l();
    }

    @Override
    public void m() {
        super.m();
    }

    @Override
    public void n() {
        super.n();
    }

    @Override
    public void o() {
        super.o();
    }

    @Override
    public void p() {
        super.p();
        
    }

    @Override
    public void q() {
        super.q();
        
    }
    
    protected void reloadTheme() {
        
    }
    
    @Override
    public void s() {
        super.s();
    }

    /**
     * Calls f().d() only when h() and i() are false, f() is non-null and j() is true. Any
     * exception is ignored.
     */
    public void dismissSafely() {
        try {
            if (h())
                return;
            
            if (i()) {
                return;
            }

            if (f() == null) {
                return;
            }

            if (!j())
                return;
            
            f().d();
        } catch (Exception e) {

        }
    }

}

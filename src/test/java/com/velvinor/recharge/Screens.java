package com.velvinor.recharge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import host.StartApp;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.android.controller.ActivityController;

/** The recharge jobs' host steps: the app run as a phone runs it. */
public final class Screens {
    public final List<ActivityController<Activity>> running = new ArrayList<>();

    /** The launcher's first start, into the home screen (about 8 s). */
    public Activity launch() throws Exception {
        StartApp.phone();
        StartApp.settle(StartApp.firstIntent(), running, 8);
        return StartApp.top(running);
    }

    /** Runs the app until the condition holds (or the seconds pass); returns whether it held. */
    public boolean until(long seconds, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            StartApp.settle(null, running, 1);
        }
        return done.getAsBoolean();
    }

    public Activity top() {
        return StartApp.top(running);
    }

    public static View view(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    /** The texts a view shows, its visible children's included, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}

package com.velvinor.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import host.StartApp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.robolectric.android.controller.ActivityController;

/** The recharge jobs' host steps: the app run as a phone runs it, with results sent back to callers. */
public final class Screens {
    public final List<ActivityController<Activity>> running = new ArrayList<>();
    private final Set<Activity> answered = new HashSet<>();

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
            answer();
        }
        return done.getAsBoolean();
    }

    public Activity top() {
        return StartApp.top(running);
    }

    /** As a phone does: a finished activity's result goes to the activity under it that started it. */
    private void answer() {
        for (int i = 0; i < running.size(); i++) {
            Activity done = running.get(i).get();
            if (!done.isFinishing() || !answered.add(done)) {
                continue;
            }
            for (int j = i - 1; j >= 0; j--) {
                Activity caller = running.get(j).get();
                if (!caller.isFinishing()) {
                    try {
                        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                                shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code: nothing to answer
                    }
                    break;
                }
            }
        }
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

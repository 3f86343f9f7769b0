package com.velvinor.recharge;

import android.view.View;
import host.Phone;
import host.Views;

/**
 * The recharge jobs' host steps: the app run as a phone runs it, with the billing service beside
 * the app's server (a rule: {@code @Rule public final Screens app = new Screens();}).
 */
public final class Screens extends Phone {
    public Screens() {
        super(true);
    }

    /** The texts a view shows, its visible children's included, one per line. */
    public static String texts(View view) {
        return view == null ? "" : String.join("\n", Views.texts(view));
    }
}

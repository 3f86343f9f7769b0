/*
 * Wraps an activity's bottom button bar. The constructor looks up the container and its two
 * FrameLayout buttons and hides all three. Each setter either wires up and shows one button or
 * hides it, and returns this so calls can be chained.
 */
package com.velvinor.recharge;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class BottomButtons {
    Activity activity;
    FrameLayout primaryButton;
    FrameLayout secondaryButton;
    View container;

    public BottomButtons(Activity activity) {
        this.activity = activity;
        this.container = this.activity.findViewById(R.id.bottom);
        this.primaryButton = (FrameLayout) this.container.findViewById(R.id.btn_primary);
        this.secondaryButton = (FrameLayout) this.container.findViewById(R.id.btn_secondary);
        this.container.setVisibility(View.GONE);
        this.primaryButton.setVisibility(View.GONE);
        this.secondaryButton.setVisibility(View.GONE);
    }

    /**
     * A non-null listener also makes the container visible. A null listener hides only this
     * button, so a container that was shown earlier stays visible.
     */
    public BottomButtons setPrimaryButton(View.OnClickListener listener) {
        if (listener == null) {
            this.primaryButton.setVisibility(View.GONE);
        }
        else {
            this.primaryButton.setOnClickListener(listener);
            this.primaryButton.setBackgroundResource(R.drawable.d2130838438);
            this.primaryButton.setVisibility(View.VISIBLE);
            this.container.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Follows the same rules as setPrimaryButton, applied to the secondary button.
     */
    public BottomButtons setSecondaryButton(View.OnClickListener listener) {
        if (listener == null) {
            this.secondaryButton.setVisibility(View.GONE);
        }
        else {
            this.secondaryButton.setOnClickListener(listener);
            this.secondaryButton.setBackgroundResource(R.drawable.d2130838438);
            this.secondaryButton.setVisibility(View.VISIBLE);
            this.container.setVisibility(View.VISIBLE);
        }
        return this;
    }
}

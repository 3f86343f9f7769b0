/*
 * Retry handler that puts the main recharge screen back into its loading state, with the status
 * text and loading view shown and the retry button and list hidden, then calls
 * loadRechargeData(false).
 */
package com.velvinor.recharge;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final RechargeActivity activity;

    ReloadClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.statusText.setText("加载中...");
        this.activity.contentContainer.setVisibility(View.VISIBLE);
        this.activity.loadingView.setVisibility(View.VISIBLE);
        this.activity.retryButton.setVisibility(View.GONE);
        this.activity.listView.setVisibility(View.GONE);
        this.activity.loadRechargeData(false);
    }
}

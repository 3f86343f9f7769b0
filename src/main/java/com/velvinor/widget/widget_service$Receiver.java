package com.velvinor.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;

public class widget_service$Receiver extends BroadcastReceiver {
    final widget_service service;

    public widget_service$Receiver(widget_service widgetService) {
        this.service = widgetService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen off: stop the rotation so no ticks run while the widget cannot be seen.
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            if (this.service.refreshTask != null) {
                this.service.refreshTask.cancel();
            }

            if (this.service.refreshTimer != null) {
                this.service.refreshTimer.cancel();
            }
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            // Screen on: a new Timer is created because a cancelled java.util.Timer cannot be
            // scheduled again.
            this.service.refreshTimer = new Timer();
            this.service.refreshTask = new ReceiverRotationTask(this);
            this.service.refreshTimer.scheduleAtFixedRate(this.service.refreshTask, 1L, 10000L);
        }

    }
}

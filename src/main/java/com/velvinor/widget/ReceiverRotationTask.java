/*
 * Timer task that the screen-on receiver schedules. Each run advances the service's rotation index
 * and redraws the widget. Once the stored list is from an earlier day, it reloads the data and
 * stops this timer and its Timer.
 */
package com.velvinor.widget;

import java.util.TimerTask;

class ReceiverRotationTask extends TimerTask {
    final widget_service.Receiver receiver;

    ReceiverRotationTask(widget_service.Receiver screenReceiver) {
        receiver = screenReceiver;
    }

    @Override
    public void run() {
        ++receiver.service.index;
        receiver.service.index = receiver.service.index % Integer.MAX_VALUE;
        receiver.service.updateViews();
        if (receiver.service.needsDailyRefresh()) {
            receiver.service.loadWidgetData();
            this.cancel();
            receiver.service.refreshTimer.cancel();
        }

    }
}

/*
 * Timer task started by startRotation. Each run steps to the next book and redraws. When the list
 * is from an earlier day, it reloads the data and stops the timer.
 */
package com.velvinor.widget;

import java.util.TimerTask;

class WidgetRotationTask extends TimerTask {
    final widget_service service;

    WidgetRotationTask(widget_service widgetService) {
        service = widgetService;
    }

    @Override
    public void run() {
        ++service.index;
        service.index %= Integer.MAX_VALUE;
        service.updateViews();
        if (service.needsDailyRefresh()) {
            service.loadWidgetData();
            this.cancel();
            service.refreshTimer.cancel();
        }

    }
}

/*
 * Handles, on the thread it is bound to, the book-list reply requested by the widget service. For
 * message 1 with arg1 equal to 1, it parses the text and installs a non-empty list, then restarts
 * rotation. Empty or unparseable replies are ignored.
 */
package com.velvinor.widget;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookShelfInfo;

class WidgetListHandler extends Handler {
    final widget_service service;

    WidgetListHandler(widget_service widgetService) {
        service = widgetService;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (message.arg1 == 1 && message.obj != null) {
                    BookShelfInfo shelfInfo = BookApiParams.parseBookPage(message.obj.toString());
                    if (shelfInfo != null && shelfInfo.entries != null && shelfInfo.entries.length > 0) {
                        service.items = shelfInfo.entries;
                        service.startRotation();
                        // The saved time is what needsDailyRefresh compares with today. The saved
                        // text is what loadWidgetData parses when it runs again on the same day.
                        ReadingJoyApp.iydSys.putString("widgetupdatetime", "" + System.currentTimeMillis());
                        ReadingJoyApp.iydSys.putString("widgetlist", message.obj.toString());
                    }
                }
        }

    }
}

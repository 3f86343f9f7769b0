package com.velvinor.widget;

import com.velvinor.bookcity.BitmapCache;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class CoverDownloadListener implements DownloadCallback {
    final widget_service service;
    final int position;

    CoverDownloadListener(widget_service widgetService, int itemPosition) {
        service = widgetService;
        position = itemPosition;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        // Skipped when no bitmap array exists yet or it is empty.
        if (130 == task.getTaskState() && service.bitmaps != null && service.bitmaps.length > 0) {
            // Look up which book this download was queued for
            Integer mapped = (Integer) service.positionMap.get(task.getTaskId());
            if (mapped == null || service.items == null) {
                return;
            }
            int itemIndex = mapped.intValue();
            service.bitmaps[itemIndex] = BitmapCache.decodeFile(BitmapCache.getInstance(service).getLocalPath(service.items[itemIndex].previewUrl));
        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
        // Maps the task id to this item's position so onStateChanged can find the slot for the
        // finished cover.
        service.positionMap.put(task.getTaskId(), Integer.valueOf(position));
    }

    @Override
    public boolean onNotificationClick(DownloadTask task) {
        return false;
    }
}

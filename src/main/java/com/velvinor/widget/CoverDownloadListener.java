package com.velvinor.widget;

import com.velvinor.bookcity.BitmapCache;

import cn.velvinor.service.dulmgr.listener.DownloadListener;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class CoverDownloadListener implements DownloadListener {
    final widget_service service;
    final int position;

    CoverDownloadListener(widget_service widgetService, int itemPosition) {
        service = widgetService;
        position = itemPosition;
    }

    @Override
    public void onStatusChanged(DownloadTask task) {
        // Skipped when no bitmap array exists yet or it is empty.
        if (130 == task.getStatus() && service.bitmaps != null && service.bitmaps.length > 0) {
            // Look up which book this download was queued for
            int itemIndex = ((Integer) service.positionMap.get(task.getId())).intValue();
            service.bitmaps[itemIndex] = BitmapCache.decodeFile(BitmapCache.getInstance(service).getLocalPath(service.items[itemIndex].coverUrl));
        }
    }

    @Override
    public void onAdded(DownloadTask task) {
        // Maps the task id to this item's position so onStatusChanged can find the slot for the
        // finished cover.
        service.positionMap.put(task.getId(), Integer.valueOf(position));
    }

    @Override
    public boolean shouldCancel(DownloadTask task) {
        return false;
    }
}

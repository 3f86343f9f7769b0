/*
 * Receives the suggestion map posted by SearchCache.sendToUi and passes it to the registered
 * target view, if there is one.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class CacheUpdateHandler extends Handler {
	@Override
	public void handleMessage(Message message) {
		Map map = (Map) message.obj;
		if (SearchCache.target != null) {
			SearchCache.target.setData(map);
		}
	}
}

/*
 * Loads search suggestion lists from SearchCacheDb on a background thread. When all three lists
 * have entries, it caches them in SearchCache under cacheLock and pushes them to the UI, then asks
 * for a network fetch with true if refresh is set. Otherwise only that fetch runs, with false.
 */
package com.velvinor.iyd.SearchAutoComplete;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DataLoadThread extends Thread {
    final boolean refresh;

    DataLoadThread(boolean param) {
        this.refresh = param;
    }

    public void run() {
        List recommend = SearchCacheDb.getInstance().getRecommend();
        List idolWord = SearchCacheDb.getInstance().getHot();
        List localWord = SearchCacheDb.getInstance().getSearch();
        // One empty list is enough to skip the cache.
        if (!localWord.isEmpty() && !idolWord.isEmpty() && !recommend.isEmpty()) {
            SearchCache.logCacheStep("读取数据库成功");
            Map map1 = new HashMap();
            map1.put("recomm", recommend);
            map1.put("hot", idolWord);
            map1.put("search", localWord);
            synchronized (SearchCache.cacheLock) {
                SearchCache.cache = new SoftReference(map1);
            }
            SearchCache.sendToUi(map1);
            if (this.refresh) {
                SearchCache.fetchFromNetwork(true);
            }
        } else {
            SearchCache.logCacheStep("数据库无记录，尝试从网络获取数据...");
            if (this.refresh) {
                SearchCache.fetchFromNetwork(false);
            }
        } 
    }
}

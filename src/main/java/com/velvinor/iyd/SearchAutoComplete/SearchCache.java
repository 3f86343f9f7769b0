/*
 * Keeps the search suggestion data in three layers. The first is a soft-referenced map in memory,
 * the second is the local database through SearchCacheDb, and the third is a server that
 * UserRequest posts to. getCachedSearchData registers the view and returns the in-memory map while
 * it is still reachable; otherwise it starts a background database load. A response string given
 * to refreshCache is parsed on a worker thread, written table by table, and then reloaded from the
 * database. Results reach the view through sendToUi and CacheUpdateHandler. All state is static
 * and shared by every caller.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.cloud.CloudSyncManager;

import cn.velvinor.service.net.UserRequest;

import com.miverel.sunshinereader.logo.BookApiParams;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchCache {
    /**
     * The view from the latest getCachedSearchData call. sendToUi delivers only while this is
     * non-null.
     */
    static SearchAutoCompleteTextView target;
    /**
     * A SoftReference lets the garbage collector drop the map under memory pressure. Reads then
     * fall back to the database.
     */
    static SoftReference cache;
    /**
     * Guards reads of the cache referent.
     */
    static Object cacheLock = new Object();
    private final static UserRequest requester = new UserRequest(ReadingJoyApp.iydApp, new NetworkResultHandler());
    /**
     * Set to true when a request is posted. Any later fetchFromNetwork call returns at once while
     * it stays true.
     */
    static boolean fetching = false;
    private static Handler uiHandler = new CacheUpdateHandler();

    public static Map getCachedSearchData(SearchAutoCompleteTextView textView) {
        Map map = null;
        // The target is registered before anything else, so a database load started by this call
        // can reach this view even though the call returns null.
        target = textView;

        logCacheStep("尝试从缓存中读取数据...");
        if (cache != null) {
            synchronized (cacheLock) {
                map = (Map) cache.get();
            }
            if (map != null) {
                return map;
            }
        }

        logCacheStep("尝试从数据库中读取数据...");
        // The load runs on a new thread, so this path always returns null at once.
        loadFromDatabase(true);
        return map;
    }

    public static void logCacheStep(String msg) {
        // Prefixing "" turns a null message into the text "null" instead of passing null to the
        // logger.
        CloudSyncManager.logWithTag("SearchCache", "" + msg);
    }

    /**
     * Stores the three md5 strings in iydSys under fixed keys. The value for the site keywords
     * comes from the response field "all".
     */
    private static void saveMd5(String recommMd5, String hotMd5, String searchMd5) {
        ReadingJoyApp.iydSys.putString("recommMd5", recommMd5);
        ReadingJoyApp.iydSys.putString("hotMd5", hotMd5);
        ReadingJoyApp.iydSys.putString("searchMd5", searchMd5);
    }

    /**
     * Returns without posting while a fetch is running. When force is true, it also returns if the
     * day check finds today already recorded. When force is false, the day check is skipped.
     */
    public static void fetchFromNetwork(boolean force) {
        if (fetching) {
            logCacheStep("已有联网任务，放弃");
            return;
        } else if (isUpdatedToday(force)) {
            logCacheStep("今天已经更新过数据");
            return;
        } else {
            fetching = true;
            logCacheStep("开始联网...");
            String url = "http://search.example/mobile/serverx/android/5.8";
            List params = BookApiParams.buildMd5Params();
            // The request code is passed to postPage together with the URL and the parameters
            // built by BookApiParams.
            int requestCode = 1;
            requester.postPage(url, params, requestCode);
        }
    }

    /**
     * Wraps the map in a pooled Message and posts it to uiHandler. CacheUpdateHandler checks
     * target again when the message is handled.
     */
    static void sendToUi(Map map) {
        if (target != null) {
            Message message = Message.obtain();
            message.obj = map;
            uiHandler.sendMessage(message);
            logCacheStep("刷新UI数据");
        }
    }

    /**
     * With checkDate false, returns false. Otherwise it compares the saved day with today's
     * yyyy-MM-dd string. If they differ, it saves today and returns false; later calls on the same
     * day return true.
     */
    private static boolean isUpdatedToday(boolean checkDate) {
        if (checkDate) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date(System.currentTimeMillis());
            String today = formatter.format(now);
            String savedDay = ReadingJoyApp.iydSys.getString("SearchUseDay", "");
            if (!savedDay.equals(today)) {
                ReadingJoyApp.iydSys.putString("SearchUseDay", today);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    static void refreshCache(String result) {
        logCacheStep("刷新缓存数据");
        // The parsing and database writes run on a new CacheRefreshThread, so the caller returns
        // at once.
        new CacheRefreshThread(result).start();
    }

    private static void loadFromDatabase(boolean checkDate) {
        new DataLoadThread(checkDate).start();
    }

    /**
     * Does nothing when the result is null or cannot be parsed. Each list that is present and
     * non-null replaces the contents of its table. Tables whose list is absent keep their old
     * rows. Afterwards the database is reloaded with checkDate false.
     */
    static void parseAndStore(String result) {
        if (result != null) {
            logCacheStep("解析数据");
            Map map = parseSearchJson(result);
            if (map != null) {
                logCacheStep("保存到数据库");

                List recommList;
                if (map.containsKey("recomm")) {
                    recommList = (List) map.get("recomm");
                    if (recommList != null) {
                        // The table is cleared before the insert, so it holds exactly the new list
                        // instead of the old rows plus the new ones.
                        SearchCacheDb.getInstance().clearRecommend();
                        SearchCacheDb.getInstance().replaceRecommend(recommList);
                    }
                }

                List hotList;
                if (map.containsKey("hot")) {
                    hotList = (List) map.get("hot");
                    if (hotList != null) {
                        SearchCacheDb.getInstance().clearHot();
                        SearchCacheDb.getInstance().replaceHot(hotList);
                    }
                }

                List searchList;
                if (map.containsKey("search")) {
                    searchList = (List) map.get("search");
                    if (searchList != null) {
                        SearchCacheDb.getInstance().clearSearch();
                        SearchCacheDb.getInstance().replaceSearch(searchList);
                    }
                }

                loadFromDatabase(false);
            }
        }
    }

    /**
     * Returns null unless flag is 1 and at least one list is non-empty. The attribute bits choose
     * the lists: bit 0 is site keyword, bit 1 is editor pick, bit 2 is hot book. An item can join
     * several lists. Example: attribute 5 (binary 101) puts an item into the site keywords and the
     * hot books.
     */
    private static Map parseSearchJson(String result) {
        Map map = null;
        if (result != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                if (1 == obj.getInt("flag")) { // 1,返回成功
                    Map resultMap = new HashMap();

                    JSONObject searchObj = obj.getJSONObject("search");
                    // getJSONObject throws JSONException when the key is missing instead of
                    // returning null, so a missing "search" object ends in the catch block with
                    // null.
                    if (searchObj != null) {
                        JSONArray arr = searchObj.getJSONArray("data");
                        if (arr != null) {
                            List recommList = new ArrayList(); // 编辑推荐
                            List hotList = new ArrayList(); // 热门图书
                            List searchList = new ArrayList(); // 站内关键字

                            int length = arr.length();
                            for (int i = 0; i < length; i++) {
                                SearchItem item = new SearchItem();
                                JSONObject ele = arr.getJSONObject(i);
                                // Every field is read with a getter that throws when the key is
                                // absent, so one incomplete item discards the whole response.
                                item.bookId = ele.getString("id");
                                item.bookName = ele.getString("name");
                                item.firstPy = ele.getString("firstPy");
                                item.allPy = ele.getString("allPy");
                                item.hot = ele.getInt("hot");
                                item.attribute = ele.getInt("attribute");

                                // Example: attribute 6 is binary 110. Bit 0 is 0, so the item is
                                // not a site keyword; after the shift bit 1 is 1, so it is an
                                // editor pick; after the second shift bit 2 is 1, so it is a hot
                                // book.
                                int b = item.attribute;

                                int x = b & 1;
                                if (x == 1) { // 站内关键字
                                    searchList.add(item);
                                }
                                b = (b >> 1);

                                x = b & 1;
                                if (x == 1) { // 编辑推荐
                                    recommList.add(item);
                                }
                                b = (b >> 1);

                                x = b & 1;
                                if (x == 1) { // 热门图书
                                    hotList.add(item);
                                }

                            }

                            // Empty lists are left out, so their key is absent rather than mapped
                            // to an empty list, and parseAndStore then leaves that table as it
                            // was.
                            if (!recommList.isEmpty()) {
                                resultMap.put("recomm", recommList);
                            }
                            if (!hotList.isEmpty()) {
                                resultMap.put("hot", hotList);
                            }
                            if (!searchList.isEmpty()) {
                                resultMap.put("search", searchList);
                            }
                        }

                        // A missing "md5" object also throws, which discards the lists that were
                        // already built.
                        JSONObject md5Object = searchObj.getJSONObject("md5");
                        if (md5Object != null) {
                            saveMd5(md5Object.getString("recomm"), md5Object.getString("hot"), md5Object.getString("all"));
                        }

                        if (!resultMap.isEmpty()) {
                            map = resultMap;
                        }
                    }
                }
            } catch (JSONException e) {
                return null;
            } catch (OutOfMemoryError e) {
                return null;
            } catch (Exception e) {
                // The map is assigned only as the last step, so this branch also returns null.
                e.printStackTrace();
            }
        }
        return map;
    }
}

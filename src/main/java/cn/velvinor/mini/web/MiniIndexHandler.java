/*
 * Handler that turns the index page's work into template updates, cache writes or JavaScript calls
 * in the page's web view. The message's what picks the job: 0 requests a template update; 1 hands
 * a page of guessed-like books to the callback the page last stored; 2 caches the first page; 3
 * caches a refreshed page, pushes it to the page, then ends the pull-to-refresh. For jobs 1 to 3,
 * success means arg1 equal to 1 with a non-null obj, and obj's text is the JSON reply.
 */
package cn.velvinor.mini.web;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.update.UpdateRequester;
import cn.velvinor.service.util.CommonUtils;

import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MiniIndexHandler extends Handler {
    final MiniIndexPage owner;

    MiniIndexHandler(final MiniIndexPage cpage) {
        owner = cpage;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:                                        //请求更新首页模板
                if (BookPaths.isNetworkAvailable()) {
                    // The stored template version goes with the request, and reads as 0 when none
                    // has been saved yet.
                    UpdateRequester.getInstance(owner.context).submitRequest(2, "mini_index",
                            ReadingJoyApp.iydSys.getInt("Module_Index_Version", 0), BookPaths.indexDir);
                    break;
                }
                // Without network the method returns here, so super.handleMessage is skipped; with
                // network the break falls through to it.
                return;
            case 1: {         //从网络解析猜你喜欢数组
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        JSONObject result_json = new JSONObject(msg.obj.toString());
                        JSONArray booksJSONArray = result_json.getJSONArray("books");
                        JSONObject jObj = new JSONObject();
                        jObj.put("books", booksJSONArray);
                        // Success passes the whole parsed reply to the stored callback. A reply
                        // without a books array throws and takes the catch path instead.
                        owner.webView.loadUrl("javascript:" + owner.jsCallback + "(" + result_json + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        owner.webView.loadUrl("javascript:" + owner.jsCallback + "()");
                    }
                } else {
                    // A failed or empty reply still calls the callback, with no argument, so the
                    // page gets an answer either way.
                    owner.webView.loadUrl("javascript:" + owner.jsCallback + "()");
                }
                break;
            }
            case 2: { //缓存猜你喜欢的书籍
                if (msg.arg1 == 1 && msg.obj != null) {
                    MiniIndexPage.cacheBooksFromJson(msg.obj.toString());
                    CommonUtils.writeText(msg.obj.toString(), BookPaths.indexDataFile, false);

                }
                break;
            }
            case 3: {         //刷新猜你喜欢的书籍
                if (msg.arg1 == 1 && msg.obj != null) {
                    MiniIndexPage.cacheBooksFromJson(msg.obj.toString());
                    CommonUtils.writeText(msg.obj.toString(), BookPaths.indexDataFile, false);
                    try {
                        JSONObject result_json = new JSONObject(msg.obj.toString());
                        JSONArray booksJSONArray = result_json.getJSONArray("books");
                        JSONObject jObj = new JSONObject();
                        jObj.put("books", booksJSONArray);
                        owner.webView.loadUrl("javascript:" + owner.syncCallback + "(" + result_json + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This runs whether or not the reply succeeded, so the pull-to-refresh indicator
                // is closed on failure too.
                owner.refreshView.onRefreshComplete();
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}

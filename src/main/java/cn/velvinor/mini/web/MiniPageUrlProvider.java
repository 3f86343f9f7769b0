/*
 * Supplies a fixed remote page URL for a numeric mode and otherwise leaves the web view alone: it
 * intercepts no URLs and has nothing to release. Only modes 0, 4, 5 and 6 have addresses; any
 * other mode yields an empty URL. For mode 0, appendLocalFileNum gives a query fragment carrying
 * the local book count.
 */
package cn.velvinor.mini.web;

import android.content.Context;
import android.webkit.WebView;

import com.velvinor.bookcity.BookDao;

public class MiniPageUrlProvider implements WebPageController {

    protected Context context;
    private int mode = 0;

    public MiniPageUrlProvider(int mode, Context context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public String getUrl() {
        String url = "";
        switch (mode) {
            case 0:
                url = "http://s.bookapp.example/mobile/reader/mini/userCenter";
                break;
            case 4:
                url = "http://s.bookapp.example/mobile/reader/mini/rank?eid=mini";
                break;
            case 5:
                url = "http://s.bookapp.example/mobile/reader/mini/activity";
                break;
            case 6:
                url = "http://forum.bookapp.example/v2/Contact?web_model=minimalist&apikey=YOUR_API_KEY&";
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Returns only the fragment, not the joined URL. For example, mode 0 with 3 books gives
     * ?local_file_num=3 for a URL without a query and &local_file_num=3 otherwise. Other modes,
     * and null or empty URLs, give an empty string.
     */
    public String appendLocalFileNum(String url) {
        String params = "";
        if (url != null && !url.equals("")) {
            switch (mode) {
                case 0:
                    BookDao dao = BookDao.getInstance(context);    //获取本地文件数量
                    int num = dao.getBookCount();
                    if (url.contains("?")) {
                        params = "&local_file_num=" + num;
                    } else {
                        params = "?local_file_num=" + num;
                    }
                    break;
                default:
                    break;
            }
        } else {
            params = "";
        }
        return params;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void release() {

    }

}

/*
 * Reuses the book import screen as an upload picker: it changes the title and the action button's
 * label, and makes the button upload the checked files. Each upload builds a request URL with the
 * app's query parameters and runs on its own UploadThread. That thread's callback uses reloadUrl
 * and uploadHandler.
 */
package cn.velvinor.filebrowser;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.HashMap;
import java.util.Map;

public class UploadFragment extends BookImportFragment {
    private String uploadLocalBookUrl;
    String reloadUrl;

    Handler uploadHandler = new UploadHandler(this);//上传句柄

    void uploadFile(String selectedFullPath) {


        Map eventParams = new HashMap();

        // Joins the query string with "&" when the URL already contains "?", otherwise with "?";
        // "up" becomes "up?…" and "up?a=1" becomes "up?a=1&…".
        String url = uploadLocalBookUrl;
        if(this.uploadLocalBookUrl.contains("?")) {
            url += "&" + BookApiParams.buildQueryString(activity, null);
        }else {
            url += "?" + BookApiParams.buildQueryString(activity, null);
        }
        // The chosen file path goes under the "upload" key of the request parameters.
        eventParams.put("upload", selectedFullPath);
        ToastHelper.makeText(activity, "开始上传", Toast.LENGTH_SHORT).show();
        new UploadThread(    this,eventParams, url).start();
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View res = super.onCreateView(inflater, container, savedInstanceState);
        titleText.setText(R.string.str_shelf_upload);
        actionButton.setText(R.string.str_util_upload_select);
        actionButton.setOnClickListener(new UploadClickListener(this));
        setEnabledFlag(false);
        return res;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle persistedData = getArguments();
        // When no saved state with the URLs is passed in, the fragment's arguments supply both URLs.
        if(bundle == null || !bundle.containsKey("uploadLocalBookUrl")) {
            bundle = persistedData;
        }
        this.uploadLocalBookUrl = bundle.getString("uploadLocalBookUrl");
        this.reloadUrl = bundle.getString("reload_url");
    }

}

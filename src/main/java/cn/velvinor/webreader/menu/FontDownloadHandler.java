/*
 * Receives the reply to a font download request, reads the real file URL from the JSON body and
 * queues it with TaskManager, whose callbacks go to a new FontDownloadListener. Each failure path
 * ends in a short toast, and exceptions are caught rather than thrown.
 */
package cn.velvinor.webreader.menu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.ui.ToastHelper;

import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Handles font download responses
 */
class FontDownloadHandler extends Handler {
    final FontMenu owner;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, which is the thread
     * running FontMenu's field initializer.
     */
    FontDownloadHandler(FontMenu fontMenu) {
        super();
        owner = fontMenu;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // 999 is the request code FontItemClickListener passes to postPage; the switch has
                // no other case, so replies with any other code are ignored.
                case 999:
                    // arg1 equal to 1 is the only value treated as a usable reply; any other value
                    // shows the download_info_exception toast.
                    if (msg.arg1 == 1) {
                        String result = msg.obj.toString();
                        String downloadUrl = "";
                        if (result != null) {
                            JSONObject obj = new JSONObject(result);
                            // A body without a url key makes getString throw JSONException, and
                            // the catch below turns that into a toast.
                            downloadUrl = obj.getString("url");
                            if (TaskManager.getInstance(
                                    owner.getActivity()).isTaskCompleted(downloadUrl)) {
                                ToastHelper.makeText(owner.getActivity(),
                                        "正在下载中，请到通知栏查看", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                ToastHelper.makeText(owner.getActivity(),
                                        "字体开始下载，请到通知栏查看", Toast.LENGTH_SHORT).show();
                                TaskManager.getInstance(owner.getActivity())
                                        .addTask(downloadUrl, BookPaths.fontDownloadDir,
                                                new FontDownloadListener(this));
                            }
                        } else {
                            ToastHelper.makeText(owner.getActivity(),
                                    R.string.network_unavailable, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        ToastHelper.makeText(
                                owner.getActivity(),
                                owner.getResources().getString(
                                        R.string.download_info_exception),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The reply may arrive after the fragment is detached; getActivity then returns null
            // and the toast is skipped.
            if (owner.getActivity() != null) {
                ToastHelper.makeText(owner.getActivity(),
                        R.string.download_info_exception, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

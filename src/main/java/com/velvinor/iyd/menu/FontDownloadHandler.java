/*
 * Handles replies to font download requests. A what of 999 with arg1 1 carries a JSON body. Its
 * "url" is handed to TaskManager with a FontDownloadListener unless the manager reports that task
 * as completed. Other arg1 values and any failure only show a toast.
 */
package com.velvinor.iyd.menu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.ui.ToastHelper;

import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONObject;

class FontDownloadHandler extends Handler {

   final ReaderFontMenu menu;


   @Override
   public void handleMessage(Message msg) {
      try {
         switch(msg.what) {
         case 999:
            if(msg.arg1 == 1) {
               String response = msg.obj.toString();
               if(response != null) {
                  // A body that is not JSON or has no "url" throws JSONException, which the catch
                  // below turns into the no-network toast.
                  String url = (new JSONObject(response)).getString("url");
                  if(TaskManager.getInstance(this.menu.getHostActivity()).isTaskCompleted(url)) {
                     ToastHelper.makeText(this.menu.getHostActivity(), "正在下载中，请到通知栏查看", Toast.LENGTH_SHORT).show();
                  } else {
                     ToastHelper.makeText(this.menu.getHostActivity(), "字体开始下载，请到通知栏查看", Toast.LENGTH_SHORT).show();
                     // The file goes to BookPaths.fontDownloadDir, where the listener later unzips
                     // it.
                     TaskManager.getInstance(this.menu.getHostActivity()).addTask(url, BookPaths.fontDownloadDir, new FontDownloadListener(this));
                  }
               } else {
                  ToastHelper.makeText(this.menu.getHostActivity(), R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
               }
            } else {
               ToastHelper.makeText(this.menu.getHostActivity(), this.menu.getResources().getString(R.string.str_neterror), Toast.LENGTH_SHORT).show();
            }
         // Any other what value does nothing.
         default:
            break;
         }
      } catch (Exception ignored) {
         // The host activity may be gone by the time a reply arrives, so the toast is skipped
         // then.
         if (this.menu.getHostActivity() != null) {
            ToastHelper.makeText(this.menu.getHostActivity(), R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
         }
      }

   }

   FontDownloadHandler(ReaderFontMenu menu) {
      this.menu = menu;
   }
}

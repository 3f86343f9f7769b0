/*
 * Receives the reply to the request that ChapterListView posts with code 9. When the parsed task
 * qualifies, it shows the chapter page's ad button with the task text and wires the button to
 * AdClickListener. Other message codes are ignored.
 */
package cn.velvinor.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.TaskInfo;

class AdMessageHandler extends Handler {
    final ChapterListView owner;

    AdMessageHandler(ChapterListView chapterListView) {
        owner = chapterListView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 9:
            // Only code 9 is acted on, and only when arg1 is 1 and obj is non-null; the reply text
            // is parsed after that.
            if (msg.arg1 == 1 && msg.obj != null) {
                TaskInfo taskInfo = BookApiParams.parseOrderResult(msg.obj
                        .toString());
                // The button stays hidden unless the description is non-empty and the task id is
                // exactly 1.
                if (taskInfo != null && taskInfo.taskDesc != null
                        && !taskInfo.taskDesc.equals("") && taskInfo.taskId == 1) {
                    owner.adButton.setText(taskInfo.taskDesc);
                    owner.adButton.setVisibility(View.VISIBLE);
                    owner.adButton.setOnClickListener(new AdClickListener(this));
                }
            }
            break;
        default:
            break;
        }
    }
}

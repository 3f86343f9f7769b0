package cn.velvinor.service.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.velvinor.iyd.ReaderActivity;

/**
 * Waits in the background for the open TXT book's chapter index. The reader builds it while the
 * book loads; once it holds more than one chapter, or the wait ends, the list goes to the handler
 * as message 1 (obj is the list, or null when there is still none).
 */
public class ChapterIndexLoader extends Thread {
    private static final long POLL_INTERVAL = 500;
    private static final int MAX_POLLS = 60;

    private final Handler handler;

    private ChapterIndexLoader(Handler handler) {
        this.handler = handler;
    }

    public static void startLoad(Handler handler) {
        ChapterIndexLoader loader = new ChapterIndexLoader(handler);
        loader.setDaemon(true);
        loader.start();
    }

    @Override
    public void run() {
        List chapters = null;
        for (int i = 0; i < MAX_POLLS; i++) {
            if (ReaderActivity.bookView == null) {
                break;
            }
            chapters = ReaderActivity.bookView.getChapterList();
            if (chapters != null && chapters.size() > 1) {
                break;
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
        }
        Message msg = handler.obtainMessage(1, chapters);
        handler.sendMessage(msg);
    }
}

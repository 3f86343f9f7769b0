package cn.velvinor.webreader.unpack;

import cn.velvinor.webreader.unpack.model.BookInfo;

/**
 * Told how BookManager.unpackBook goes. onProgress runs once per archive entry with the number of
 * entries and the number done so far. onStage gets "start" (book null) and, always last, "end"
 * with the unpacked book, or with null when unpacking failed.
 */
public interface UnpackListener {
    void onProgress(int total, int current);

    void onStage(String stage, BookInfo bookInfo);
}

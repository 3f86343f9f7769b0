/*
 * Handles the results of network requests for ReaderActivity on the handler's thread. msg.what
 * selects the request, arg1 == 1 marks success and obj carries the response text. What 0 saves the
 * text to a file. What 40 parses a chapter list, saves its data in the "chapter" preferences and
 * the chapter store, then lets the reader continue with startSync or openChapter. Any exception
 * closes the loading dialog and is logged.
 */
package com.velvinor.iyd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.util.CommonUtils;
import com.velvinor.bookcity.ChapterListStore;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.ItemList;

class ChapterHandler extends Handler {

    final ReaderActivity reader;

    ChapterHandler(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // 保存返回的数据
                case 0:
                    if (msg.arg1 == 1) {
                        CommonUtils.writeText(msg.obj.toString(), BookPaths.classifyRankFile, false);
                    }
                    break;
                // 章节列表
                case 40:
                    // A failure or a missing body closes the dialog and shows the message for the
                    // error code in arg2.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        ItemList list = BookApiParams.parseChapterList(msg.obj.toString());
                        SharedPreferences prefs = reader.getSharedPreferences("chapter", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        // A list that cannot be parsed still lets the reader continue through
                        // startSync.
                        if (list == null) {
                            reader.loadingDialog.dismiss();
                            reader.startSync();
                            return;
                        } else {
                            // 最后一章与当前记录相同时保存章节信息
                            if (list.items[list.items.length - 1].title.equals(reader.bookPath)) {
                                reader.loadingDialog.dismiss();
                                // 将章节的的md5 及 chargeunit 存至共享参数中。
                                edit.putString("chapter_md5_" + reader.bookId, list.nextUrl);
                                edit.putString("chapter_chargeunit_" + reader.bookId, list.prevUrl);
                                edit.commit();
                                // 将章节信息存入章节库
                                ChapterListStore.getInstance(ReaderActivity.activity, ReaderActivity.bookView.getBookId())
                                        .replaceChapters(list.items);
                                // Syncing starts only after the chapters have been replaced in the
                                // store.
                                reader.startSync();
                            }
                            else {
                                reader.loadingDialog.dismiss();
                                // On a mismatch nothing is saved and the chapter is opened
                                // directly.
                                reader.openChapter();
                            }
                        }
                    } else {
                        reader.loadingDialog.dismiss();
                        BookPaths.showMessage(msg.arg2, reader);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            reader.loadingDialog.dismiss();
            e.printStackTrace();
        }
    }

}

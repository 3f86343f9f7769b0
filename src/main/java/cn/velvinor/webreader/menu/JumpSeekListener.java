/*
 * Turns seek bar positions into a jump target and performs the jump on release. A page of the
 * current chapter is opened in place, while another chapter is opened at its start and the menu is
 * closed.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.epub.Chapter;
import cn.velvinor.webreader.reader.Bookmark;

import java.util.List;

/**
 * Seek bar listener for jump navigation
 */
class JumpSeekListener implements SeekBar.OnSeekBarChangeListener {
    final JumpMenu owner;
    final Bookmark reader;

    JumpSeekListener(JumpMenu jumpMenu, Bookmark bookmark) {
        owner = jumpMenu;
        reader = bookmark;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Each step before chapterIndex - 1 stands for one earlier chapter, and progress itself is
        // that chapter's zero-based index.
        if (progress < owner.chapterInfo.chapterIndex - 1) {
            owner.progressBar.setSecondaryProgress(owner.progressBar.getProgress());
            owner.jumpLabel.setText("转到:" + "第 " + (progress + 1) + " / "
                    + owner.chapterInfo.chapterCount + " 章    " + "第1页");
            owner.pendingChapterIndex = progress;
            owner.pendingPageIndex = -1;
        } else if (progress >= owner.chapterInfo.chapterIndex - 1
                && progress < owner.chapterInfo.chapterIndex - 1
                + reader.getPageCount()) {
            owner.progressBar.setSecondaryProgress(owner.chapterInfo.chapterIndex
                    + reader.getPageCount());
            owner.jumpLabel.setText("转到:"
                    + "第  "
                    + owner.chapterInfo.chapterIndex
                    + " / "
                    + owner.chapterInfo.chapterCount
                    + " 章    "
                    + "第"
                    + (progress + 1 - (owner.chapterInfo.chapterIndex - 1))
                    + " / " + reader.getPageCount() + " 页");
            owner.pendingChapterIndex = -1;
            // With chapterIndex 4, step 5 gives page index 5 - 3 = 2, which is shown as page 3.
            owner.pendingPageIndex = progress - (owner.chapterInfo.chapterIndex - 1);
        } else {
            owner.progressBar.setSecondaryProgress(owner.progressBar.getProgress());
            owner.jumpLabel.setText("转到:"
                    + "第 "
                    + (progress + 1 + 1 - reader.getPageCount()) + " / "
                    + owner.chapterInfo.chapterCount + " 章    " + "第1页");
            // Later chapters start after the page steps: with 5 pages, step 8 gives 8 + 1 - 5 = 4,
            // which is the fifth chapter.
            owner.pendingChapterIndex = progress + 1 - reader.getPageCount();
            owner.pendingPageIndex = -1;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both targets are reset so that a touch without movement makes onStopTrackingTouch return
        // early.
        owner.pendingChapterIndex = -1;
        owner.pendingPageIndex = -1;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        owner.jumpButton.setEnabled(true);
        if ((owner.pendingChapterIndex == -1) && (owner.pendingPageIndex == -1))
            return;
        if (owner.pendingPageIndex != -1) {
            ReadingJoyApp.webReader.readerView.jumpToPage(owner.pendingPageIndex);
        } else {
            // pendingChapterIndex indexes getChapterList directly; the shared bookmark is moved to
            // the first page of that chapter and reopened.
            List chapters = ReadingJoyApp.webReader.readerView.getChapterList();
            reader
                    .setChapterId(((Chapter) chapters
                            .get(owner.pendingChapterIndex)).id);
            reader.setPercent(0.0F);
            reader.setPageAndUpdate(0);
            ReadingJoyApp.webReader.readerView.openBookmark(reader);

            // Only chapter jumps close the menu; a page jump leaves it open for further moves.
            owner.dismissJumpFragment();
            ReadingJoyApp.webReader.getSupportFragmentManager().popBackStack();
        }
    }
}

/*
 * Builds the jump menu, whose seek bar has one step per earlier chapter, then one step per page of
 * the current chapter, then one step per later chapter. createView reads the current bookmark and
 * chapter info, and it places the bar on the current page. It then hands the bookmark to
 * JumpSeekListener, which fills pendingChapterIndex and pendingPageIndex. It returns null when
 * there is no current bookmark.
 */
package cn.velvinor.webreader.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.PageInfo;
import cn.velvinor.webreader.ui.WebReaderActivity;

public class JumpMenu extends BaseMenu {
    SeekBar progressBar;
    TextView jumpLabel;
    Button jumpButton;
    /**
     * Zero-based target chapter chosen on the bar, or -1 when the target is a page of the current
     * chapter.
     */
    int pendingChapterIndex;
    /**
     * Zero-based target page within the current chapter, or -1 when the target is another chapter.
     */
    int pendingPageIndex;
    PageInfo chapterInfo = null;
    private LinearLayout jumpLayout;

    private void updateLabelColor() {
        if (WebReaderActivity.getDayNightMode() == 1) {
            jumpLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
        } else
            jumpLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    }

    /**
     * Removes the fragment tagged ReaderJump right away so that JumpSeekListener can pop the back
     * stack after it.
     */
    public void dismissJumpFragment() {
        FragmentManager fm = ReadingJoyApp.webReader.getSupportFragmentManager();
        Fragment menuFragment = fm.findFragmentByTag("ReaderJump");
        if (menuFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(menuFragment);
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    @Override
    public View createView() {
        Bookmark reader;
        int curr;
        View layout = null;
        reader = ReadingJoyApp.webReader.readerView.getCurrentBookmark();
        if (reader != null) {
            chapterInfo = ReadingJoyApp.webReader.readerView.getChapterInfo(reader.getChapterId());
            curr = reader.getPage();
            LayoutInflater inflater = getActivity().getLayoutInflater();
            layout = inflater.inflate(R.layout.webreader_jump_menu, null);
            jumpLayout = (LinearLayout) layout.findViewById(R.id.menu_jump_layout);
            jumpLayout.setOnClickListener(new NoOpClickListener(this));
            jumpLabel = (TextView) layout.findViewById(R.id.jump_label_tv);
            progressBar = (SeekBar) layout.findViewById(R.id.seekbar);
            jumpButton = (Button) layout.findViewById(R.id.jump_button);
            jumpButton.setEnabled(false);

            updateLabelColor();

            // seek to current page/chapter
            int max = reader.getPageCount() + chapterInfo.chapterCount - 2;
            progressBar.setMax(max);
            // getPage is zero-based, so page 0 of chapter 4 sits at step 3 and the label below
            // prints page 1.
            progressBar.setProgress(chapterInfo.chapterIndex - 1
                    + reader.getPage());
            progressBar.setSecondaryProgress(chapterInfo.chapterIndex
                    + reader.getPageCount());
            jumpLabel.setText("转到:"
                    + "第  "
                    + chapterInfo.chapterIndex
                    + " / "
                    + chapterInfo.chapterCount
                    + " 章    "
                    + "第"
                    + (progressBar.getProgress() + 1 - (chapterInfo.chapterIndex - 1))
                    + " / " + reader.getPageCount() + " 页");
            progressBar.setOnSeekBarChangeListener(new JumpSeekListener(this, reader));
            jumpButton.setOnClickListener(new ProgressClickListener(this, curr));
            layout.setOnTouchListener(new MenuTouchListener(this));
        }
        return layout;
    }
}

/*
 * Builds and refreshes a bottom reader menu for moving through a book, in one of two modes chosen
 * through FileTypeResolver. Text books get a 0–10000 seek bar, two percent fields and OK/cancel
 * buttons. PDFs get a page seek bar, a chapter title and a page counter. createView inflates the
 * layout and calls refreshMenu, which attaches this package's listeners. Those listeners read and
 * write the package-private widgets and saved-position fields directly. The apply button stays
 * enabled while a drag has moved the book, and clicking it resets to the saved position.
 */
package com.velvinor.iyd.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.XSeekBar;
import cn.velvinor.webreader.menu.BaseMenu;

import com.velvinor.bookcity.FileTypeResolver;
import com.velvinor.iyd.R;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.readeriyd.BookItem;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.OutlineActivityData;
import com.miverel.mupdf.OutlineItem;

import java.text.DecimalFormat;

public class ReaderProgressMenu extends BaseMenu
{
    TextView titleText;
    EditText integerEdit;
    EditText decimalEdit;
    /**
     * Its range depends on the mode. For text books it runs from 0 to 10000, with 100 steps per
     * percent. For PDFs it runs from 0 to pageCount - 1.
     */
    XSeekBar progressBar;
    /**
     * Enabled only after a drag has moved the position. Clicking it goes back to the saved
     * position and disables it again.
     */
    Button applyButton;
    private Button okButton;
    private Button cancelButton;
    
    private LinearLayout touchLayout;
    private LinearLayout bottomLayout;
    private LinearLayout inputLayout;

    /**
     * The book position captured in refreshMenu; the reset and cancel listeners hand it back to
     * the book view.
     */
    BookItem readerState;
    /**
     * The percent, from 0 to 100, that reset and cancel return the text seek bar and fields to.
     */
    float originalValue;
    
    private FileTypeResolver bookCityHelper = null;
    
    private boolean isPdf;
    
    // for pdf
    private LinearLayout jumpLayout;
    private TextView chapterText;
    TextView pageCountText;
    
    private int currentIndex;
    private OutlineItem outlineItems[]; // 章节标题
    /**
     * Set only in PDF mode; it is 0 when MuPDFActivity.core is null.
     */
    int pageCount;
    /**
     * The PDF page index restored by JumpResetClickListener; it is set when the menu is refreshed.
     */
    public long savedPage;
    
    private LinearLayout buttonLayout;
    
    final String getCurrentTitle()
    {
    	return ReaderActivity.bookView.getCurrentChapterName();
    }
    
    /**
     * Sets up the widgets for the current mode. It must run after createView has assigned the
     * widgets it uses.
     */
    private void refreshMenu()
    {
    	int mode = ReaderSettings.getDayNightMode();
    	if (!isPdf)
        {
            bottomLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
        	jumpLayout.setVisibility(View.GONE);
        	progressBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        	
        	// Without a book view it stops here: the listener is already attached, but the title,
        	// fields and buttons stay as inflated.
        	if (ReaderActivity.bookView == null)
                return;
        	titleText.setText(getCurrentTitle());
            
            // 保存当前的位置信息
            readerState = ReaderActivity.bookView.getCurrentBook();
            
            float progress = ReaderActivity.bookView.getProgress();
            // Stored as the restore point that ResetProgressClickListener and
            // JumpCancelClickListener return to.
            originalValue = progress;
            
            // XSeekBar的进度表示范围： 0～10000
            progressBar.setMax(10000);
            progressBar.setProgress(0);
            // getProgress is a percent, so 37.25 puts the bar at 3725 of 10000.
            progressBar.setProgress((int) (progress * 100));
            
            showProgressValue(progress);
                                
            // 1: night mode
            if (mode == 1)
            {
                applyButton.setBackgroundDrawable(DrawableStates.createButtonStates(getActivity(),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_night_up.png"),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_night_down.png"),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_night_down.png"),
                        null));
            }
            else
            {
                applyButton.setBackgroundDrawable(DrawableStates.createButtonStates(getActivity(),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_up.png"),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_down.png"),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_down.png"),
                        null));
            }
            applyButton.setText("");
            // Disabled until a drag moves the book, so at first there is nothing for reset to
            // undo.
            applyButton.setEnabled(false);
            applyButton.setOnClickListener(new ResetProgressClickListener(this));
            
            okButton.setOnClickListener(new JumpConfirmClickListener(this));
            cancelButton.setOnClickListener(new JumpCancelClickListener(this));
            
            buttonLayout.setVisibility(View.VISIBLE);
         }
        else
        {
            if (isPdf)
                titleText.setText(com.miverel.mupdf.MuPDFActivity.mFileName);
            else
                titleText.setText("");
            
            bottomLayout.setVisibility(View.VISIBLE);
            // currentIndex is zero-based and pageCount is a count, so page 3 of 10 shows "4/10".
            currentIndex = getDisplayedPage();
            pageCount = getPageCount();
            
            inputLayout.setVisibility(View.GONE);
            jumpLayout.setVisibility(View.VISIBLE);
            
            chapterText.setText(getChapterTitle(currentIndex));
            pageCountText.setText(String.format("%d/%d", currentIndex + 1, pageCount));
            
            // The max is the last page index, so each step of the bar is one page; 10 pages give 0
            // to 9.
            progressBar.setMax(pageCount - 1);
            progressBar.setProgress(0);
            progressBar.setProgress(currentIndex);
            
            // Restore point for JumpResetClickListener; the JumpSeekBarListener constructor below
            // sets it again from the same displayed page.
            savedPage = currentIndex;
            
            titleText.setText(getChapterTitle(getDisplayedPage()));
            
            progressBar.setOnSeekBarChangeListener(new JumpSeekBarListener(this));
            applyButton.setEnabled(false);
            // 1: night mode
            if (mode == 1)
            {
                applyButton.setBackgroundDrawable(DrawableStates.createButtonStates(getActivity(),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_night_up.png"),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_night_down.png"),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_night_down.png"),
                        null));
            }
            else
            {
                applyButton.setBackgroundDrawable(DrawableStates.createButtonStates(getActivity(),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_up.png"),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_down.png"),
                        ThemeManager.loadDrawable("reader_bottom_rightbutton_down.png"),
                        null));
            }
            applyButton.setOnClickListener(new JumpResetClickListener(this));
            
            // ok, cancel
            buttonLayout.setVisibility(View.GONE);
         }
    }
    
    /**
     * Returns the zero-based page index from the MuPDF document view for PDFs, and -1 for text
     * books.
     */
    final int getDisplayedPage()
    {
    	return isPdf ? MuPDFActivity.mDocView.getDisplayedViewIndex() : -1;
    }
    
    /**
     * Returns 0 when no MuPDF core is loaded and -1 for text books.
     */
    private int getPageCount()
    {
    	return isPdf ? (MuPDFActivity.core != null ? MuPDFActivity.core.countPages() : 0) : -1;
    }
    
    /**
     * Night mode (1) gives the title TxtReaderMenu's dark color; any other mode gives it the light
     * color.
     */
    private void updateTextColor()
    {
        if (ReaderSettings.getDayNightMode() == 1)
            titleText.setTextColor(TxtReaderMenu.DARK_TEXT_COLOR);
        else
            titleText.setTextColor(TxtReaderMenu.LIGHT_TEXT_COLOR);
    }
    
    /**
     * Splits a percent across the integer field and the two-digit decimal field and puts the
     * cursor at the end of each. Values under 10 get a leading zero, so 5.3 formats as "5.30" and
     * shows "05" and "30". Exactly 100 shows 99.99 so that the integer field keeps two digits.
     */
    void showProgressValue(float value)
    {
    	// Two decimals, rounded by DecimalFormat's default half-even mode, so 37.256 gives
    	// "37.26".
    	DecimalFormat df = new DecimalFormat("##0.00");
        String result = df.format(value);
        int integer = (int)value;
        String iStr = "" + (int)value;
        
        String dStr = result.substring(result.indexOf(".") + 1);
        if (integer < 10)
        {
            integerEdit.setText("0" + iStr);
            decimalEdit.setText(dStr);
            // Adding one to the length covers the leading zero, so the cursor lands after both
            // digits.
            integerEdit.setSelection(iStr.length() + 1);
            decimalEdit.setSelection(dStr.length());
        }
        else if (integer == 100)
        {
            // 99.99%
            integerEdit.setText("99");
            decimalEdit.setText("99");
            integerEdit.setSelection(2);
            decimalEdit.setSelection(2);
        }
        else
        {
            integerEdit.setText(iStr);
            decimalEdit.setText(dStr);
            integerEdit.setSelection(iStr.length());
            decimalEdit.setSelection(dStr.length());
        }
    }
    
    // jump to specified page
    void setDisplayedPage(int pageIndex)
    {
    	// Text books have no page view, so this does nothing for them.
    	if (isPdf)
    		MuPDFActivity.mDocView.setDisplayedViewIndex(pageIndex);
    }
    
    String getChapterTitle(int pageIndex)
    {
    	// Returns null for text books, whose title comes from getCurrentTitle instead.
    	return isPdf ? lookupChapterTitle(pageIndex) : null;
    }
    
    // 根据页码index，在大纲里查找**章
    private String lookupChapterTitle(int pageIndex)
    {
    	// Finds the outline entry whose page range holds pageIndex. With entries at pages 0, 5 and
    	// 12, page 7 gives the second title, and page 12 or later gives the last.
    	OutlineItem items[] = MuPDFActivity.core != null ? MuPDFActivity.core.getOutline() : null;
        if (items != null)
        {
        	// The outline is read again on every call and also replaces the items held by the
        	// shared OutlineActivityData.
        	OutlineActivityData.get().items = items;
        	outlineItems = OutlineActivityData.get().items;
        	for (int i = 0; i < outlineItems.length; i++)
        	{
        		// 需要从第一页，一直查到最后一页的
        	    if (pageIndex >= outlineItems[outlineItems.length - 1].page)
        	    {
        	        return outlineItems[outlineItems.length - 1].title;
        	    }
        	    else if (pageIndex >= outlineItems[i].page && pageIndex < outlineItems[i + 1].page)
        	    {
        	        return outlineItems[i].title;
        	    }
        	}
        	// Reached for an empty outline or for a page before the first entry's page, such as
        	// page 1 when the outline starts at page 3.
        	return bookCityHelper.getReaderActivity().getResources().getString(R.string.UNKNOWN_CHAPTER);
        }
        else
        	return bookCityHelper.getReaderActivity().getResources().getString(R.string.UNKNOWN_CHAPTER);
    }
    
    /**
     * If the fragment tagged "TxtReaderJump" is present, removes it and then pops one back-stack
     * entry; otherwise does nothing.
     */
    public void dismissJumpFragment()
    {
    	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("TxtReaderJump");
        if (fragment != null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            transaction.commitAllowingStateLoss();
            
            // Running the removal now finishes it before popBackStack queues its own step.
            fragmentManager.executePendingTransactions();
            fragmentManager.popBackStack();
        }
    }
    
    /**
     * Returns true while the activity's fragment manager finds a fragment tagged "TxtReaderJump".
     */
    public boolean isJumpFragmentShown()
    {
    	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("TxtReaderJump");
        return fragment != null;
    }
    
    /**
     * isPdf and bookCityHelper are set before the getActivity() check, and lookupChapterTitle relies on
     * bookCityHelper. When getActivity() is null this returns null and no widget or listener is set up.
     */
    @Override
    public View createView()
    {
        View root=null;
        
        bookCityHelper = FileTypeResolver.getInstance();
        isPdf = bookCityHelper.isPdf();
        
        if(getActivity() != null)
        {
            // Inflated with no parent, so the returned root is not attached to anything here.
            root = getActivity().getLayoutInflater().inflate(R.layout.readermenu_txtprogress, null);
            touchLayout = (LinearLayout) root.findViewById(R.id.layout);
            // The inner layout swallows touches, so taps on the menu itself never reach the root's
            // dismiss listener.
            touchLayout.setOnTouchListener(new ConsumeTouchListener(this));
            titleText = (TextView) root.findViewById(R.id.title);
            integerEdit = (EditText)root.findViewById(R.id.integer);
            // Selecting all on focus lets a typed value replace the shown one instead of being
            // inserted into it.
            integerEdit.setSelectAllOnFocus(true);
            decimalEdit = (EditText)root.findViewById(R.id.decimal);
            decimalEdit.setSelectAllOnFocus(true);

            inputLayout = (LinearLayout)root.findViewById(R.id.input_layout);
            bottomLayout = (LinearLayout)root.findViewById(R.id.bottom_layout);
            
            // only for pdf
            jumpLayout = (LinearLayout)root.findViewById(R.id.progress_chapter_layout);
            chapterText = (TextView)root.findViewById(R.id.progress_chapter);
            pageCountText = (TextView)root.findViewById(R.id.progress_page);
            
            progressBar = (XSeekBar)root.findViewById(R.id.progress_bar);
            applyButton = (Button)root.findViewById(R.id.apply_progress);
            okButton = (Button)root.findViewById(R.id.ok);
            cancelButton = (Button)root.findViewById(R.id.cancel);
            buttonLayout = (LinearLayout)root.findViewById(R.id.button_layout);
            // updateTextColor and refreshMenu run only after every widget above is assigned,
            // because both use them.
            updateTextColor();
            
            refreshMenu();
            
            // Touches that no child consumes, such as taps outside touchLayout, reach this
            // listener and close the jump dialog.
            root.setOnTouchListener(new TouchDismissListener(this));
        }
        return root;
    }
}

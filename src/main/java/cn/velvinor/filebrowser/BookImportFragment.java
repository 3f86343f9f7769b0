/*
 * Finds book files on device storage, lists them, and imports the chosen ones into the shelf
 * database. Scans are started on thread objects that receive this fragment. startSearch walks
 * folders breadth-first through dirQueue and scanDirectoryList, collects paths in foundPaths, and
 * fills the per-type counters; it ends by sending message 1 to the handler. Results are shown in a
 * flat list or in an expandable list grouped by folder or type. Sorting uses a FileQueryHelper
 * cursor on SDK levels above HONEYCOMB and in-memory comparators on older ones. addBookToShelf
 * inserts the mybooks row, mirrors it into ShelfManager and raises the shelf flags.
 */
package cn.velvinor.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.text.StringFormatter;
import cn.velvinor.service.themecolor.ColorStateLists;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.LoadingDialogMode;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.ui.softwaresetting.FileSizeFormat;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.epub.CoverInfo;
import com.velvinor.epub.EpubCoverExtractor;
import com.velvinor.iyd.FlagStore;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BookImportFragment extends BaseFragment implements ScanController, ItemCountCallback{
	/**
	 * Sort codes taken by sortByOrder; each code is also stored under searchBookOrderType.
	 */
	private final int orderSizeAsc = 0;
	private final int orderSizeDesc = 1;
	private final int orderDateAsc = 2;
	private final int orderDateDesc = 3;
	private final int orderNameAsc = 4;
	private final int orderNameDesc = 5;
	private final int orderPath = 6;
	private final int orderType = 7;

	EditText searchEdit;
	ImageView filterTxtCheck, filterPdfCheck, filterEpubCheck,filterUmdCheck;
	boolean acceptTxt, acceptPdf, acceptEpub, acceptUmd;
	private RelativeLayout filterTxtRow, filterPdfRow, filterEpubRow,filterUmdRow;
	private LinearLayout headerLayout, emptyLayout, groupLayout;
	private View bottomBar;
	LoadingDialog loadingDialog;
	private LinearLayout keywordLayout;
	FileQueryHelper bookDbHelper;
	CursorFileAdapter cursorAdapter;
	String rootPath = "/";
	/**
	 * Parallel arrays filled at the same index by scanDirEntries and addFileEntry, so callers must
	 * keep the running count below 1024.
	 */
	String filePaths[] = new String[1024];
	private String fileNames[] = new String[1024];
	private boolean fileIsFile[] = new boolean[1024];
	private String filterArg = null;
	private boolean scanAll = false;
	File fileList[];
	int addedCount = 0;
	private String iydArg = "";
	private boolean iydMode = false;
	boolean enabledFlag = true;
	/**
	 * Group order for groupByType: groups appear in this order, and only when they have members.
	 */
	private final String bookExtensions[] = { ".txt", ".pdf", ".epub", ".umd" };
	private final int maxLevel = 3;
	/**
	 * Number of ticked file-type filters; updateSelectCount will not let it drop below 1.
	 */
	private int selectCount = 0;
	boolean hasSelection = false;
	boolean scanFinished = false;
	private TextView resultCountText;
	private LinearLayout bottomLayout;
	private View menuLine1, menuLine2, menuLine3;
	private FrameLayout titleBar;
	private String filterExtensions[];
	boolean useTypeFilter;
	private boolean useBookFilter;
	private ImageButton searchIcon;
	private LinearLayout searchIconLayout;
	ImageButton clearButton;
	private TextView pathText;
	private ImageView closeIcon;
	boolean selectionMode = false;
	private String keyword = "";
	List resultList = new ArrayList();
	/**
	 * Receives message 1 when startSearch finishes and message 3 from onItemCountChanged.
	 */
	Handler handler = new ScanMessageHandler(this);
	/**
	 * Set by stopScan and read by the scan loops, which return as soon as it is true;
	 * toggleSelectAll also reads it to pick the adapter.
	 */
	boolean scanStopped = false;
	/**
	 * Breadth-first work queue of folder paths; the head is scanned, then removed, and subfolders
	 * are appended to the tail.
	 */
	private Vector dirQueue;
	/**
	 * File paths accepted by scanDirectoryList, later turned into rows by buildSearchResults.
	 */
	private Vector foundPaths;
	private int txtCount, epubCount, pdfCount, umdCount, scannedCount;
	private ArrayList groupKeys;
	ArrayList<ArrayList<FileInfo>> groupItems;
    int existingBookCount;
    protected TextView titleText;
    protected Button actionButton, sortButton, selectButton;
    ListView fileListView;
    private ExpandableListView groupListView;
    protected FileListAdapter fileAdapter;
    CheckBoxExpandableAdapter groupAdapter;
    boolean grouped;
    private TextView statusText;
    private FrameLayout scanPopupLayout;
    private String initialKeyword;

	
    /**
     * Static, so it holds the most recent dialog built by showAlertDialog across instances.
     */
    public static Dialog alertDialog;
    
	private View headerView;
	
	/**
	 * Returns the select button to its "select all" label and disables the action button, because
	 * nothing is selected afterwards.
	 */
	final void resetSelectButton() {
		this.selectButton.setText(R.string.select_all);
		this.hasSelection = false;
		this.actionButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
		this.actionButton.setEnabled(false);
	}
	
	/**
	 * Opposite of resetSelectButton: the label becomes cancel and the action button is enabled
	 * with the state-based text colours.
	 */
	private void setSelectButtonCancel() {
		this.selectButton.setText(R.string.cancel);
		this.hasSelection = true;
		this.actionButton.setTextColor(getSelectTextColors());
		this.actionButton.setEnabled(true);
	}
	
	/**
	 * Inflates the shared header and caches its views. onCreateView calls it before
	 * initClickHandlers, which needs these fields to be set.
	 */
	private View createHeaderView(){
		//head 
		View headerView = View.inflate(activity, R.layout.filebrowse_search_header, null);
		headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_filebrowse_type);
		emptyLayout = (LinearLayout) headerView.findViewById(R.id.empty_layout);
		resultCountText = (TextView) headerView.findViewById(R.id.tv_search_result_count);
		groupLayout = (LinearLayout) headerView.findViewById(R.id.filebrowse_group_layout);
		
		titleBar = (FrameLayout) headerView.findViewById(R.id.layout_common_title);
		titleText = (TextView)headerView.findViewById(R.id.tv_common_title);
		titleText.setText(R.string.filebrowse_title);
		titleBar.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
		searchEdit = (EditText)headerView.findViewById(R.id.filebowse_et_search_key);
		
		keywordLayout = (LinearLayout) headerView.findViewById(R.id.ll_filebrowse_search_key);
		filterTxtRow = (RelativeLayout)headerView.findViewById(R.id.filebrowse_rl_filter_txt);
		filterPdfRow = (RelativeLayout)headerView.findViewById(R.id.filebrowse_rl_filter_pdf);
		filterEpubRow = (RelativeLayout)headerView.findViewById(R.id.filebrowse_rl_filter_epub);
		filterUmdRow = (RelativeLayout)headerView.findViewById(R.id.filebrowse_rl_filter_umd);
		bottomBar = headerView.findViewById(R.id.filebrowser_bottom_layout);
		scanPopupLayout = (FrameLayout) headerView.findViewById(R.id.ll_filebrowse_scan);
		statusText = (TextView)headerView.findViewById(R.id.tv_common_ok);
		filterTxtCheck =(ImageView)headerView.findViewById(R.id.filebrowse_iv_uncheck_selected);
		filterPdfCheck =(ImageView)headerView.findViewById(R.id.filebrowse_iv_check_selected);
		filterEpubCheck =(ImageView)headerView.findViewById(R.id.filebrowse_iv_epub_check_selected);
		filterUmdCheck = (ImageView) headerView.findViewById(R.id.filebrowse_iv_umd_uncheck_selected);
		searchIcon = (ImageButton)headerView.findViewById(R.id.file_browse_btn_search);
		clearButton = (ImageButton)headerView.findViewById(R.id.file_browse_btn_clear);
		
		return headerView;
	}
	
	/**
	 * StateListDrawable uses the first state set that matches, so the pressed image must be added
	 * before the empty set, which matches every state.
	 */
	private StateListDrawable createSearchIconDrawable(){
		StateListDrawable sld = new StateListDrawable();
		ThemeManager.applyThemeFile("search_btn_d.png");
		ThemeManager.applyThemeFile("search_btn_u.png");
		Drawable upDrawable = ThemeManager.loadDrawable("search_btn_u.png");
		Drawable downDrawable = ThemeManager.loadDrawable("search_btn_d.png");
		sld.addState(new int[] {android.R.attr.state_pressed}, downDrawable);
		sld.addState(new int[] {}, upDrawable);
		return sld;
	}
	
	/**
	 * Dismisses the activity dialog first. With no books added, the toast depends on whether
	 * matches were already on the shelf. A positive count shows a formatted toast and clears
	 * scanAll, addedCount and the selection.
	 */
	final void showScanResultToast() {
		// scanning ends
				((HomeActivity)activity).dialog.dismiss();
				if (addedCount == 0) {
					if (existingBookCount > 0) {
						ToastHelper.makeText(activity, R.string.no_new_book, Toast.LENGTH_SHORT).show();
					} else {
						ToastHelper.makeText(activity, R.string.no_book_found, Toast.LENGTH_SHORT).show();
					}
				} else if (addedCount > 0) {
					ToastHelper.makeText(activity, StringFormatter.format(getResources().getString(R.string.new_book_count), addedCount), Toast.LENGTH_SHORT).show();
					this.scanAll = false;
					this.addedCount = 0;
					hasSelection = false;
		    		actionButton.setEnabled(false);
		    		actionButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
				} else {
					ToastHelper.makeText(activity, R.string.no_new_select, Toast.LENGTH_SHORT).show();
				}
	}
	
	final void showFileList() {
		fileListView.setVisibility(View.VISIBLE);
    	groupListView.setVisibility(View.GONE );
    	groupLayout.setVisibility(View.GONE);
    	headerLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		grouped = false;
	}
	
	/**
	 * Turns every path in foundPaths into a row map. Example size: 3,500,000 bytes gives 3417 KB,
	 * so 3417/1024 = 3 and 3417%1024 = 345, 345/100 = 3, which yields "3.3MB".
	 */
	final void buildSearchResults() {
		resultList.clear();
    	for (int i = 0; i < foundPaths.size(); i++) {
    		Map rowItem = new HashMap();
        	File file = new File(foundPaths.elementAt(i).toString());
        	if (file.isFile()) {
        		//file icon
        		rowItem.put("cxy_lietubiao", R.drawable.file_file);
        		//if it is a file ,type=1
        		rowItem.put("cxy_type", 1);
        	} else {
        		// folder icon
        		rowItem.put("cxy_lietubiao", R.drawable.file_folder);
        		//folder type=2
        		rowItem.put("cxy_type", 2);
        	}
			rowItem.put("cxy_text", file.getName());
			// The boundary is inclusive and the KB value is rounded up by one, so exactly
			// 1,048,576 bytes shows "1025KB" and 500 bytes shows "1KB".
			if (file.length() <= 1024 * 1024) {
				rowItem.put("cxy_size",(file.length() / 1024 + 1) + "KB");
			} else {
				String text = (file.length() / 1024)/1024 + "." + ((file.length() / 1024) % 1024/100) + "MB";
				rowItem.put("cxy_size", text);
			}
			//file path
			rowItem.put("cxy_path", file.getPath());
			rowItem.put("cxy_modifyTime", file.lastModified() + "");
			resultList.add(rowItem);
    	}
		// With no matches it starts a fresh directory scan of rootPath, with scanAll and
		// addedCount cleared, so the user gets the folder listing back.
		if (resultList.size() == 0) {
			this.scanAll = false;
            this.addedCount = 0;
			// 开始扫描文件
	    	this.startDirectoryScan(rootPath);
	    	ToastHelper.makeText(activity, R.string.no_result_found, Toast.LENGTH_SHORT).show();
		} else {
			showResultList(resultList);
		}
		((HomeActivity)activity).dialog.dismiss();
	}
	
	// 对当前目录下的文件列表重新排序
	final void sortFileList() {
		int i = 0;
		ArrayList list = new ArrayList();
		for (int j = 0; j < fileList.length; j++) {
			list.add(fileList[j]);
		}
		FileNameComparator comparator = new FileNameComparator(this);
		// Asks java.util to use its legacy merge sort in place of TimSort. The property is set
		// again before each sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(list, comparator);
		fileList = null;
		fileList = new File[list.size()];
		for (; i < list.size(); i++) {
			fileList[i] = (File) list.get(i);
		}
	}
	
	final void openSortScreen() {
		activity.removeAndAddSecondScreen(SortOrderFragment.class, "file_order", true, null);
	}
	
	/**
	 * Wires the scan popup, the four filter rows and the status colours. It then sets the default
	 * filters (txt and epub on, pdf and umd off) and recounts them, which leaves selectCount at 2.
	 */
	private void initClickHandlers() {
		int pickedTextColorInt = ThemeManager.readThemeValue("theme_text_common_down");
		int unPickedColorInt = ThemeManager.readThemeValue("theme_text_common_up");
		statusText.setTextColor(ColorStateLists.pressedStateColors(pickedTextColorInt, unPickedColorInt));
		
		// Created here rather than on demand, because toggleSelectAll, updateSelectLabel and
		// sortBy reach cursorAdapter without building it.
		cursorAdapter = new CursorOfflineAdapter(this, activity, null, this);
		
		scanPopupLayout.setOnClickListener(new ManageClickListener(this));

		filterTxtRow.setOnClickListener(new CheckToggleListener(this));

		filterPdfRow.setOnClickListener(new SecondCheckToggleListener(this));
		filterEpubRow.setOnClickListener(new ThirdCheckToggleListener(this));
		filterUmdRow.setOnClickListener(new FourthCheckToggleListener(this));
		
		//default selected text and epub
		filterTxtCheck.setBackgroundDrawable(ThemeManager.loadDrawable("import_search_yes.png"));
		filterPdfCheck.setBackgroundDrawable(ThemeManager.loadDrawable("import_search_no.png"));
		filterEpubCheck.setBackgroundDrawable(ThemeManager.loadDrawable("import_search_yes.png"));
		filterUmdCheck.setBackgroundDrawable(ThemeManager.loadDrawable("import_search_no.png"));
		acceptTxt =true;
		acceptPdf = false;
		acceptEpub =true;
		acceptUmd = false;
		
		selectCount = 0;// 重新开始统计
		if (true == acceptTxt) {
			selectCount++;
		}
		if (true== acceptPdf) {
			selectCount++;
		}
		if (true == acceptEpub) {
			selectCount++;
		}
		if(true == acceptUmd){
			selectCount++;
		}
	}	
	
	/**
	 * Runs a query in the saved sort order. A non-empty cursor is handed to CursorUpdateRunnable
	 * on the UI thread. An empty cursor is closed here and a toast runnable is posted instead.
	 */
	final void loadBookCursor() {
		Cursor cursor = bookDbHelper.query2(bookDbHelper.getSortOrder());
		if (cursor != null && cursor.getCount() > 0) {
			runOnMain(new CursorUpdateRunnable(this, cursor));
		} else {
			if (cursor != null) {
				cursor.close();
			}
			runOnMain(new ToastRunnable(this));
		}
	}
	
	/**
	 * The current button label picks the action: "select all" ticks everything, any other label
	 * clears it. The adapter is the group adapter when grouped, the cursor adapter after the scan
	 * stopped on SDK above HONEYCOMB, and the file adapter otherwise. The button only changes if
	 * that adapter exists.
	 */
	final void toggleSelectAll() {
		if(selectButton.getText().toString().equals(getResources().getString(R.string.select_all))){
			//select all
			if(this.grouped){
				if (groupAdapter != null) {
					groupAdapter.setAllChecked(true);
					this.setSelectButtonCancel();
				}
			} else{
				if (scanStopped && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					if (cursorAdapter != null) {
						cursorAdapter.checkAll();
						this.setSelectButtonCancel();
					}
				} else if (fileAdapter != null) {
					fileAdapter.selectAll();
					this.setSelectButtonCancel();
				}
			}			
		} else{
			//select cancel
			if(this.grouped){
				if (groupAdapter != null) {
					groupAdapter.setAllChecked(false);
					this.resetSelectButton();
				}
			}else{
				if (scanStopped && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					if (cursorAdapter != null) {
						cursorAdapter.uncheckAll();
						this.resetSelectButton();
					}
				} else if (fileAdapter != null) {
					fileAdapter.deselectAll();
					this.resetSelectButton();
				}
			}
		}
		
	}
	
	/**
	 * Colour list with normal, pressed, second pressed-style and disabled colours, so a disabled
	 * button shows the disable colour automatically.
	 */
	final ColorStateList getSelectTextColors(){
		return ColorStateLists.stateColors(activity, 
				ThemeManager.readThemeValue("theme_text_file_explorer_up"), 
				ThemeManager.readThemeValue("theme_text_file_explorer_down"),
				ThemeManager.readThemeValue("theme_text_file_explorer_down"),
				ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
	}
	
	/**
	 * Adds a row only for folders in fileList, skipping hidden names and, outside iyd mode, names
	 * ending in ".iyd" or in the other excluded suffix. It returns the advanced count, which is
	 * also the next free slot in the parallel arrays.
	 */
	int scanDirEntries(List list, int count) {
		try {
			for (File file : fileList) {
				if (file.isFile()) {
					continue;
				}
				if (!this.iydMode && (file.getName().endsWith(".iyd") || file.getName().endsWith("ReadingJoyLite"))) {
					continue;
				}
				if (file.getName().startsWith(".")) {
					continue;
				}
				Map rowItem = new HashMap();
				rowItem.put("cxy_lietubiao", R.drawable.file_folder);
				rowItem.put("cxy_type", 2);// 文件夹类型2
				rowItem.put("cxy_text", file.getName());
				rowItem.put("cxy_size", "");
				rowItem.put("cxy_path", file.getPath());// 路径
				fileNames[count] = file.getName();
				filePaths[count] = file.getPath();
				fileIsFile[count] = false;
				count++;
				list.add(rowItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Builds one row for a file or folder, using the same KB/MB text rule as buildSearchResults,
	 * and records it in the parallel arrays at slot count. Returns count + 1.
	 */
	int addFileEntry(List list, int count, File file) {
		Map rowItem = new HashMap();
		if (file.isFile()) {
			rowItem.put("cxy_lietubiao", R.drawable.file_file);
			rowItem.put("cxy_type", 1);// 文件类型1
		} else {
			rowItem.put("cxy_lietubiao", R.drawable.file_folder);
			rowItem.put("cxy_type", 2);// 文件夹类型2
		}
		rowItem.put("cxy_text", file.getName());
		if (file.length() <= 1024 * 1024) {
			rowItem.put("cxy_size",
					(file.length() / 1024 + 1) + "KB");
		} else {
			String text = (file.length() / 1024) / 1024
					+ "."
					+ ((file.length() / 1024) % 1024 / 100) + "MB";
			rowItem.put("cxy_size", text);
		}
		rowItem.put("cxy_path", file.getPath());// 路径
		rowItem.put("cxy_modifyTime", file.lastModified() + "");
		fileNames[count] = file.getName();
		filePaths[count] = file.getPath();
		fileIsFile[count] = file.isFile();
		count++;
		list.add(rowItem);
		return count;
	}
	
	/**
	 * Only type 1 (file) entries count: a path already on the shelf raises existingBookCount, and
	 * a successful import raises addedCount. showScanResultToast reports both.
	 */
	void countMatchedFile(int type, String path) {
		if (type == 1) {
			boolean isExist = this.isBookInShelf(path);
			if (isExist) {
				this.existingBookCount++;
			} else {
				boolean isSuccess = this.addBookToShelf(path);
				if (isSuccess) {
					addedCount++;
				}
			}
		}
	}
	
	/**
	 * The message gets a trailing newline. The dialog is stored in the static alertDialog before
	 * it is shown.
	 */
	public static void showAlertDialog(Context context,String title ,String message) {
		alertDialog = new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message+"\n")
		.setPositiveButton(context.getResources().getString(R.string.ok), new DismissDialogListener()).create();
		alertDialog.show(); 
	}

	private void initMenuLines(View view) {
		this.menuLine1 = view.findViewById(R.id.view_line1);
		this.menuLine2 = view.findViewById(R.id.fileBrowser_view_line2);
		this.menuLine3 = view.findViewById(R.id.fileBrowser_view_line3);
		
		this.menuLine1.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		this.menuLine2.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		this.menuLine3.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
	}
	
	/**
	 * Search-result row variant: it is always typed as a file and uses FileSizeFormat for the
	 * size, unlike the inline KB/MB rule elsewhere. It appends straight to resultList.
	 */
	private void addBookFile(File file) {
		Map rowItem = new HashMap();
		rowItem.put("cxy_lietubiao", R.drawable.file_file);
		rowItem.put("cxy_type", 1);// 文件类型1
		rowItem.put("cxy_text", file.getName());
		rowItem.put("cxy_size", FileSizeFormat.formatSize(file.length()));
		rowItem.put("cxy_path", file.getPath());// 路径
		rowItem.put("cxy_modifyTime", file.lastModified() + "");
		resultList.add(rowItem);
	}
	
	/**
	 * Lets scan code hand work to the UI thread; a null task is ignored.
	 */
	void runOnMain(Runnable task) {
		if (task != null) {
			activity.runOnUiThread(task);
		}
	}
	
	/**
     * 对结果列表按给定的比较器排序
     */
    private void sortResults(Comparator comparator) {
    	// Sorts resultList in place, so the caller must redisplay it, as the sortBy* methods do
    	// through showResultList.
    	System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    	Collections.sort(resultList, comparator);
    }
    
    /**
     * The select button is enabled only when the list holds at least one type 1 row, since folder
     * rows cannot be selected for import.
     */
    private void updateSelectButtonState( List list) {
		if (selectButton != null) {
			if (this.containsTextFile(list)) {
				selectButton.setEnabled(true);
				selectButton.setTextColor(getSelectTextColors());
			} else {
				selectButton.setEnabled(false);
				selectButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
			}
		}
	}
    
    /**
     * Applies updateSelectCount's decision to the tick image and returns it. A refused untick
     * returns true, so the caller keeps the filter on.
     */
    boolean updateCheckBackground(View checkView, boolean checked) {
		boolean bg_visible = updateSelectCount(checked);
		if (bg_visible) {
			checkView.setBackgroundDrawable(ThemeManager.loadDrawable("import_search_yes.png"));
		} else {
			checkView.setBackgroundDrawable(ThemeManager.loadDrawable("import_search_no.png"));
		}
		return bg_visible;
	}
    
    /**
     * Zeroes the per-type counters before a folder is listed.
     */
    void resetScanState() {
		txtCount = 0;
		epubCount = 0;
		pdfCount = 0;
		umdCount = 0;
		scannedCount = 0;
	}

    /**
     * Same counter reset as resetScanState, plus an emptied (or newly created) resultList, so
     * results from an earlier search do not mix in. Then it runs scanFilesRecursive.
     */
    boolean resetAndSearch( File searchDir,  String keyword) {
		txtCount = 0;
		epubCount = 0;
		pdfCount = 0;
		umdCount = 0;
		scannedCount = 0;
		if (resultList == null) {
			resultList = new ArrayList();
		} else {
			resultList.clear();
		}
		return scanFilesRecursive(searchDir, keyword);
	}
    
    void setPathLabel(String path) {
		if (pathText != null && path != null) {
			pathText.setText(path);
		}
	}

    /**
     * Forces the flat list, reuses the existing FileBrowseAdapter when there is one, and refreshes
     * the bottom buttons from the adapter's checked count.
     */
    void showResultList( List list) {
		grouped = false;
		fileListView.setVisibility(View.VISIBLE);
		groupListView.setVisibility(View.GONE);
		updateSelectButtonState( list);
		if (fileAdapter == null) {
			fileAdapter = new FileBrowseAdapter(this, activity, list);
			fileListView.setAdapter(fileAdapter);
		} else {
			fileAdapter.setItems( list);
		}
		int cnt = fileAdapter.countChecked();
		updateBottomButtons(cnt);
	}
    
    /**
	 * 遍历子目录加载文件或文件夹
	 */
	boolean scanFilesRecursive(File file, String keyword) {
		// Returned only when scanStopped interrupts the loop; every completed call returns true.
		boolean findOK = false;
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (scanStopped) {
						return findOK;
					}
					File sub = files[i];

					if (sub.isFile()) {
						String fileName = sub.getName();
						// Counts every file reached, matched or not, so getScanStatus and
						// getFoundSummary report totals across the walk.
						scannedCount++;
						String path = sub.getPath();
						path = path.toLowerCase();
						if (path.endsWith(".txt")) {
							txtCount++;
						} else if (path.endsWith(".epub")) {
							epubCount++;
						} else if (path.endsWith(".pdf")) {
							pdfCount++;
						}else if(path.endsWith(".umd")){
							umdCount++;
						}

						// Keyword mode matches a case-insensitive substring of the file name and
						// ignores the type filters. For example, keyword "Ring" matches
						// "the_ring.PDF" even when pdf is off.
						if (!TextUtils.isEmpty(keyword)) {
							// 关键字查找
							if (fileName.toLowerCase().indexOf(
									keyword.toLowerCase()) >= 0) {
								addBookFile(sub);
							}
						} else {
							int pos = fileName.indexOf(".");
							if (pos >= 0) {
								// 后缀查找
								String ext = fileName.substring(fileName
										.lastIndexOf("."));
								if (isBookExtension(ext)) {
									addBookFile(sub);
								}
							} else {
								// 无后缀文件，递归查找
								scanFilesRecursive(sub, keyword);
							}
						}
					} else {
						scanFilesRecursive(sub, keyword);
					}
				}
			}
		} else if (file.isFile()) {
			String fileName = file.getName();
			int pos = fileName.indexOf(".");
			if (pos >= 0) {
				// 后缀查找
				String ext = fileName.substring(fileName.lastIndexOf("."));
				if (isBookExtension(ext)) {
					addBookFile(file);
				}
			}
		}
		return true;
	}
	
	/**
	 * Builds one group per entry in bookExtensions, in array order, reading map keys 0 to size-1
	 * as Integer. A null or empty map leaves the view unchanged and returns false. Each file lands
	 * in at most one group because the suffixes do not overlap.
	 */
	public boolean groupByType(HashMap pHashMap) {
		boolean sortResult = false;
		if (pHashMap != null && !pHashMap.isEmpty()) {
			groupKeys = new ArrayList();
			groupItems = new ArrayList();

			for (int i = 0; i < this.bookExtensions.length; i++) {
				ArrayList itemByType = new ArrayList();
				FileInfo fileInfo;
				for (int j = 0; j < pHashMap.size(); j++) {
					fileInfo = (FileInfo) pHashMap.get(j);
					if (fileInfo != null) {

						if (fileInfo.filePath.toLowerCase().endsWith(
								this.bookExtensions[i])) {
							itemByType.add(fileInfo);
						}
					}
				}
				// group操作.
				if (itemByType != null && itemByType.size() != 0) {
					groupKeys.add(this.bookExtensions[i]);
					groupItems.add(itemByType);
				}
			}

			sortResult = true;
			this.grouped = true;
			fileListView.setVisibility(View.GONE);
			groupListView.setVisibility(View.VISIBLE);
			groupAdapter = new ListOfflineAdapter(this, groupKeys, groupItems, activity);
			groupListView.setAdapter(groupAdapter);
			// Every group is expanded at once; together with the null indicator below, this keeps
			// the grouped list looking fully open.
			for (int i = 0; i < groupKeys.size(); i++) {
				groupListView.expandGroup(i);
			}

			groupListView.setOnGroupClickListener(new GroupClickListener(this));

			groupListView.setGroupIndicator(null);
		}

		return sortResult;
	}

	/**
	 * Stores -1 as the sort type so no earlier order is applied to the new results. It hides the
	 * soft keyboard if a view has focus, then starts RootScanThread. An exception from start is
	 * swallowed.
	 */
	private void startKeywordSearch(String keyword) {
		ReadingJoyApp.iydSys.putValue("searchBookOrderType", -1);
		if (activity.getSystemService(Context.INPUT_METHOD_SERVICE) != null
				&& activity.getCurrentFocus() != null) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		this.keyword = keyword;
		try {
			new RootScanThread(this).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true on the first row whose cxy_type is 1; a null or empty list gives false.
	 */
	private boolean containsTextFile( List list) {
		boolean rtn = false;
		if (list == null || list.size() == 0) {
			return rtn;
		}
		for (int i = 0; i < list.size(); i++) {
			int type = ((Integer) ((Map) list.get(i)).get("cxy_type")).intValue();
			if (type == 1) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}
	
	/**
	 * Tracks how many filters are ticked. Unticking when selectCount is 1 or less is refused: the
	 * count is reset to 1, a toast is shown and true is returned. For example, with only txt
	 * ticked, unticking txt keeps it ticked.
	 */
	private boolean updateSelectCount(boolean checked) {
		if (!checked && this.selectCount <= 1) {
			checked = true;
			this.selectCount = 1;
			ToastHelper.makeText(activity, R.string.one_type_required, Toast.LENGTH_SHORT).show();
		} else if (checked) {
			this.selectCount++;
		} else {
			this.selectCount--;
		}
		return checked;
	}
	
	/**
	 * Returns the path up to its last slash, or "/" when that slash is at index 0 or 1. For
	 * example, "/sdcard/books" gives "/sdcard" and "/a" gives "/". A path of one character or less
	 * is returned unchanged.
	 */
	String parentDirectory( String path) {
		String parent = path;
		if (path.length() > 1) {
			int index = path.lastIndexOf("/");
			if (index < 2) {
				parent = "/";
			} else {
				parent = path.substring(0, index);
			}
		}
		return new String(parent);
	}
	
	/**
	 * Called when a search ends. It shows the flat list, marks the scan stopped and finished,
	 * enables sorting, writes the result count, and clears any selection state.
	 */
	void showSearchResults( List list) {
		showFileList();
		showResultList(list);
    	this.scanStopped = true;
    	resultCountText.setText(StringFormatter.format(activity.getResources().getString(R.string.search_result), list.size()));
    	this.sortButton.setEnabled(true);
    	this.sortButton.setTextColor(getSelectTextColors());
    	scanFinished = true;
    	this.resetSelectButton();
	}
	
	/**
     * 判断是否符合要查找的后缀名
     */
    private boolean matchesExtension(String name) {
        boolean find = false;
        for (int i = 0; i < filterExtensions.length; i++) {
            String ext = name;
            ext = ext.toLowerCase();
            if (ext.endsWith(filterExtensions[i])) {
                find = true;
                break;
            }
        }
        return find;
    }
    
    /**
     * The label shows cancel when the active adapter reports everything checked. The grouped flag
     * decides whether the group adapter or the file and cursor adapters are asked.
     */
    void updateSelectLabel(int cnt) {
		if (selectButton != null) {
			if (!this.grouped && fileAdapter != null && fileAdapter.areFilesChecked()) {
				selectButton.setText(R.string.cancel);
			} else if (this.grouped && groupAdapter != null && groupAdapter.isAllGroupsChecked()) {
				selectButton.setText(R.string.cancel);
			} else if (!this.grouped && cursorAdapter != null && cursorAdapter.areAllChecked()) {
				selectButton.setText(R.string.cancel);
			} else {
				selectButton.setText(R.string.select_all);
			}
		}
	}
    
	/**
	 * Works on a bare suffix or a full file name, because only the ending is tested. "Novel.TXT"
	 * lowercases to "novel.txt" and is accepted when acceptTxt is set.
	 */
	boolean isBookExtension( String ext) {
		boolean find = false;
		ext = ext.toLowerCase();
		if ((this.acceptTxt && ext.endsWith(".txt"))
				|| (this.acceptPdf && ext.endsWith(".pdf"))
				|| (this.acceptEpub && ext.endsWith(".epub"))||(this.acceptUmd && ext.endsWith(".umd")) ) {
			find = true;
		}
		return find;
	}
	

	private void sendMessageWhat(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	/**
	 * Shows the loading dialog, if one exists, before the FolderScanThread starts, so the spinner
	 * is already up while the folder is read.
	 */
	void startDirectoryScan( String path) {
		if (loadingDialog != null) {
			loadingDialog.startProgressAnimation(loadingDialog);
			loadingDialog.show();
		}
		FolderScanThread t = new FolderScanThread(this, path);
		t.start();
	}

	/**
	 * Derives hasSelection from the checked count (positive means a selection), styles the action
	 * button to match, then refreshes the select label.
	 */
	void updateBottomButtons(int cnt) {
		if (actionButton != null) {
			hasSelection =((cnt > 0)?true:false);
		}
		if (hasSelection) {
			actionButton.setTextColor(getSelectTextColors());
			actionButton.setEnabled(true);
		} else {
			actionButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
			actionButton.setEnabled(false);
		}

		updateSelectLabel(cnt);
	}
    
    /**
	 * 遍历子目录加载文件或文件夹
	 */
	private void scanDirectoryList( String path) {
		if (path == null) {
			return;
		}
		// System trees are skipped outright; only paths that start with these exact prefixes are
		// excluded.
		if(path.startsWith("/sys/") || path.startsWith("/etc/")||path.startsWith("/system/")||path.startsWith("/dev/")||path.startsWith("/proc/")){
			return;
		}
		try {
			File folder = new File(path);
			if (folder != null && folder.listFiles().length > 0) {
				File files[] = folder.listFiles();
				for (File file : files) {
					scannedCount++;
					String pathTemp = file.getPath();
					pathTemp = pathTemp.toLowerCase();
					if (pathTemp.endsWith(".txt")) {
						txtCount++;
					} else if (pathTemp.endsWith(".epub")) {
						epubCount++;
					} else if (pathTemp.endsWith(".pdf")) {
						pdfCount++;
					}else if(pathTemp.endsWith(".umd")){
						umdCount++;
					}

					// Checked after the counters are updated, so the entry reached at stop time is
					// still counted.
					if (scanStopped) {
						break;
					}
					if (file.isFile()) {
						// A file qualifies in scan-all mode or when its name contains the keyword,
						// compared case-insensitively. The book-type filter takes precedence, then
						// the type filter from the filter argument; with neither set, every
						// qualifying file is collected.
						if (scanAll || file.getName().toLowerCase()
								.indexOf(keyword.toLowerCase()) >= 0) {
							if (useBookFilter) {
								if (isBookExtension(file.getName())) {
									foundPaths.add(file.getPath());
								}
							} else if (useTypeFilter) {
								if (!matchesExtension(file.getName()) ) {
									continue;
								}
								foundPaths.add(file.getPath());
							} else {
								foundPaths.add(file.getPath());
							}
						}
					} else {
						if (!file.getPath().endsWith("ReadingJoyLite")
								&& !file.getPath().endsWith(".iyd")) {
							// A folder is queued only when its absolute and canonical paths are
							// equal, which leaves out symbolic links and so keeps the walk from
							// revisiting folders through them.
							if (!file.isFile() && (file.getAbsolutePath().contentEquals(file.getCanonicalPath()))) {
								dirQueue.add(file.getPath());
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs the whole breadth-first walk on the calling thread. The queue is seeded with path and
	 * the counters are cleared, so each call starts fresh.
	 */
	final void startSearch( String path) {
		scanStopped = false;
		dirQueue = new Vector();
		foundPaths = new Vector();
		dirQueue.add(path);//add selected path to dir list
		txtCount = 0;
		epubCount = 0;
		pdfCount = 0;
		umdCount = 0;
		scannedCount = 0;
		try {
			while (true) {
				String cur;
				if (dirQueue.size() > 0) {
					// A stop request returns at once, without marking the scan finished or sending
					// message 1.
					if (scanStopped) {
						return;
					}
					cur = dirQueue.elementAt(0).toString();// get path from list, scan it, then remove it from the list
					scanDirectoryList(cur);
					dirQueue.removeElementAt(0);
				} else {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Marked stopped before the handler is told, so isScanning already returns false when
		// message 1 is handled.
		scanStopped = true;
		sendMessageWhat(1);
	}
	
	/**
	 * Imports one file. It returns true only when the file exists, is not yet on the shelf for
	 * this user, and the row was written. The shelf flags are set on every call, whatever the
	 * outcome.
	 */
	final boolean addBookToShelf(String bookPath){
		boolean result = false;
		boolean isExist = isBookInShelf(bookPath);
    	File file = new File(bookPath);
		if (file.exists()) {
	        	String fileDir = "";
			String sourcePath = bookPath;
			String bookName = file.getName();
			
			// The suffix test is case-sensitive. Only the cover's file name is kept: a cover path
			// of "/c/covers/abc.jpg" stores "abc.jpg".
			if(sourcePath.endsWith(".epub")){//add epub coverpath
				CoverInfo coverInfo = EpubCoverExtractor.extractCover(sourcePath, BookPaths.coverCacheDir);
				if (coverInfo.coverPath != null && coverInfo.coverPath.length() != 0) {
					fileDir = coverInfo.coverPath.substring(coverInfo.coverPath.lastIndexOf('/')+ 1);
				}
			}
			
			if (!isExist) {
				BookDao dao = BookDao.getInstance(activity);
				String fileType = dao.getFileType(bookPath);
				String uuid = UserSettings.generateUuid();
				// Seventeen values, one per column in the INSERT below, in the same order;
				// bookPath fills url and userid takes the user key prefix, which is what
				// isBookInShelf looks up.
				Object[] objAccount = new Object[] {// 增加到数据库
				        uuid,
						bookName, 
						"佚名",
						"本机", 
						"",
						"", 
						"0",
						bookPath, // file's path
						Long.valueOf(System.currentTimeMillis()).toString(),
						UserSettings.getUserKeyPrefix(), 
						BookNameUtil.getPinyinName(bookName, 100), 
						"0", 
						fileDir,
						fileType,
						getFileSize(bookPath),
						"未分类",
						"",
						};
				dao.open();
				dao.execSql("INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", objAccount);
				dao.close();
				
				// update page
				{
					// Mirrors the inserted row for the shelf. fileType fills chapterCount and the
					// file size fills size, matching the sortid and size columns.
					BookInfo2 book = new BookInfo2();
					book.bookId = uuid;
					book.name = bookName;
					book.author = getResources().getString(R.string.book_search_unknown);
					book.bookStatus = getResources().getString(R.string.file_browse_bookstatus);
					book.position = 0;
					book.coverUrl = bookPath; // file's path;
					book.lastReadTime = System.currentTimeMillis();
					book.isRead = 0;
					book.description = "";
					book.icon = fileDir;
					try {
						book.chapterCount = Integer.parseInt(fileType);
					} catch (Exception e) {
						e.printStackTrace();
						book.chapterCount = 1;
					}
					book.size = getFileSize(bookPath);
					book.tag = "未分类";
					ShelfManager.getInstance(activity).addBook(book);
					result = true;
				}
			}
		}
		// Raised even when nothing was inserted, so readers of these flags refresh after every
		// import attempt.
		FlagStore.setFlag(FlagStore.tagShelf, true);
		FlagStore.setFlag(FlagStore.tagShelfSearch, true);
		
		return result;
	}
	
	/**
	 * Returns 0 for a null or empty path or a missing file, so the size column never fails on a
	 * vanished file.
	 */
	private long getFileSize( String path) {
		long fileSize = 0;
		if (path == null || path.equals("")) {
			return fileSize;
		}
		File file = new File(path);
		if (file.exists()) {
			fileSize = file.length();
		}
		return fileSize;
	}
    
	/**
	 * Two fixed file-name endings always count as present, so those files are never imported.
	 * Other paths are looked up by url and the current user's key prefix, and any query error
	 * counts as not present.
	 */
	final boolean isBookInShelf(String path) {
		boolean isExist = false;
		if (path.endsWith("iydhelp.epub") || path.endsWith("iydbiji.txt")) {
			return true;
		}
		Cursor cursor = null;
		BookDao dao = null;
		try {
			String strSql = "SELECT * FROM mybooks WHERE url=? and userid = ?;";
			dao = BookDao.getInstance(activity);
			if (dao != null) {
				dao.open();
				cursor = dao.query(strSql,new String[] { path, UserSettings.getUserKeyPrefix() });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						isExist = true;
						cursor.close();
					}
				}
				
				if (dao != null) {
					dao.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dao != null) {
				dao.close();
			}
		}
		return isExist;
	}
	
	@Override
    public void stopScan() {
        this.scanStopped = true;
    }

    /**
     * True while the scan runs, false once it has stopped or finished.
     */
    @Override
    public boolean isScanning() {
        return !scanStopped;
    }

    @Override
    public String getScanStatus() {
    	return "已扫描"+this.scannedCount+"个文件" ;
    }

    /**
     * Builds the summary from the enabled filters only. When txt is off, the text starts from the
     * bare prefix and the pdf, epub and umd parts are appended after it.
     */
    @Override
    public String getFoundSummary() {
    	String result = "找到:";
		if (acceptTxt) {
			result = "找到: txt(" + txtCount + ")";
		}
		if (acceptPdf) {
			result = result + " pdf(" + pdfCount + ")";
		}
        if (acceptEpub) {
        	result = result + " epub(" + epubCount + ")";
        }
        if(acceptUmd){
        	result = result + " umd(" + umdCount + ")";
        }
    	return result;
    }
    /**
     * Each of these sortBy* methods sorts resultList with its comparator and redisplays it,
     * returning false without doing anything when the list is null or empty. sortByOrder uses them
     * on SDK levels up to HONEYCOMB.
     */
    public boolean sortByDateAsc(){
    	boolean isSuccess = true;
		if (resultList != null && !resultList.isEmpty()) {
			this.sortResults(new ModifyTimeDescComparator(this));
			showResultList(resultList);
		} else {
			isSuccess = false;
		}
		
		return isSuccess;
	}
    
    /**
	 * 对文件列表按日期排序后遇上显示
	 */
	public boolean sortByDateDesc() {
		boolean isSuccess = true;
		if (resultList != null && !resultList.isEmpty()) {
			this.sortResults(new ModifyTimeAscComparator(this));
			showResultList(resultList);
		} else {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * 对文件列表按大小排序后遇上显示
	 */
	public boolean sortBySizeAsc() {
		boolean isSuccess = true;
		if (resultList != null && !resultList.isEmpty()) {
			this.sortResults(new FileSizeDescComparator(this));
			showResultList(resultList);
		} else {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * 对文件列表按大小排序后遇上显示
	 */
	public boolean sortBySizeDesc() {
		boolean isSuccess = true;
		if (resultList != null && !resultList.isEmpty()) {
			this.sortResults(new FileSizeAscComparator(this));
			showResultList(resultList);
		} else {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	/**
	 * 对文件列表按名称升序排序后显示
	 */
	public boolean sortByNameAsc() {
		boolean isSuccess = true;
		if (resultList != null && !resultList.isEmpty()) {
			this.sortResults(new FileNameComparator2(this));
			showResultList(resultList);
		} else {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * 对文件列表按名称降序排序后显示
	 */
	public boolean sortByNameDesc() {
		boolean isSuccess = true;
		if (resultList != null && !resultList.isEmpty()) {
			this.sortResults(new PathNameComparator(this));
			showResultList(resultList);
		} else {
			isSuccess = false;
		}
		
		return isSuccess;
	}
    
	/**
	 * Order matters here: the header and dialogs are built first, then the click handlers that use
	 * the header views, then the bottom buttons. The header is added to both list views so it
	 * stays visible whichever one is shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.filebrowse, container, false);
		
		headerView = createHeaderView();
        ((HomeActivity)activity).dialog = LoadingDialog.createDialogWithListener(activity, "", new DialogDismissListener(this));
        loadingDialog = LoadingDialog.createDialogWithMode(activity,
        		getText(R.string.filescan_scaning_wait).toString(), null, LoadingDialogMode.FORBID_CANCEL_FLAG);
        bookDbHelper = new FileQueryHelper(activity);
        this.initClickHandlers();
        bottomLayout = (LinearLayout)rootView.findViewById(R.id.ll_filebrowse_bottom);
        actionButton = (Button) rootView.findViewById(R.id.btn_filebrowse_add);
        sortButton = (Button) rootView.findViewById(R.id.btn_filebrowse_sort);
        selectButton = (Button) rootView.findViewById(R.id.btn_filebrowse_selectall);
        selectButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
        actionButton.setOnClickListener(new StartDownloadClickListener(this));
        selectButton.setOnClickListener(new RefreshClickListener(this));
        sortButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
        sortButton.setEnabled(false);
        sortButton.setOnClickListener(new ListClickListener(this));
        closeIcon = (ImageView)rootView.findViewById(R.id.iv_common_close);
        searchIconLayout = (LinearLayout)rootView.findViewById(R.id.file_browser_bottom_search);
        searchIconLayout.setOnClickListener(new SearchOrderClickListener(this));
        searchIcon.setBackgroundDrawable(createSearchIconDrawable());
        searchIcon.setOnClickListener(new SearchClickListener(this));
        clearButton.setOnClickListener(new ParentDirClickListener(this));
        fileListView = (ListView) rootView.findViewById(R.id.fileListView);
        fileListView.addHeaderView(headerView);
        groupListView = (ExpandableListView) rootView.findViewById(R.id.expandGroupView);
        groupListView.setVisibility(View.GONE );
        groupListView.addHeaderView(headerView);
		// A missing root shows an alert instead of scanning. With a filter argument, the
		// comma-separated extensions are split before the scan starts, because matchesExtension
		// reads them.
		if (new File(rootPath).exists()) {
	    	if(this.useTypeFilter){
	    		this.filterExtensions = BookApiParams.splitString(filterArg, ",");
	    	}
	    	this.startDirectoryScan(rootPath);
	    	//set select button if has selected file
	    	  if (fileAdapter != null) {
	  			int cnt = fileAdapter.countChecked();
	  			hasSelection = ((cnt != 0) ? true : false);
	  		}
	  		if (hasSelection) {
	  			actionButton.setTextColor(getSelectTextColors());
		    	actionButton.setEnabled(true);
	  		} else {
	  			actionButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
		    	actionButton.setEnabled(false);
	  		}
		}else{
			showAlertDialog(activity, getResources().getString(R.string.file_path_not_exist_title), getResources().getString(R.string.file_path_not_exist_part1)+ rootPath+getResources().getString(R.string.file_path_not_exist_part2));
		}
	
		ThemeManager.applyThemeFile("bottom_bg.png");
        bottomLayout.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
        // Reapplied after the scan branch, so the action button starts with the disabled colour
        // whichever branch ran.
        actionButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
        closeIcon.setBackgroundDrawable(DrawableStates.createStateList(
	        	     ThemeManager.loadDrawable("catalogue_close_up.png"),
	        	     ThemeManager.loadDrawable("button_close.png")));
        pathText = (TextView) rootView.findViewById(R.id.tv_current_path);
        setPathLabel(rootPath);
        
        initMenuLines(rootView);
        
        if(keyword!=null){
			keywordLayout.setVisibility(View.VISIBLE);
		}else{
			keywordLayout.setVisibility(View.GONE);;
		}
        // A searchKey argument starts a search only now, after every view the search touches has
        // been created.
        if(initialKeyword!=null && !initialKeyword.contentEquals("")){
        	searchKeyword(initialKeyword);
		}
		
		return rootView;
	}
	
	/**
	 * Clears any selection, then searches for the trimmed text with the activity dialog showing. A
	 * blank keyword only shows a prompt toast.
	 */
	public void searchKeyword(String keyword){		

		this.hasSelection = false;
		actionButton.setEnabled(false);
		actionButton.setTextColor(ThemeManager.readThemeValue("theme_text_file_explorer_disable"));
		searchEdit.setText(keyword);
		String text = searchEdit.getText().toString().trim();
		if (text != null && !text.equals("")) {
			((HomeActivity) activity).dialog.setMessageRes(
					((HomeActivity) activity).dialog,
					R.string.search_folder_tip);
			((HomeActivity) activity).dialog.startProgressAnimation(((HomeActivity) activity).dialog);
			((HomeActivity) activity).dialog.show();
			startKeywordSearch(text);
		} else {
			ToastHelper.makeText(activity, R.string.input_key_word, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 设置查找范围
	 */
	public void setFilterFlags(boolean txt, boolean pdf, boolean epub,boolean umd) {
		// Also switches on the book filter, which scanDirectoryList tests before the type filter
		// from the filter argument.
		acceptTxt = txt;
		acceptEpub = epub;
		acceptPdf = pdf;
		acceptUmd = umd;
		this.useBookFilter = true;
	}
	
	/**
	 * Cursor-based sorting: path and type orders rebuild the grouped view from the cursor's map,
	 * and any other order swaps the cursor into the flat cursor adapter. The selection is always
	 * reset afterwards, so the method always returns true.
	 */
	public boolean sortBy(SortOrder order) {
		Cursor cursor = bookDbHelper.query2(order);
		if (order.equals(SortOrder.path)) {
			this.groupByFolder(FileQueryHelper.cursorToMap(cursor));
		} else if (order.equals(SortOrder.type)) {
			this.groupByType(FileQueryHelper.cursorToMap(cursor));
		} else {
			showFileList();
			cursorAdapter.changeCursor(cursor);
		}
		this.resetSelectButton();
		return true;
	}
	
	/**
	 * Group keys are parent folders, taken up to each path's last slash. A folder becomes a new
	 * key only when it differs from the previous entry's folder, so keys are unique only if
	 * entries from one folder sit next to each other in key order. Each key then collects every
	 * entry whose folder equals it.
	 */
	public boolean groupByFolder(HashMap pHashMap) {
		boolean sortResult = false;

		if (pHashMap != null && !pHashMap.isEmpty()) {
			groupKeys = new ArrayList();
			String temPath = "";
			for (int i = 0; i < pHashMap.size(); i++) {
				FileInfo fileInfo = (FileInfo) pHashMap.get(i);
				if (fileInfo == null) {
					continue;
				}
				String path = fileInfo.filePath;
				path = path.substring(0, path.lastIndexOf("/")); // path为文件的目录

				if (temPath != null && path != null
						&& !temPath.contentEquals(path)) {
					groupKeys.add(path);
					temPath = path;
				}
			}
			groupItems = new ArrayList();
			for (int i = 0; i < groupKeys.size(); i++) {
				ArrayList children = new ArrayList();
				for (int j = 0; j < pHashMap.size(); j++) {
					FileInfo fileInfo = (FileInfo) pHashMap.get(j);
					if (fileInfo != null) {
						String path = fileInfo.filePath;
						path = path.substring(0, path.lastIndexOf("/"));

						if (path != null && groupKeys.get(i) != null
								&& path.contentEquals((String) groupKeys.get(i))) {
							children.add(fileInfo);
						}
					}
				}
				groupItems.add(children);
			}
			// group操作.
			sortResult = true;
			this.grouped = true;
			fileListView.setVisibility(View.GONE);
			groupListView.setVisibility(View.VISIBLE);
			groupAdapter = new ExpandableOfflineAdapter(this, groupKeys, groupItems, activity);
			groupListView.setAdapter(groupAdapter);
			for (int i = 0; i < groupKeys.size(); i++) {
				groupListView.expandGroup(i);
			}

			groupListView.setOnGroupClickListener(new FolderGroupClickListener(this));

			groupListView.setGroupIndicator(null);
		}
		return sortResult;
	}

	public void setEnabledFlag(boolean value) {
		enabledFlag = value;
	}
	
	/**
	 * Reads the launch arguments, falling back to getArguments. The root defaults to "/". A filter
	 * argument turns on the type filter, and the book filter is turned off until setFilterFlags
	 * runs. The search and searchKey values feed keyword and initialKeyword.
	 */
	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		
		grouped = false;
		if (args == null) {
			args = getArguments();
		}
		if (args != null) {
			this.iydArg = args.getString("iyd");
			if (iydArg != null && iydArg.equals(".iyd")) {
				this.iydMode = true;
			}
			this.filterArg = args.getString("filter");

			String tmpPath = args.getString("pathRoot");
			
			if (tmpPath != null) {
				this.rootPath = tmpPath;
			} else {
				this.rootPath = "/";
			}
			args.getString("changan");
			
			if (filterArg != null) {
				this.useTypeFilter = true;
			} else {
				this.useTypeFilter = false;
			}
			this.useBookFilter = false;
			this.keyword = args.getString("search");
			String searchAll = args.getString("searchall");
			if (searchAll != null && searchAll.equalsIgnoreCase("true")) {
				
			}
			initialKeyword = args.getString("searchKey");
		}
	}

	/**
	 * Updates the result count label and posts message 3, so follow-up work runs through the
	 * handler.
	 */
	@Override
	public void onItemCountChanged(int cnt) {
		resultCountText.setText(StringFormatter.format(getResources().getString(R.string.search_result), cnt));
    	handler.sendEmptyMessage(3);
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}
	
	/**
	 * Stores the chosen code under searchBookOrderType. On SDK levels above HONEYCOMB it sorts
	 * through the database cursor; otherwise it sorts resultList in memory, or for path and type
	 * orders groups the file adapter's map, but only when that adapter exists.
	 */
	public void sortByOrder(int order) {
		switch (order) {
		case orderSizeAsc:
			ReadingJoyApp.iydSys.putValue("searchBookOrderType", 0);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sortBy(SortOrder.size_asc);
			} else {
				sortBySizeAsc();
			}
			break;
		case orderSizeDesc:
			ReadingJoyApp.iydSys.putValue("searchBookOrderType", 1);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sortBy(SortOrder.size_desc);
			} else {
				sortBySizeDesc();
			}
			break;
		case orderDateAsc:
			ReadingJoyApp.iydSys.putValue("searchBookOrderType", 2);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sortBy(SortOrder.date_asc);
			} else {
				sortByDateAsc();
			}
			break;
		case orderDateDesc:
			ReadingJoyApp.iydSys.putValue("searchBookOrderType", 3);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sortBy(SortOrder.date_desc);
			} else {
				sortByDateDesc();
			}
			break;
		case orderNameAsc:
			ReadingJoyApp.iydSys.putValue("searchBookOrderType", 4);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sortBy(SortOrder.name_asc);
			} else {
				sortByNameAsc();
			}
			break;// 升序

		case orderNameDesc:
			ReadingJoyApp.iydSys.putValue("searchBookOrderType", 5);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sortBy(SortOrder.name_desc);
			} else {
				sortByNameDesc();
			}
			break;// 降序

		case orderPath:
			ReadingJoyApp.iydSys.putValue("searchBookOrderType", 6);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sortBy(SortOrder.path);
			} else if(this.fileAdapter != null){
				this.groupByFolder(this.fileAdapter.buildFileInfoMap());
			}
			break;
		case orderType:
			ReadingJoyApp.iydSys.putValue("searchBookOrderType", 7);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				sortBy(SortOrder.type);
			}else if(this.fileAdapter != null){
				this.groupByType(this.fileAdapter.buildFileInfoMap());
			}
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Tells a live shelf page to refresh, so books imported here show up there.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(BookShelfPage.currentInstance!=null)
			BookShelfPage.currentInstance.onUpdate();
	}
	
	/**
	 * Opens the scan progress screen and switches to scan-all mode with the stop flag cleared. The
	 * root is saved under a per-user last-path key before the StorageCheckThread starts.
	 */
	public void startScanning() {
		activity.removeAndAddSecondScreen(ScanProgressFragment.class,
				"scanning_pop", true, null);
        scanAll = true;
        scanStopped = false;
        
        String shelfRootKey = "bookcity_" + UserSettings.getUserKeyPrefix() + "lastpath";
        ReadingJoyApp.iydSys.putValue(shelfRootKey, rootPath);
        // start scan files
        StorageCheckThread t = new StorageCheckThread(this);
        t.start();
	}
	
}

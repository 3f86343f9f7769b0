/*
 * Builds and drives the reader's pop-up menu fragment: a title bar with back, bookmark and search
 * buttons above a five-column grid of ten items, used for both text books and PDFs. createView
 * reads the book type into the public flags, inflates the layout and wires the listener classes,
 * each of which calls back into this menu as owner. updateItemEnabled turns the flags into
 * itemEnabled, and buildMenuItems combines that with the day/night mode to produce the adapter's
 * icons, texts and colours. Most actions call dismissMenu first and then reach the reader through
 * static fields on ReaderActivity and MuPDFActivity.
 */
package com.velvinor.iyd.menu;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.reader.ui.TocActivity;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.menu.BaseMenu;
import cn.velvinor.webreader.menu.FontDownloadFragment;
import cn.velvinor.webreader.menu.ReaderMenuAdapter;

import com.velvinor.bookcity.FileTypeResolver;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookItem;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.OutlineActivityData;
import com.miverel.mupdf.OutlineItem;
import com.miverel.sunshinereader.logo.BookPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxtReaderMenu extends BaseMenu {

	/**
	 * Set in createView before any view is built: isPdf and isReadOnly come from FileTypeResolver,
	 * and the other three come from ReaderActivity.bookView and are all false when there is no
	 * book view.
	 */
	public boolean isPdf;
	public boolean isReadOnly;
	public boolean isNoForum;
	public boolean isCommentable;
	public boolean isHelpBook;

	private TextView titleText;
	private LinearLayout blankLayout;
	private GridView menuGrid;
	private Button backButton;
	private Button bookmarkButton;
	private Button searchButton;

	private FileTypeResolver settings = null;
	/**
	 * One flag per grid position 0 to 9, rewritten by updateItemEnabled; a false entry selects the
	 * Alt icon for that position and is also handed to the adapter.
	 */
	boolean[] itemEnabled = new boolean[10];
	/**
	 * Raw list of maps keyed ItemImage, ItemText and ItemTextColor, one per menu text; it is
	 * created once, then cleared and refilled on each buildMenuItems call.
	 */
	private List itemList = null;
	// 菜单项--图标
	private Integer[] itemImages;
	// 菜单项--文字
	private String[] itemTexts;
	// 菜单项--文字颜色
	private ColorStateList[] itemTextColors;
	/**
	 * Package-visible so MenuItemClickListener can push new enabled flags and call
	 * notifyDataSetChanged after a day/night switch.
	 */
	ReaderMenuAdapter menuAdapter;
	private OutlineItem[] outlineItems;

	/**
	 * Title colours chosen by updateButtons: DARK_TEXT_COLOR in day/night mode 1, LIGHT_TEXT_COLOR
	 * otherwise.
	 */
	public static final int LIGHT_TEXT_COLOR = android.graphics.Color.parseColor("#ffffff");
	public static final int DARK_TEXT_COLOR = android.graphics.Color.parseColor("#757c8d");
	/**
	 * Four parallel icon tables indexed by grid position; buildMenuItems picks one normal table
	 * and its Alt partner, and uses the Alt entry wherever itemEnabled is false.
	 */
	final int[] nightIcons = new int[] { R.drawable.d2130838540, R.drawable.d2130838530, R.drawable.d2130838526, R.drawable.d2130838536, R.drawable.d2130838534,
			R.drawable.d2130838538, R.drawable.d2130838528, R.drawable.d2130838532, R.drawable.d2130838524, R.drawable.d2130838542 };
	final int[] nightIconsAlt = new int[] { R.drawable.d2130838071, R.drawable.d2130838046, R.drawable.d2130838035, R.drawable.d2130838061, R.drawable.d2130838056,
			R.drawable.d2130838066, R.drawable.d2130838040, R.drawable.d2130838051, R.drawable.d2130838030, R.drawable.d2130838076 };
	final int[] dayIcons = new int[] { R.drawable.d2130838541, R.drawable.d2130838531, R.drawable.d2130838527, R.drawable.d2130838537, R.drawable.d2130838535,
			R.drawable.d2130838539, R.drawable.d2130838529, R.drawable.d2130838533, R.drawable.d2130838525, R.drawable.d2130838543 };

	/**
	 * Equal to nightIconsAlt except at index 6, the day/night item.
	 */
	final int[] dayIconsAlt = new int[] { R.drawable.d2130838071, R.drawable.d2130838046, R.drawable.d2130838035, R.drawable.d2130838061, R.drawable.d2130838056,
			R.drawable.d2130838066, R.drawable.d2130838043, R.drawable.d2130838051, R.drawable.d2130838030, R.drawable.d2130838076 };

	/**
	 * 设置标题
	 */
	private void updateTitle() {
		// Shows the book view's current path as the title; with no book view the title is left
		// unchanged.
		if (ReaderActivity.bookView != null) {
			String chapter = ReaderActivity.bookView.getCurrentPath();
			titleText.setText(chapter);
		}
	}

	private void setPdfTitle() {
		titleText.setText(MuPDFActivity.mFileName);
	}

	/**
	 * Detects the built-in help book by the suffix of ReaderActivity's path; returns false when
	 * there is no reader activity or no path.
	 */
	private boolean isHelpBookFile() {
		String bookPath = null;
		if (ReaderActivity.activity != null) {
			bookPath = ReaderActivity.activity.getPath();
		}
		return (bookPath != null) && (bookPath.endsWith("/iydhelp.epub"));
	}

	// ********************************************书签************************/
	/**
	 * 判断当前阅读的页面是否已添加书签
	 *
	 * @return true:已经加入书签，false:未加入书签
	 */
	final boolean isBookmarked() {
		// Builds a fresh record for the current page and asks the bookmark database whether it
		// already has it; updateButtons calls this on every refresh.
		BookItem bi = buildReadingRecord();
		BookmarkDatabase bm = BookmarkDatabase.getInstance();
		return bm.hasBookmark(bi);
	}

	/**
	 * 创建阅读记录
	 *
	 * @return 阅读记录
	 */
	private BookItem buildReadingRecord() {
		// For a PDF the record comes from the viewer's displayed page; for other books it is the
		// book view's current book, or null with no book view. Any exception also yields null.
		int pageNumber = 0;
		BookItem item = null;
		try {
			if (isPdf) {
				pageNumber = MuPDFActivity.mDocView.getDisplayedViewIndex();
				// 阅读记录
				item = new BookItem(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
				// Page-based PDF record: href holds the chapter title and state is 100. For
				// displayed page index 12 of a 200-page file, downloadedBytes and lastAccessTime
				// are both 12 and totalBytes is 200.
				item.href = getChapterTitle(MuPDFActivity.mDocView.getDisplayedViewIndex());
				item.state = 100;
				item.downloadedBytes = pageNumber;
				item.lastAccessTime = pageNumber;
				item.totalBytes = MuPDFActivity.core.countPages();
			} else {
				if (ReaderActivity.bookView != null) {
					item = ReaderActivity.bookView.getCurrentBook();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	/**
	 * @return 操作结果 true：成功 false：失败
	 */
	final boolean addBookmark() {
		BookItem currentBook = null;
		boolean result = true;
		currentBook = buildReadingRecord();
		// Non-PDF books with a chapter list, or with no book view at all, are inserted with the
		// last flag true; PDFs and books without a chapter list are inserted with it false. An
		// insert result of -1 makes the method return false.
		if ((ReaderActivity.bookView == null || ReaderActivity.bookView.hasChapterList()) && !isPdf) {
			if (isNotPdfMode() && !isReadable(currentBook)) {
				return false;
			}
			if (BookmarkDatabase.insertBookmarkSafely(currentBook, true, true) == -1) {
				result = false;
			}
		} else {
			if (BookmarkDatabase.insertBookmarkSafely(currentBook, true, false) == -1) {
				result = false;
			}
		}

		return result;
	}

	private boolean isReadable(BookItem currentBook) {
		return true;
	}

	final void removeBookmark() {
		BookItem currentBook = null;
		currentBook = buildReadingRecord();
		// A null record, when no current page could be read, shows the delete-failed toast instead
		// of touching the database.
		if (currentBook == null || !canBookmark(currentBook)) {
			ToastHelper.makeText(getActivity(), getActivity().getResources().getString(R.string.str_reader_toast_deletefail), Toast.LENGTH_LONG).show();
		} else {
			BookmarkDatabase.getInstance().deleteBookmark(currentBook, 100);
		}
	}

	private boolean canBookmark(BookItem currentBook) {
		return true;
	}

	// ********************************************书签指示按钮************************/
	/**
	 * 按钮颜色切换
	 */
	final void updateButtons() {

		int bm_add_id;
		int bm_del_id;
		int titleColor;
		int backId;
		int searchId;
		// Mode 1 selects the second drawable set and the dark title colour; every other mode value
		// uses the first set and the light colour.
		if (ReaderSettings.getDayNightMode() == 1) {
			bm_add_id = R.drawable.d2130838558;
			bm_del_id = R.drawable.d2130838560;
			backId = R.drawable.d2130838554;
			searchId = R.drawable.d2130838556;
			titleColor = DARK_TEXT_COLOR;
		} else {
			bm_add_id = R.drawable.d2130838557;
			bm_del_id = R.drawable.d2130838559;
			backId = R.drawable.d2130838553;
			searchId = R.drawable.d2130838555;
			titleColor = LIGHT_TEXT_COLOR;
		}

		// 书签按钮变换
		final boolean bookmarked = isBookmarked();
		// The bookmark button shows the delete icon when the current page is already bookmarked,
		// so it must be refreshed after every add or remove.
		int imageID = !bookmarked ? bm_add_id : bm_del_id;
		bookmarkButton.setBackgroundResource(imageID);
		backButton.setBackgroundResource(backId);
		searchButton.setBackgroundResource(searchId);
		titleText.setTextColor(titleColor);
	}

	final void buildMenuItems() {
		// 按钮颜色切换
		updateButtons();
		// The enabled flags must be recomputed before the icons below are chosen from them.
		updateItemEnabled();
		int themeMode = ReaderSettings.getDayNightMode();
		ColorStateList csl = null;
		// 图标列表和文字列表
		itemList = (itemList != null) ? itemList : new ArrayList();
		itemList.clear();
		// Texts are loaded only when missing, and entries 6 and 7 are overwritten in place below,
		// so a PDF menu shows its clip labels in those slots.
		if (itemTexts == null) {
			itemTexts = getResources().getStringArray(R.array.str_reader_mMenuStrs);
		}
		int[] normal, altNormal;
		if (isPdf) {
			// 图标
			normal = nightIcons;
			altNormal = nightIconsAlt;
			itemTexts[6] = getActivity().getResources().getString(R.string.str_reader_pdf_clip_auto);
			itemTexts[7] = getActivity().getResources().getString(R.string.str_reader_pdf_clip_manual);
		} else if ((themeMode == 1) && !isHelpBook) {
			normal = dayIcons;
			altNormal = dayIconsAlt;
			itemTexts[6] = getActivity().getResources().getString(R.string.str_reader_daytime);
		} else {
			normal = nightIcons;
			altNormal = nightIconsAlt;
			itemTexts[6] = getActivity().getResources().getString(R.string.str_reader_nighttime);
		}

		// Picks the text colour list by mode; a failure while reading the XML leaves csl null for
		// every item.
		if (themeMode == 1) {
			try {
				XmlResourceParser xml = getActivity().getResources().getXml(R.color.reader_bottom_night_color);
				try {
					csl = ColorStateList.createFromXml(getActivity().getResources(), xml);
				} finally {
					xml.close();
				}
			} catch (Exception e) {
			}
		} else {
			try {
				XmlResourceParser xml = getActivity().getResources().getXml(R.color.reader_bottom_day_color);
				try {
					csl = ColorStateList.createFromXml(getActivity().getResources(), xml);
				} finally {
					xml.close();
				}
			} catch (Exception e) {
			}
		}

		itemImages = new Integer[nightIcons.length];
		itemTextColors = new ColorStateList[nightIcons.length];
		for (int k = 0; k < nightIcons.length; k++) {
			// A disabled position takes its Alt icon; a PDF has item 2 disabled, for example, so
			// position 2 shows nightIconsAlt[2].
			itemImages[k] = itemEnabled[k] ? normal[k] : altNormal[k];
			itemTextColors[k] = csl;
		}

		for (int i = 0; i < itemTexts.length; i++) {
			Map map = new HashMap();
			map.put("ItemImage", itemImages[i]);
			map.put("ItemText", itemTexts[i]);
			map.put("ItemTextColor", itemTextColors[i]);
			itemList.add(map);
		}

		// Keeps the RGB bits of colorBlack and forces alpha 0x62, so 0xFF123456 becomes
		// 0x62123456.
		AppSettings.colorShadow = (AppSettings.colorBlack & 0xffffff) | 0x62000000;
	}

	private void updateItemEnabled() {
		int themeMode = ReaderSettings.getDayNightMode();
		boolean pdf = isPdf;
		for (int k = 0; k < itemEnabled.length; k++) {
			itemEnabled[k] = true;
		}
		if (isHelpBook) {
			itemEnabled[1] = false;
			itemEnabled[8] = false;
			itemEnabled[6] = false;
		} else if (pdf || isNoForum) {
			itemEnabled[1] = false;
			itemEnabled[2] = false;
			itemEnabled[8] = false;
			itemEnabled[3] = false;
			if (pdf) {
				itemEnabled[7] = false;
				itemEnabled[6] = false;
				if (BookPaths.isSmallScreen()) {
					itemEnabled[9] = false;
				}
			} else if (isNoForum) {
				itemEnabled[9] = false;
			}
		}

		// Mode 1 disables item 8, the background item, which MenuItemClickListener also opens only
		// in mode 0.
		if (themeMode == 1) {
			itemEnabled[8] = false;
		}

		// Runs last, so it overrides the rules above: isReadOnly clears item 6, and otherwise a
		// PDF gets items 6 and 7 back. A PDF that is not read-only therefore ends with items 1, 2,
		// 3 and 8 disabled, plus item 9 on a small screen.
		if (isReadOnly) {
			itemEnabled[6] = false;
		} else if (pdf) {
			itemEnabled[6] = true;
			itemEnabled[7] = true;
		}
	}

	final void showReaderError() {
		if (ReaderActivity.activity != null) {
			// Uses ReaderActivity.activity's fragment manager rather than this fragment's
			// activity. It shows a FontDownloadFragment with currReader 0 over the content view
			// under the tag TxtReaderError.
			final FragmentManager fm = ReaderActivity.activity.getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			Bundle arg = new Bundle();
			arg.putInt("currReader", 0);

			android.support.v4.app.Fragment f = new FontDownloadFragment(arg);
			ft.replace(android.R.id.content, f, "TxtReaderError");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	final void openToc() {
		if (MuPDFActivity.instance != null) {
			// PDF contents: TocActivity is started from the MuPDF activity with readerFlag 3 and
			// the displayed page index. It is started for result with request code 0, so the
			// result returns to MuPDFActivity.
			Intent intent = new Intent(MuPDFActivity.instance, TocActivity.class);
			Bundle bdl = new Bundle();
			bdl.putInt("default_tab", 0);
			bdl.putInt("readerFlag", 3);
			if (MuPDFActivity.mDocView != null) {
				intent.putExtra("currentPage", MuPDFActivity.mDocView.getDisplayedViewIndex());
			}
			intent.putExtras(bdl);
			MuPDFActivity.instance.startActivityForResult(intent, 0);
		}
	}

	final void openComments() {
		if (ReaderActivity.bookView != null && getActivity() != null) {
			// Books with isNoForum and books without a chapter list both get the cannot-comment
			// toast; only other books have their id handed to BookshelfManager.
			if (isNoForum) {
				ToastHelper.makeText(getActivity(), "此书暂时无法跟帖", Toast.LENGTH_SHORT).show();
			} else if (isCommentable) {
				String addr = ReaderActivity.bookView.getBookId();
				BookshelfManager.getInstance(getActivity()).openCommentPage(addr);
			} else {
				ToastHelper.makeText(getActivity(), "此书暂时无法跟帖", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * This and the other show methods replace the activity's content view with a new menu fragment
	 * that slides in from the bottom. Each adds the change to the back stack so back undoes it,
	 * and commits allowing state loss so the commit does not throw after state is saved.
	 */
	final void showLayoutFragment() {
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			android.support.v4.app.Fragment f = new LayoutMenu();
			ft.replace(android.R.id.content, f, "TxtReaderLayout");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	final void showJumpFragment() {
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			android.support.v4.app.Fragment f = new ReaderProgressMenu();
			ft.replace(android.R.id.content, f, "TxtReaderJump");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	final void showLightFragment() {
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			android.support.v4.app.Fragment f = new BrightnessMenu();
			ft.replace(android.R.id.content, f, "TxtReaderLight");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	final void showFontFragment() {
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			android.support.v4.app.Fragment f = new ReaderFontMenu();
			ft.replace(android.R.id.content, f, "TxtReaderFont");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	final void showBackgroundFragment() {
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			android.support.v4.app.Fragment f = new BackgroundMenu();
			ft.replace(android.R.id.content, f, "TxtReaderBg");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	final void showMoreFragment() {
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			android.support.v4.app.Fragment f = new ReadingSettingsMenu();
			ft.replace(android.R.id.content, f, "TxtReaderMore");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}

	private void initGrid(View layout) {

		// isNoForum hides the bookmark button but keeps its space. The search visibility set here
		// is replaced by the next check, which shows search only for books that are not read-only,
		// not PDF and not isNoForum.
		if (isNoForum) {
			bookmarkButton.setVisibility(View.INVISIBLE);
			searchButton.setVisibility(View.GONE);
		} else {
			bookmarkButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		}
		if (!isReadOnly && !isPdf && !isNoForum) {
			searchButton.setVisibility(View.VISIBLE);
		} else {
			searchButton.setVisibility(View.GONE);
		}

		menuGrid = (GridView) layout.findViewById(R.id.menu_bottom);
		menuGrid.setNumColumns(5);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setVerticalSpacing(0);
		menuGrid.setHorizontalSpacing(0);
		// Texts are reloaded on each grid setup. buildMenuItems must run before the adapter is
		// created, since itemList stays null until it does. The item listener receives the whole
		// layout.
		itemTexts = layout.getResources().getStringArray(R.array.str_reader_mMenuStrs);
		buildMenuItems();
		menuAdapter = new ReaderMenuAdapter(layout.getContext(), itemList);
		menuAdapter.setEnabled(itemEnabled);
		menuGrid.setAdapter(menuAdapter);
		// 绑定监听
		menuGrid.setOnItemClickListener(new MenuItemClickListener(this, layout));
	}

	@Override
	public View createView() {
		View layout = null;
		// The flags are computed before inflation because initGrid, buildMenuItems and
		// updateItemEnabled all read them; isCommentable mirrors hasChapterList.
		settings = FileTypeResolver.getInstance();
		isPdf = settings.isPdf();// PDF文件
		isReadOnly = settings.isEpub();
		if (ReaderActivity.bookView != null) {
			isNoForum = ReaderActivity.bookView.checkBijiFile();
			isCommentable = ReaderActivity.bookView.hasChapterList();
			isHelpBook = isHelpBookFile();
		} else {
			isNoForum = false;
			isCommentable = false;
			isHelpBook = false;
		}

		// Without an attached activity nothing is inflated and createView returns null.
		if (getActivity() != null) {
			layout = getActivity().getLayoutInflater().inflate(R.layout.webreader_menu, null);
			titleText = (TextView) layout.findViewById(R.id.bookname);
			if (isPdf) {
				setPdfTitle();
			} else {
				updateTitle();
			}

			blankLayout = (LinearLayout) layout.findViewById(R.id.readermenu);
			// The blank layout gets a listener that does nothing, and the root gets
			// MenuTouchListener, which dismisses the menu when a touch ends.
			blankLayout.setOnClickListener(new EmptyClickListener2(this));

			backButton = (Button) layout.findViewById(R.id.btn_back);
			backButton.setOnClickListener(new CloseClickListener(this));

			bookmarkButton = (Button) layout.findViewById(R.id.btn_bookmark);
			bookmarkButton.setOnClickListener(new BookmarkClickListener(this));

			searchButton = (Button) layout.findViewById(R.id.btn_search);
			searchButton.setOnClickListener(new SearchClickListener(this));

			// 初始化GridView
			initGrid(layout);

			layout.setOnTouchListener(new MenuTouchListener(this));
		}

		return layout;
	}

	void openTocActivity(String initTag) {
		if (getActivity() != null) {
			// Text-book contents: TocActivity opens with readerFlag 0 and default tab 0, started
			// plainly rather than for a result.
			Intent intent = new Intent(ReaderActivity.activity, TocActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("default_tab", 0);
			bundle.putInt("readerFlag", 0);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}

	// ********** 标题 ******/
	/**
	 * 获取 章回标题
	 */
	private String getChapterTitle(int pageNumber) {
		// Shares the outline through OutlineActivityData, then returns the title of the entry
		// whose page range contains pageNumber; the last entry covers every page from its own page
		// onward. With entries at pages 0, 10 and 25, page 12 returns the second title and page 30
		// the third. Without an outline the str_reader_menu_notchapt string is returned.
		OutlineItem[] outline = MuPDFActivity.core.getOutline();
		if (outline != null) {
			OutlineActivityData.get().items = outline;
			outlineItems = OutlineActivityData.get().items;
			for (int i = 0; i < outlineItems.length; i++) {
				if (pageNumber >= outlineItems[outlineItems.length - 1].page) {
					return outlineItems[outlineItems.length - 1].title;
				} else {
					if (pageNumber >= outlineItems[i].page && pageNumber < outlineItems[i + 1].page) {
						return outlineItems[i].title;
					}
				}
			}
		}
		return getActivity().getResources().getString(R.string.str_reader_menu_notchapt);
	}

	boolean isNotPdfMode() {
		return !isPdf;
	}

	// ****************************************** 接口**********************/

	/**
	 * 判断菜单是否显示
	 *
	 * @return true：展现 false：未显示
	 */
	public boolean isMenuShowing() {
		boolean show = false;
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// The menu counts as shown exactly when a fragment tagged TxtReaderMenu is in the
			// activity's fragment manager.
			show = fm.findFragmentByTag("TxtReaderMenu") != null;
		}

		return show;
	}

	/**
	 * 去掉菜单的显示
	 */
	public void dismissMenu() {
		try {
			if (getActivity() != null) {
				final FragmentManager fm = getActivity().getSupportFragmentManager();
				// Nothing happens unless the TxtReaderMenu fragment is found. Its removal is
				// executed at once, so it is gone before the caller's next fragment transaction,
				// and then one back-stack entry is popped. Exceptions are swallowed.
				android.support.v4.app.Fragment fragment = fm.findFragmentByTag("TxtReaderMenu");
				if (fragment != null) {
					final FragmentTransaction ft = fm.beginTransaction();
					ft.remove(fragment);
					ft.commitAllowingStateLoss();
					fm.executePendingTransactions();
					fm.popBackStack();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

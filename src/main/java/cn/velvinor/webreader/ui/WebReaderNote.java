/*
 * Shows reading notes in a WebView, either for one book or as a list across all books, chosen by
 * the "type" extra. onCreate reads the extras, applies theme resources, requests a reader-module
 * update, builds the WebViewManager and then calls loadPage, which loads a stored or bundled HTML
 * page. Note rows come from BookmarkStore and become Base64 JSON handed to the page through
 * callJsReturn; sendNoteList, sendDetailedNotes, showModifyDialog and applyReaderSettings are not
 * called inside this class. The note menu and edit fragments sit on a back stack that the menu and
 * back keys unwind.
 */
package cn.velvinor.webreader.ui;

import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.update.UpdateRequester;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.service.webapi.WebViewManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.menu.BrightnessHelper;
import cn.velvinor.webreader.menu.NoteEditFragment;
import cn.velvinor.webreader.menu.NoteMenu;
import cn.velvinor.webreader.menu.ReaderMenuFragment;
import cn.velvinor.webreader.reader.Bookmark;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebReaderNote extends IydBaseActivity {
    private FrameLayout backButton;
    private FrameLayout titleBarLayout;
    private ImageView closeButton;
    private LinearLayout rootLayout;
    private FrameLayout emptyLayout;
    private TextView titleView;
    private TextView hintView;
    private LinearLayout popLayout;
    WebView webView;

    private LoadingDialog loadingDialog;
    /**
     * 0 means the single-book note view; any other value means the all-books list view.
     */
    int readerType = 0;
    /**
     * Book whose notes loadBookNotes and loadNotesByBook query; taken from the "bookid" extra.
     */
    private String bookId;
    
    // for web view
    private WebViewManager webViewManager;
    /**
     * Filled only by loadNotesFromDb in the list view and read by sendNoteList, so it stays null
     * in the single-book view.
     */
    private List noteList = null; // all notes of all books
    /**
     * Both timestamps are side effects of loadBookNotes: the localcreatetime of the first and last
     * row in query order, later sent by sendDetailedNotes.
     */
    private String createTime;
    private String lastModifyTime;
    
    float touchX;
    float touchY;
    boolean isLoaded = false;

    /**
     * Plays the slide pair that reverses the one used when onCreate opened the screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.reeadingjoy_web_note);
        rootLayout = (LinearLayout) findViewById(R.id.rl_root);
        webView = (WebView) findViewById(R.id.wvNote);
        closeButton = (ImageView) findViewById(R.id.reader_popup_title_button);
        backButton = (FrameLayout) findViewById(R.id.button_back);
        emptyLayout = (FrameLayout) findViewById(R.id.notetitlebar);
        titleView = (TextView) findViewById(R.id.bookName);

        titleBarLayout = (FrameLayout) findViewById(R.id.titlebar);
        hintView = (TextView) findViewById(R.id.tv_note_hint);
        popLayout = (LinearLayout) findViewById(R.id.pop_title);
        // Color 0 is fully transparent, letting the themed root background show through the page.
        webView.setBackgroundColor(0);
        popLayout.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
        titleBarLayout.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
        hintView.setTextColor(getResources().getColor(R.color.reader_download_apk_cancel_color));
        StateListDrawable backbtbg = this.createBackgroundDrawable();
        backButton.setBackgroundDrawable(backbtbg);
        closeButton.setBackgroundDrawable(DrawableStates.createStateList(
        		ThemeManager.loadDrawable("catalogue_close_up.png"),
        		ThemeManager.loadDrawable("button_close.png")));
        backButton.setOnClickListener(new NoteCloseListener(this));
        // Without extras the method stops after styling: no update request, no web manager and no
        // page load.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            readerType = bundle.getInt("type");
            bookId = bundle.getString("bookid");
            String bookName = bundle.getString("bookName");
            // Single-book mode reapplies any custom brightness, shows the "title-bookName" header
            // and hides the list bars; other types show the list bars instead, and loadPage may
            // switch them again.
            if (readerType == 0) {
            	if(BrightnessHelper.isCustomBrightnessSet()){
                    BrightnessHelper.setScreenBrightness(BrightnessHelper.getSavedBrightness(), this);
            	}
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.reeadingjoy_reader_note_title) + "-" + bookName);
                emptyLayout.setVisibility(View.VISIBLE);
                popLayout.setVisibility(View.GONE);
                titleBarLayout.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                popLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setVisibility(View.VISIBLE);
            }
            
            // request an update of the reader module
            UpdateRequester.getInstance(this).submitRequest(0,
                    "reader", 
                    ReadingJoyApp.iydSys.getInt("Module_Reader_Version", 10002), 
                    BookPaths.readerDir);
            
            // create web manager
            initWebManager();
            // load html
            loadPage();
        }
    }
    
    /**
     * Wraps webView in a WebViewManager with navigation flags true,false and routes its events to
     * a WebNoteViewListener bound to this activity; loadPage needs this manager to exist.
     */
    private void initWebManager() {
        webViewManager = new WebViewManager(this, webView);
        webViewManager.setNavigationFlags(true, false);
        webViewManager.setListener(new WebNoteViewListener(this));
    }
    
    /**
     * Hides the page behind the loading dialog; loadingDialog is created in loadPage, so this and
     * hideLoading rely on loadPage having run.
     */
    final void showLoading() {
    	webView.setVisibility(View.INVISIBLE);
    	loadingDialog.show();
    }
    
    final void hideLoading() {
    	webView.setVisibility(View.VISIBLE);
    	loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key only acts in single-book mode: it closes an open note menu, otherwise pops
    	// whatever fragment is on top, and opens the menu only when the back stack is empty. In
    	// other modes the key goes to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_MENU) {
    		if (readerType == 0) {
    			if (isNoteMenuShown()) {
    				// hideNoteMenu removes the fragment at once; the pop then drops the back-stack
    				// record that showNoteMenu added.
    				hideNoteMenu();
    				getSupportFragmentManager().popBackStack();
            	} else {
            		if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            			getSupportFragmentManager().popBackStack();
            		} else {
            			showNoteMenu();
            		}
            	}
    			return true;
    		}
    	} else if(keyCode == KeyEvent.KEYCODE_BACK) {
    		// Back first unwinds fragments such as the menu or the edit screen, and closes the
    		// activity only when none remain.
    		if(getSupportFragmentManager().getBackStackEntryCount() != 0) {
    			getSupportFragmentManager().popBackStack();
    		} else {
    			finish();
    		}
            return true;
    	}
    	return super.onKeyDown(keyCode, event);
	}
    
    /**
     * load pages form sdcard or assets dir
     */
    private void loadPage() {
    	// The dialog is created here, before any page load, so the loading helpers have it.
    	loadingDialog = LoadingDialog.createDialog(this, "载入中，请稍候...");
    	if (readerType == 0) {
            // A stored page is used unless its path contains the given package marker or the file
            // is missing, in which case the copy bundled in assets is loaded; the same rule
            // applies to all three pages.
            String filePath = BookPaths.notesUrl;
            if (filePath.contains("com.velvinor.reader.book661716") || !new File(filePath).exists()) {
                filePath = "file:///android_asset/webreader/note/notes.html";
            } 
            webViewManager.setUrl(filePath).reload();
        } else {
            // List mode chooses between the note list page and the help page by whether the
            // database returned any notes, and switches the title bars to match.
            loadNotesFromDb();
            boolean isEmpty = true;
            if (noteList != null && noteList.size() > 0) {
                isEmpty = false;
            }
            if (!isEmpty) {
                titleView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                popLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setVisibility(View.VISIBLE);
                String filePath = BookPaths.noteListUrl;
                if (filePath.contains("com.velvinor.reader.book661716") || !new File(filePath).exists()) {
                    filePath = "file:///android_asset/webreader/note/notelist.html";
                }
                webViewManager.setUrl(filePath).reload();
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.reeadingjoy_reader_note_title));
                emptyLayout.setVisibility(View.VISIBLE);
                popLayout.setVisibility(View.GONE);
                titleBarLayout.setVisibility(View.GONE);
                String filePath = BookPaths.helpUrl;
                if (filePath.contains("com.velvinor.reader.book661716") || !new File(filePath).exists()) {
                    filePath = "file:///android_asset/webreader/note/help.html";
                }
                webViewManager.setUrl(filePath).reload();
            }
        }
    }
    
    /**
     * get all notes from db
     */
    private void loadNotesFromDb() {
        // noteList is replaced on every call, so a failed query leaves it empty rather than null.
        noteList = new ArrayList();
        String params[] = {};
        Cursor cursor = null;
        try {
            // The do-while reads a row before moving, so it depends on queryFirst returning either
            // null or a cursor already on a row.
            cursor = BookmarkStore.getInstance().queryFirst(BookmarkStore.SELECT_NOTES, params);
            if (cursor != null) {
                do {
                    Bookmark note = new Bookmark();
                    note = readNoteFromCursor(note, cursor);  
                    noteList.add(note);
                } while (cursor.moveToNext());
                
                // Nulling after close keeps the finally block from closing it a second time; on an
                // exception the finally block does the close instead.
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // The database is closed after each query, whether or not the query succeeded.
        BookmarkStore.getInstance().closeDatabase();
    }
    
    private List loadBookNotes() {
        // String.valueOf turns a null bookId into the text "null" instead of passing null.
        String params[] = {String.valueOf(bookId)};
        List notes = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = BookmarkStore.getInstance().queryFirst(BookmarkStore.SELECT_NOTES_BY_BOOK, params);
            if (cursor != null) {
                // First and last rows give createTime and lastModifyTime, so these depend on the
                // order SELECT_NOTES_BY_BOOK returns; with an empty cursor both keep their earlier
                // values.
                if (cursor.moveToFirst()) {
                    createTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
                }
                if (cursor.moveToLast()) {
                    lastModifyTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
                }
                // Rewinds after the moveToLast check so the loop starts at the first row.
                cursor.moveToFirst();
                do {
                    Bookmark note = new Bookmark();
                    note = readNoteFromCursor(note, cursor);
                    notes.add(note);
                } while (cursor.moveToNext());
                
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        BookmarkStore.getInstance().closeDatabase();
        return notes;
    }
    
    /**
     * Returns the notes of bookId in one chapter; sendDetailedNotes calls it once per distinct
     * chapter.
     */
    private List loadNotesByBook(String chapterId) {
        String params[] = {String.valueOf(bookId), chapterId};
        List notes = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = BookmarkStore.getInstance().queryFirst(BookmarkStore.SELECT_NOTES_BY_CHAPTER, params);
            if (cursor != null) {
                do {
                    Bookmark note = new Bookmark();
                    note = readNoteFromCursor(note, cursor);
                    notes.add(note);
                } while (cursor.moveToNext());
                
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        BookmarkStore.getInstance().closeDatabase();
        return notes;
    }
    
    /**
     * Maps a row onto Bookmark fields whose names differ from their content: note holds book_name,
     * url the note text, index and length the start and end offsets, title the operate id, path
     * the color and source the creation time. sendNoteList and sendDetailedNotes read them back
     * under these meanings.
     */
    private Bookmark readNoteFromCursor(Bookmark note, Cursor cursor) {
        note.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
        note.setNote(cursor.getString(cursor.getColumnIndex("book_name")));
        note.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
        note.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
        note.setRemark(cursor.getString(cursor.getColumnIndex("_lable")));
        note.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
        // get note data
        note.url = cursor.getString(cursor.getColumnIndex("_note"));
        note.index = cursor.getInt(cursor.getColumnIndex("_note_start"));
        note.length = cursor.getInt(cursor.getColumnIndex("_note_end"));
        note.title = cursor.getString(cursor.getColumnIndex("_note_operateid"));
        note.path = cursor.getString(cursor.getColumnIndex("_note_color"));
        note.source = cursor.getString(cursor.getColumnIndex("localcreatetime"));
        return note;
    }
    
    /**
     * A state set with no entries matches every state, so the back button shows bottom_bg.png
     * whether pressed or not.
     */
    private StateListDrawable createBackgroundDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {}, 
        		ThemeManager.loadDrawable("bottom_bg.png"));
        return drawable;
    }
    
    /**
     * Covers the content area with a NoteEditFragment given the operate id and comment; the
     * back-stack entry lets the back key return to the notes, and commitAllowingStateLoss avoids
     * an exception if the activity state was already saved.
     */
    final void showModifyDialog(String opertateid, String comment) {
    	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_fromright_in, R.anim.slide_toleft_out);
        Bundle bundle = new Bundle();
        NoteEditFragment notemodify = new NoteEditFragment();
        bundle.putString("operateid", opertateid);
        bundle.putString("comment", comment);
        notemodify.setArguments(bundle);
        fragmentTransaction.replace(android.R.id.content, notemodify, "NoteModify");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    /**
     * Builds {"notelist":[{"bookid","bookname"},...]} with one entry per distinct book in
     * noteList, in first-seen order; when noteList is null or empty an empty object {} is still
     * sent.
     */
    final void sendNoteList(String functionCall) {
    	JSONObject returnJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (noteList != null && noteList.size() != 0) {
                List entrys = new ArrayList();
                
                Iterator iterator = noteList.iterator();
                while (iterator.hasNext()) {
                    Bookmark bookmark = (Bookmark) iterator.next();
                    if (entrys.size() == 0) {
                        NoteEntry entry = new NoteEntry(this);
                        entry.bookId = bookmark.getBookId();
                        entry.bookName = bookmark.getNote();
                        entrys.add(entry);
                    } else {
                        // c ends as the index before the first match, or size−1 when nothing
                        // matches; e.g. with ids [A,B], B gives c=0 and A gives c=−1, both
                        // skipped, while C gives c=1 and is added.
                        int c = -1;
                        for (int i = 0; i < entrys.size(); i++) {
                            NoteEntry listEntry = (NoteEntry)entrys.get(i);
                            if (listEntry.bookId.equals(bookmark.getBookId())) {
                                break;
                            }
                            c = i;
                        }
                        if (c == entrys.size() - 1) {
                            NoteEntry entry = new NoteEntry(this);
                            entry.bookId = bookmark.getBookId();
                            entry.bookName = bookmark.getNote();
                            entrys.add(entry);
                        }
                    }
                }
                Iterator i = entrys.iterator();
                while (i.hasNext()) {
                    NoteEntry entry = (NoteEntry) i.next();
                    JSONObject notelistObj = new JSONObject();
                    notelistObj.put("bookid", entry.bookId);
                    notelistObj.put("bookname", entry.bookName);
                    jsonArray.put(notelistObj);
                }
                returnJson.put("notelist", jsonArray);
            }
            // send data to web page
            callJsReturn(functionCall, CommonUtils.base64EncodeWithFlags(returnJson.toString(), Base64.NO_WRAP), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    final void sendDetailedNotes(String functionCall) {
        JSONObject returnJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
        	// loadBookNotes also sets createTime and lastModifyTime, so it must run before they
        	// are put into the JSON below.
        	List notes = loadBookNotes();
            
            // Result shape: bookname, create_time, last_modify_time and detailed_notes, a list
            // with one {notes, chapter_name} per chapter in first-seen order; no notes yields {}.
            if (notes != null && notes.size() != 0) {
                returnJson.put("bookname", ((Bookmark)notes.get(0)).getNote());
                returnJson.put("create_time", createTime);
                returnJson.put("last_modify_time", lastModifyTime);
                List chapterIds = new ArrayList();
                
                Iterator iterator = notes.iterator();
                while (iterator.hasNext()) {
                    Bookmark bookmark = (Bookmark) iterator.next();
                    if (chapterIds.size() == 0) {
                        chapterIds.add(bookmark.getChapterId());
                    } else {
                        // Same first-seen dedupe as in sendNoteList, applied to chapter ids.
                        int c = -1;
                        for (int i=0; i<chapterIds.size(); i++) {
                            String chapId = (String)chapterIds.get(i);
                            if (chapId.equals(bookmark.getChapterId())) {
                                break;
                            }
                            c = i;
                        }
                        if (c == chapterIds.size()-1) {
                            chapterIds.add(bookmark.getChapterId());
                        }
                    }
                }
                for (int i=0; i<chapterIds.size(); i++) {
                    // Each chapter is queried again, so one database query runs per distinct
                    // chapter.
                    List chapterNotes = loadNotesByBook((String)chapterIds.get(i));
                    JSONArray jArray = new JSONArray();
                    for (int j=0; j<chapterNotes.size(); j++) {
                        JSONObject notelistObj = new JSONObject();
                        notelistObj.put("content", ((Bookmark)chapterNotes.get(j)).getRemark());
                        notelistObj.put("annotation", ((Bookmark)chapterNotes.get(j)).url);
                        notelistObj.put("create_time", ((Bookmark)chapterNotes.get(j)).source);
                        notelistObj.put("operateid", ((Bookmark)chapterNotes.get(j)).title);
                        jArray.put(notelistObj);
                    }
                    JSONObject nobj = new JSONObject();
                    nobj.put("notes", jArray);
                    nobj.put("chapter_name", ((Bookmark)chapterNotes.get(0)).getChapterNameValue());
                    jsonArray.put(nobj);
                }
                returnJson.put("detailed_notes", jsonArray);
            }
            // send data to web page
            callJsReturn(functionCall, CommonUtils.base64EncodeWithFlags(returnJson.toString(), Base64.NO_WRAP), false);
        } catch (Exception e) {
            // An exception while building the JSON is only printed, and the page then receives no
            // reply for this call.
            e.printStackTrace();
        }
    }
    
    /**
     * Only the single-book page gets these: text zoom from "Note_TextZoom" (14.5 by default), day
     * or night from the reader's mode, and whether empty chapters are shown.
     */
    final void applyReaderSettings() {
    	if (readerType == 0) {
			setTextZoom2(ReadingJoyApp.iydSys.getFloat("Note_TextZoom", 14.5F));
    		if(WebReaderActivity.getDayNightMode() == 0) {
    			setDayNightMode("day");
    		} else {
    			setDayNightMode("night");
    		}
    		if (ReadingJoyApp.iydSys.getBoolean("Reader_ChapterNameShow", false)) {
    			showNullChapter2("show");
    		} else {
    			showNullChapter2("hide");
    		}
    	}
    }

    ////////////////////NoteMenu//////////////////

    public void setTextZoom2(float size) {
		// Before Ice Cream Sandwich only five fixed text sizes exist, so the size is bucketed:
		// e.g. 14.5 maps to NORMAL and 15 to LARGER. Later versions scale by percent against the
		// default fixed font size.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if(size <= 8.0F) {
				webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			} else if(size <= 11.25F) {
				webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			} else if(size <= 14.5F) {
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else if(size <= 18.75F) {
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			} else {
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			}
		} else {
			int defaultSize = webView.getSettings().getDefaultFixedFontSize();
			// E.g. size 14.5 with a default of 13 gives 111.5, truncated to 111%.
			float scale = size/defaultSize*100;
			webView.getSettings().setTextZoom((int)scale);
		}
    }
    
    /**
     * Any value other than "day" gets the night background and gray text; the value and color are
     * passed to the page's setDayMode.
     */
    public void setDayNightMode(String value) {
    	String textColor = "#000000";
		if("day".equals(value)) {
			textColor = "#000000";	// 黑色
			rootLayout.setBackgroundResource(R.drawable.reader_popup_title_background_day);
		} else {
			textColor = "#424542";	// 灰色
			rootLayout.setBackgroundColor(ReaderMenuFragment.NIGHT_BG_DEEP);
		}
		webView.loadUrl("javascript:setDayMode('" + value + "','" + textColor + "')");
	}
    
    public void showNullChapter2(String value) {
		// The value is inserted without escaping; callers here pass only "show" or "hide".
		webView.loadUrl("javascript:showNullChapter('" + value + "')");
	}
	
	/**
	 * Both arguments go through toJsString, so any comment text can be placed in the call without
	 * breaking its syntax.
	 */
	public void syncComment(String id, String comment) {
		webView.loadUrl("javascript:synComment(" + toJsString(id) + "," + toJsString(comment) + ")");
	}

	private static String toJsString(String value) {
		return JSONObject.quote(String.valueOf(value))
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

    /**
     * Adds the note menu tagged "NoteMenu" over the content and records it on the back stack;
     * isNoteMenuShown and hideNoteMenu find it by that tag.
     */
    public void showNoteMenu() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_fromright_in, R.anim.slide_toleft_out);
        fragmentTransaction.replace(android.R.id.content, new NoteMenu(), "NoteMenu");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    public boolean isNoteMenuShown() {
        return getSupportFragmentManager().findFragmentByTag("NoteMenu") != null;
    }
    
    /**
     * executePendingTransactions applies the removal immediately, so isNoteMenuShown is already
     * false when this returns.
     */
    public void hideNoteMenu () {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentOld = fragmentManager.findFragmentByTag("NoteMenu");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_fromright_in, R.anim.slide_toleft_out);
        fragmentTransaction.remove(fragmentOld);
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
    
    // call javascript function in webview
    protected void callJsReturn(String jsFunc, String jsinfo, boolean objstr) {
        // A null function name or null data becomes empty, so the script still forms.
        if(jsFunc == null) {
            jsFunc = "";
        }
        if(jsinfo == null) {
            jsinfo = new String("");
        }
        // The bridge's ready call is issued before every reply.
        webView.loadUrl("javascript:ifs.bridge.ready()");
        // objstr true inserts jsinfo as a raw JavaScript expression; false wraps it in single
        // quotes, which the Base64 payloads sent here cannot break, since Base64 uses only
        // letters, digits, +, / and =.
        if(objstr) {
            webView.loadUrl("javascript:ifs.bridge.callreturn('"+jsFunc+"',"+jsinfo+")");
        }
        else {
            webView.loadUrl("javascript:ifs.bridge.callreturn('"+jsFunc+"','"+jsinfo+"')");
        }
    }
}

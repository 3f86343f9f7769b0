/*
 * Implements the ReaderBase callbacks for the web reader. It assembles the text style and
 * background from stored preferences and the day/night mode, draws loading text and header and
 * footer details onto page canvases, and stores auto bookmarks and highlight notes through
 * BookmarkStore. When the reader reports its last page in onStop, it sends message 30 to its
 * ChapterMessageHandler, which fetches the chapter list and then calls back addBookmark or
 * openBookPage. The canAdvance and progressDialog fields are shared with that handler, so only one
 * fetch is pending at a time. Most methods reach the reader through the static
 * ReadingJoyApp.webReader and its readerView.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.BitmapPool;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.menu.BrightnessHelper;
import cn.velvinor.webreader.menu.FontDownloadFragment;
import cn.velvinor.webreader.menu.FontMenu;
import cn.velvinor.webreader.menu.ReaderMenuFragment;
import cn.velvinor.webreader.menu.ReaderMoreFragment;
import cn.velvinor.webreader.menu.ReaderStyleMenu;
import cn.velvinor.webreader.menu.ReaderThemeManager;
import cn.velvinor.webreader.menu.base.StyleConfig;
import cn.velvinor.webreader.reader.BackgroundConfig;
import cn.velvinor.webreader.reader.BackgroundStyle;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.BookmarkType;
import cn.velvinor.webreader.reader.Logger;
import cn.velvinor.webreader.reader.PageBitmap;
import cn.velvinor.webreader.reader.PageInfo;
import cn.velvinor.webreader.reader.ReaderBase;
import cn.velvinor.webreader.reader.ReaderStyle;
import cn.velvinor.webreader.reader.animation.DisplayUtil;

import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.iyd.ReaderSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import cn.velvinor.service.iydsys.ContentCipher;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderPageHelper extends ReaderBase {
    /**
     * Gate for the chapter-list request: onStop clears it before sending message 30, and
     * ChapterMessageHandler sets it back to true after the reply or any exception. As a result,
     * repeated last-page events send at most one request while one is pending.
     */
    boolean canAdvance = true;
    /**
     * Loading dialog created by ChapterMessageHandler for message 30; whoever dismisses it also
     * sets it to null, so null means no request dialog is showing.
     */
    LoadingDialog progressDialog = null;
    /**
     * Built in the field initializer with this helper, and passed to UserRequest as the handler
     * that receives the chapter-list reply.
     */
    Handler handler = new ChapterMessageHandler(this);
    private Paint loadingPaint = new Paint();
    /**
     * Both text sizes are converted from sp to pixels once, when the helper is constructed, using
     * ReadingJoyApp.webReader.
     */
    private float loadingTextSize = DisplayUtil
            .spToPx(ReadingJoyApp.webReader, 20.0F);
    private Paint infoPaint = new Paint();
    /**
     * Besides setting the text size, infoTextSize serves in drawMark as the left and right inset
     * and as the assumed width of one character when the chapter title is shortened.
     */
    private float infoTextSize = DisplayUtil
            .spToPx(ReadingJoyApp.webReader, 14.0F);
    private ReadProgressPainter footerRenderer = new ReadProgressPainter(
            ReadingJoyApp.webReader);

    /**
     * Shows FontDownloadFragment over the whole content view with the font list and a style key,
     * adding it to the back stack so Back returns to the reader. commitAllowingStateLoss does not
     * throw if the activity state was already saved, and any other exception is swallowed, so the
     * tip may silently not appear.
     */
    void showFontTips(ArrayList<String> fontlists) {
        if (null != ReadingJoyApp.webReader) {
            try {
                FragmentTransaction ft = ReadingJoyApp.webReader.getSupportFragmentManager()
                        .beginTransaction();
                ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                Bundle mbundle = new Bundle();
                mbundle.putInt("currReader", 1);
                mbundle.putString("style", "webreader_FontTips");
                mbundle.putStringArrayList("fontlist", fontlists);
                ft.replace(android.R.id.content, new FontDownloadFragment(mbundle),
                        "ReaderError");
                ft.addToBackStack((String) null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens BookDownLoad for one chapter, passing the book and chapter ids with fixed extras such
     * as confirmMode and position; openBookPage uses this when the fee type is not 1.
     */
    private void openChapterDownload(String bookId, String chapterId) {
        Bundle extras = new Bundle();
        extras.putString("bookid", bookId);
        extras.putString("chapterid", chapterId);
        extras.putBoolean("hidecanval", true);
        extras.putBoolean("reopen", true);
        extras.putString("confirmMode", "confirm");
        extras.putString("position", "endpage");
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.setClass(ReadingJoyApp.iydApp, BookDownLoad.class);
        ReadingJoyApp.webReader.startActivity(intent);
    }

    /**
     * Reads the book's fee type, stored under "feetypebookid_" plus the id, with a default of 13.
     * A blank or non-numeric value also yields 13: "1" gives 1, " 4 " is trimmed to 4, and "x"
     * gives 13.
     */
    public static int getFeeType(String bookid) {
        int feeType;
        String fee = ReadingJoyApp.iydSys.getString(
                "feetypebookid_" + bookid, "13").trim();
        if ((fee == null) || (fee.equals(""))) {
            return 13;
        }
        try {
            feeType = Integer.valueOf(fee);
        } catch (NumberFormatException e) {
            feeType = 13;
            e.printStackTrace();
        }
        return feeType;
    }

    /**
     * Opens BookDownLoad for the whole book with packorder "all" and action "read"; openBookPage
     * uses this when the fee type is 1.
     */
    private void openBookRead(String bookId) {
        Bundle extras = new Bundle();
        extras.putString("bookid", bookId);
        extras.putString("packorder", "all");
        extras.putString("action", "read");
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.setClass(ReadingJoyApp.iydApp, BookDownLoad.class);
        ReadingJoyApp.webReader.startActivity(intent);
    }

    /**
     * Font-size buttons 0, 1 and 2 map to the small, medium and large style font sizes through
     * FontMenu.toFontScale. Any other value falls back to the stored "Reader_TextZoom", whose
     * default is the medium scale; placing the default label first does not change which case
     * matches.
     */
    private float getTextZoom() {
        float textZoom;
        switch (ReaderSettings.getFontSizeButtonNum()) {
        default:
            textZoom = ReadingJoyApp.iydSys.getFloat(
                    "Reader_TextZoom",
                    FontMenu.toFontScale(StyleConfig.getMediumStyle(false).fontSize));
            break;
        case 0:
            textZoom = FontMenu.toFontScale(StyleConfig
                    .getSmallStyle(false).fontSize);
            break;
        case 1:
            textZoom = FontMenu.toFontScale(StyleConfig.getMediumStyle(false).fontSize);
            break;
        case 2:
            textZoom = FontMenu.toFontScale(StyleConfig.getLargeStyle(false).fontSize);
            break;
        }
        return textZoom;
    }

    /**
     * Looks in the folder holding BookPaths.customBgImgFile for a file whose name ends in
     * "soft.png" and returns the first one found. File.listFiles gives no set order, so with
     * several matches the choice depends on the file system. With no parent folder, an unreadable
     * folder or no match, the configured image path itself is returned.
     */
    private String findSoftImagePath() {
        File currentImage = new File(BookPaths.customBgImgFile);
        File parentFile = currentImage.getParentFile();
        if (parentFile != null) {
            File[] files = parentFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith("soft.png")) {
                        return file.getAbsolutePath();
                    }
                }
            }
        }
        return BookPaths.customBgImgFile;
    }

    @Override
    public PageBitmap obtainPage(int width, int height) {
        return BitmapPool.obtain(width, height);
    }

    /**
     * The overlay change is posted with runOnUiThread because Android views may only be changed on
     * the UI thread.
     */
    @Override
    public void release() {
        ReadingJoyApp.webReader.runOnUiThread(new ShowViewTask(this));
    }

    /**
     * Adds moveDistance to the current screen brightness and applies the result. A result below 10
     * is replaced by the current brightness, so a brightness of 15 with a distance of -8 gives 7
     * and stays at 15. No upper limit is applied here.
     */
    @Override
    public void gotoPage(int moveDistance) {
        int percent = BrightnessHelper
                .getScreenBrightness(ReadingJoyApp.webReader) + moveDistance;
        if (percent < 10) {
            percent = BrightnessHelper
                    .getScreenBrightness(ReadingJoyApp.webReader);
        }
        Logger.log("moveDistance=" + moveDistance + "   percent=" + percent);
        BrightnessHelper.setScreenBrightness(percent,
                ReadingJoyApp.webReader);

    }

    /**
     * Draws the loading text centred horizontally, with its baseline at half the view height, so
     * the text sits slightly above the centre. The paint is reset on every call, and nothing is
     * drawn until the reader view exists.
     */
    @Override
    public void drawBackground(Canvas c) {
        if (loadingPaint != null) {
            loadingPaint.setAntiAlias(true);
            loadingPaint.setColor(ReadingJoyApp.iydApp.getResources().getColor(R.color.gray1));
            loadingPaint.setTextSize(loadingTextSize);
            loadingPaint.setTextAlign(Align.CENTER);
            if (ReadingJoyApp.webReader != null
                    && ReadingJoyApp.webReader.readerView != null) {
                c.drawText("载入中，请稍候...",
                        ReadingJoyApp.webReader.readerView.getWidth() / 2,
                        ReadingJoyApp.webReader.readerView.getHeight() / 2,
                        loadingPaint);
            }
        }

    }

    /**
     * Paints the page header and footer. The header, when enabled, shows the chapter title at the
     * left and "index / count" at the right, but only for pages after the first of a chapter and
     * only if readerView knows the chapter. The footer, when enabled, shows the page number or,
     * while paging, a paging label, followed by ReadProgressPainter's footer in the same colour.
     */
    @Override
    public void drawMark(Canvas c, Bookmark currentMark, boolean paging) {
        float pixelX = ReadingJoyApp.webReader.getResources()
                .getDisplayMetrics().density;
        int vw = ReadingJoyApp.webReader.readerView.getWidth();
        int vh = ReadingJoyApp.webReader.readerView.getHeight();
        int MARGIN = (int) (8 * pixelX);
        infoPaint.setAntiAlias(true);
        int foregrand = 0;
        if (WebReaderActivity.getDayNightMode() == 0) {
            foregrand = ReadingJoyApp.iydSys.getInt(
                    "Reader_HFColor", ReadingJoyApp.webReader.getResources().getColor(R.color.gray1));
        } else {
            foregrand = 295279001;
        }

        infoPaint.setColor(foregrand);
        // setAlpha must follow setColor, because setColor also sets the alpha from the colour; an
        // alpha of 100 out of 255 makes the text translucent whatever the stored colour.
        infoPaint.setAlpha(100);
        infoPaint.setTextSize(infoTextSize);
        infoPaint.setTextAlign(Align.LEFT);
        if (ReaderStyleMenu.isHeaderShown()) {
            if (currentMark.getPage() > 0) {
                PageInfo page = ReadingJoyApp.webReader.readerView
                        .getChapterInfo(currentMark.getChapterId());
                if (page != null) {
                    String title = page.chapterTitle;
                    String progress = page.chapterIndex + " / "
                            + page.chapterCount + "章";
                    int tw = (int) infoPaint.measureText(title);
                    int pw = (int) infoPaint.measureText(progress);
                    // The title may use the width left after three text sizes of insets and the
                    // progress text, and its length is cut as if each character were one text size
                    // wide. With vw 1080, infoTextSize 42 and pw 200, 1080 - 126 - 200 = 754, and
                    // 754 / 42 keeps 17 characters plus "...".
                    if (tw > (vw - infoTextSize * 3 - pw)) {
                        int maxLength = (int) ((vw - infoTextSize * 3 - pw) / infoTextSize);
                        title = title.substring(0, maxLength) + "...";
                    }
                    c.drawText(title, infoTextSize, infoTextSize
                            + DisplayUtil.spToPx(
                                    ReadingJoyApp.webReader, 6.0F),
                            infoPaint);
                    // Right alignment makes x = vw - infoTextSize the right edge, mirroring the
                    // title's left inset.
                    infoPaint.setTextAlign(Align.RIGHT);
                    if (currentMark.getPage() > 0 && page != null) {
                        c.drawText(progress, vw - infoTextSize, infoTextSize
                                + DisplayUtil.spToPx(
                                        ReadingJoyApp.webReader, 6.0F),
                                infoPaint);
                    }
                }
            }
        }
        if (ReaderStyleMenu.isFooterShown()) {
            infoPaint.setTextAlign(Align.RIGHT);
            if (paging == false) {
                // Pages are zero-based in the bookmark, so page 0 of 12 prints as 1 / 12.
                c.drawText(
                        String.valueOf(currentMark.getPage() + 1)
                                + " / "
                                + currentMark.getPageCount() + "页",
                        vw - infoTextSize, vh - MARGIN, infoPaint);
            } else {
                c.drawText("分页中", vw - infoTextSize, vh - MARGIN,
                        infoPaint);
            }

            footerRenderer.drawFooter(c, foregrand);
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        ReadingJoyApp.webReader.onReaderTouch(event);
    }

    /**
     * Inserts the note as a NOTE bookmark only when BookmarkStore does not already hold it, so
     * calling twice with the same note stores it once; failures are only printed.
     */
    @Override
    public void applyBookmark(Bookmark note) {
        try {
            if (!BookmarkStore.getInstance().isNoteExists(note)) {
                BookmarkStore.getInstance().insertMark(note,
                        BookmarkType.NOTE, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The toast and the GC are posted before finish() is called, so they still run as the reader
     * closes. If an exception comes first, it is printed and finish() is skipped.
     */
    @Override
    public void showError(String message) {
        try {
            ReadingJoyApp.webReader.runOnUiThread(new ErrorToastTask(this,
                    message));
            ReadingJoyApp.webReader.readerView.postDelayed(new DebugGcTask(this),
                    3000L);
            ReadingJoyApp.webReader.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fee type 1 opens the whole book for reading; every other value, including the default 13,
     * opens the chapter download screen for chapterid. ChapterMessageHandler calls this when the
     * fetched list's last title is not the current chapter.
     */
    public void openBookPage(String bookid, String chapterid) {
        boolean canRead = getFeeType(bookid) == 1 ? true : false;
        if (canRead) {
            openBookRead(bookid);
        } else {
            openChapterDownload(bookid, chapterid);
        }
    }

    /**
     * Only the map's values are kept, as the font list, and the keys are ignored. The tip thread
     * starts only when the current style's font URL is non-empty and the preference
     * "webreader_FontTips" plus that URL is not true, so a stored true flag for that URL
     * suppresses it. A null or empty map returns at once.
     */
    @Override
    public void updateSettings(Map<String, String> settings) {
        if (null == settings || settings.size() == 0) {
            return;
        }
        final ArrayList<String> fontlist = new ArrayList<String>();
        for (String key : settings.keySet()) {
            fontlist.add(settings.get(key));
        }
        if (null != ReadingJoyApp.webReader
                && null != ReadingJoyApp.webReader.readerView) {
            String fontUrl = getTextStyle().fontUrl;
            if (null != fontUrl
                    && !fontUrl.equals("")
                    && !ReadingJoyApp.iydSys.getBoolean(
                            "webreader_FontTips" + fontUrl, false)) {
                new FontTipsThread(this, fontlist).start();
            }
        }
    }

    @Override
    public String filterText(String s) {

        return s;
    }

    /**
     * Hides the overlay layout through a UI-thread post; clearCache relies on this too.
     */
    @Override
    public void loadContent() {
        ReadingJoyApp.webReader.runOnUiThread(new HideViewTask(this));

    }

    /**
     * The overlay is shown by a UI-thread post while the cover image is hidden at once, so the
     * cover goes before the overlay appears.
     */
    @Override
    public void drawContent(Canvas c) {
        release();
        ReadingJoyApp.webReader.coverImage.setVisibility(View.GONE);

    }

    /**
     * Shows a short toast saying the first page has been reached; nothing else happens.
     */
    @Override
    public void onPause() {
        ToastHelper.makeText(ReadingJoyApp.iydApp, "已到达第一页",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageFinished(String imgurl) {
        Intent i = new Intent();
        i.setClass(ReadingJoyApp.webReader, WebReaderImageView.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putString("imgPath", imgurl.substring(7));
        i.putExtras(b);
        ReadingJoyApp.webReader.startActivity(i);

    }

    /**
     * Returns the AUTO bookmark that invalidateView saved for bookId, or null when the query
     * yields no cursor or fails before a row is read. Only the book id, chapter id and percent are
     * filled in.
     */
    @Override
    public Bookmark findBookmark(String bookId) {
        String bindArgs[] = new String[] { bookId };
        Bookmark bookmark = null;
        Cursor cursor = null;
        try {
            cursor = BookmarkStore.getInstance().queryFirst(
                    "SELECT * FROM web_bookmark WHERE book_id=? AND _type="
                            + BookmarkType.AUTO, bindArgs);
            if (cursor != null) {
                bookmark = new Bookmark();
                // Fields are read before moveToNext, so queryFirst must return a cursor already on
                // its first row; with several rows, each overwrites the same Bookmark and the last
                // row wins.
                do {
                    bookmark.setBookId(cursor.getString(cursor
                            .getColumnIndex("book_id")));
                    bookmark.setChapterId(cursor.getString(cursor
                            .getColumnIndex("chapter_id")));
                    bookmark.setPercent(cursor.getFloat(cursor
                            .getColumnIndex("_percent")));
                } while (cursor.moveToNext());
                cursor.close();
            }
            BookmarkStore.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookmark;
    }

    @Override
    public void onStop() {//向后翻页且到最后一页时的处理
        Bookmark m = ReadingJoyApp.webReader.readerView
                .getCurrentBookmark();
        // A missing bookmark or an id containing "/" gets the last-page toast and sends no
        // request; without a network, a no-network toast is shown instead.
        if (m != null && !m.getBookId().contains("/")) {
            if ((BookPaths.isNetworkAvailable() == false)) {
                ToastHelper.makeText(ReadingJoyApp.iydApp,
                        R.string.str_neterror_nonet,
                        Toast.LENGTH_SHORT).show();
            } else {
                // canAdvance is cleared before sending, so later calls do nothing until
                // ChapterMessageHandler re-arms it.
                if (canAdvance) {
                    canAdvance = false;
                    handler.sendEmptyMessage(30);//获取下一章的数据
                }
            }
        } else {
            ToastHelper.makeText(ReadingJoyApp.iydApp, "已到达最后一页",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the notes for this book's chapter as a JSON array string, each entry holding start,
     * end, operateId and color, for example
     * [{"start":10,"end":25,"operateId":"a1","color":"red"}]. Without a reader view it returns an
     * empty string; with no notes or a failed query it returns "[]".
     */
    @Override
    public String resolveUrl(final String chapterid) {
        String annotationJSONArrayStr = "";
        if (ReadingJoyApp.webReader.readerView == null) {
            return annotationJSONArrayStr;
        }
        final String bindArgs[] = new String[] {
                ReadingJoyApp.webReader.readerView.getBookId(),
                chapterid };
        Cursor notes = null;
        JSONArray ja = new JSONArray();
        try {
            notes = BookmarkStore.getInstance().queryFirst(
                    BookmarkStore.SELECT_NOTES_BY_CHAPTER, bindArgs);
            Logger.log("args=" + bindArgs[0] + bindArgs[1]);
            if (notes != null) {
                do {
                    JSONObject jo = new JSONObject();
                    jo.put("start", notes.getInt(notes
                            .getColumnIndex("_note_start")));
                    jo.put("end", notes.getInt(notes
                            .getColumnIndex("_note_end")));
                    jo.put("operateId", notes.getString(notes
                            .getColumnIndex("_note_operateid")));
                    jo.put("color", notes.getString(notes
                            .getColumnIndex("_note_color")));
                    ja.put(jo);
                } while (notes.moveToNext());
                notes.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (notes != null) {
                notes.close();
            }
        }
        BookmarkStore.getInstance().closeDatabase();
        Logger.log("ja=" + ja);

        return ja.toString();
    }

    /**
     * Saves the current position as an AUTO bookmark, the kind findBookmark reads back; with no
     * current bookmark nothing is written.
     */
    @Override
    public void invalidateView() {
        Bookmark m = ReadingJoyApp.webReader.readerView
                .getCurrentBookmark();
        if (m != null) {
            BookmarkStore.getInstance().insertMark(m, BookmarkType.AUTO,
                    true);
        }
    }

    /**
     * Runs the base behaviour first, then toggles the reader menu between shown and hidden.
     */
    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        if (ReadingJoyApp.webReader.isReaderMenuShowing()) {
            ReadingJoyApp.webReader.hideReaderMenu();
        } else {
            ReadingJoyApp.webReader.showReaderMenu();
        }
    }

    /**
     * Expects an array of objects carrying an operateId, the shape resolveUrl produces, and
     * deletes each matching note. A bad entry or a parse error stops the loop, but notes deleted
     * before it stay deleted.
     */
    @Override
    public void setChapter(String jsonArray) {
        Logger.log("jsonArray=" + jsonArray);
        try {
            JSONArray ja = new JSONArray(jsonArray);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb = (JSONObject) ja.get(i);
                String operateId = jb.getString("operateId");
                BookmarkStore.getInstance().deleteNoteByOperateId(
                        operateId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When displayName names an existing file, its bytes are decoded through InfoFacade with a
     * ContentCipher and mode 1, and the result becomes a String in the platform default charset.
     * Otherwise the same path is handed to CommonUtils.readFileText.
     */
    @Override
    public String getChapterName(String displayName) {
        File chapterFile = new File(displayName);
        InfoFacade infoFacade = new InfoFacade(ReadingJoyApp.iydApp);
        ContentCipher contentCipher = new ContentCipher(
                ReadingJoyApp.iydApp);
        String s = "";
        if (chapterFile.exists()) {
            byte[] encryptedContent = CommonUtils
                    .readBytes(chapterFile);
            s = new String(infoFacade.decode(contentCipher,
                    encryptedContent, 1));
        } else {
            s = CommonUtils.readFileText(displayName);
        }
        return s;
    }

    @Override
    public void preload() {
    }

    /**
     * Day mode with backId 9 uses the custom background. When "isPicBg" is true, that is the soft
     * image from findSoftImagePath, with mode taken from "softenPercent" (default 80); otherwise
     * it is the stored "bgColor" (default white). Other backId values index
     * ReaderThemeManager.themeIconIds, so they must lie within that array, and night mode always
     * uses NIGHT_BG_DEEP.
     */
    @Override
    public BackgroundConfig getBackground() {
        BackgroundConfig bootstrapConfig = new BackgroundConfig();
        if (WebReaderActivity.getDayNightMode() == 0) {
            int backId = ReadingJoyApp.iydSys.getInt(
                    "backId", 0);
            switch (backId) {
            case 9:
                int bgColor = ReadingJoyApp.iydSys.getInt(
                        "bgColor", Color.WHITE);
                boolean isPicBg = ReadingJoyApp.iydSys.getBoolean(
                        "isPicBg", false);
                if (isPicBg) {
                    bootstrapConfig.imagePath = findSoftImagePath();
                    bootstrapConfig.mode = ReadingJoyApp.iydSys.getInt(
                            "softenPercent", 80);
                } else {
                    bootstrapConfig.color = bgColor;
                }

                break;
            default:
                bootstrapConfig.resourceId = ReaderThemeManager.themeIconIds[backId];
                break;
            }

        } else {
            bootstrapConfig.color = ReaderMenuFragment.NIGHT_BG_DEEP;
        }
        return bootstrapConfig;
    }

    /**
     * Combines the style menu's spacing and margins, the saved font URL and the text zoom. The
     * background follows the same backId rules as getBackground, but as a BackgroundStyle. Day
     * mode reads the text colour from "TextFontColor" (default black), while night mode forces
     * NIGHT_BG_DEEP with TEXT_GRAY.
     */
    @Override
    public ReaderStyle getTextStyle() {
        ReaderStyle style = new ReaderStyle();
        style.lineSpacing = ReaderStyleMenu.lineSpacing();
        style.paragraphSpacing = ReaderStyleMenu.paragraphSpacing();
        style.charSpacing = ReaderStyleMenu.charSpacing();
        style.topMargin = ReaderStyleMenu.topMargin();
        style.bottomMargin = ReaderStyleMenu.bottomMargin();
        style.horizontalMargin = ReaderStyleMenu.horizontalMargin();
        style.fontUrl = FontMenu.getSavedFontUrl();
        style.textZoom = getTextZoom();
        int backId = 0;
        if (WebReaderActivity.getDayNightMode() == 0) {
            style.textColor = ReadingJoyApp.iydSys.getInt(
                    "TextFontColor", Color.BLACK);

            backId = ReadingJoyApp.iydSys.getInt(
                    "backId", 0);
            switch (backId) {
            case 9:
                int softenPercent = ReadingJoyApp.iydSys.getInt(
                        "softenPercent", 80);
                Logger.log("soft=" + softenPercent);
                int bgColor = ReadingJoyApp.iydSys.getInt(
                        "bgColor", Color.WHITE);
                boolean isPicBg = ReadingJoyApp.iydSys.getBoolean(
                        "isPicBg", false);
                if (isPicBg) {
                    style.background = new BackgroundStyle(
                            findSoftImagePath(), softenPercent);
                } else {
                    style.background = new BackgroundStyle(bgColor);
                }

                break;
            default:
                // Built-in backgrounds are named by number, so a backId of 3 selects the drawable
                // reader_bg3.jpg.
                style.background = new BackgroundStyle(
                        "file:///android_res/drawable/reader_bg" + backId
                                + ".jpg", 0);
                break;
            }
        } else {
            style.background = new BackgroundStyle(
                    ReaderMenuFragment.NIGHT_BG_DEEP);
            style.textColor = ReaderMenuFragment.TEXT_GRAY;
        }
        return style;
    }

    /**
     * Reverses drawContent: the overlay hide is posted to the UI thread while the cover image is
     * shown at once.
     */
    @Override
    public void clearCache() {
        loadContent();
        ReadingJoyApp.webReader.coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the page-turn effect setting kept by ReaderMoreFragment.
     */
    @Override
    public int getPageCount() {
        return ReaderMoreFragment.getTurnEffect();
    }

    /**
     * Shows the reader menu with show(true), reusing WebReaderMenu.instance when present.
     * ChapterMessageHandler calls this when the chapter list cannot be parsed or ends at the
     * current chapter, and failures print the trace and show a long toast reporting a bookmark
     * error.
     */
    public void addBookmark() {
        try {
            WebReaderMenu menu = WebReaderMenu.instance;
            if (menu == null) {
                menu = new WebReaderMenu();
            }
            menu.show(true);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper
                    .makeText(ReadingJoyApp.iydApp, "书签错误", Toast.LENGTH_LONG)
                    .show();
        }
    }

}

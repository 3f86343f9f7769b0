/*
 * Implements the ReaderController callbacks as a lazily created singleton. Most callbacks forward
 * to BookmarkDatabase, the note menus, the brightness helper or the current ReaderActivity. The
 * drawing callbacks paint the loading screen, the selection cursor and the bottom status bar,
 * using paints configured once in the constructor. Theme and style methods write colors into
 * static AppSettings fields that drawText and drawBackground read back. onPause remembers the last
 * orientation, so the first call after a rotation skips opening the table of contents.
 */
package com.velvinor.iyd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.reader.ui.TocActivity;
import cn.velvinor.service.iydsys.ContentCipher;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.menu.BrightnessHelper;

import com.velvinor.bookcity.FileTypeResolver;
import com.velvinor.cloud.BookmarkSync;
import com.velvinor.cloud.CloudBookmarkSync;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.NoteSyncManager;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.iyd.menu.ReaderStyleHelper;
import com.velvinor.iyd.menu.note.NoteMenu;
import com.velvinor.iyd.menu.note.ReaderMenuPopup;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ReaderController;
import com.velvinor.readeriyd.epub.cache.BookSource;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * 阅读器回调实现（单例）
 * 绘制加载页与状态栏，访问书签数据库，调整亮度并触发云同步
 */
public class ReaderOverlay implements ReaderController {
    
    public static boolean isLoading = false;
    public static int brightnessLevel = 50;
    public static int volumeLevel = 50;
    /** 单例实例 */
    private static ReaderOverlay instance = null;

    /** 是否绘制底部状态栏 */
    public static boolean showProgress;
    
    public static String currentFilePath = null;
    
    /** 上次记录的屏幕方向，-1 表示未确定 */
    int orientation = -1;

    /** 画笔（用于绘制文本） */
    private Paint textPaint = new Paint();
    /** 画笔（用于绘制描边） */
    private Paint strokePaint = new Paint();
    /** 画笔（用于绘制填充） */
    private Paint fillPaint = new Paint();
    /** 屏幕像素密度 */
    private float density;
    
    /**
     * Decoded on first use by getArrowBitmap and then reused for as long as the singleton lives.
     */
    Bitmap arrowBitmap = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * tasks posted by openFile run on that thread.
     */
    private Handler handler = new Handler();
    
    /**
     * 应用主题色彩设置
     * 根据当前日夜模式调整颜色
     */
    public static void applyTheme() {
        // Mode 1 picks one fixed mask and highlight pair, and every other mode picks the second
        // pair; applyCustomStyle calls this before setting its own colors.
        if(ReaderSettings.getDayNightMode() == 1) {
            AppSettings.colorMask = 0x66AEAEAE;
            AppSettings.colorBlue = 0x66D8D8D8;
        } else {
            AppSettings.colorMask = 0x55ADFF2F;
            AppSettings.colorBlue = 0xff6bcc08;
        }
    }

    /**
     * 同步云端数据
     *
     * @param context 应用上下文
     * @param filePath 书籍 ID，可为 null
     * @param isDownload 为 true 时只检查笔记同步
     */
    void syncCloud(Context context, String filePath, boolean isDownload) {
        // The download branch never reads filePath, and saveFont passes null for it.
        if (isDownload) {
            // Only NoteSyncManager's pending notes are checked here, and a positive answer leads
            // to syncIfAllowed rather than scheduleRetry.
            if (hasCloudProgress(context)) {
                CloudSyncManager2.getInstance().syncIfAllowed();
            }
        } else {
            // 书籍、书签、笔记任一有待同步内容即调度
            if (hasCloudBook(context, filePath)
                 || hasCloudNotes(context)
                 || hasCloudProgress(context)) {
                // The checks short-circuit from left to right, so once hasCloudBook is true, no
                // CloudBookmarkSync or NoteSyncManager is created.
                CloudSyncManager2.getInstance().scheduleRetry();
            }
        }
    }

    /**
     * The activity picked by ReaderFlags.pdfMode must already exist; brightness always goes to
     * ReaderActivity.activity.
     */
    private ReaderOverlay() {
        // density is fixed for the life of the singleton, because the constructor runs only once.
        if (ReaderFlags.pdfMode)
            density = MuPDFActivity.instance.getResources().getDisplayMetrics().density;
        else
            density = ReaderActivity.activity.getResources().getDisplayMetrics().density;
        applyTheme();
        ReaderSettings.getAnimMode();
        ReaderSettings.getTextSize();
        // A saved brightness is reapplied only when BrightnessHelper reports that a custom value
        // is set.
        if (BrightnessHelper.isCustomBrightnessSet()) {
            BrightnessHelper.setScreenBrightness(BrightnessHelper.getSavedBrightness(), ReaderActivity.activity);
        }
        
        this.textPaint.setTextSize(density * 13);
        this.textPaint.setColor(0x99666666);
        this.textPaint.setAntiAlias(true);
        // With right alignment, the x passed to drawText is the text's right edge, and
        // drawBackground relies on this.
        this.textPaint.setTextAlign(Paint.Align.RIGHT);
        
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(0xff000000);
        
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(0xff000000);
        this.fillPaint.setTextSize(density * 13);
    }
    
    
    /**
     * 检查指定书籍是否有待同步的内容
     *
     * @param context 应用上下文
     * @param filePath 书籍 ID
     */
    private boolean hasCloudBook(Context context, String filePath) {
        // A book with no CloudSyncManager record reports nothing to sync, without creating a
        // BookmarkSync.
        if (CloudSyncManager.findFirstRecord(filePath) == null) {
            return false;
        }
        return new BookmarkSync(context).hasPendingChanges();
    }

    private boolean hasCloudNotes(Context context) {
        return new CloudBookmarkSync(context).hasLocalBookmarks();
    }

    private boolean hasCloudProgress(Context context) {
        return new NoteSyncManager(context).hasPendingNotes();
    }

    /**
     * 判断当前是否在阅读帮助文件
     * 通过检查文件路径是否以帮助文件名结尾
     *
     * @return true如果是帮助文件，false否则
     */
    private boolean isHelpBook() {
        String helpFilePath = null;
        if(ReaderActivity.activity != null)
            helpFilePath = ReaderActivity.activity.getPath();
        // Only paths ending in "/iydhelp.epub" count; a null activity or a null path gives false.
        if(helpFilePath != null && helpFilePath.endsWith("/iydhelp.epub"))
            return true;
        else 
            return false;
    }
    
    /**
     * 获取当前活动的Activity
     *
     * @return 当前Activity实例
     */
    private Activity getCurrentActivity() {
        // This activity comes from FileTypeResolver, not from ReaderActivity.activity, which most
        // other methods use.
        return FileTypeResolver.getInstance().getReaderActivity();
    }
    
    /**
     * 获取选择光标图片（懒加载）
     */
    private Bitmap getArrowBitmap() {
        // If decoding returns null, the field stays null and the next call tries again; drawCursor
        // then draws nothing.
        if(arrowBitmap == null) {
            arrowBitmap = BitmapFactory.decodeResource(getCurrentActivity().getResources(), R.drawable.epublib_select_right);
        }
        return arrowBitmap;
    }
    
    /**
     * 获取ReaderOverlay单例实例
     *
     * @return ReaderOverlay实例
     */
    public static ReaderOverlay getInstance() {
        // Built on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new ReaderOverlay();
        }
        return instance;
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public int findOffset(int fileId, long offset) {
        // offset is not used; each call builds a new InfoFacade and ContentCipher and returns
        // getCodecInt for fileId with the fixed argument 1.
        return new InfoFacade(ReadingJoyApp.iydApp).getCodecInt(new ContentCipher(ReadingJoyApp.iydApp), fileId, 1);
    }

    /**
     * 绘制加载页：背景、加载百分比文字、进度条及文件名
     */
    @Override
    public void drawText(Canvas canvas, TextPaint paint, int percent, int width, int height, File file) {
        // At 1080×1920 and 40%: the text is 756 wide and ends at y 1344, where the bar starts;
        // the bar spans x 108–972 and y 1344–1359, filled to x 453.
        String hint = ReaderActivity.activity.getResources().getString(R.string.msg_loading_text) + ReaderActivity.activity.getResources().getString(R.string.loading_text) + percent + "%";

        // The panel color fills the canvas first, and a cover bitmap, when set, is then stretched
        // over the whole canvas.
        canvas.drawColor(AppSettings.colorPanel);


        int color = AppSettings.colorBlack;

        if (null != AppSettings.coverBitmap) {
            canvas.drawBitmap(AppSettings.coverBitmap, new Rect(0, 0, AppSettings.coverBitmap.getWidth(), AppSettings.coverBitmap.getHeight()), new Rect(0, 0, width, height), null);
        }

        paint.setColor(color);
        // The hint wraps within 70% of the width, each line centered, and is shifted up so its
        // bottom lands on the 70% height line where the bar starts.
        StaticLayout staticLayout = new StaticLayout(hint, paint, (int)(0.7F * width), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        float x = (width - staticLayout.getWidth()) / 2;
        float y = height * 0.7F - staticLayout.getHeight();
        canvas.translate(x, y);
        staticLayout.draw(canvas);
        canvas.translate(-x, -y);
        int left = (int)(0.8F * width);
        int i = (width - left) / 2;
        int j = (width + left) / 2;
        int k = (int)(0.7F * height);
        int m = k + 15;
        this.strokePaint.setColor(color);
        this.fillPaint.setColor(color);
        RectF rectF = new RectF(i, k, j, m);
        canvas.drawRect(rectF, this.strokePaint);
        canvas.drawRect(new RectF(i, k, i + percent * left / 100, m), this.fillPaint);
        // The file name is drawn at 30% of the height only when the name does not end in "iyd";
        // the passed paint is left with LEFT alignment afterwards.
        if (file != null && !file.getName().endsWith("iyd")) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(file.getName(), width / 2, height * 0.3F, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /**
     * 在主线程显示提示并关闭阅读界面
     */
    @Override
    public void openFile(String reason) {
        if (ReaderActivity.activity != null) {
            // reason is not used; the toast and the finish happen later, on the Handler's thread.
            handler.post(new ExitAppTask(this));
        }
    }

    /**
     * 按标题排序
     */
    @Override
    public void setBookmarks(List list) {
        // Sorts the caller's list in place, so every element must be a SortEntry.
        Collections.sort(list, new CollatorComparator());
    }

    /**
     * 保存书签
     */
    @Override
    public int saveItem(BookItem bookItem) {
        return BookmarkDatabase.insertBookmarkSafely(bookItem, true, true);
    }

    /**
     * 查询与指定文本重叠的笔记
     *
     * @param filePath 文件路径
     * @param startOffset 起始偏移
     * @param endOffset 结束偏移
     * @return 笔记数据库Cursor
     */
    @Override
    public Cursor queryText(String filePath, long startOffset, long endOffset) {
        // The cursor is returned as is, and the caller must close it.
        return BookmarkDatabase.getInstance().queryOverlapping(filePath, startOffset, endOffset);
    }

    /**
     * 删除指定笔记
     *
     * @param noteRowId 笔记行ID
     */
    @Override
    public void setMode(int noteRowId) {
        // Deletes the database row with this id; nothing else changes here.
        BookmarkDatabase.getInstance().deleteById(noteRowId);
    }

    @Override
    public void onAttach(Context context) {
        if (ReaderActivity.activity != null)
            ReaderActivity.activity.onMenuKey();
    }

    @Override
    public void drawMargins(Context context, float left, float right, float top, float bottom) {
        // All arguments are ignored, and ReaderActivity.activity must not be null.
        ReaderActivity.activity.showPanelIfNeeded();
    }

    @Override
    public void setColor(Context context, int noteIndex) {
        NoteMenu noteMenuDialog = NoteMenu.getInstanceForIndex(noteIndex);
        noteMenuDialog.showEditDialog();
    }


    @Override
    public void layoutPage(Context context, int selected, int x, int y) {
        NoteMenu.getInstance().show(selected, x, y);
    }

    @Override
    public void loadFont(Context context, String fontPath) {
    }

    /**
     * 绘制选择光标图片，超出屏幕右边缘时向左移动
     *
     * @param canvas 绘制画布
     * @param x x 坐标
     * @param y y 坐标
     */
    @Override
    public void drawCursor(Canvas canvas, float x, float y) {
        if(getArrowBitmap() != null) {

            float startx = x;
            // The arrow counts as 4/5 of its bitmap width, computed with integer division. With a
            // 50 px bitmap at x 1060 on a 1080 px display, endx is 1100, so the bitmap is drawn 20
            // px further left, at 1040.
            float endx = startx + getArrowBitmap().getWidth() * 4 / 5;

            int width = getCurrentActivity().getWindowManager().getDefaultDisplay().getWidth();

            if(endx > width) {
                startx = x - (endx - width);
            }

            canvas.drawBitmap(getArrowBitmap(), startx, y, null);
        }
    }

    /**
     * 应用自定义阅读样式
     * 按日夜模式及保存的样式索引设置背景和文字颜色
     */
    public void applyCustomStyle() {
        Context context = getCurrentActivity();
        SharedPreferences prefs = context.getSharedPreferences("customstyle", Context.MODE_PRIVATE);

        applyTheme();
        // In mode 1, only applyTheme's colors apply and the mode is written back unchanged; no
        // preset style is loaded.
        if(1 == ReaderSettings.getDayNightMode()) {
            ReaderSettings.setDayNightMode(1);
        } else {
            AppSettings.colorOldBackground = 0xff6b8770;
            int selectedIndex = prefs.getInt("buttonSelectedIndex", BookPaths.densityTier);
            
            // 特定文件和帮助文件使用默认样式
            if( (ReaderActivity.bookView != null && ReaderActivity.bookView.checkBijiFile())
            || (true == isHelpBook()) ){
                selectedIndex = 0;
            }
            // The preset's background bitmap and colors are copied into AppSettings only when
            // applyPresetStyle returns true.
            if(ReaderStyleHelper.applyPresetStyle(ReaderActivity.activity, selectedIndex, true)) {
                AppSettings.coverBitmap = ReaderStyleHelper.bgBitmap;
                AppSettings.colorPanel = ReaderStyleHelper.bgColor;
                AppSettings.colorBlack = ReaderStyleHelper.fontColor;
                AppSettings.colorText = AppSettings.colorBlack;
            }
            // Files for which checkBijiFile is true always end with black text, which overrides
            // the preset's font color.
            if( ReaderActivity.bookView != null 
                && ReaderActivity.bookView.checkBijiFile()) {
                AppSettings.colorBlack = 0xff000000;
                AppSettings.colorText = AppSettings.colorBlack;
            }
            // Keeps the RGB part of colorBlack and replaces its alpha byte with 0x62, the same
            // value drawBackground computes; for example, 0xff000000 becomes 0x62000000.
            AppSettings.colorShadow = AppSettings.colorBlack & 0xffffff | 0x62000000;
        }
    }

    @Override
    public void drawHighlight(Canvas canvas, int h, int hiliteStyle, float yOn) {
    }

    
    /**
     * 解码阅读内容
     *
     * @param data 待解码数据
     * @param position 位置
     *
     * @return 解码后的数据
     */
    @Override
    public byte[] decrypt(byte[] data, long position) {
        // position is ignored; decoding uses a fresh InfoFacade and ContentCipher with the fixed
        // argument 1 on every call.
        return new InfoFacade(ReadingJoyApp.iydApp).decode(new ContentCipher(ReadingJoyApp.iydApp), data, 1);
    }

    /**
     * 为选中文本添加笔记
     */
    @Override
    public String[] buildPages(BookSource source, String filePath, String bookId,
                               String authorName, String bookTitle,
                               long startOffset, long endOffset, int itemType,
                               long timestamp, int paraLimit, String content,
                               BookView bookView, List bookshelfItems) {
        return BookmarkDatabase.getInstance().addSelectionNote(source, filePath, bookId,
                                  authorName, bookTitle, startOffset, endOffset,
                                  itemType, timestamp, paraLimit, content, bookView,
                                  bookshelfItems);
    }

    /**
     * 按ID查询记录
     *
     * @return 查询结果Cursor
     */
    @Override
    public Cursor queryPage(int fileId) {
        return BookmarkDatabase.getInstance().queryById(fileId);
    }


    /**
     * 获取当前阅读书籍信息，并用数据库中的记录补全
     *
     * @return BookInfo或null
     */
    @Override
    public BookItem findItem(String bookPath) {
        BookItem bookInfo = null;
        if (ReaderActivity.bookView != null) {
            bookInfo = ReaderActivity.bookView.getCurrentBook();
            try {
                // Locks the Object class object, so it excludes only other code that locks that
                // same object.
                synchronized (Object.class) {

                    // Only the first row is read; columns 7, 9, 4 and 10 fill coverUrl,
                    // lastAccessTime, type and downloadedBytes.
                    Cursor cursorCurrentFile = BookmarkDatabase.getInstance().queryBookmarks(bookInfo, 102, false);
                    if (cursorCurrentFile.getCount() >= 1) {
                        cursorCurrentFile.moveToNext();
                        // coverUrl and lastAccessTime are copied together, and only when column 7
                        // is longer than one character; type and downloadedBytes are copied from
                        // any row.
                        if (cursorCurrentFile.getString(7) != null
                            && cursorCurrentFile.getString(7).length() > 1) {
                            bookInfo.coverUrl = cursorCurrentFile.getString(7);
                            bookInfo.lastAccessTime = cursorCurrentFile.getLong(9);
                        }
                        bookInfo.type = cursorCurrentFile.getInt(4);
                        bookInfo.downloadedBytes = cursorCurrentFile.getLong(10);
                    }
                    cursorCurrentFile.close();
                }
            } catch (Exception e) {
            }
        }
        // Any exception in the lookup is swallowed, so the book comes back with whatever fields
        // were already filled, or null when no bookView exists.
        return bookInfo;
    }

    /**
     * 显示提示信息
     *
     * @param context 应用上下文
     */
    @Override
    public void onDetach(Context context) {
        showToast(ReaderActivity.activity.getResources().getString(R.string.please_to_leave_app));
    }

    @Override
    public void measure(Context context, int index, int noteIndex, int noteCount) {
        ReaderMenuPopup popup = ReaderMenuPopup.getInstance();
        popup.show(index, noteIndex, noteCount);
    }

    /**
     * 在后台线程执行云同步
     *
     * @param context 应用上下文
     * @param filePath 文件路径
     */
    @Override
    public void saveFont(Context context, String filePath) {
        String bookId = null;
        boolean isDownload;
        // Only paths ending in ".iyd/" take the upload branch and need a book id, and a path with
        // no resolvable id stops here without a thread. A path ending in "a.txt" goes to the
        // download branch with bookId null.
        if (filePath.endsWith(".iyd/")) {
            bookId = CloudSyncManager.getBookIdFromPath(filePath);
            if (bookId == null) {
                return;
            }
            isDownload = false;
        } else {
            isDownload = true;
        }
        // The singleton is obtained on the calling thread before the worker starts; the returned
        // value itself is not used.
        CloudSyncManager2.getInstance();
        // Each call starts a separate thread.
        new Thread(new CloudSyncTask(this, context, bookId, isDownload)).start();
    }

    /**
     * 绘制底部状态栏
     * 绘制电量图标、时间和阅读百分比
     *
     * @param canvas 绘制画布
     * @param width 画布宽度
     * @param height 画布高度
     * @param cal 进度值
     */
    @Override
    public void drawBackground(Canvas canvas, int width, int height, float cal) {
        // cal is a 0–100 value. At density 2.0 the
        // outline is 40×18, with its bottom 20 px above the canvas bottom, where the text
        // baselines also sit.
        if(showProgress) {
            int progressMargin = (int)(10 * density);
            int progressBarLength = (int) (20 * density);
            int progressBarHeight = (int) (9 * density);
    
            // The same alpha-replaced color is also written to AppSettings.colorShadow on every
            // draw.
            int colorAlpha = AppSettings.colorBlack & 0xffffff | 0x62000000;
    
            this.strokePaint.setColor(colorAlpha);
            this.fillPaint.setColor(colorAlpha);
            this.textPaint.setColor(colorAlpha);
            AppSettings.colorShadow = colorAlpha;
    
            // The battery icon outline starts at AppSettings.barWidth, not at 0.
            float barX = AppSettings.barWidth;
            int barY = height - progressMargin - progressBarHeight;
            RectF progressBarRect = new RectF(barX, barY, barX + progressBarLength, barY + progressBarHeight);
            canvas.drawRect(progressBarRect, this.strokePaint);
    
            // The nub sits 1 px right of the outline and is height/6 wide; at density 2.0 it spans
            // x 41 to 44 and y 3 to 15, relative to the outline.
            RectF progressBlockRect = new RectF(barX + progressBarLength + 1.0F, barY + progressBarHeight / 5, 
                                                  barX + progressBarLength + 1.0F + progressBarHeight / 6, barY + progressBarHeight - progressBarHeight / 5);
            canvas.drawRect(progressBlockRect, this.fillPaint);
    
            // The fill follows ReaderActivity.pageMode divided by 100 and clamped to 0 to 1, not
            // the cal argument. At density 2.0 and pageMode 50, progressWidth is 19.5, so the fill
            // runs from barX + 2 to barX + 19.5.
            float progress = ReaderActivity.pageMode / 100f;
            progress = progress > 1 ? 1 : progress;
            progress = progress < 0 ? 0 : progress;
    
            float progressWidth = progress * (progressBarLength - 1);
    
            float progressBarFillX = barX + 2.0F;
            int progressBarFillY = barY + 2;
            RectF progressBarFillRect = new RectF(progressBarFillX, progressBarFillY, progressWidth + barX, barY + progressBarHeight - 1);
            canvas.drawRect(progressBarFillRect, this.fillPaint);
    
            // Because textPaint is right-aligned, adding the text's own width to x puts the time's
            // left edge 10 px after the outline's right side.
            canvas.drawText(AppSettings.timeText, progressBarLength + barX + 10.0F + this.textPaint.measureText(AppSettings.timeText), height - progressMargin, this.textPaint);
    
            DecimalFormat format = new DecimalFormat("##0.00%");
            // cal is divided by 100 before percent formatting, so cal 45.5 prints "45.50%",
            // right-aligned at width minus clockWidth.
            canvas.drawText(format.format(cal / 100), width - AppSettings.clockWidth, height - progressMargin, this.textPaint);
        }
    }

    /**
     * 按增量调整屏幕亮度，结果小于10时保持原亮度
     *
     * @param index 亮度增量
     */
    @Override
    public void setPageIndex(int index) {
        // The sum is truncated to int. With a saved value of 30, an index of -25 gives 5, which is
        // below 10, so 30 is applied again; an index of 20 gives 50. No upper limit is applied
        // here.
        int newBrightness = (int) (BrightnessHelper.getSavedBrightness() + index);
        if (newBrightness < 10) {
            newBrightness = (int)BrightnessHelper.getSavedBrightness() ;
            }
            BrightnessHelper.setScreenBrightness(newBrightness, ReaderActivity.activity);
    }

    /**
     * 条件满足时加载章节数据，否则显示提示
     *
     * @param ctx 应用上下文
     */
    @Override
    public void onResume(Context ctx) {
        // All three bookView checks must pass; a null bookView, a missing chapter list, a
        // checkBijiFile match or an EPUB shows the network-unavailable toast instead.
        if(ReaderActivity.bookView != null && ReaderActivity.bookView.hasChapterList() 
            && !ReaderActivity.bookView.checkBijiFile()
            && !ReaderActivity.bookView.isEpub()) {
            ReaderActivity.activity.loadChapterData();
        }else {
            showToast(ReaderActivity.activity.getResources().getString(R.string.network_unavailable));
        }
    }

    /**
     * 重置屏幕方向为未确定状态
     */
    public void resetOrientation() {
        // The next onPause then records the orientation and opens the contents screen, whatever
        // rotations came before.
        this.orientation = -1;
    }

    /**
     * 打开目录页
     * 若屏幕方向刚发生变化，只记录新方向
     *
     * @param ctx 应用上下文
     */
    @Override
    public void onPause(Context ctx) {
        // Landscape is mapped to 0; anything else is 1.
        int currentOrientation = ReaderActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            ? 0 : 1;
        // The first call after construction or resetOrientation records the orientation and
        // proceeds. A changed orientation is recorded and returns early: with 1 recorded and
        // landscape now 0, it stores 0 and returns, and the next landscape call opens the contents
        // screen.
        if(-1 == this.orientation) {
            this.orientation = currentOrientation;
        } else {
            if(currentOrientation != this.orientation) {
                this.orientation = currentOrientation;
                return;
            }
        }

        Intent intent = new Intent(ctx, TocActivity.class);
        intent.putExtra("auto", true);
        ctx.startActivity(intent);
    }

    @Override
    public Cursor queryAll() {
        // Backed by queryLatestTime, while queryRecent below uses queryAllSorted.
        return BookmarkDatabase.getInstance().queryLatestTime();
    }

    @Override
    public Cursor queryRecent() {
        return BookmarkDatabase.getInstance().queryAllSorted();
    }

    /**
     * 更新 wake lock
     */
    @Override
    public void clearCache() {
        if(ReaderActivity.activity != null) {
            ReaderActivity.activity.updateWakeLock();
        }
    }


    /**
     * 显示Toast提示
     *
     * @param message 提示信息文本
     */
    private void showToast(String message) {
        // The toast uses ReaderActivity.activity as its context, so it must not be null.
        ToastHelper.makeText(ReaderActivity.activity, message, Toast.LENGTH_SHORT).show();
    }
}

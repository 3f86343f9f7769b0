package com.velvinor.readeriyd.epub.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterEntry;
import com.velvinor.readeriyd.ReaderController;
import com.velvinor.readeriyd.display.dual.DualPage;
import com.velvinor.readeriyd.content.EpubCache;
import com.velvinor.readeriyd.content.ReaderModule;
import com.velvinor.readeriyd.content.TextElement;
import com.velvinor.readeriyd.content.TextPosition;
import com.velvinor.readeriyd.content.UmdParser;
import com.velvinor.readeriyd.page.Annotation;
import com.velvinor.readeriyd.page.PageBuffer;
import com.velvinor.readeriyd.page.PageSlot;
import com.velvinor.readeriyd.util.FileUtils;
import com.velvinor.readeriyd.util.TextMeasure;
import com.velvinor.readeriyd.util.TitleUtils;
import com.velvinor.readeriyd.encoding.CharsetCodec;
import com.velvinor.readeriyd.encoding.CodecFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PageRenderer extends ReaderModule {
    private static int viewWidth = 0;
    private boolean isTxt;
    private float touchY;
    private float touchX;
    private boolean leftLocked;
    private boolean rightLocked;
    protected boolean readingBackward;
    private boolean isUmd;
    private boolean chapterEndPending;
    private boolean nextChapterReady;
    private volatile BookItem bookItem = null;
    protected String filePath = null;
    protected BookSource source = null;
    protected long totalLength = 0L;
    private int viewHeight = 0;
    private String fileName = null;
    private Paint textPaint = null;
    private Paint footerPaint = new Paint();
    private int pageCapacity = 0;
    private float contentWidth = 0.0F;
    private float contentHeight = 0.0F;
    private int linesPerPage = 0;
    private int charsPerLine = 0;
    private CharsetCodec codec = null;
    private Annotation annotation = null;
    private Paint debugPaint = null;
    private int currentChapter = 0;
    protected boolean resetPending = false;
    private final List<Integer> selectedIndexes = new ArrayList<>(50);
    private float savedX = 0.0F;
    private float savedY = 0.0F;

    public PageRenderer(final BookView bookView) {
        super(bookView);
    }

    private static int resolveTextColor(final int color) {
        return (color == -1) ? -1118482 : color;
    }

    private int appendGlyph(final long offset, final int length, final List list, final TextElement textElement) {
        list.add(textElement);
        final int charWidth = this.codec.charWidth(textElement.chars[0]);
        textElement.pageIndex = (int)(length + offset);
        textElement.lineCount = charWidth + textElement.pageIndex;
        return length + charWidth;
    }

    public static ChapterSize makeChapterPoint(final BookView bookView, long offset, final int chapterIndex, final List list) {
        if (bookView != null && list != null && bookView.getRenderer() != null) {
            int index = 0;
            for (final ChapterEntry entry : (List<ChapterEntry>) list) {
                if (index == chapterIndex) {
                    final ChapterSize point = new ChapterSize();
                    point.name = entry.name;
                    point.size = offset;
                    return point;
                }
                offset -= entry.length;
                ++index;
            }
            return null;
        }
        return null;
    }

    public static ChapterPart findChapterByTitle(final BookView bookView, final long offset, final String title) {
        ChapterPart instance;
        if (bookView == null || title == null || bookView.getRenderer() == null) {
            instance = null;
        }
        else {
            try {
                long position = 0L;
                int index = 0;
                for (final ChapterEntry entry : (List<ChapterEntry>) bookView.getRenderer().getPages()) {
                    if (entry.name.equals(title)) {
                        instance = new ChapterPart();
                        instance.index = index;
                        instance.offset = position + offset;
                        return instance;
                    }
                    position += entry.length;
                    ++index;
                }
            }
            catch (Exception e) {
            }
            instance = null;
        }
        return instance;
    }

    private TextElement createGlyph(final List list, final char c, final boolean atBookStart) {
        TextElement textElement;
        if (list.isEmpty()) {
            final char firstMark = (char)((BookView.hasChapterList && atBookStart) ? 5 : 0);
            final boolean titleMode = TextElement.titleMode;
            textElement = new TextElement(c, null, firstMark, AppSettings.barWidth, AppSettings.menuHeight, -1.0f, this.contentWidth, this.contentHeight, this.textPaint, this.controller, this.linesPerPage, list);
        }
        else {
            final TextElement previousGlyph = (TextElement) list.get(list.size() - 1);
            final boolean titleMode = TextElement.titleMode;
            final char previousChar = previousGlyph.chars[0];
            final float left = previousGlyph.width + previousGlyph.left;
            final float top = previousGlyph.top;
            final float height = previousGlyph.height;
            textElement = new TextElement(c, previousGlyph, previousChar, left, top, height, this.contentWidth, this.contentHeight, this.textPaint, this.controller, this.linesPerPage, list);
        }
        return textElement;
    }

    private PageBuffer renderToBitmap(final List elements, final long offset, final int length, final int chapter) {
        final PageBuffer pageBuffer = this.view.bitmapPool.obtain(viewWidth, this.viewHeight);
        this.drawPage(new Canvas(pageBuffer.bitmap), elements, this.controller, offset, length, chapter);
        return pageBuffer;
    }

    private void collectSelectable(final TextElement textElement, final int index) {
        if ((textElement.chars[0] < '\u076c' || textElement.chars[0] > '\u0dff') && textElement.chars[0] != '\u0005') {
            textElement.markMode = BookView.touchHoldCount;
            this.selectedIndexes.add(index);
        }
    }

    private void justifyLines(final List list) {
        if (DualPage.enabled) {
            TextMeasure.alignLines(list, viewWidth / 2 - AppSettings.footerHeight);
            float shift = 0.0f;
            boolean firstInRightPage = true;
            for (final TextElement textElement : (List<TextElement>) list) {
                // elements past half the height move to the right-hand page
                if (textElement.top > this.contentHeight / 2.0f) {
                    if (firstInRightPage) {
                        shift = this.contentHeight / 2.0f - textElement.top;
                        firstInRightPage = false;
                    }
                    textElement.top -= this.contentHeight / 2.0f - AppSettings.menuHeight - shift;
                    textElement.left += viewWidth / 2 + AppSettings.footerHeight - AppSettings.barWidth;
                }
            }
            return;
        }
        TextMeasure.alignLines(list, viewWidth - AppSettings.barWidth);
    }

    private void markMatches(final List list, final String s) {
        if (list == null || s == null) {
            return;
        }
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < list.size() - charArray.length; ++i) {
            int matched;
            for (matched = 0; matched < charArray.length && ((TextElement)list.get(i + matched)).chars[0] == charArray[matched]; ++matched) {}
            if (matched == charArray.length) {
                for (int j = i; j < charArray.length + i; ++j) {
                    ((TextElement)list.get(j)).selected = true;
                }
            }
        }
    }

    private void restoreSelection(final String[] values) {
        if (values != null) {
            final int noteId = Integer.parseInt(values[0]);
            final long start = Long.parseLong(values[1]);
            final long end = Long.parseLong(values[2]);
            if (values[3] != null) {
                this.annotation.text = values[3];
            }
            final List<TextElement> elements = (List<TextElement>) this.state.getSlots()[1].getElements();
            if (this.annotation.start != start || this.annotation.end != end) {
                for (final TextElement textElement : elements) {
                    if (textElement.pageIndex >= start && textElement.lineCount <= end) {
                        textElement.markMode = BookView.touchHoldCount;
                    }
                }
            }
            for (final TextElement textElement : elements) {
                if (textElement.markMode != 0) {
                    textElement.chapterIndex = noteId;
                    if (this.annotation.type == 1) {
                        textElement.hasUnderline = true;
                    }
                    else if (this.annotation.type == 2) {
                        textElement.hasHighlight = true;
                    }
                    textElement.markMode = 0;
                }
            }
            this.annotation = null;
        }
    }

    private void renderCurrent(final boolean save) {
        final PageSlot pageSlot = this.state.getSlots()[1];
        final Bitmap bitmap = pageSlot.getBitmap();
        final Canvas canvas = new Canvas(bitmap);
        if (save) {
            this.restoreSelection(this.view.bookCallback.buildPages(this.source, this.codec.getName(), this.source.getChapterName(pageSlot.chapterIndex), this.annotation.text, this.filePath, this.annotation.start, this.annotation.end, this.annotation.type, this.totalLength, pageSlot.chapterIndex, this.getPath(), this.view, this.view.getRenderer().getPages()));
        }
        try {
            this.drawPage(canvas, pageSlot.getElements(), this.controller, pageSlot.offset, pageSlot.getLength(), pageSlot.chapterIndex);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.state.getSlots()[1].setBitmap(bitmap);
    }

    @Override
    public int onTouch(final int x, final int y) {
        if (this.state.getSlots()[1] != null) {
            for (final TextElement textElement : (List<TextElement>) this.state.getSlots()[1].getElements()) {
                if (y >= textElement.top && y <= textElement.top + textElement.height && textElement.left <= x && textElement.left + textElement.width > x) {
                    if (textElement.chapterIndex != -1) {
                        return textElement.chapterIndex;
                    }
                    if (textElement.kind == 2) {
                        return -textElement.chars[0];
                    }
                }
            }
            return -1;
        }
        return -1;
    }

    protected PageSlot buildPage(final long offset) throws UnsupportedEncodingException {
        TextElement.resetModes();
        int specialIndex = -1;
        int length = 0;
        final List<TextElement> list = new ArrayList<TextElement>();
        this.source.seek(offset);
        final long chapterOffset = this.source.getChapterOffset();
        final byte[] array = new byte[this.pageCapacity * 4];
        final int read = this.source.readInto(array);
        this.currentChapter = this.source.getPosition(true);
        if (read >= 0) {
            String s;
            if (read < array.length) {
                final byte[] trimmed = new byte[read];
                System.arraycopy(array, 0, trimmed, 0, trimmed.length);
                s = new String(trimmed, this.codec.getName());
            }
            else {
                s = new String(array, this.codec.getName());
            }
            boolean hasMark = false;
            for (int i = 0; i < s.length(); ++i) {
                char ch = s.charAt(i);
                if (this.isTxt && Math.abs(ch) < 11) {
                    ch = '\u0002';
                }
                if (ch == '\u077e') {
                    hasMark = true;
                }
                if (ch == '\u077b' && !TextElement.boldMode && list != null && list.size() > 0) {
                    for (final TextElement element : list) {
                        element.dimmed = true;
                    }
                }
                final TextElement glyph = this.createGlyph(list, ch, chapterOffset == 0L);
                if (glyph.top + glyph.height > this.contentHeight) {
                    // only blanks may overflow the page
                    if (ch > ' ' && ch != '\u3000') {
                        break;
                    }
                    length = this.appendGlyph(offset, length, list, glyph);
                    if (ch == '\u0005') {
                        break;
                    }
                }
                else {
                    length = this.appendGlyph(offset, length, list, glyph);
                    if (ch == '\u0005' && list.size() > 1) {
                        break;
                    }
                    if (ch >= '\u0780' && ch <= '\u0dff') {
                        specialIndex = i;
                    }
                }
            }
            final TextElement lastElement = list.get(list.size() - 1);
            if (this.chapterEndPending && !this.nextChapterReady) {
                this.chapterEndPending = false;
                this.source.seek(offset);
                return null;
            }
            if (lastElement.chars[0] == '\u0005') {
                this.nextChapterReady = this.source.isChapterComplete(this.currentChapter);
                this.chapterEndPending = true;
            }
            else {
                this.chapterEndPending = false;
            }
            this.source.seek(length + offset);
            if (list.size() > 0) {
                this.justifyLines(list);
                this.markMatches(list, BookView.selectedText);
                final PageSlot instance = new PageSlot(this.renderToBitmap(list, offset, length, this.currentChapter), list, offset, length, this.currentChapter);
                instance.hasMark = hasMark;
                instance.specialIndex = specialIndex;
                instance.endsChapter = this.chapterEndPending;
                return instance;
            }
            return null;
        }
        return null;
    }

    @Override
    public String getName() {
        return this.filePath;
    }

    @Override
    public void setScale(final float percent) {
        if (this.bookItem != null) {
            if (percent <= 0.01f) {
                this.bookItem.downloadedBytes = 0L;
            }
            else if (percent >= 99.99f) {
                this.bookItem.downloadedBytes = this.totalLength - 1L;
            }
            else {
                this.bookItem.downloadedBytes = (long)((this.totalLength - 1L) * (percent / 100.0f));
            }
            this.applyItem(this.bookItem);
        }
    }

    @Override
    public void onScroll(final float x, final float y) {
        super.onScroll(x, y);
        this.annotation = new Annotation(0, 0, BookView.touchHoldCount);
        this.touchY = y;
        this.touchX = x;
        this.leftLocked = false;
        this.rightLocked = false;
    }

    @Override
    public void setSelection(final int width, final int height, final boolean reload) {
        if (!this.view.scroller.isFinished()) {
            this.view.scroller.abortAnimation();
        }
        this.view.state = 0;
        if (reload) {
            this.setViewSize(width, height);
            this.applyItem(this.bookItem);
        }
        else {
            this.setViewSize(width, height);
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        for (final TextElement textElement : (List<TextElement>) this.state.getSlots()[1].getElements()) {
            textElement.drawMarkers(canvas);
        }
    }

    public void drawFooterText(Canvas canvas, Paint paint, String string) {
        paint.setTextSize(AppSettings.lineHeight);
        paint.setColor(AppSettings.colorShadow);
        paint.setTextAlign(Paint.Align.LEFT);
        float charWidth = paint.measureText("");
        float suffixWidth = paint.measureText("");
        int maxChars = (int)((this.contentWidth - suffixWidth) / charWidth);
        canvas.drawText(string.length() > maxChars
                ? String.valueOf(string.substring(0, --maxChars)) + "..." : string,
                AppSettings.barWidth, AppSettings.paddingLeft, paint);
    }

    @Override
    public void drawOverlay(final Canvas canvas, final TextPosition textPosition) {
        final List<TextElement> elements = (List<TextElement>) this.state.getSlots()[1].getElements();
        final int color = this.textPaint.getColor();
        this.textPaint.setColor(AppSettings.colorGray);
        for (final TextElement textElement : elements) {
            if (textElement.pageIndex >= textPosition.startOffset && textElement.lineCount <= textPosition.endOffset) {
                textElement.drawText(canvas, this.textPaint, false);
            }
        }
        this.textPaint.setColor(color);
    }

    @Override
    public void drawPage(final Canvas canvas, final List list, final ReaderController readerController, final long offset, final int length, final int chapter) {
        canvas.drawColor(-1);
        if (AppSettings.coverBitmap != null && !AppSettings.coverBitmap.isRecycled()) {
            canvas.drawBitmap(AppSettings.coverBitmap, new Rect(0, 0, AppSettings.coverBitmap.getWidth(), AppSettings.coverBitmap.getHeight()), new Rect(0, 0, viewWidth, this.viewHeight), (Paint)null);
        }
        else {
            canvas.drawColor(resolveTextColor(AppSettings.colorPanel));
        }
        if (AppSettings.debugFlag) {
            if (this.debugPaint == null) {
                (this.debugPaint = new Paint()).setColor(872349696);
                this.debugPaint.setStyle(Paint.Style.STROKE);
                this.debugPaint.setStrokeWidth(3.0f);
            }
            canvas.drawRect(AppSettings.clockWidth, AppSettings.menuHeight, viewWidth - AppSettings.barWidth, this.viewHeight - (AppSettings.headerHeight + AppSettings.paddingTop), this.debugPaint);
        }
        this.textPaint.setColor(resolveTextColor(AppSettings.colorBlack));
        boolean hasMark = false;
        if (list != null) {
            final List<Annotation> annotations = (List<Annotation>) FileUtils.annotationsInRange(this.filePath, offset, offset + length, this.view);
            TextElement lastMarked = null;
            for (final Annotation item : annotations) {
                for (final TextElement textElement : (List<TextElement>) list) {
                    if (textElement.kind != 0) {
                        continue;
                    }
                    if (textElement.pageIndex >= item.start && textElement.lineCount <= item.end) {
                        textElement.hasHighlight = true;
                        textElement.chapterIndex = item.noteId;
                        lastMarked = textElement;
                        continue;
                    }
                    if (textElement.lineCount <= item.end) {
                        continue;
                    }
                    if (lastMarked != null && item.hasNote) {
                        lastMarked.hasIllustration = true;
                        lastMarked = null;
                    }
                    break;
                }
                if (lastMarked != null && item.hasNote) {
                    lastMarked.hasIllustration = true;
                    lastMarked = null;
                }
            }
            for (final TextElement textElement : (List<TextElement>) list) {
                if (textElement.chars[0] == '\u077e') {
                    hasMark = true;
                }
                textElement.drawText(canvas, this.textPaint, true);
                textElement.drawOverlays(canvas, this.view);
            }
        }
        if (AppSettings.pageTurnMode == 0 && !AppSettings.fullScreen && !hasMark) {
            if (this.isUmd) {
                this.drawFooterText(canvas, this.footerPaint, this.source.getChapterName(chapter));
            }
            else if (((TextElement)list.get(0)).chars[0] != '\u0006' && ((TextElement)list.get(0)).chars[0] != '\u0005') {
                this.drawFooterText(canvas, this.footerPaint, this.source.getChapterName(chapter));
            }
        }
        if (DualPage.enabled) {
            DualPage.drawDivider(canvas);
        }
    }

    @Override
    public void applyItem(final BookItem item) {
        if (this.source != null) {
            if (item != null) {
                try {
                    this.bookItem = item.copy();
                    if (this.bookItem.downloadedBytes >= this.source.getLength()) {
                        this.bookItem.downloadedBytes = 0L;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                if (this.bookItem.downloadedBytes <= 0L) {
                    this.readingBackward = false;
                    this.source.seek(this.bookItem.downloadedBytes);
                    this.bookItem.downloadedBytes += (long) this.codec.skipBom(this.source);
                    if (this.state.getSlots()[1] != null) {
                        this.state.getSlots()[1].recycle();
                        this.state.getSlots()[1].clear();
                    }
                    final PageSlot current = this.buildPage(this.bookItem.downloadedBytes);
                    this.state.getSlots()[1] = current;
                    if (this.state.getSlots()[2] != null) {
                        this.state.getSlots()[2].recycle();
                        this.state.getSlots()[2].clear();
                    }
                    final PageSlot next = this.buildPage(this.bookItem.downloadedBytes + this.state.getSlots()[1].getLength());
                    this.state.getSlots()[2] = next;
                    if (this.state.getSlots()[0] != null) {
                        this.state.getSlots()[0].recycle();
                        this.state.getSlots()[0].clear();
                        this.state.getSlots()[0] = null;
                    }
                }
                else if (this.bookItem.downloadedBytes >= this.totalLength - 1L) {
                    this.readingBackward = true;
                    this.source.seek(this.bookItem.downloadedBytes);
                    final int aligned = this.codec.alignToChar(this.source);
                    this.bookItem.downloadedBytes += (long) aligned;
                    if (this.state.getSlots()[1] != null) {
                        this.state.getSlots()[1].recycle();
                        this.state.getSlots()[1].clear();
                    }
                    final PageSlot current = this.buildPreviousPage(this.bookItem.downloadedBytes);
                    this.state.getSlots()[1] = current;
                    if (this.state.getSlots()[0] != null) {
                        this.state.getSlots()[0].recycle();
                        this.state.getSlots()[0].clear();
                    }
                    final PageSlot previous = this.buildPreviousPage(this.bookItem.downloadedBytes - this.state.getSlots()[1].getLength());
                    this.state.getSlots()[0] = previous;
                    if (this.state.getSlots()[2] != null) {
                        this.state.getSlots()[2].recycle();
                        this.state.getSlots()[2].clear();
                        this.state.getSlots()[2] = null;
                    }
                }
                else {
                    this.readingBackward = true;
                    this.source.seek(this.bookItem.downloadedBytes);
                    final int aligned = this.codec.alignToChar(this.source);
                    this.bookItem.downloadedBytes += (long) aligned;
                    if (this.state.getSlots()[1] != null) {
                        this.state.getSlots()[1].recycle();
                        this.state.getSlots()[1].clear();
                    }
                    final PageSlot current = this.buildPage(this.bookItem.downloadedBytes);
                    this.state.getSlots()[1] = current;
                    if (this.state.getSlots()[2] != null) {
                        this.state.getSlots()[2].recycle();
                        this.state.getSlots()[2].clear();
                    }
                    final PageSlot next = this.buildPage(this.bookItem.downloadedBytes + this.state.getSlots()[1].getLength());
                    this.state.getSlots()[2] = next;
                    if (this.state.getSlots()[0] != null) {
                        this.state.getSlots()[0].recycle();
                        this.state.getSlots()[0].clear();
                    }
                    final PageSlot previous = this.buildPreviousPage(this.bookItem.downloadedBytes);
                    this.state.getSlots()[0] = previous;
                }
                this.view.openEpubChapter();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean matches(final String s) {
        return true;
    }

    @Override
    public boolean search(final String path, final int width, final int height) {
        this.isUmd = false;
        boolean opened;
        if (path != null && this.view != null) {
            if (path.toLowerCase(Locale.getDefault()).endsWith(".epub")) {
                this.filePath = EpubCache.openCached(path, this.view);
                if (this.filePath == null) {
                    return false;
                }
            }
            else if (path.toLowerCase(Locale.getDefault()).endsWith(".umd")) {
                final File file = new File(path);
                this.isUmd = true;
                this.filePath = String.valueOf(AppSettings.appCacheDir) + "/umd/cache/" + file.getName() + "_" + file.length() + "";
                final File cacheFile = new File(String.valueOf(this.filePath) + "");
                if (!cacheFile.exists()) {
                    final UmdParser umdParser = new UmdParser();
                    umdParser.setListener(new ParseCompletionListener(this, cacheFile));
                    // the listener wakes this thread once parsing has finished; it starts inside the
                    // lock, so the wake-up cannot come before the wait
                    synchronized (this) {
                        umdParser.parseInBackground(path, this.filePath, null);
                        try {
                            this.wait();
                        }
                        catch (InterruptedException ex) {
                            this.filePath = null;
                        }
                    }
                    if (this.filePath == null) {
                        return false;
                    }
                }
            }
            else {
                this.filePath = path;
            }
            opened = false;
            try {
                this.isTxt = this.filePath.toLowerCase(Locale.getDefault()).endsWith(".txt");
                (this.footerPaint = new Paint()).setAntiAlias(true);
                this.footerPaint.setSubpixelText(false);
                this.footerPaint.setTextSize(TitleUtils.dpToPx((Activity)this.view.context, 12.0f));
                this.state = this.view.bitmapPool;
                this.controller = this.view.getBookCallback();
                this.codec = CodecFactory.getInstance().codecForFile(this.filePath);
                final File file = new File(this.filePath);
                this.setEnabled(false);
                this.source = BookSourceFactory.open(file, this.view);
                this.totalLength = this.source.getLength();
                final int lastIndex = this.filePath.lastIndexOf(47);
                if (lastIndex > 0) {
                    this.fileName = this.filePath.substring(lastIndex + 1);
                }
                this.bookItem = new BookItem(this.filePath, 0, this.fileName, null, System.currentTimeMillis());
            }
            catch (Exception ex) {
                return opened;
            }
            this.setViewSize(width, height);
            opened = true;
        }
        else {
            opened = false;
        }
        return opened;
    }

    @Override
    public boolean setEnabled(final boolean save) {
        if (this.state != null && this.state.getSlots()[1] != null) {
            if (this.state.getSlots()[1] != null) {
                this.bookItem.label = this.state.getSlots()[1].toString();
                this.bookItem.type = this.state.getSlots()[1].chapterIndex;
            }
            if (this.source != null && this.bookItem != null) {
                this.bookItem.href = this.getTitle();
                this.bookItem.totalBytes = this.totalLength;
                this.bookItem.offset = System.currentTimeMillis();
                this.bookItem.state = 102;
                final ChapterSize point = makeChapterPoint(this.view, this.bookItem.downloadedBytes, this.bookItem.type, this.view.getRenderer().getPages());
                if (point != null) {
                    this.bookItem.lastAccessTime = point.size;
                    this.bookItem.coverUrl = point.name;
                }
                if (this.view.bookCallback.saveItem(this.bookItem) >= 0 && save && !this.view.checkBijiFile()) {
                    this.view.bookCallback.saveFont(this.view.context, this.bookItem.path);
                }
            }
        }
        try {
            if (this.source != null) {
                this.source.close();
                this.source = null;
            }
        }
        catch (Exception ex) {}
        if (this.state != null) {
            this.state.clear();
        }
        return true;
    }

    public ChapterPart locateChapter(final BookView bookView, final long offset, final String title) {
        ChapterPart instance;
        if (bookView == null || title == null || bookView.getRenderer() == null) {
            instance = null;
        }
        else {
            long position = 0L;
            int index = 0;
            boolean found = false;
            for (final ChapterEntry entry : (List<ChapterEntry>) bookView.getRenderer().getPages()) {
                if (entry.name.equals(title)) {
                    position += entry.length;
                    ++index;
                    found = true;
                }
                else {
                    if (found) {
                        instance = new ChapterPart();
                        instance.index = index;
                        instance.name = entry.name;
                        instance.offset = position + offset;
                        return instance;
                    }
                    position += entry.length;
                    ++index;
                }
            }
            instance = null;
        }
        return instance;
    }

    @Override
    public TextPosition hitTest(final int x, final int y) {
        try {
            if (this.state != null && this.state.getSlots()[1] != null) {
                final List<TextElement> elements = (List<TextElement>) this.state.getSlots()[1].getElements();
                if (elements == null) {
                    return null;
                }
                TextElement hit = null;
                for (final TextElement textElement : elements) {
                    if (y > textElement.top && y < textElement.top + textElement.height) {
                        hit = textElement;
                        break;
                    }
                }
                if (hit == null) {
                    return null;
                }
                if (FileUtils.positions != null) {
                    for (final TextPosition textPosition : (List<TextPosition>) FileUtils.positions) {
                        if (textPosition.startOffset <= hit.pageIndex && textPosition.endOffset >= hit.lineCount) {
                            return textPosition;
                        }
                    }
                    return null;
                }
                return null;
            }
            return null;
        }
        catch (Exception ex) {}
        return null;
    }

    protected PageSlot buildPreviousPage(final long offset) throws UnsupportedEncodingException {
        TextElement.resetModes();
        boolean hasMark = false;
        int specialIndex = -1;
        int length = 0;
        final List<TextElement> list = new ArrayList<TextElement>();
        this.source.seek(offset);
        boolean fromStart = false;
        String s;
        if (offset < this.pageCapacity * 4) {
            this.source.seek(0L);
            final byte[] array = new byte[(int)offset - this.codec.skipBom(this.source)];
            this.source.readInto(array);
            s = new String(array, this.codec.getName());
            fromStart = true;
        }
        else {
            this.source.seek(offset - this.pageCapacity * 4);
            final byte[] array = new byte[this.pageCapacity * 4];
            this.source.readInto(array);
            s = new String(array, this.codec.getName());
        }
        this.currentChapter = this.source.getPosition(false);
        if (s.length() > 0) {
            for (int i = 0; i < s.length(); ++i) {
                char ch = s.charAt(i);
                if (this.isTxt && Math.abs(ch) < 11) {
                    ch = '\u0002';
                }
                if (ch == '\u0005' && i != s.length() - 1) {
                    list.clear();
                }
                list.add(this.createGlyph(list, ch, fromStart));
            }
            final TextElement lastElement = list.get(list.size() - 1);
            final List<TextElement> pageElements = new ArrayList<TextElement>();
            final float lastTop = lastElement.top;
            // amount by which the laid-out text overflows the page
            final float overflow = lastElement.height + lastTop - this.contentHeight + AppSettings.menuHeight;
            float indent = 0.0f;
            for (final TextElement textElement : list) {
                if (textElement.top >= overflow) {
                    textElement.top -= overflow;
                    if (pageElements.isEmpty() && textElement.top + textElement.width < textElement.height * 2.0f) {
                        indent = textElement.top - AppSettings.menuHeight;
                    }
                    textElement.top -= indent;
                    pageElements.add(textElement);
                }
            }
            for (int j = pageElements.size() - 1; j > -1; --j) {
                final TextElement textElement = pageElements.get(j);
                if (textElement.chars[0] == '\u077e') {
                    hasMark = true;
                }
                else if (textElement.chars[0] >= '\u0780' && textElement.chars[0] <= '\u0dff') {
                    specialIndex = j;
                }
                final int charWidth = this.codec.charWidth(textElement.chars[0]);
                textElement.lineCount = (int)(offset - length);
                length += charWidth;
                textElement.pageIndex = textElement.lineCount - charWidth;
            }
            list.clear();
            this.source.seek(offset - length);
            if (pageElements.size() > 0) {
                this.justifyLines(pageElements);
                final PageSlot instance = new PageSlot(this.renderToBitmap(pageElements, offset - length, length, this.currentChapter), pageElements, offset - length, length, this.currentChapter);
                instance.hasMark = hasMark;
                instance.specialIndex = specialIndex;
                return instance;
            }
            return null;
        }
        return null;
    }

    @Override
    public void reset() {
        if (this.state.getSlots()[0] != null) {
            this.state.getSlots()[0].recycle();
        }
        final PageSlot currentPage = this.buildCurrentPage();
        this.state.moveNext(currentPage);
        this.view.openEpubChapter();
        this.view.syncBijiList();
    }

    @Override
    public void onFling(final float x, final float y) {
        super.onFling(x, this.touchY);
        try {
            final List<TextElement> elements = (List<TextElement>) this.state.getSlots()[1].getElements();
            if (this.touchX > x) {
                if (DualPage.enabled) {
                    if (this.leftLocked) {
                        return;
                    }
                    if (this.touchX > this.contentWidth + AppSettings.footerHeight && x < this.contentWidth + AppSettings.footerHeight) {
                        this.leftLocked = true;
                        return;
                    }
                }
                int index = 0;
                for (final TextElement textElement : elements) {
                    float lineShift;
                    if (BookView.touchHoldCount == 1) {
                        lineShift = textElement.height;
                    }
                    else {
                        lineShift = 0.0f;
                    }
                    if (this.touchY > textElement.top + lineShift && this.touchY <= lineShift + (textElement.top + textElement.height)) {
                        boolean inRange;
                        if (!(textElement.left > this.touchX)) {
                            if (textElement.left >= x) {
                                inRange = true;
                            }
                            else if (textElement.left < x && textElement.left + textElement.width + AppSettings.marginY >= x) {
                                inRange = true;
                            }
                            else {
                                inRange = false;
                            }
                        }
                        else {
                            inRange = false;
                        }
                        if (inRange) {
                            this.collectSelectable(textElement, index);
                        }
                    }
                    ++index;
                }
            }
            else {
                if (DualPage.enabled) {
                    if (this.rightLocked) {
                        return;
                    }
                    if (this.touchX <= this.contentWidth && x > this.contentWidth) {
                        this.rightLocked = true;
                        return;
                    }
                }
                int index = 0;
                for (final TextElement textElement : elements) {
                    float lineShift;
                    if (BookView.touchHoldCount == 1) {
                        lineShift = textElement.height;
                    }
                    else {
                        lineShift = 0.0f;
                    }
                    if (this.touchY > textElement.top + lineShift && this.touchY <= lineShift + (textElement.top + textElement.height)) {
                        boolean inRange;
                        if (!(textElement.left > x)) {
                            if (textElement.left >= this.touchX) {
                                inRange = true;
                            }
                            else if (textElement.left < this.touchX && textElement.left + textElement.width + AppSettings.marginY >= this.touchX) {
                                inRange = true;
                            }
                            else {
                                inRange = false;
                            }
                        }
                        else {
                            inRange = false;
                        }
                        if (inRange) {
                            this.collectSelectable(textElement, index);
                        }
                    }
                    ++index;
                }
            }
            this.touchX = x;
        }
        catch (Exception ex) {}
    }

    @Override
    public void setText(final String title) {
        try {
            final ChapterPart chapterPart = findChapterByTitle(this.view, 0L, title);
            if (chapterPart == null) {
                this.setScale(0.0f);
            }
            else {
                this.bookItem.type = chapterPart.index;
                this.bookItem.coverUrl = title;
                this.bookItem.downloadedBytes = chapterPart.offset;
                this.applyItem(this.bookItem);
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public String getTitle() {
        return this.source != null && this.state.getSlots()[1] != null ? this.source.getChapterName(this.state.getSlots()[1].chapterIndex) : "";
    }

    @Override
    public String textAt(final float x, final float y) {
        super.onFling(x, this.touchY);
        if (this.selectedIndexes.isEmpty()) {
            return null;
        }
        if (this.state.getSlots()[1] == null) {
            this.selectedIndexes.clear();
            return null;
        }
        final List<TextElement> elements = (List<TextElement>) this.state.getSlots()[1].getElements();
        Collections.sort(this.selectedIndexes, new IntegerComparator(this));
        if (this.selectedIndexes.get(0) >= elements.size()) {
            this.selectedIndexes.clear();
            return null;
        }
        while (!this.selectedIndexes.isEmpty() && elements.get(this.selectedIndexes.get(0)).chars[0] < ' ') {
            this.selectedIndexes.remove(0);
        }
        if (!this.selectedIndexes.isEmpty()) {
            final TextElement glyph = elements.get(this.selectedIndexes.get(0));
            this.annotation.start = glyph.pageIndex;
            final TextElement lastGlyph = elements.get(this.selectedIndexes.get(this.selectedIndexes.size() - 1));
            this.annotation.end = lastGlyph.lineCount;
            final StringBuilder sb = new StringBuilder();
            int index = this.selectedIndexes.get(0);
            boolean complete;
            while (true) {
                if (index > this.selectedIndexes.get(this.selectedIndexes.size() - 1)) {
                    complete = true;
                    break;
                }
                final TextElement textElement = elements.get(index);
                if (textElement.kind == 0) {
                    if ((textElement.chars[0] >= '\u0780' && textElement.chars[0] <= '\u0dff') || textElement.chars[0] <= '\u0014') {
                        Toast.makeText(this.view.context, "", Toast.LENGTH_SHORT).show();
                        complete = false;
                        break;
                    }
                    sb.append(textElement.chars);
                }
                ++index;
            }
            this.annotation.text = sb.toString();
            this.annotation.type = BookView.touchHoldCount;
            this.renderCurrent(complete);
            this.selectedIndexes.clear();
            return sb.toString();
        }
        return null;
    }

    @Override
    public String formatText(String title) {
        final ChapterPart chapterPart = this.locateChapter(this.view, 0L, title);
        if (chapterPart == null) {
            this.setScale(0.0f);
        }
        else {
            this.bookItem.type = chapterPart.index;
            this.bookItem.coverUrl = title;
            this.bookItem.downloadedBytes = chapterPart.offset;
            this.applyItem(this.bookItem);
            title = chapterPart.name;
        }
        return title;
    }

    public void setViewSize(final int width, final int height) {
        viewWidth = width;
        this.viewHeight = height;
        TextMeasure.resetCache();
        this.state.clear();
        this.textPaint = new Paint();
        this.textPaint.setTypeface(this.view.typeface);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setSubpixelText(false);
        this.textPaint.setTextSize(AppSettings.fontSize);
        this.textPaint.setColor(resolveTextColor(AppSettings.colorBlack));
        this.footerPaint.setColor(AppSettings.colorShadow);
        float lineHeight = TextMeasure.lineHeight(this.textPaint) + AppSettings.lineSpacing;
        if (lineHeight == 0.0f) {
            lineHeight = TextMeasure.lineHeight(this.textPaint);
            if (lineHeight == 0.0f) {
                lineHeight = this.textPaint.measureText("");
            }
        }
        float charWidth = TextMeasure.textWidth(this.textPaint, "", this.controller);
        if (charWidth == 0.0f) {
            charWidth = lineHeight;
        }
        if (BookView.isAnimating()) {
            this.contentWidth = viewWidth / 2 - AppSettings.footerHeight;
            this.contentHeight = (this.viewHeight - (AppSettings.headerHeight + AppSettings.paddingTop)) * 2.0f - AppSettings.menuHeight;
            this.linesPerPage = (int)(this.contentHeight / lineHeight);
        }
        else {
            this.contentWidth = viewWidth - AppSettings.clockWidth;
            this.contentHeight = this.viewHeight - (AppSettings.headerHeight + AppSettings.paddingTop);
            this.linesPerPage = (int)(this.contentHeight / lineHeight);
        }
        this.charsPerLine = (int)((this.contentWidth - AppSettings.barWidth) / charWidth);
        this.pageCapacity = this.linesPerPage * this.charsPerLine;
    }

    @Override
    public int indexAt(final float x, final float y) {
        try {
            if (this.state.getSlots()[1] == null) {
                return -1;
            }
            for (final TextElement textElement : (List<TextElement>) this.state.getSlots()[1].getElements()) {
                if (textElement.hasIllustration && y > textElement.top && y < textElement.top + textElement.height) {
                    return textElement.chapterIndex;
                }
            }
            return -1;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    @Override
    public void release() {
        try {
            long position = this.source.getOffset();
            if (!this.readingBackward) {
                position -= (long) this.state.getPageLength();
                this.source.seek(position);
                this.readingBackward = !this.readingBackward;
            }
            this.bookItem.downloadedBytes = position;
            if (this.state.getSlots()[2] != null) {
                this.state.getSlots()[2].recycle();
            }
            final PageSlot pageSlot = this.buildPreviousPage(position);
            this.state.movePrevious(pageSlot);
            this.view.openEpubChapter();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.resetPending) {
            this.resetPending = false;
            this.setScale(0.0f);
        }
    }

    @Override
    public float getProgress() {
        float progress;
        if (this.totalLength == 0L) {
            progress = 0.0f;
        }
        else {
            progress = this.bookItem.downloadedBytes * 100.0f / (this.totalLength - 1L);
        }
        return progress;
    }

    @Override
    public BookItem getCurrentItem() {
        BookItem item = null;
        try {
            if (this.state.getSlots()[1] != null) {
                this.bookItem.label = this.state.getSlots()[1].toString();
                this.bookItem.href = this.getTitle();
                this.bookItem.type = this.state.getSlots()[1].chapterIndex;
            }
            this.bookItem.totalBytes = this.totalLength;
            this.bookItem.offset = System.currentTimeMillis();
            item = new BookItem(this.bookItem.path, this.bookItem.type, this.bookItem.href, this.bookItem.label, this.bookItem.offset);
            item.state = 100;
            item.downloadedBytes = this.bookItem.downloadedBytes;
            item.totalBytes = this.bookItem.totalBytes;
            final ChapterSize chapterPoint = makeChapterPoint(this.view, this.bookItem.downloadedBytes, this.bookItem.type, this.view.getRenderer().getPages());
            if (chapterPoint != null) {
                item.lastAccessTime = chapterPoint.size;
                item.coverUrl = chapterPoint.name;
            }
        }
        catch (Exception ex) {}
        return item;
    }

    @Override
    public String getPath() {
        String title;
        if (this.source == null) {
            title = null;
        }
        else {
            title = this.source.getTitle();
        }
        return title;
    }

    @Override
    public List getPages() {
        List chapters;
        if (this.source == null) {
            chapters = null;
        }
        else {
            chapters = this.source.getChapters();
        }
        return chapters;
    }

    @Override
    public void onStart() {
        AppSettings.pageTurnMode = 2;
        this.view.scroller.abortAnimation();
    }

    @Override
    public void onStop() {
        AppSettings.pageTurnMode = 0;
        this.view.setPageTurnMode(AppSettings.pageStyle);
    }

    @Override
    public void refresh() {
        if (this.source != null) {
            this.source.loadIndex();
            this.totalLength = this.source.getLength();
        }
    }

    @Override
    public String getLabel() {
        String name;
        if (this.codec == null) {
            name = null;
        }
        else {
            name = this.codec.getName();
        }
        return name;
    }

    @Override
    public boolean isReady() {
        return this.source != null && this.source.getLength() - this.source.getOffset() <= this.pageCapacity * 3 * 2;
    }

    public PageSlot buildCurrentPage() {
        PageSlot pageSlot;
        try {
            int position = (int)this.source.getOffset();
            if (this.readingBackward) {
                position += this.state.getPageLength();
                this.source.seek((long) position);
                this.readingBackward = !this.readingBackward;
            }
            if (this.state.getSlots()[2] != null) {
                this.bookItem.downloadedBytes = position - this.state.getSlots()[2].getLength();
            }
            else {
                this.bookItem.downloadedBytes = position;
            }
            pageSlot = this.buildPage((long) position);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            pageSlot = null;
        }
        return pageSlot;
    }
}

package cn.velvinor.webreader.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webreader.reader.WebReaderJsInterFace;
import host.StartApp;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test help for the web reader: a book of three chapters (navPoints np1 to np3, titled "Chapter 1"
 * to "Chapter 3", chapter 2 with a picture), the reader opened on it as the shelf opens a book, and
 * the reader's web view seen from its page: the host's web view runs no script, so the tests report
 * the page's column count through the page's bridge, as the page's script does once the chapter is
 * laid out.
 */
public final class EpubReading {
    private EpubReading() {
    }

    public static File writeBook(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Three Rivers"
                    + "</dc:title></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" "
                    + "media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\"/></package>");
            StringBuilder nav = new StringBuilder();
            for (int i = 1; i <= 3; i++) {
                nav.append("<navPoint id=\"np").append(i).append("\" playOrder=\"").append(i)
                        .append("\"><navLabel><text>Chapter ").append(i).append("</text></navLabel><content src=\"ch")
                        .append(i).append(".html\"/></navPoint>");
                put(zip, "OEBPS/ch" + i + ".html", "<html><head><title>c" + i + "</title></head><body><h1>Chapter " + i
                        + "</h1><p>Text of chapter " + i + ".</p>" + (i == 2 ? "<p><img src=\"river.png\"/></p>" : "")
                        + "</body></html>");
            }
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\">"
                    + "<navMap>" + nav + "</navMap></ncx>");
            zip.putNextEntry(new ZipEntry("OEBPS/river.png"));
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff3c78c8);
            picture.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** Starts the web reader on the book as the shelf opens it (BookActionFragment2: ACTION_VIEW, the book's path). */
    public static WebReaderActivity open(File book, List<ActivityController<Activity>> running) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReaderActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(book.getPath()));
        StartApp.settle(intent, running, 1);
        return (WebReaderActivity) StartApp.top(running);
    }

    /** The HTML last loaded into the reader's web view, or "" before any. */
    public static String loaded() {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(ReaderView.webView).getLastLoadDataWithBaseURL();
        return page == null ? "" : page.data;
    }

    /** Runs the app's main looper and threads until the condition holds, for 10 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
    }

    /** Runs the app's main looper and threads for the given time. */
    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    /** Runs the app until the reader's web view has loaded a page holding the text. */
    public static void awaitLoaded(String text) throws InterruptedException {
        until(() -> loaded().contains(text));
    }

    /** The page's script reports the loaded chapter's column count. */
    public static void reportColumns(int columns, String chapterId) throws InterruptedException {
        ((WebReaderJsInterFace) shadowOf(ReaderView.webView).getJavascriptInterface("reader"))
                .updatePageCount(columns, chapterId);
        idle(200);
    }

    /** The chapter and page on screen, as "np1 page 0". */
    public static String shown() {
        Bookmark mark = ReaderView.pageTurnView == null || ReaderView.pageTurnView.renderer == null
                || ReaderView.pageTurnView.renderer.getUpPage2() == null
                ? null : ReaderView.pageTurnView.renderer.getUpPage2().getMark();
        return mark == null || mark.waitWebview ? "none" : mark.getChapterId() + " page " + mark.getPage();
    }

    /** Runs the app until the given page is on screen, and returns the page on screen. */
    public static String awaitShown(String page) throws InterruptedException {
        until(() -> shown().equals(page));
        return shown();
    }
}

/*
 * Robolectric test that writes a three-page PDF with PDFBox and hands it to the app by an
 * ACTION_VIEW intent resolved through the package manager. It then follows the PDF through the
 * plug-in download, page count, search and the bookmarks tab of the contents screen.
 * StartApp.settle moves the Phone rule's running activities forward, and StartApp.top returns the
 * topmost one. MuPDFActivity.mDocView is static, so the displayed page index is read from it
 * directly. bookmarks() must be called with the reader on top, since it opens the contents from
 * the reader's own menu.
 */
package com.miverel.mupdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import cn.velvinor.reader.ui.TocActivity;
import host.Phone;
import host.StartApp;
import java.io.File;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A PDF that another app hands over with ACTION_VIEW, as a phone's file manager does. A bookmark made
 * in its contents brings the reader back to the page, and the contents left with Back keep the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalPdfTest {
    /**
     * The rule provides the running activities, the polling helper and the local server whose
     * request log explains a failed download.
     */
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void pdfFromAnotherAppOpensAfterThePluginDownloadShowsItsPagesAndFindsAWord() throws Exception {
        // The search word "heron" is only on the third page and "second" only on the second, so
        // the searches land on indexes 2 and 1.
        File pdf = writePdf(new File(Environment.getExternalStorageDirectory(), "Download/rivers.pdf"),
                "The first page", "The second page", "A heron on the third page");
        // Without the library the app finds no PDF plug-in, so it has to offer the download
        // handled below.
        new File("/data/data/com.velvinor.reader.book661716/files/libmupdf.so").delete();

        // Another app's intent: resolved through the manifest like the phone resolves it.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        // resolveActivity with no flags returns the activity the manifest declares for this action
        // and type; null means nothing handles PDFs.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull(handler);
        // An explicit component makes settle start exactly the resolved activity.
        view.setComponent(new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name));
        StartApp.settle(view, phone.running, 1);

        // No PDF plug-in yet: the app offers its download, the user accepts.
        Dialog offer = ShadowDialog.getLatestDialog();
        Button ok = offer.findViewById(R.id.btnOK);
        ok.performClick();
        // The assertion after the wait prints the server's request log if the reader never
        // appeared.
        phone.until(20, () -> StartApp.top(phone.running) instanceof MuPDFActivity);
        assertTrue(phone.server.requestLog().toString(), StartApp.top(phone.running) instanceof MuPDFActivity);
        assertTrue(new File("/data/data/com.velvinor.reader.book661716/files/libmupdf.so").exists());

        MuPDFActivity reader = (MuPDFActivity) StartApp.top(phone.running);
        // The adapter holds one entry per PDF page, and the reader opens on index 0.
        assertEquals(3, MuPDFActivity.mDocView.getAdapter().getCount());
        assertEquals(0, MuPDFActivity.mDocView.getDisplayedViewIndex());

        // onSearchRequested shows the search fields; the forward button searches from the current
        // page onward.
        reader.onSearchRequested();
        reader.mSearchText.setText("heron");
        reader.mSearchFwd.performClick();
        phone.until(10, () -> MuPDFActivity.mDocView.getDisplayedViewIndex() == 2);
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());
        // The current search result records the same page index the view moved to.
        assertEquals(2, SearchResult.getCurrent().page);
        Dialog last = ShadowDialog.getLatestDialog();
        // Once the hit is shown, the latest dialog may still be the progress box, but it must no
        // longer be showing.
        assertFalse("the search's progress box is gone", last instanceof SearchProgressDialog && last.isShowing());

        // Back ends the search. The contents' bookmarks mark this page, and Back leaves the reader on it.
        StartApp.act(reader, "key=KEYCODE_BACK");
        Activity toc = bookmarks(reader);
        // Tapping the panel header bookmarks the page the reader was on, index 2.
        StartApp.act(toc, "bookmark_panel_header");
        StartApp.act(toc, "key=KEYCODE_BACK");
        StartApp.settle(null, phone.running, 1);
        assertEquals(reader, StartApp.top(phone.running));
        // Returning from the contents with Back must not move the reader off the page.
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());

        // From the second page, the bookmark's jump goes back to the third.
        reader.onSearchRequested();
        reader.mSearchText.setText("second");
        // Searching backward from index 2 finds "second" on index 1, so the later jump is checked
        // from a different page.
        reader.mSearchBack.performClick();
        phone.until(10, () -> MuPDFActivity.mDocView.getDisplayedViewIndex() == 1);
        StartApp.act(reader, "key=KEYCODE_BACK");
        toc = bookmarks(reader);
        ListView marks = toc.findViewById(R.id.bookmarklistview);
        // The bookmark made above is expected at row 0; its long click opens a popup whose first
        // button jumps to it.
        marks.getOnItemLongClickListener().onItemLongClick(marks, marks.getChildAt(0), 0, 0);
        StartApp.act(toc, "popup_button1");
        StartApp.settle(null, phone.running, 1);
        assertEquals(reader, StartApp.top(phone.running));
        // The jump takes the view from index 1 back to the bookmarked index 2.
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());
    }

    /** The menu's contents, on their bookmarks tab. */
    private Activity bookmarks(MuPDFActivity reader) throws Exception {
        // act with "key=" sends that key to the activity; settling lets the menu appear before its
        // grid is read.
        StartApp.act(reader, "key=KEYCODE_MENU");
        StartApp.settle(null, phone.running, 1);
        GridView menu = reader.findViewById(R.id.menu_bottom);
        // Grid item 0 opens the contents activity, checked by type just below.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        StartApp.settle(null, phone.running, 1);
        Activity toc = StartApp.top(phone.running);
        assertTrue(toc instanceof TocActivity);
        // The bookmarks tab is chosen by its label text.
        StartApp.act(toc, "text=书签");
        StartApp.settle(null, phone.running, 1);
        return toc;
    }

    /**
     * Creates the parent folders and writes one page per string, each a single line of 18-point
     * Helvetica at 72,700. PDF coordinates start at the lower-left corner, so the line sits near
     * the top of the default page size.
     */
    static File writePdf(File file, String... pages) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                // Each content stream is closed before the next page is added, and the document is
                // closed after it is saved.
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    out.beginText();
                    out.setFont(PDType1Font.HELVETICA, 18);
                    out.newLineAtOffset(72, 700);
                    out.showText(text);
                    out.endText();
                }
            }
            doc.save(file);
        }
        // Returning the file lets the caller build the intent's URI from it.
        return file;
    }
}

package host;

import static host.Views.texts;
import static host.Views.view;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.robolectric.android.controller.ActivityController;

/** The tests' own books on the phone's storage, and the taps that reach the shelf and the import screen. */
public final class OwnBooks {
    private OwnBooks() {
    }

    /** A folder "books" on external storage, emptied. */
    public static File folder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        dir.mkdirs();
        return dir;
    }

    /** A text book of a few chapters in the given charset (UTF-8 or GBK). */
    public static File txt(File dir, String name, String charset) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 山路\n");
            for (int i = 0; i < 40; i++) {
                text.append("清晨的山路上，雾气慢慢散开，远处传来鸟鸣。\n");
            }
        }
        return write(new File(dir, name), text.toString().getBytes(Charset.forName(charset)));
    }

    /** A two-chapter EPUB 2 book. */
    public static File epub(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            entry(zip, "mimetype", "application/epub+zip");
            entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package version=\"2.0\" "
                    + "xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"id\"><metadata "
                    + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>山居</dc:title><dc:identifier id=\"id\">own-1"
                    + "</dc:identifier><dc:language>zh</dc:language></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" "
                    + "media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine toc=\"ncx\">"
                    + "<itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"own-1\"/></head><docTitle><text>山居</text></docTitle>"
                    + "<navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>第一章</text></navLabel><content src=\"c1.xhtml\"/>"
                    + "</navPoint><navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>第二章</text></navLabel><content src=\"c2.xhtml\"/>"
                    + "</navPoint></navMap></ncx>");
            for (int c = 1; c <= 2; c++) {
                entry(zip, "OEBPS/c" + c + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<head><title>第" + c + "章</title></head><body><h1>第" + c + "章</h1><p>山中小屋，炉火正旺。</p></body></html>");
            }
        }
        return file;
    }

    /** A PDF of the given pages, each with one line of text. */
    public static File pdf(File dir, String name, int pages) throws Exception {
        File file = new File(dir, name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 14);
                    text.newLineAtOffset(72, 700);
                    text.showText("Page " + i + " of the mountain road");
                    text.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    private static File write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Takes the books a test imported (status 本机, or import once uploaded) off the shelf again,
     * as the app removes a book (BookDao, ShelfManager): the app's stores are singletons that the
     * next test in the JVM finds as this one left them.
     */
    public static void removeImported() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.velvinor.bookcity.BookDao dao = com.velvinor.bookcity.BookDao.getInstance(app);
        List<?> books = dao.getBooksByUser(com.velvinor.user.UserSettings.getUserKeyPrefix());
        for (Object o : books == null ? new java.util.ArrayList<>() : books) {
            com.velvinor.bookcity.BookInfo2 book = (com.velvinor.bookcity.BookInfo2) o;
            if ("本机".equals(book.bookStatus) || "import".equals(book.bookStatus)) {
                dao.deleteBook(book.bookId);
                com.velvinor.bookcity.ShelfManager.getInstance(app).deleteById(book.bookId);
            }
        }
    }

    /** From the launcher into the home screen (of a phone set up as host.Phone sets it), then the side menu's shelf button. */
    public static Activity shelf(List<ActivityController<Activity>> running) throws Exception {
        Activity home = Phone.launch(running);
        view(home, "shelfBtnLayout").performClick();
        StartApp.settle(null, running, 1);
        return home;
    }

    /** Taps the import screen's row of that name: its check box, or the row itself. */
    public static boolean tapFile(Activity activity, String name, boolean checkBox) {
        ListView list = (ListView) view(activity, "fileListView");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (row instanceof Map && name.equals(((Map<?, ?>) row).get("cxy_text"))) {
                View item = adapter.getView(i, null, list);
                view(item, checkBox ? "list_item_checkbox" : "clicklayout").performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Shelf title's "Import books" (ticking the PDF type when a PDF is asked for; TXT and EPUB are
     * on), down to dir, each named file ticked, then Add and back to the shelf.
     */
    public static void importBooks(Activity home, List<ActivityController<Activity>> running, File dir, String... names)
            throws Exception {
        view(home, "local_import").performClick();
        StartApp.settle(null, running, 1);
        if (java.util.Arrays.toString(names).contains(".pdf")) {
            view(home, "filebrowse_rl_filter_pdf").performClick();
        }
        browseTo(home, running, dir);
        for (String name : names) {
            if (!tapFile(home, name, true)) {
                throw new AssertionError("no file " + name);
            }
        }
        view(home, "btn_filebrowse_add").performClick();
        StartApp.settle(null, running, 2);
        home.onBackPressed();
        StartApp.settle(null, running, 1);
    }

    /** The shelf row showing that title, as the list's adapter builds it, and its position; null if none. */
    public static Object[] shelfRow(Activity home, String title) {
        ListView shelf = (ListView) view(home, "shelf_list");
        ListAdapter adapter = shelf.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, shelf);
            if (texts(row).contains(title)) {
                return new Object[] {row, i};
            }
        }
        return null;
    }

    /** Taps (or long-presses) the shelf row showing that title. */
    public static void tapShelf(Activity home, String title, boolean longPress) {
        ListView shelf = (ListView) view(home, "shelf_list");
        Object[] row = shelfRow(home, title);
        if (row == null) {
            throw new AssertionError("no shelf row " + title);
        }
        int position = (Integer) row[1];
        if (longPress) {
            shelf.getOnItemLongClickListener().onItemLongClick(shelf, (View) row[0], position, position);
        } else {
            shelf.performItemClick((View) row[0], position, position);
        }
    }

    /** Import screen: from "/" down through the folders of path, one tap a folder. */
    public static void browseTo(Activity activity, List<ActivityController<Activity>> running, File path) throws Exception {
        for (String part : path.getAbsolutePath().substring(1).split("/")) {
            if (!tapFile(activity, part, false)) {
                throw new AssertionError("no folder " + part);
            }
            StartApp.settle(null, running, 1);
        }
    }
}

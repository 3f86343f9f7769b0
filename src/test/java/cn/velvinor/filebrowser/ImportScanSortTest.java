/*
 * Seeds the media store with three txt files under Documents that differ in size and modified
 * time, runs the import screen's scan, and reads the listed order as a string of first letters. It
 * then picks each of the eight sort options in turn and compares the result. Finally it writes one
 * book to a folder, browses there, calls the fragment's scan directly and counts the rows for that
 * file.
 */
package cn.velvinor.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import host.OwnBooks;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import java.io.OutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Import's storage scan and its sort orders: the phone's media store lists three books (as its
 * scanner would), "Start scanning" shows them, and each of the eight orders reorders or groups the
 * list. The direct walk of storage (the scan of older systems) lists each book once.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportScanSortTest {
    @Rule
    public final Phone phone = new Phone();
    private Activity home;

    @Test
    public void scanListsBooksAndEachOrderSortsThem() throws Exception {
        home = OwnBooks.shelf(phone.running);
        // name, size, modified: b is largest, a newest, c oldest.
        index("b.txt", 3000, 200);
        index("a.txt", 1000, 300);
        index("c.txt", 2000, 100);
        Views.view(home, "local_import").performClick();
        StartApp.settle(null, phone.running, 1);
        Views.view(home, "ll_filebrowse_scan").performClick();
        StartApp.settle(null, phone.running, 1);
        assertEquals("abc", rows());

        // With b at 3000 bytes and time 200, a at 1000 and 300, and c at 2000 and 100, the first
        // six strings are size ascending (a, c, b), size descending, time ascending (c 100, b 200,
        // a 300), time descending, name ascending and name descending. The last two group all
        // three under their folder and under their extension.
        String[] expected = {"acb", "bca", "cba", "abc", "abc", "cba", "[Documents]abc", "[.txt]abc"};
        for (int order = 0; order < expected.length; order++) {
            Views.view(home, "btn_filebrowse_sort").performClick();
            // Runs the main looper's pending work, here so the options list exists before it is
            // read, and after the pick so the reordered list is what rows() sees.
            shadowOf(Looper.getMainLooper()).idle();
            ListView options = (ListView) home.findViewById(R.id.orderListview);
            // The option's position, not its text, selects the order, so the expected array must
            // follow the options list's order.
            options.performItemClick(options.getAdapter().getView(order, null, options), order, order);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("order " + order, expected[order], rows());
        }

        // The direct walk (ManageClickListener's branch below SDK 12), after browsing a folder.
        File dir = OwnBooks.folder();
        OwnBooks.txt(dir, "utf8.txt", "UTF-8");
        home.onBackPressed();
        StartApp.settle(null, phone.running, 1);
        Views.view(home, "local_import").performClick();
        StartApp.settle(null, phone.running, 1);
        OwnBooks.browseTo(home, phone.running, dir);
        BookImportFragment fragment = (BookImportFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("file_selector");
        // Starts the scan on the fragment found by its "file_selector" tag instead of through the
        // scan button.
        fragment.startScanning();
        StartApp.settle(null, phone.running, 2);
        int seen = 0;
        ListAdapter list = ((ListView) Views.view(home, "fileListView")).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItem(i);
            // Rows are maps; a row counts only when its "cxy_path" equals the new file's path, and
            // null items are skipped.
            if (row != null && String.valueOf(((java.util.Map<?, ?>) row).get("cxy_path")).equals(new File(dir, "utf8.txt").getPath())) {
                seen++;
            }
        }
        assertEquals(1, seen);
        // The fragment must report no scan running once the settle returns.
        assertEquals(false, fragment.isScanning());
    }

    /** Puts a file under the phone's Documents folder into the media store, as its scanner does. */
    private void index(String name, int size, long modified) throws Exception {
        // Inserts a row under Documents/ and writes size zero bytes into it. Size and modified
        // time are then set by a separate update, so the row carries the values the sort
        // expectations rely on.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Documents/");
        Uri uri = home.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        try (OutputStream out = home.getContentResolver().openOutputStream(uri)) {
            out.write(new byte[size]);
        }
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.MediaColumns.SIZE, size);
        scanned.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        home.getContentResolver().update(uri, scanned, null, null);
    }

    /** The first letters of the listed files, with [group] before a group's files when grouped. */
    private String rows() {
        StringBuilder out = new StringBuilder();
        ExpandableListView groups = (ExpandableListView) Views.view(home, "expandGroupView");
        // A visible expandable list means a grouped order is on. Each group prints as the last
        // element of its path in brackets, for example [Documents], followed by the first letter
        // of each child's fileName.
        if (groups.getVisibility() == View.VISIBLE) {
            ExpandableListAdapter adapter = groups.getExpandableListAdapter();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                out.append('[').append(new File(String.valueOf(adapter.getGroup(g))).getName()).append(']');
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    out.append(((FileInfo) adapter.getChild(g, c)).fileName.charAt(0));
                }
            }
            return out.toString();
        }
        ListView list = (ListView) Views.view(home, "fileListView");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // In the flat list, a row built without a list_item_text view adds nothing.
            View name = Views.view(list.getAdapter().getView(i, null, list), "list_item_text");
            if (name != null) {
                out.append(((TextView) name).getText().charAt(0));
            }
        }
        return out.toString();
    }
}

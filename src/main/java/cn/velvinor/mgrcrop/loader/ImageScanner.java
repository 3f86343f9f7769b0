/*
 * Queries the media store for external images larger than 20 KB and returns their file paths,
 * ordered by album folder name. Query or read failures are logged, and the list is returned with
 * whatever was collected.
 */
package cn.velvinor.mgrcrop.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ImageScanner {

    public ArrayList queryImagePaths(final Context context) {
        ArrayList paths_list = new ArrayList();
        Cursor cursor = null;
        try {
            final String[] STORE_IMAGES = {
                    MediaStore.Images.ImageColumns.DATA
            };
            final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor = context.getContentResolver().query(images,
                    STORE_IMAGES, // Which columns to return
                    MediaStore.Images.ImageColumns.SIZE + ">?", new String[] {
                String.valueOf(20 * 1024)
            }, // Which rows to return (images over 20 KB)
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME); // Ordering
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    // Column 0 is the DATA column, the image's file path.
                    paths_list.add(cursor.getString(0));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the cursor when reading threw before the close in the try.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return paths_list;
    }
}

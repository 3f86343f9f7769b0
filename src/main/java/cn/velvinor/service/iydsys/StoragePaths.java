package cn.velvinor.service.iydsys;

import android.content.Context;
import android.os.Environment;

import java.io.File;

class StoragePaths {
    /**
     * The external storage root while it is mounted, else the app's own files folder.
     */
    static File getRootDir(Context ctx) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return ctx.getFilesDir();
    }
}

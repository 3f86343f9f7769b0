/*
 * Lets the image loader read plain file paths. URIs whose scheme the base downloader does not
 * handle reach getStreamFromOtherSource, which opens the file as a buffered stream counted against
 * the file's length.
 */
package cn.velvinor.app;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 本地图片下载器，支持读取文件路径并计数字节数
 */
final class FileImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    FileImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws FileNotFoundException {
        CountingInputStream stream = null;
        // A null or empty URI returns null instead of a stream, and a path that does not exist
        // throws UnsupportedOperationException.
        if (imageUri != null && imageUri.length() != 0) {
            File file = new File(imageUri);
            if (file != null && file.exists()) {
                // Uses a 32 KB buffer; the file length is passed so the stream's available reports
                // the bytes remaining.
                stream = new CountingInputStream(
                        new BufferedInputStream(new FileInputStream(imageUri), 32768),
                        new File(imageUri).length());
            } else {
                throw new UnsupportedOperationException(
                        String.format("UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))", imageUri));
            }
        }
        return stream;
    }
}

/*
 * A random-access file whose reads can pass bytes through the view's bookCallback. With decode
 * false it behaves like RandomAccessFile. With decode true, a single-byte read returns findOffset
 * of the raw byte, and an array read hands the filled array to decrypt before returning the raw
 * count. Seeks and other read methods are inherited unchanged.
 */
package com.velvinor.readeriyd.epub.cache;

import com.velvinor.readeriyd.BookView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DecodingFile extends RandomAccessFile {
    private boolean decode;
    private BookView view;

    public DecodingFile(String name, String mode, BookView view, boolean decode) throws FileNotFoundException {
        super(name, mode);
        this.view = view;
        this.decode = decode;
    }

    @Override
    public int read() throws IOException {
        if (this.decode) {
            int ch = super.read();
            if (ch > -1) {
                return this.view.bookCallback.findOffset(ch, 0L);
            }
            return -1;
        } else {
            return super.read();
        }
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        if (!this.decode) {
            return super.read(bytes);
        }
        int len = super.read(bytes);
        this.view.bookCallback.decrypt(bytes, 0L);
        return len;
    }
}

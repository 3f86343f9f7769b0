/*
 * Wraps a stream and counts the bytes consumed through read and skip, so available can report the
 * bytes left against a known total length. mark and reset save and restore the count together with
 * the inner stream's position.
 */
package cn.velvinor.app;

import java.io.IOException;
import java.io.InputStream;

/**
 * 带计数功能的输入流包装类
 */
class CountingInputStream extends InputStream {
    private long bytesRead;
    private long markedPosition;
    private final InputStream stream;
    private final long totalLength;

    public CountingInputStream(InputStream stream, long totalLength) {
        this.stream = stream;
        this.totalLength = totalLength;
    }

    @Override
    public synchronized int available() {
        // Example: a total of 1000 after reading 300 bytes gives 700; the cast truncates totals
        // beyond int range.
        return (int) (totalLength - bytesRead);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void mark(int readlimit) {
        markedPosition = bytesRead;
        stream.mark(readlimit);
    }

    @Override
    public int read() throws IOException {
        int b = stream.read();
        // End of stream returns -1 and leaves the count unchanged.
        if (b != -1) {
            bytesRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int n = stream.read(buffer, byteOffset, byteCount);
        // Zero or -1 results add nothing, so the count only grows by bytes actually delivered.
        if (n > 0) {
            bytesRead += n;
        }
        return n;
    }

    @Override
    public synchronized void reset() throws IOException {
        // Restores the count saved by mark so available stays consistent with the rewound inner
        // stream.
        bytesRead = markedPosition;
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long n = stream.skip(byteCount);
        if (n > 0) {
            bytesRead += n;
        }
        return n;
    }
}

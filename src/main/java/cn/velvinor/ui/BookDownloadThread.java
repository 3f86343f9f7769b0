/*
 * Runs a book import off the main thread: DownloadBookReceiver creates it with the broadcast's id,
 * position and URL. The BookImporter is built from the receiver's owning ShelfFragment plus the id
 * and position, and is then given the URL to download.
 */
package cn.velvinor.ui;

class BookDownloadThread extends Thread {
    /**
     * Kept only to reach its owning ShelfFragment when the importer is built.
     */
    final DownloadBookReceiver receiver;
    final String bookId;
    final String position;
    final String url;

    BookDownloadThread(DownloadBookReceiver downloadReceiver, String id, String bookPosition, String downloadUrl) {
        this.receiver = downloadReceiver;
        this.bookId = id;
        this.position = bookPosition;
        this.url = downloadUrl;
    }

    @Override
    public void run() {
        BookImporter importer = new BookImporter(this.receiver.owner, this.bookId, this.position);
        String downloadUrl = this.url;
        importer.startDownload(downloadUrl);
        super.run();
    }
}

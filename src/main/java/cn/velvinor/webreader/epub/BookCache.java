/*
 * Opens an EPUB for the reader. loadBook either parses an already extracted cache folder or unzips
 * the source file into that folder once, then hands the folder to EpubParser for the title,
 * chapter list and font map. After a successful open it builds or reads back a book.img index of
 * image paths and sizes, and fills images from that index. loadChapter then finds a chapter by id
 * and returns its text, which it reads from disk or gets through the reader callback. coverBitmap
 * and errorMessage are static, so every instance shares them; EpubParser and NcxParser also set
 * errorMessage.
 */
package cn.velvinor.webreader.epub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BookCache {
    /**
     * Set from the book's own background image, and cleared at the start of each prepareBook or
     * openCache.
     */
    public static Bitmap coverBitmap;
    private File sourceFile;
    private File extractDir;
    private File cacheDir;
    private EpubParser parser;
    public List images;
    private String bookKey;
    private String imageIndexPath;
    /**
     * fieldSeparator splits the path, width and height inside one book.img record, and
     * recordSeparator splits one record from the next.
     */
    private String fieldSeparator = "__0_O__";
    private String recordSeparator = "__1_O__";
    static String errorMessage;
    private ReaderView readerView;

    public BookCache() {
        images = new ArrayList();
    }

    /**
     * Returns true only when the cache folder is unzipped and EpubParser accepts it. A missing
     * source file sets errorMessage. Null paths, or an extract path that is not a directory,
     * return false and leave errorMessage as it was.
     */
    private boolean prepareBook(String bookPath, String extractPath, String cachePath, ReaderView readerView) {
        coverBitmap = null;
        if (bookPath == null || extractPath == null) {
            return false;
        } else {
            sourceFile = new File(bookPath);
            extractDir = new File(extractPath);
            if (!sourceFile.exists()) {
                errorMessage = "文件不存在";
                return false;
            } else if (!extractDir.isDirectory()) {
                if (extractDir.exists()) {
                    extractDir.delete();
                }
                return false;
            } else {
                if (!extractDir.exists()) {
                    extractDir.mkdirs();
                }

                if (cachePath == null) {
                    return false;
                } else {
                    cacheDir = new File(cachePath);
                    boolean unzipped = true;
                    // The .iyd_ok marker is written only after a successful unzip, so the unzip
                    // runs once per cache folder and a failed one is tried again next time.
                    if (!isExtracted(cacheDir)) {
                        unzipped = CommonUtils.unzip(sourceFile, cacheDir);
                        if (unzipped) {
                            markExtracted(cacheDir);
                        }
                    }

                    // book.bg holds the path of the book's own background image, or "no"
                    File bgfile = new File(cacheDir.getAbsolutePath() + "/book.bg");
                    if (!bgfile.exists()) {
                        extractBackground(cacheDir);
                    }

                    String bgPath = CommonUtils.readFileText(bgfile.getAbsolutePath());
                    // The length check rejects the "no" marker, which is two characters long, and
                    // the file must lie inside the cache folder before it is decoded.
                    if (bgPath != null && bgPath.length() > 2) {
                        File contents = new File(bgPath);
                        if (contents.isFile() && isInside(cacheDir, contents)) {
                            coverBitmap = BitmapFactory.decodeFile(bgPath);
                            // The toast is posted to the view rather than shown here, so it runs
                            // from the view's message queue.
                            readerView.post(new BackgroundToastTask(this, readerView));
                        }
                    }

                    // The background is checked even when the unzip failed, but parsing needs the
                    // unzipped files.
                    if (unzipped) {
                        this.parser = new EpubParser(cacheDir);
                        return this.parser.parseBook();
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The trailing
     * separator stops /data/bookX from passing for base /data/book. An IOException counts as
     * outside.
     */
    private static boolean isInside(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isExtracted(File dir) {
        return dir.exists() && dir.canWrite() && (new File(dir.getPath() + File.separatorChar + ".iyd_ok")).exists();
    }

    private void markExtracted(File dir) {
        if (dir.exists() && dir.canWrite()) {
            CommonUtils.writeText(".iyd_ok", dir.getPath() + File.separatorChar + ".iyd_ok", false);
        }

    }

    public String getBookKey() {
        return this.bookKey;
    }

    /**
     * Reads only OEBPS/Styles/global_styles_subject.css. Example: for background-image:
     * url('../Images/bg.jpg'); the first slash after the match is the one in ../, so the text up
     * to '); is Images/bg.jpg and book.bg gets <cache>/OEBPS/Images/bg.jpg. A missing CSS file or
     * no match writes "no".
     */
    public void extractBackground(File cacheDir) {
        File cssFile = new File(cacheDir.getAbsolutePath() + "/OEBPS/Styles/global_styles_subject.css");
        String cssContents = CommonUtils.readFileText(cssFile.getAbsolutePath());
        if (cssContents == null) {
            CommonUtils.writeText("no", cacheDir.getAbsolutePath() + "/book.bg", false);
        } else {
            String subCssContents = null;
            int indexBg_url_s = cssContents.indexOf("background-image: url(\'");
            if (indexBg_url_s >= 0) {
                int indexBg_url_e = cssContents.indexOf("/", indexBg_url_s);
                int indexBg_path_end;
                if ((indexBg_path_end = cssContents.indexOf("\');", indexBg_url_e)) > indexBg_url_e) {
                    subCssContents = cssContents.substring(indexBg_url_e + 1, indexBg_path_end);
                }
            }

            if (subCssContents != null) {
                CommonUtils.writeText(cacheDir.getAbsolutePath() + "/OEBPS/" + subCssContents, cacheDir.getAbsolutePath() + "/book.bg", false);
            } else {
                CommonUtils.writeText("no", cacheDir.getAbsolutePath() + "/book.bg", false);
            }
        }
    }

    /**
     * Parses a folder that is already extracted, with no unzip and no background check.
     */
    public boolean openCache(String cachePath) {
        coverBitmap = null;
        if (cachePath == null) {
            errorMessage = "路径为空";
            return false;
        } else {
            cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                errorMessage = "缓存路径不存在";
                return false;
            } else {
                parser = new EpubParser(cacheDir);
                return parser.parseBook();
            }
        }
    }

    /**
     * Must run before loadChapter, which needs the view and the book key stored here. An id that
     * the view calls a relative path is opened from its cache path; any other id is taken as a
     * book file and extracted. On success updateSettings gets the font map, which is null when the
     * book has no fonts file. On failure showError gets errorMessage.
     */
    public boolean loadBook(String bookFolder, ReaderView readerView, Bookmark bookmark) {
        this.readerView = readerView;
        this.bookKey = bookmark.getBookId();
        this.imageIndexPath = readerView.cachePath + File.separatorChar + "book.img";
        boolean bookHref = false;
        if (readerView.isRelativePath(bookmark.getBookId())) {
            bookHref = this.openCache(readerView.cachePath);
        } else {
            bookHref = this.prepareBook(bookmark.getBookId(), bookFolder, readerView.cachePath, readerView);
        }

        if (bookHref) {
            File indexFile = new File(this.imageIndexPath);
            String line = null;
            // The index is built once per cache folder by a recursive scan, and after that it is
            // read back from the file.
            if (!indexFile.exists()) {
                StringBuffer indexData = new StringBuffer();
                this.appendImageSizes(indexData, new File(readerView.cachePath));
                line = indexData.toString().trim();
                CommonUtils.writeText(line, this.imageIndexPath, false);
            }

            line = CommonUtils.readFileText(this.imageIndexPath);
            if (line != null && line.length() > 0) {
                // Example: "/c/a.png__0_O__600__0_O__800__1_O__" gives one record, because split
                // drops the trailing empty piece; that record splits into path /c/a.png, width 600
                // and height 800.
                String[] records = line.split(this.recordSeparator);
                int count = records.length;

                for (int index = 0; index < count; ++index) {
                    String imageText = records[index];
                    ImageInfo image = new ImageInfo();
                    String[] parts = imageText.split(this.fieldSeparator);
                    image.path = parts[0];
                    image.width = Integer.parseInt(parts[1]);
                    image.height = Integer.parseInt(parts[2]);
                    this.images.add(image);
                }
            }

            readerView.readerCallback.updateSettings(this.parser.externalFonts);
        } else {
            readerView.readerCallback.showError(errorMessage);
        }

        return bookHref;
    }

    // Records path, width and height of every image below the folder
    private void appendImageSizes(StringBuffer indexData, File bookFolder) {
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and decodes no
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        File[] files;
        int count = (files = bookFolder.listFiles()).length;

        for (int index = 0; index < count; ++index) {
            File file = files[index];
            if (file.isDirectory()) {
                this.appendImageSizes(indexData, file);
            }

            String fileName = file.getName().toLowerCase();
            if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg") || fileName.endsWith(".gif") || fileName.endsWith(".bmp")) {
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int w = options.outWidth;
                int h = options.outHeight;
                if (w > 0 && h > 0) {
                    indexData.append(file.getAbsolutePath() + this.fieldSeparator + w + this.fieldSeparator + h).append(this.recordSeparator);
                }
            }
        }

    }

    /**
     * Returns null when nothing is parsed, the list is empty, no chapter has the id, or no text
     * was got; a null id means the first chapter. A chapter whose text is null does not end the
     * loop, so a later chapter with the same id can still match.
     */
    public ChapterContent loadChapter(String chapterId) {
        List chapters = this.getChapters();
        if (chapters != null && chapters.size() != 0) {
            if (chapterId == null) {
                chapterId = ((Chapter) chapters.get(0)).id;
            }

            ChapterContent content = null;
            Iterator iterator = chapters.iterator();

            while (iterator.hasNext()) {
                Chapter chapter = (Chapter) iterator.next();
                if (chapter.id.equals(chapterId)) {
                    String text = null;
                    // Text is read from disk when the key is not a relative path or contains '-'
                    // (character 45), and then only for a path inside the cache folder. Other keys
                    // get their text from getChapterName on the reader callback.
                    if (!this.readerView.isRelativePath(this.bookKey) || this.bookKey.indexOf(45) >= 0) {
                        if (chapter.path != null && this.cacheDir != null && isInside(this.cacheDir, new File(chapter.path))) {
                            text = CommonUtils.readFileText(chapter.path);
                        }
                    } else {
                        if (this.readerView != null) {
                            text = this.readerView.readerCallback.getChapterName(chapter.path);
                        }
                    }

                    if (text != null) {
                        content = new ChapterContent();
                        content.text = text;
                        content.path = chapter.path;
                        break;
                    }
                }
            }

            return content;
        } else {
            return null;
        }
    }

    public String getBookName() {
        return this.getBookInfo() != null ? this.getBookInfo().name : null;
    }

    public BookInfo getBookInfo() {
        return this.parser != null ? this.parser.bookInfo : null;
    }

    /**
     * This is the toc filled from the NCX file; it stays null when the OPF names no NCX item.
     */
    public List getChapters() {
        return this.parser != null ? this.parser.toc : null;
    }
}

package cn.velvinor.webreader.unpack;

import android.content.Context;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.service.util.ProgressListener;
import cn.velvinor.webreader.unpack.model.BookInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Unpacks downloaded book packages (.iyde, EPUB zip archives) into the book's folder, which the
 * web reader then reads as an unpacked EPUB. Unpacking runs on its own thread; the listener is
 * called from that thread.
 */
public class BookManager {
    private static BookManager instance;
    private final Context context;

    private BookManager(Context context) {
        this.context = context;
    }

    public static synchronized BookManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookManager(context);
        }
        return instance;
    }

    /**
     * Unpacks the archive src into the folder dst (created when missing). Files already in dst
     * stay, so later packs of the same book add to it; with overwrite, files of the same name are
     * replaced, otherwise only missing or changed ones are written.
     */
    public void unpackBook(final String src, final String dst, final boolean overwrite,
            final UnpackListener listener) {
        new Thread() {
            @Override
            public void run() {
                listener.onStage("start", null);
                File target = new File(dst);
                target.mkdirs();
                boolean ok = CommonUtils.unzipWithProgress(new File(src), target, overwrite,
                        new ProgressListener() {
                            @Override
                            public void onProgress(int max, int progress) {
                                listener.onProgress(max, progress);
                            }
                        });
                listener.onStage("end", ok ? readBookInfo(target) : null);
            }
        }.start();
    }

    /**
     * Reads title, author and cover from the OPF that META-INF/container.xml names. The book id is
     * the folder's name. A book without a readable OPF keeps only its id.
     */
    static BookInfo readBookInfo(File bookDir) {
        BookInfo info = new BookInfo();
        info.bookId = bookDir.getName();
        try {
            String opfPath = null;
            XmlPullParser container = newParser(new File(bookDir, "META-INF/container.xml"));
            for (int e = container.getEventType(); e != XmlPullParser.END_DOCUMENT; e = container.next()) {
                if (e == XmlPullParser.START_TAG && "rootfile".equals(container.getName())) {
                    opfPath = container.getAttributeValue(null, "full-path");
                    break;
                }
            }
            if (opfPath == null) {
                return info;
            }
            File opf = new File(bookDir, opfPath);
            String coverId = null;
            java.util.Map<String, String> hrefs = new java.util.HashMap<String, String>();
            XmlPullParser parser = newParser(opf);
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("dc:title".equals(tag) && info.bookName == null) {
                    info.bookName = parser.nextText().trim();
                } else if ("dc:creator".equals(tag) && info.author == null) {
                    info.author = parser.nextText().trim();
                } else if ("meta".equals(tag) && "cover".equals(parser.getAttributeValue(null, "name"))) {
                    coverId = parser.getAttributeValue(null, "content");
                } else if ("item".equals(tag)) {
                    hrefs.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
                }
            }
            if (coverId != null && hrefs.get(coverId) != null) {
                info.icon = new File(opf.getParentFile(), hrefs.get(coverId)).getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    private static XmlPullParser newParser(File file) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser parser = factory.newPullParser();
        InputStream in = new FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            parser.setInput(new java.io.StringReader(bytes.toString("UTF-8")));
        } finally {
            in.close();
        }
        return parser;
    }
}

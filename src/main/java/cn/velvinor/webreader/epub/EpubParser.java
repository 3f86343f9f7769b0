/*
 * Reads an extracted EPUB folder. parseBook refuses a folder that has META-INF/encryption.xml,
 * finds the OPF through META-INF/container.xml, reads an optional font list, and then walks the
 * OPF. From the OPF it takes the title into bookInfo and the reference entries into guide, and
 * through NcxParser it takes the chapter list into toc. Each path built from an href or full-path
 * attribute is checked to stay inside the book folder before it is used, except guide paths.
 * BookCache reads the results from the package fields after parseBook returns true.
 */
package cn.velvinor.webreader.epub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.velvinor.service.util.EncodingDetectingReader;

public class EpubParser {
    File bookDir;
    BookInfo bookInfo;
    /**
     * guide holds ChapterInfo entries and toc holds Chapter objects; externalFonts maps each font
     * name to its uri, or is null when the fonts file is absent.
     */
    List guide;
    List toc;
    Map externalFonts;

    EpubParser(File bookDir) {
        this.bookDir = bookDir;
    }

    /**
     * The same canonical-path containment test as BookCache.isInside, here against bookDir; an
     * IOException counts as outside.
     */
    private boolean isInsideBook(String path) {
        try {
            String base = this.bookDir.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A close failure is only logged, so cleanup in finally blocks does not throw.
     */
    private void closeQuietly(FileInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true once the document is walked, even when it names no NCX item; toc then stays
     * null. It returns false when building the parser or reading throws, or when the NCX file
     * fails to load, and in both cases it sets errorMessage.
     */
    private boolean parseOpf(String opfPath) {
        FileInputStream stream = null;
        try {
            File opfFile = new File(opfPath);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            stream = new FileInputStream(opfFile);
            EncodingDetectingReader reader = new EncodingDetectingReader(stream, "utf-8");
            parser.setInput(reader);
            int eventType = parser.getEventType();
            this.bookInfo = new BookInfo();
            this.guide = new ArrayList();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag == null) {
                        eventType = parser.next();
                        continue;
                    }

                    if (tag.equals("item")) {
                        String attr = parser.getAttributeValue((String) null, "media-type");
                        if ("application/x-dtbncx+xml".equals(attr)) {
                            String href = parser.getAttributeValue((String) null, "href");
                            // The href is resolved against the OPF's folder and is skipped if it
                            // leads outside the book.
                            if (href != null && href.length() > 0 && this.isInsideBook(opfFile.getParent() + File.separatorChar + href)) {
                                this.toc = NcxParser.loadNcx(opfFile.getParent() + File.separatorChar + href);
                                // A null list means NcxParser failed; any message that NcxParser
                                // left is replaced here.
                                if (this.toc == null) {
                                    BookCache.errorMessage = "list中没有这个章节";
                                    return false;
                                }
                            }
                        }
                    } else if (tag.equals("dc:title")) {
                        // Steps to the text event inside the element to read the title.
                        parser.next();
                        this.bookInfo.name = parser.getText();
                    } else if (tag.equals("reference")) {
                        ChapterInfo ref = new ChapterInfo();
                        // The guide path is joined to the OPF folder as given, with no containment
                        // check.
                        ref.path = opfFile.getParent() + File.separatorChar + parser.getAttributeValue((String) null, "href");
                        ref.name = parser.getAttributeValue((String) null, "title");
                        if (ref.name == null) {
                            ref.name = parser.getAttributeValue((String) null, "type");
                        }
                        this.guide.add(ref);
                    }
                }

                // a failing step is logged and parsing stops
                try {
                    eventType = parser.next();
                } catch (Exception nextError) {
                    nextError.printStackTrace();
                    break;
                }
            }

            stream.close();
            reader.close();
            return true;
        } catch (Exception error) {
            BookCache.errorMessage = "opf出错：" + error;
            error.printStackTrace();
            return false;
        } finally {
            this.closeQuietly(stream);
        }
    }

    /**
     * Returns the OPF path from the first rootfile element of container.xml, joined to bookDir. It
     * returns null when there is no rootfile, when the path points outside the book, or when
     * reading fails.
     */
    private String findOpfPath() {
        FileInputStream stream = null;
        try {
            File container = new File(this.bookDir.getPath() + "/META-INF/container.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            stream = new FileInputStream(container);
            EncodingDetectingReader reader = new EncodingDetectingReader(stream, "utf-8");
            parser.setInput(reader);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag != null && tag.equals("rootfile")) {
                            // mediaType holds the full-path attribute, which is relative to the
                            // book folder.
                            String mediaType = parser.getAttributeValue((String) null, "full-path");
                            String opfPath = this.bookDir.getPath() + File.separatorChar + mediaType;
                            return this.isInsideBook(opfPath) ? opfPath : null;
                        }
                    // START_TAG falls through to here when the tag is not rootfile, so every event
                    // advances the parser.
                    default:
                        eventType = parser.next();
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            this.closeQuietly(stream);
        }

        return null;
    }

    /**
     * Returns null when the fonts file is absent; otherwise it returns a map from each font
     * element's name to its uri, skipping fonts that lack either attribute. If reading fails, the
     * error is logged and the entries gathered so far are returned.
     */
    private Map readExternalFonts() {
        HashMap result = new HashMap();
        FileInputStream stream = null;

        try {
            File container = new File(this.bookDir.getPath() + "/META-INF/com.readingjoy.reader.external-fonts.xml");
            if (!container.exists()) {
                return null;
            } else {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setValidating(false);
                factory.setNamespaceAware(false);
                XmlPullParser parser = factory.newPullParser();
                stream = new FileInputStream(container);
                EncodingDetectingReader reader = new EncodingDetectingReader(stream, "utf-8");
                parser.setInput(reader);
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String tag = parser.getName();
                        if (tag != null && tag.equals("option")) {
                            String optionName = parser.getAttributeValue((String) null, "name");
                            if (optionName.equals("image-zoom")) {
                                ;
                            } else if (optionName.equals("specified-fonts")) {
                                ;
                            } else if (optionName.equals("embed-fonts")) {
                                ;
                            } else if (optionName.equals("external-fonts")) {
                                ;
                            }
                        } else if (tag != null && tag.equals("font")) {
                            String fontName = parser.getAttributeValue((String) null, "name");
                            String uri = parser.getAttributeValue((String) null, "uri");
                            if (fontName != null && uri != null) {
                                result.put(fontName, uri);
                            }
                        }
                    }

                    eventType = parser.next();
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            this.closeQuietly(stream);
        }

        return result;
    }

    /**
     * Order matters here. The encryption check comes first, and externalFonts is read before the
     * OPF check, so it is set even when the OPF is missing.
     */
    boolean parseBook() {
        File file = new File(this.bookDir.getPath() + "/META-INF/encryption.xml");
        if (file.exists()) {
            BookCache.errorMessage = "不支持此文件格式";
            return false;
        } else {
            String opfPath = this.findOpfPath();
            this.externalFonts = this.readExternalFonts();
            if (opfPath == null) {
                BookCache.errorMessage = "Opf文件找不到";
                return false;
            } else {
                return this.parseOpf(opfPath);
            }
        }
    }
}

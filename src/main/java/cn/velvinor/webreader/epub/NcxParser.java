/*
 * Turns an NCX table of contents into a list of Chapter objects. loadNcx records the NCX file in
 * the static ncxFile and then calls parseNcx. With fileType 0, parseNcx resolves each content src
 * against the folder of ncxFile, so it depends on loadNcx having set that file first. It keeps
 * only navPoints whose content file exists, in document order, and flags the first and the last.
 */
package cn.velvinor.webreader.epub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.velvinor.service.util.EncodingDetectingReader;

public class NcxParser {
    /**
     * Shared by all callers: loadNcx sets it and parseNcx reads it.
     */
    private static File ncxFile;

    public NcxParser() {
    }

    /**
     * Builds one Chapter per navPoint from its id, its playOrder, its optional pay number, its
     * text element and its content src. A navPoint is added at its end tag, and only if its path
     * passed the existence check. Example: three navPoints where the second one's file is missing
     * give two chapters, flagged first and last. A missing or non-numeric playOrder throws
     * NumberFormatException to the caller.
     */
    public static List parseNcx(InputStream stream, int fileType) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(false);
        XmlPullParser parser = factory.newPullParser();
        EncodingDetectingReader reader = new EncodingDetectingReader(stream, "utf-8");
        parser.setInput(reader);
        List chapters = new ArrayList();

        Chapter oneChapter = null;
        int eventType = parser.getEventType();
        String name;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();
            // Text events and document start have no name, so they are skipped before the switch.
            if (name == null) {
                eventType = parser.next();
                continue;
            }
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (name.endsWith("navPoint")) {
                        oneChapter = new Chapter();
                        oneChapter.id = parser.getAttributeValue((String) null, "id");
                        oneChapter.playOrder = Integer.parseInt(parser.getAttributeValue((String) null, "playOrder"));
                        String payInfo = parser.getAttributeValue((String) null, "iydPayInfo");
                        if (payInfo != null) {
                            oneChapter.payInfo = Integer.parseInt(payInfo);
                        }
                    } else if (name.endsWith("text")) {
                        if (oneChapter != null) {
                            parser.next();
                            oneChapter.title = parser.getText();
                            oneChapter.name = oneChapter.title;
                        }
                    } else if (name.endsWith("content") && oneChapter != null) {
                        if (fileType == 0) {
                            // With fileType 0 the src is resolved against the folder of ncxFile;
                            // other types keep src as given.
                            oneChapter.path = ncxFile.getParent() + File.separatorChar + parser.getAttributeValue((String) null, "src");
                        } else {
                            oneChapter.path = parser.getAttributeValue((String) null, "src");
                        }

                        // drop the "#anchor" part of the source
                        int emptyPath = oneChapter.path.lastIndexOf(35);
                        // Example: Text/ch1.xhtml#p2 becomes Text/ch1.xhtml, while a '#' at
                        // position 0 is left in place.
                        if (emptyPath > 0) {
                            oneChapter.path = oneChapter.path.substring(0, emptyPath);
                        }

                        File existsFile = new File(oneChapter.path);
                        // A missing file sets the path to null, which keeps the navPoint out of
                        // the list. A chapter that has no title yet takes its path as its title.
                        if (!existsFile.exists()) {
                            oneChapter.path = null;
                        } else if (oneChapter.title == null) {
                            oneChapter.title = oneChapter.path;
                        }
                    }
                    break;
                // Handles end tags: closing a navPoint commits it and clears the chapter in
                // progress.
                default:
                    if (name != null && name.endsWith("navPoint")) {
                        if (oneChapter != null && oneChapter.path != null) {
                            if (chapters.size() == 0) {
                                oneChapter.first = true;
                            }

                            chapters.add(oneChapter);
                        }

                        oneChapter = null;
                    }
            }
            eventType = parser.next();
        }

        stream.close();
        reader.close();
        // Marks the last kept chapter; an empty list is returned as it is.
        if (chapters.size() > 0) {
            Chapter lastChapter = (Chapter) chapters.get(chapters.size() - 1);
            lastChapter.last = true;
        }

        return chapters;
    }

    /**
     * Returns null when the path is null or the file is missing, and sets errorMessage in both
     * cases. It also returns null when parsing throws, which is only logged.
     */
    public static List loadNcx(String ncxPath) {
        List chapters = null;
        if (ncxPath == null) {
            BookCache.errorMessage = "ncx路径不存在";
        } else {
            ncxFile = new File(ncxPath);
            if (!ncxFile.exists()) {
                BookCache.errorMessage = "ncx文件没有";
            } else {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(ncxFile);
                    chapters = parseNcx(in, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return chapters;
    }
}

/*
 * Rewrites every self-closing img tag in chapter HTML so the image fits a target box, and drops
 * tags whose file is unknown. For each tag, the file name taken from src is matched against the
 * book's ImageInfo list by suffix. The tag's own width and height attributes are renamed, and an
 * inline style with the computed pixel size is added. Null content or a null image list returns
 * the content unchanged.
 */
package cn.velvinor.webreader.reader;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.velvinor.webreader.epub.ImageInfo;

public class ImageResizer {
    public static String scaleImages(String content, List<ImageInfo> imgFiles,
                                     float scaleX, float scaleY) {
        if (content == null || imgFiles == null)
            return content;
        // Group 1 is the whole tag and group 4 the double-quoted src value; DOTALL lets a tag span
        // lines, and only tags closed with "/>" match.
        Pattern p = Pattern.compile("(<(img|IMG).+?(src|SRC)=\"(.+?)\".*?/>)",
                Pattern.DOTALL);

        Matcher m = p.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String src = m.group(4);
            // The name is cut at the last separator, keeping the separator: "../images/a.png"
            // gives "/a.png". A separator at index 0 or none at all uses the whole src.
            int slashIndex = src.lastIndexOf("/");
            int backslashIndex = src.lastIndexOf("\\");
            String pattern = null;// 带斜杠的文件名
            if (slashIndex > 0) {
                pattern = src.substring(slashIndex);
            } else if (backslashIndex > 0) {
                pattern = src.substring(backslashIndex);
            } else {
                pattern = src;
            }
            ImageInfo imgFile = null;
            for (Iterator<ImageInfo> iterator = imgFiles.iterator(); iterator
                    .hasNext();) {
                ImageInfo iter = iterator.next();
                // The first image whose path ends with that name wins, so the leading separator
                // stops "/a.png" from matching "xa.png".
                if (iter.path.endsWith(pattern)) {
                    imgFile = iter;
                    break;
                }
            }

            // An img tag whose file is not in the book's image list is removed from the HTML.
            if (imgFile == null) {
                m.appendReplacement(sb, "");
            } else {
                // Renaming the existing attributes leaves the inline style added below as the only
                // size rule the browser reads.
                String imgTag = m.group(1).replace("width", "oldwidth")
                        .replace("height", "oldheight");
                int i = m.group(1).indexOf("style=\"");
                float width = imgFile.width;
                float height = imgFile.height;

                // <240不放大
                if (width < 240 && height < 240) {
                    // nothing
                } else if (width > scaleX || height > scaleY) {
                    // 缩小
                    if (width / scaleX > height / scaleY) {
                        // Shrinking example with a 600×900 box: a 1200×800 image gives ratios 2
                        // and 0.89, so width wins; height becomes 800/2 = 400 and width 600.
                        height = height / (width / scaleX);
                        width = scaleX;
                    } else {
                        width = width / (height / scaleY);
                        height = scaleY;
                    }
                } else {
                    // 放大
                    if (scaleX / width > scaleY / height) {
                        width = width * (scaleY / height);
                        height = scaleY;
                    } else {
                        // Enlarging example with a 600×900 box: a 300×200 image gives ratios 2 and
                        // 4.5, so this branch runs; height becomes 200×2 = 400 and width 600. An
                        // image under 240 in both sides keeps its own size but still gets the
                        // style.
                        height = height * (scaleX / width);
                        width = scaleX;
                    }
                }
                // Here i > 0 means the original tag already had a style attribute, whose text is
                // prefixed with the size; i cannot be 0 because the tag starts with "<".
                if (i > 0) {
                    imgTag = imgTag.replace("style=\"", "style=\"height:"
                            + height + "px;width:" + width + "px;");
                } else {
                    imgTag = imgTag.replace("src=\"", " style=\"height:"
                            + height + "px;width:" + width + "px;\" src=\"");
                }
                // quoteReplacement keeps "$" or "\" inside the tag from being read as group
                // references.
                m.appendReplacement(sb, Matcher.quoteReplacement(imgTag));
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

}

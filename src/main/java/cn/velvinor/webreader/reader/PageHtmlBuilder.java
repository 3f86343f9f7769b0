/*
 * Turns one chapter of the open book into a paged HTML document, in the background, and hands it
 * to a ReaderWebView. doInBackground takes a Bookmark[] whose first element becomes view.chapter.
 * loadChapter resolves the chapter id, fills in the current bookmark's note and chapter name, puts
 * that bookmark on the renderer's up page and loads the chapter text. buildHtml reads the
 * reader2.html template and fills its placeholders from the ReaderStyle taken at construction and
 * from the reader's size. It then rewrites the chapter markup: image sizes, scripts, body
 * attributes, break CSS and text spacing. onPostExecute receives whether the HTML reached
 * view.loadChapterPage.
 */
package cn.velvinor.webreader.reader;

import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.webreader.epub.BookCache;
import cn.velvinor.webreader.epub.Chapter;
import cn.velvinor.webreader.epub.ChapterContent;

public class PageHtmlBuilder extends AsyncTask {
    private ReaderStyle style;
    private ReaderWebView view;

    private int paddingBottom;
    private int paddingTop;
    private int paddingLr;
    private int pageWidth;
    private int pageHeight;

    /**
     * Static, so it holds whatever template any builder filled last; buildHtml rereads it from
     * file or asset on every call instead of reusing it.
     */
    private static String template = null;

    public PageHtmlBuilder(ReaderWebView view) {
        this.view = view;
        // The text style is read once here; later style changes affect only builders created
        // afterwards.
        style = view.readerView.readerCallback.getTextStyle();
    }

    // 转换为Zoom
    private float getZoom2(float fontSize) {
        // Turns a font size into a percentage zoom relative to the web view's fontSize. Example:
        // fontSize 18, density 2 and view.fontSize 24 give 18×2/24 = 1.5, returned as 150.
        float density = view.getResources().getDisplayMetrics().density;
        float zoom = fontSize * density / view.fontSize;
        return zoom * 100;
    }

    // 制造一页
    private boolean loadChapter(String chapterId) {

        // Returns false after showing an error when the chapter list is empty or the chapter text
        // lacks "</head>"; any exception also returns false but shows nothing.
        try {
            List<Chapter> chapters = view.readerView.getChapterList();

            if (chapters == null || chapters.size() == 0) {

                Logger.log("wwwwww-looper-----------chapterId---chapters == null----------------------="
                        + chapterId);
                view.readerView.readerCallback.showError("传入的书签无效！");

                return false;
            }

            if (chapterId == null) {
                // 没有章节ID时，使用目录开始章节
                chapterId = chapters.get(0).id;
            }

            // The web view's URL becomes the resolved chapter id before the content loads.
            view.setUrl(chapterId);

            // The bookmark completed here is the reader's current chapter, and it becomes the up
            // page's mark at the step below before any HTML is built.
            Bookmark bookmark = view.readerView.getCurrentChapter();

            // An empty note is filled with the book's title, and an empty chapter name is looked up
            // by chapterId.
            if (bookmark.getNote() == null || bookmark.getNote().equals("")) {
                bookmark.setNote(view.readerView.getBookTitle());
            }

            if (bookmark.getChapterNameValue() == null
                    || bookmark.getChapterNameValue().equals("")) {
                for (Chapter chapterCopy : chapters) {
                    if (chapterCopy.id.equals(chapterId)) {
                        bookmark.setChapterName(chapterCopy.name);
                        break;
                    }
                }
            }

            ReaderView.pageTurnView.renderer.getUpPage2().setMark(bookmark);

            // 取出章节内容
            ChapterContent content = view.readerView.bookSource.loadChapter(chapterId);

            // Only text containing "</head>" is built, since buildHtml splices the template in at
            // that tag.
            if (content != null && content.text != null && content.text.indexOf("</head>") >= 0) {
                view.loadChapterPage(content.path, buildHtml(content.text));
            } else {
                Logger.log("wwwwww-looper-----------cc.content-----------false!!!!-----------");
                view.readerView.readerCallback.showError("书籍损坏请删除重新下载");
                return false;
            }
        }
        catch(Exception exc){
            return false;
        }

        return true;
    }

    // 制作页面HTML
    private String buildHtml(String extract) {

        // A reader2.html under the book directory takes precedence over the bundled asset of the
        // same path.
        File bookCss = new File(ReaderView.bookDirectory + "webreader/reader2.html");
        if (bookCss.exists()) {
            template = CommonUtils.readFileText(bookCss.getPath());
        } else {
            template = CommonUtils.readAssetText(view.readerView.getContext(),
                    "webreader/reader2.html");
        }

        // Without a template the raw chapter HTML is returned, with no styling, image scaling or
        // spacing rewrites.
        if (template == null || template.length() <= 0) {
            return extract;
        }

        // 18 density-independent pixels in px; at density 2 that is 36.
        float margin = view.readerView.getResources().getDisplayMetrics().density * 18.0f;
        float zoom = view.readerView.getScale();

        template = template.replace("!workdir!", "file:///android_asset/webreader/");
        // 设置自定义字体 font-family: 'user-font';
        if (style.fontUrl == null || style.fontUrl.length() < 2) {
            // A font URL shorter than two characters removes the user-font family rule, so the
            // page falls back to the template's other fonts.
            template = template.replace("font-family: 'user-font';", "");
        }
        template = template.replace("!fontUrl!", style.fontUrl == null ? "" : style.fontUrl);
        // 设置CSS样式
        template = template.replace("!p-padding-bottom!",
                String.valueOf(ReaderStyle.paragraphPaddingEm(style.paragraphSpacing)));
        template = template.replace("!letter-spacing!",
                String.valueOf(ReaderStyle.letterSpacingEm(style.charSpacing)));
        template = template.replace("!line-height!",
                String.valueOf(ReaderStyle.lineHeightScale(style.lineSpacing)));
        // 设置字体大小
        Logger.log("getZoom(ps.fontSize)=" + getZoom2(style.textZoom));
        template = template.replace("!font-size!", String.valueOf(getZoom2(style.textZoom)));

        // 没有封面图时才设置背景和字体颜色
        if (BookCache.coverBitmap == null) {
            // 设置背景
            template = template.replace("!background-image!",
                    style.background.toCssStyle());
            // 设置字体文字颜色
            Logger.log("BookStyle.getFontColor(ps.fontColor)=" + ReaderStyle.toHexColor(style.textColor));
            template = template.replace("!color!",
                    "color:" + ReaderStyle.toHexColor(style.textColor));
        }

        // 设置padding-lr
        paddingLr = (int) ReaderStyle.toLeftRightPaddingPx((float) style.horizontalMargin, zoom);
        paddingBottom = (int) ReaderStyle.downPaddingPx(style.bottomMargin, zoom);
        paddingTop = (int) ReaderStyle.upPaddingPx(style.topMargin, zoom);
        // Example: a view 1080 wide with paddingLr 40 gives pageWidth 1000; with the column gap of
        // 2×40 = 80 set below, one column plus one gap spans exactly the 1080-pixel view.
        pageWidth = view.readerView.getWidth() - 2 * paddingLr;
        // Example: height 1920 with top and bottom padding 60 each gives pageHeight 1800.
        pageHeight = view.readerView.getHeight() - paddingBottom - paddingTop;

        template = template.replace("!padding-lr!", String.valueOf(paddingLr));
        template = template.replace("!padding-top!", String.valueOf(paddingTop));
        template = template.replace("!padding-bottom!", String.valueOf(paddingBottom));
        template = template.replace("!-webkit-column-gap!", String.valueOf(2 * paddingLr));
        template = template.replace("!contentWidth!", String.valueOf(pageWidth));
        template = template.replace("!height!", String.valueOf(pageHeight));

        template = template.replace("!width!", String.valueOf(view.readerView.getWidth()));
        template = template.replace("!height!", String.valueOf(view.readerView.getHeight() - (int) (margin * 1.33f * 2.0f)));

        // 图片尺寸调整
        extract = ImageResizer.scaleImages(extract, view.readerView.bookSource.images, pageWidth, pageHeight * 0.9f);
        // 去除脚本
        extract = extract.replaceAll("(?s)<script.+?</script>", "");
        // 去除body标签的属性
        extract = extract.replaceAll("<body[^>]+>", "<body>");
        // A blank paragraph exactly one page in size is appended before "</body>".
        extract = extract.replace("</body>", "<p style=\"width:" + pageWidth
                + "px;height:" + pageHeight + "px;\"/></body>");
        // 翻页修改标记
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below Ice Cream Sandwich, a forced page break becomes a box one page in size; from
            // that version on, it becomes a WebKit column break that fits the column layout.
            extract = extract.replace("page-break-after: always;",
                    "width:" + pageWidth + "px;height:" + pageHeight
                            + "px;");
        } else {
            extract = extract.replace("page-break-after:",
                    "-webkit-column-break-after:");
        }

        // The inside and before break properties get their WebKit-prefixed names.
        extract = extract.replace("page-break-inside: avoid;",
                "-webkit-column-break-inside: avoid;");
        extract = extract.replace("page-break-before:",
                "-webkit-page-break-before:");
        // 非中文文字加样式，标点之间加空格
        extract = wrapLetters(extract);

        String headEnd = "</head>";

        // Without "</head>", one is prepended so the template still gets spliced in, at the very
        // start.
        int pos = extract.indexOf(headEnd);
        if (pos < 0) {
            extract = headEnd + extract;
        }

        // The template goes in after image scaling and wrapLetters, so those leave its markup
        // alone; the font and CJK rewrites below do apply to it.
        extract = extract.replace(headEnd, template);
        // Font family names are removed wherever they occur, including in body text.
        extract = extract.replaceAll("微软雅黑", "");
        // 去除多余字体类型
        extract = extract.replaceAll("[黑宋楷]体", "");
        // A space beside a Chinese character becomes a span with normal word-spacing that holds a
        // placeholder, later turned into a non-breaking space entity.
        extract = extract.replaceAll("([\u4e00-\u9fa5]) ([\u4e00-\u9fa5])", "$1<span style=\"word-spacing:normal\">\u2e79</span>$2");
        extract = extract.replaceAll("([\u4e00-\u9fa5]) ", "$1<span style=\"word-spacing:normal\">\u2e79</span>");
        extract = extract.replaceAll(" ([\u4e00-\u9fa5])", "<span style=\"word-spacing:normal\">\u2e79</span>$1");
        // Matches do not overlap, so one pass spaces only every other gap: "一二三" becomes "一 二三"
        // and the second pass gives "一 二 三".
        extract = extract.replaceAll("([\u4e00-\u9fa5])([\u4e00-\u9fa5])", "$1 $2");
        extract = extract.replaceAll("([\u4e00-\u9fa5])([\u4e00-\u9fa5])", "$1 $2");
        // 占位符替换为空格实体
        extract = extract.replace("\u2e79", "&nbsp");

        // readerCallback.filterText is the last step applied to the HTML.
        extract = view.readerView.readerCallback.filterText(extract);

        return extract;
    }

    /**
     * Rewrites only the text between tags. Runs of two or more non-Chinese characters get a
     * "letter" span, and adjacent listed punctuation marks are separated by a space. Example:
     * ">Hello世界<" becomes ">" + "<span class='letter'>Hello</span>世界" + "<". On any exception the
     * input is returned unchanged, because extract is reassigned only after appendTail.
     */
    private String wrapLetters(String extract) {
        // 处理标签之间的文本内容
        try {
            Pattern p = Pattern.compile(">([^<]+?)<",
                    Pattern.DOTALL);
            Matcher m = p.matcher(extract);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                // 取出正文
                String text = m.group(1);
                if (text.trim().length() > 0) {
                    // 对其中的非中文文字做特殊处理
                    text = text.replaceAll("([^\u4e00-\u9fa5]{2,})",
                            "<span class='letter'>$1</span>");
                    // 相邻的标点之间插入空格
                    text = text
                            .replaceAll(
                                    "([。，：？！%￥#@~*&、；·‘“])([。，：？！%￥#@~*&、；·‘“])",
                                    "$1 $2");
                }
                // quoteReplacement keeps "$" and "\" in the text literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(">" + text + "<"));
            }

            m.appendTail(sb);
            extract = sb.toString();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return extract;
    }

    protected Boolean loadChapterTask(Bookmark... mark) {
        // 设定章节变量，并保持
        view.chapter = mark[0];
        // view.chapter is stored before loading, so it is set even when loadChapter returns false.
        return loadChapter(mark[0].getChapterId());
    }

    protected void onLoadResult(Boolean result) {
        result.booleanValue();
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadChapterTask((Bookmark[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread with the Boolean from loadChapterTask, which is never null
        // because loadChapter returns true or false on every path.
        onLoadResult((Boolean) result);
    }
}

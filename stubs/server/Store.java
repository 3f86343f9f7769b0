// Stand-in for the app's servers (not their code): the book store's endpoints for BookServer.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The store, over the server's own books ({@link BookCatalog}) and accounts:
 * <ul>
 * <li>serverx tags 41 and 13 (book info, resourceID), 45 (chapter list, resourceId, pageIndex,
 * pageNum), 107 (fee type, resourceId), 151 (one chapter, bookId and cId), 160 (search words,
 * md5), 157 (buy a pack: resourceId, packOrder, dedChapters), 159 (download from a chapter on:
 * resourceId, chapterId, dedChapters) and 158 (pay an order: orderId). A priced order of 157/159
 * answers the fee confirmation ("payconfirm") and stays unpaid until 158 finds the points on the
 * account; then its zip is named ("dlurl").</li>
 * <li>GET http://s.bookstore.example/mobile/book/zip/{orderId}.zip (paid orders only),
 * .../book/cover/{bookId}.png and .../book/txt/{bookId}.txt (free books only).</li>
 * <li>GET http://s.bookapp.example/mobile/reader/mini/guessLike?pageIndex&amp;pageNum.</li>
 * <li>POST http://s.books.example/mobile/webServer/app/subcomment (resourceId, commit, score,
 * nickname).</li>
 * </ul>
 */
final class Store {
    static final String GUESS_LIKE_PATH = "/mobile/reader/mini/guessLike";
    static final String SUBCOMMENT_PATH = "/mobile/webServer/app/subcomment";

    private final BookCatalog catalog;
    private final Accounts accounts;

    Store(BookCatalog catalog, Accounts accounts) {
        this.catalog = catalog;
        this.accounts = accounts;
    }

    private static BookServer.Reply json(int tag, Json.Obj body, String note) {
        return BookServer.Reply.json(200, body.put("tag", tag), note);
    }

    private static BookServer.Reply fail(int status, int tag, String msg) {
        return BookServer.Reply.json(status, Json.obj().put("tag", tag).put("flag", 0).put("msg", msg), msg);
    }

    /**
     * The asking user: the form's user id, else the user of its device (a request built before the
     * app registered carries an empty user but the device's ids).
     */
    private Accounts.User user(Params p) {
        Accounts.User u = accounts.find(p.last("user"));
        return u != null ? u : accounts.findByDevice(BookServer.deviceKey(p));
    }

    private BookCatalog.Book book(Params p, String key) {
        return catalog.book(p.last(key));
    }

    /** Tags 41 and 13: the book as BookApiParams.parseBookInfo reads it. */
    BookServer.Reply bookInfo(Params p, int tag) {
        BookCatalog.Book b = book(p, "resourceID");
        if (b == null) {
            b = book(p, "resourceId");
        }
        if (b == null) {
            return fail(404, tag, "no such book");
        }
        List<Object> comments = new ArrayList<>();
        for (BookCatalog.Comment c : catalog.comments(b)) {
            comments.add(Json.obj().put("nickName", c.nickName).put("content", c.content));
        }
        List<Object> similar = new ArrayList<>();
        for (BookCatalog.Book other : catalog.books()) {
            if (!other.id.equals(b.id) && other.category.equals(b.category)) {
                similar.add(catalog.bookJson(other).put("commentSize", catalog.comments(other).size()));
            }
        }
        return json(tag, Json.obj().put("flag", 1)
                .put("book", catalog.bookJson(b).put("comments", comments))
                .put("chapterMd5", catalog.chaptersMd5(b))
                .put("bookStore", "")
                .put("feetype", b.feeType())
                .put("similarRecommBook", similar)
                .put("specialSubject", new ArrayList<>()), "book " + b.id);
    }

    /** Tag 45: a page of the chapter list, as BookApiParams.parseChapterList reads it. */
    BookServer.Reply chapterList(Params p) {
        BookCatalog.Book b = book(p, "resourceId");
        if (b == null) {
            return fail(404, 45, "no such book");
        }
        int index = Math.max(0, p.intValue("pageIndex", 0));
        int num = p.intValue("pageNum", 20);
        if (num <= 0) {
            return fail(400, 45, "pageNum must be positive");
        }
        int size = b.chapters.size();
        long from = (long) index * num;
        List<Object> page = catalog.chapterJson(b, (int) Math.min(from, size), num);
        return json(45, Json.obj().put("flag", 1)
                .put("pageIndex", index)
                .put("pageSum", (size + num - 1) / num)
                .put("md5", catalog.chaptersMd5(b))
                .put("chargeunit", Accounts.POINT_UNIT)
                .put("chapter", page), "book " + b.id + " " + page.size() + " chapters");
    }

    /** Tag 107: the book's fee type, as BookApiParams.parseFeeInfo reads it. */
    BookServer.Reply feeInfo(Params p) {
        BookCatalog.Book b = book(p, "resourceId");
        if (b == null) {
            return fail(404, 107, "no such book");
        }
        return json(107, Json.obj().put("flag", 1).put("resourceId", b.id).put("feetype", b.feeType()), "book " + b.id);
    }

    /**
     * Tag 77: the whole-book offer on the contents' button, as BookApiParams.parseOrderResult
     * reads it: the chapters the user has not been delivered and their price, or an empty msg
     * when the user has them all.
     */
    BookServer.Reply offer(Params p) {
        BookCatalog.Book b = book(p, "resourceId");
        if (b == null) {
            return fail(404, 77, "no such book");
        }
        Accounts.User u = user(p);
        int left = 0;
        int price = 0;
        for (BookCatalog.Chapter c : b.chapters) {
            if (u == null || !catalog.owns(u.id, c.id)) {
                left++;
                price += c.price;
            }
        }
        String msg = left == 0 ? "" : "下载全本：" + left + "章，" + (price == 0 ? "免费" : price + Accounts.POINT_UNIT);
        return json(77, Json.obj().put("flag", 1).put("msg", msg).put("price", price)
                .put("priceStr", price + Accounts.POINT_UNIT), "book " + b.id + ": " + left + " chapters to get");
    }

    /**
     * Tag 151: one chapter (bookId, cId), answered "dl_parase" with the zip of that chapter, the
     * only answer BookDownLoad reads on this request. The zip is the chapter's order: a free or
     * owned chapter's is paid, a priced one's the user does not own is not, and its zip is refused.
     */
    BookServer.Reply chapter(Params p) {
        BookCatalog.Book b = book(p, "bookId");
        BookCatalog.Chapter c = b == null ? null : b.chapter(p.last("cId"));
        if (c == null) {
            return fail(404, 151, "no such chapter");
        }
        Accounts.User u = user(p);
        if (u == null) {
            return fail(403, 151, "unknown user");
        }
        Json.Obj body = Json.obj().put("flag", 1)
                .put("chapter", Json.obj().put("cId", c.id).put("cName", c.title).put("isFree", c.free() ? 1 : 0)
                        .put("packOrder", c.packOrder).put("order", c.order).put("price", String.valueOf(c.price)))
                .put("book", Json.obj().put("bookAuthor", b.author).put("status", b.status))
                .put("feetype", b.feeType());
        BookCatalog.Order o = catalog.order(u.id, b, Arrays.asList(c));
        return json(151, body.put("pop", "dl_parase").put("msg", o.paid ? "" : "本章需要" + o.price + Accounts.POINT_UNIT)
                .put("url", BookCatalog.zipUrl(o)), "chapter " + c.id + " order " + o.id + (o.paid ? "" : " unpaid"));
    }

    /** Tag 157: a pack (packOrder) of the book less the chapters the client has (dedChapters). */
    BookServer.Reply buy(Params p) {
        BookCatalog.Book b = book(p, "resourceId");
        if (b == null) {
            return fail(404, 157, "no such book");
        }
        String pack = p.last("packOrder").trim();
        Set<String> have = have(p);
        List<BookCatalog.Chapter> wanted = new ArrayList<>();
        for (BookCatalog.Chapter c : b.chapters) {
            if ((pack.isEmpty() || pack.equals(String.valueOf(c.packOrder))) && !have.contains(c.id)) {
                wanted.add(c);
            }
        }
        return order(p, 157, b, wanted);
    }

    /** Tag 159: the chapters from chapterId on (all when it names none) less dedChapters. */
    BookServer.Reply download(Params p) {
        BookCatalog.Book b = book(p, "resourceId");
        if (b == null) {
            return fail(404, 159, "no such book");
        }
        BookCatalog.Chapter start = b.chapter(p.last("chapterId"));
        Set<String> have = have(p);
        List<BookCatalog.Chapter> wanted = new ArrayList<>();
        for (BookCatalog.Chapter c : b.chapters) {
            if ((start == null || c.order >= start.order) && !have.contains(c.id)) {
                wanted.add(c);
            }
        }
        return order(p, 159, b, wanted);
    }

    private static Set<String> have(Params p) {
        Set<String> have = new HashSet<>();
        for (String id : p.last("dedChapters").split("_")) {
            if (!id.trim().isEmpty()) {
                have.add(id.trim());
            }
        }
        return have;
    }

    private BookServer.Reply order(Params p, int tag, BookCatalog.Book b, List<BookCatalog.Chapter> wanted) {
        Accounts.User u = user(p);
        if (u == null) {
            return fail(403, tag, "unknown user");
        }
        if (wanted.isEmpty()) {
            return json(tag, Json.obj().put("flag", 1).put("pop", "default").put("msg", "没有需要下载的章节"), "nothing to order");
        }
        return answer(tag, catalog.order(u.id, b, wanted), u);
    }

    /** Tag 158: pays the order (orderId) from the account's points when they cover it. */
    BookServer.Reply pay(Params p) {
        BookCatalog.Order o = catalog.findOrder(p.last("orderId"));
        Accounts.User u = user(p);
        if (o == null || u == null || !o.userId.equals(u.id)) {
            return fail(404, 158, "no such order");
        }
        catalog.pay(accounts, o, u);
        return answer(158, o, u);
    }

    /**
     * The order as BookDownLoad.parseRechargeInfo reads it: a paid one names its zip ("dlurl"), an
     * unpaid one asks for the fee confirmation (157/159) or, at 158 without the points, for a
     * recharge ("ucRecharge").
     */
    private BookServer.Reply answer(int tag, BookCatalog.Order o, Accounts.User u) {
        long remain;
        synchronized (accounts) {
            remain = u.points;
        }
        BookCatalog.Chapter first = o.chapters.get(0);
        BookCatalog.Chapter last = o.chapters.get(o.chapters.size() - 1);
        Json.Obj body = Json.obj().put("flag", 1)
                .put("remain", remain + Accounts.POINT_UNIT)
                .put("order", Json.obj().put("id", o.id).put("from", first.title).put("to", last.title)
                        .put("size", o.chapters.size()).put("point", o.price + Accounts.POINT_UNIT)
                        .put("packType", o.packType()).put("bookName", o.book.title));
        String note = "order " + o.id + " book " + o.book.id + " price " + o.price;
        if (o.paid) {
            return json(tag, body.put("pop", "dlurl").put("msg", "").put("url", BookCatalog.zipUrl(o)), note + " paid");
        }
        if (tag == 158) {
            return json(tag, body.put("pop", "ucRecharge").put("msg", "余额不足，请先充值").put("rechareInfo", Billing.paymentMethods()), note + " unpaid: " + remain + " points");
        }
        return json(tag, body.put("pop", "payconfirm").put("msg", "购买需要" + o.price + Accounts.POINT_UNIT), note + " to confirm");
    }

    /** Tag 160: the search words (each book's name and pinyin) with the md5 of each list. */
    BookServer.Reply searchWords(Params p) {
        List<Object> data = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        StringBuilder recomm = new StringBuilder();
        StringBuilder hot = new StringBuilder();
        int most = 0;
        for (BookCatalog.Book b : catalog.books()) {
            most = Math.max(most, b.downloads);
        }
        for (BookCatalog.Book b : catalog.books()) {
            // attribute bits: 1 search word, 2 recommended (free books), 4 hot (most downloaded)
            int attribute = 1 | (b.feeType() == 1 ? 2 : 0) | (most > 0 && b.downloads == most ? 4 : 0);
            data.add(Json.obj().put("id", b.id).put("name", b.title).put("firstPy", b.firstPy).put("allPy", b.allPy)
                    .put("hot", b.downloads).put("attribute", attribute));
            all.append(b.id).append(b.title);
            recomm.append((attribute & 2) != 0 ? b.id : "");
            hot.append((attribute & 4) != 0 ? b.id : "");
        }
        Json.Obj md5 = Json.obj().put("recomm", BookCatalog.md5(recomm.toString())).put("hot", BookCatalog.md5(hot.toString()))
                .put("all", BookCatalog.md5(all.toString()));
        boolean same = false;
        try {
            Object sent = Json.parse(p.last("md5"));
            same = sent instanceof Map && Json.write(sent).equals(Json.write(md5));
        } catch (IllegalArgumentException e) {
            same = false;
        }
        return json(160, Json.obj().put("flag", 1).put("search", Json.obj().put("data", same ? new ArrayList<>() : data)
                .put("md5", md5)), same ? "unchanged" : data.size() + " words");
    }

    /** GET .../guessLike: a page of books the user has none of, most downloaded first. */
    BookServer.Reply guessLike(Params p) {
        int index = Math.max(0, p.intValue("pageIndex", 0));
        int num = p.intValue("pageNum", 10);
        if (num <= 0) {
            return BookServer.Reply.json(400, Json.obj().put("flag", 0).put("msg", "pageNum must be positive"), "bad pageNum");
        }
        Accounts.User u = user(p);
        List<BookCatalog.Book> all = catalog.guessLike(u == null ? "" : u.id);
        List<Object> books = new ArrayList<>();
        for (int i = index * num; i < all.size() && books.size() < num; i++) {
            BookCatalog.Book b = all.get(i);
            books.add(Json.obj().put("book_id", b.id).put("book_name", b.title).put("book_pic_url", BookCatalog.coverUrl(b))
                    .put("book_incipit", b.incipit()).put("author_name", b.author).put("book_summary", b.summary)
                    .put("book_score", String.valueOf(b.starLevel())));
        }
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("pageIndex", index).put("books", books),
                "page " + index + ": " + books.size() + " books");
    }

    /** POST .../subcomment: a comment (commit) with a score (1-10, twice the stars) on a book of the store. */
    BookServer.Reply subcomment(Params p) {
        BookCatalog.Book b = book(p, "resourceId");
        String text = p.last("commit").trim();
        int score;
        try {
            // The app sends twice the rating bar's stars as a float, e.g. "8.0".
            score = (int) Double.parseDouble(p.last("score").trim());
        } catch (NumberFormatException e) {
            score = -1;
        }
        if (b == null) {
            return BookServer.Reply.json(404, Json.obj().put("flag", 0).put("msg", "没有这本书"), "no such book");
        }
        if (text.isEmpty() || score < 1 || score > 10) {
            return BookServer.Reply.json(400, Json.obj().put("flag", 0).put("msg", "请填写评论和评分"), "comment needs text and a score 1-10");
        }
        Accounts.User u = accounts.find(p.last("nickname"));
        catalog.addComment(b, u != null ? u.nickName : "书友", text, score);
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("msg", "评论成功"), "comment on " + b.id);
    }

    /** A file-like body: byte ranges may be asked for. */
    private static BookServer.Reply file(String type, byte[] data, String note) {
        BookServer.Reply r = new BookServer.Reply(200, type, data, note);
        r.ranged = true;
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    /** GET of a file: a paid order's zip, a cover or a free book's text. */
    BookServer.Reply file(String path) throws IOException {
        if (path.startsWith(BookCatalog.ZIP_PREFIX) && path.endsWith(".zip")) {
            BookCatalog.Order o = catalog.findOrder(path.substring(BookCatalog.ZIP_PREFIX.length(), path.length() - 4));
            byte[] zip = o == null ? null : catalog.zip(o);
            if (zip == null) {
                return BookServer.Reply.json(o == null ? 404 : 402, Json.obj().put("flag", 0).put("msg", "no such paid order"),
                        o == null ? "no order" : "order " + o.id + " unpaid");
            }
            return file("application/zip", zip, "order " + o.id + " zip");
        }
        if (path.startsWith(BookCatalog.TXT_PREFIX) && path.endsWith(".txt")) {
            BookCatalog.Book b = catalog.book(path.substring(BookCatalog.TXT_PREFIX.length(), path.length() - 4));
            byte[] text = b == null ? null : catalog.text(b);
            if (text != null) {
                return file("text/plain;charset=UTF-8", text, "text " + b.id);
            }
        }
        if (path.startsWith(BookCatalog.COVER_PREFIX) && path.endsWith(".png")) {
            BookCatalog.Book b = catalog.book(path.substring(BookCatalog.COVER_PREFIX.length(), path.length() - 4));
            if (b != null) {
                return file("image/png", BookCatalog.cover(b), "cover " + b.id);
            }
        }
        return BookServer.Reply.json(404, Json.obj().put("flag", 0).put("msg", "no such file"), "no file " + path);
    }
}

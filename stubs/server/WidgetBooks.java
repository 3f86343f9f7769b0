// Stand-in for the app's servers (not their code): the home-screen widget's book list, behind BookServer.
package server;

import java.util.ArrayList;
import java.util.List;

/**
 * serverx tag 133, optType=getbook (pageIndex from 0, pageNum): a page of the server's own books
 * ({@link BookCatalog}), as BookApiParams.parseBookPage reads it: {tag:133, flag:1, pageIndex,
 * pageSum, book:[...]}. Each book's previewUrl is its cover, which {@link Store} serves. The
 * widget's sortId and topId (-1) and topIndex (0) ask for no filter.
 */
final class WidgetBooks {
    private WidgetBooks() {
    }

    static BookServer.Reply bookList(BookCatalog catalog, Params p) {
        if (!"getbook".equals(p.last("optType").trim())) {
            return BookServer.Reply.json(404, Json.obj().put("tag", 133).put("flag", 0)
                    .put("msg", "optType " + p.last("optType") + " is not served"), "UNSERVED tag 133 optType " + p.last("optType"));
        }
        int index = Math.max(0, p.intValue("pageIndex", 0));
        int num = p.intValue("pageNum", 10);
        if (num <= 0) {
            return BookServer.Reply.json(400, Json.obj().put("tag", 133).put("flag", 0).put("msg", "pageNum must be positive"), "bad pageNum");
        }
        List<BookCatalog.Book> all = catalog.books();
        List<Object> page = new ArrayList<>();
        for (long i = (long) index * num; i < all.size() && page.size() < num; i++) {
            page.add(catalog.bookJson(all.get((int) i)));
        }
        return BookServer.Reply.json(200, Json.obj().put("tag", 133).put("flag", 1).put("pageIndex", index)
                .put("pageSum", (all.size() + num - 1) / num).put("book", page), "page " + index + ": " + page.size() + " books");
    }
}

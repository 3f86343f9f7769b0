// Stand-in for the app's servers (not their code): the books users upload from their shelves to
// the cloud, kept in memory for the life of the process.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves:
 * <ul>
 * <li>tag 146 (serverx): the shelf's "Upload to cloud". Reads user, fileId (the book's id on the
 * phone) and the multipart file part "upload". Stores the file for the user and answers
 * {flag:1, tempRel:[{fileId, uuid}], data:[one entry per book the user has uploaded: {uuid, origin
 * "import", title (the uploaded file's name), url (where it downloads), resourceId "", pic "",
 * isdelete 0, sortId 1, cDate, length}]}, as the shelf reads it.</li>
 * <li>POST {@link #LOCAL_PATH} (the upload page's uploadLocalBookUrl): user and the multipart
 * "upload"; stores it the same way and answers {flag:1, msg}.</li>
 * <li>GET or POST {@link #BOOKCITY_PATH} (uploadBookcityBookUrl): user and book_id, a store book
 * the user has on the shelf; puts it on the user's cloud shelf and answers {flag:1, msg}.</li>
 * <li>GET {@link #FILE_PREFIX}{uuid}: the stored file.</li>
 * </ul>
 * Unknown users get 404 and a request without its file or book 400, both with {flag:0, msg}.
 */
final class ShelfUploads {
    static final String HOST = "s.bookapp.example";
    static final String LOCAL_PATH = "/mobile/reader/bs/uploadLocalBook";
    static final String BOOKCITY_PATH = "/mobile/reader/bs/uploadBookcityBook";
    static final String FILE_PREFIX = "/mobile/reader/bs/cloudBook/";

    /** One book on a user's cloud shelf: an uploaded file, or a store book (no file). */
    static final class Book {
        final String uuid;
        final String userId;
        final String title;
        final String resourceId;
        final byte[] data;
        final long cDate = System.currentTimeMillis();

        Book(String uuid, String userId, String title, String resourceId, byte[] data) {
            this.uuid = uuid;
            this.userId = userId;
            this.title = title;
            this.resourceId = resourceId;
            this.data = data;
        }
    }

    private final Accounts accounts;
    private final List<Book> books = new ArrayList<>();

    ShelfUploads(Accounts accounts) {
        this.accounts = accounts;
    }

    /** tag 146. */
    BookServer.Reply shelfUpload(Params p) {
        Accounts.User u = accounts.find(p.last("user"));
        Params.Upload file = p.files.get("upload");
        if (u == null) {
            return fail(404, "unknown user '" + p.last("user") + "'");
        }
        if (file == null || file.data.length == 0 || Params.blank(p.last("fileId"))) {
            return fail(400, "tag 146 needs fileId and a non-empty file part 'upload'");
        }
        Book b = store(u.id, fileName(file.fileName), "", file.data);
        List<Object> data = new ArrayList<>();
        synchronized (this) {
            for (Book mine : books) {
                if (mine.userId.equals(u.id)) {
                    data.add(entry(mine));
                }
            }
        }
        Json.Obj body = Json.obj().put("tag", 146).put("flag", 1)
                .put("tempRel", List.of(Json.obj().put("fileId", p.last("fileId").trim()).put("uuid", b.uuid)))
                .put("data", data);
        return BookServer.Reply.json(200, body, "user " + u.id + " uploads " + b.title + " (" + b.data.length + " bytes) as " + b.uuid);
    }

    /** uploadLocalBookUrl. */
    BookServer.Reply localUpload(Params p) {
        Accounts.User u = accounts.find(p.last("user"));
        Params.Upload file = p.files.get("upload");
        if (u == null) {
            return fail(404, "unknown user '" + p.last("user") + "'");
        }
        if (file == null || file.data.length == 0) {
            return fail(400, "no file part 'upload'");
        }
        Book b = store(u.id, fileName(file.fileName), "", file.data);
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("msg", "《" + b.title + "》已上传"),
                "user " + u.id + " uploads " + b.title + " (" + b.data.length + " bytes) as " + b.uuid);
    }

    /** uploadBookcityBookUrl. */
    BookServer.Reply bookcityUpload(Params p) {
        Accounts.User u = accounts.find(p.last("user"));
        String bookId = p.last("book_id").trim();
        if (u == null) {
            return fail(404, "unknown user '" + p.last("user") + "'");
        }
        if (bookId.isEmpty()) {
            return fail(400, "no book_id");
        }
        synchronized (this) {
            for (Book mine : books) {
                if (mine.userId.equals(u.id) && mine.resourceId.equals(bookId)) {
                    return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("msg", "该书已在云端书架"),
                            "user " + u.id + " has book " + bookId + " already");
                }
            }
        }
        store(u.id, bookId, bookId, null);
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("msg", "已上传到云端书架"),
                "user " + u.id + " puts book " + bookId + " on the cloud shelf");
    }

    /** GET of a stored file. */
    BookServer.Reply file(String path) {
        String uuid = path.substring(FILE_PREFIX.length());
        Book b = find(uuid);
        if (b == null || b.data == null) {
            return fail(404, "no such file");
        }
        BookServer.Reply r = new BookServer.Reply(200, "application/octet-stream", b.data, "cloud book " + uuid);
        r.ranged = true;
        return r;
    }

    /** The bytes the user uploaded under that file name, or null. */
    synchronized byte[] fileOf(String userId, String title) {
        for (Book b : books) {
            if (b.userId.equals(userId) && b.title.equals(title) && b.data != null) {
                return b.data;
            }
        }
        return null;
    }

    private synchronized Book store(String userId, String title, String resourceId, byte[] data) {
        Book b = new Book(UUID.randomUUID().toString().replace("-", ""), userId, title, resourceId, data);
        books.add(b);
        return b;
    }

    private synchronized Book find(String uuid) {
        for (Book b : books) {
            if (b.uuid.equals(uuid)) {
                return b;
            }
        }
        return null;
    }

    private static Json.Obj entry(Book b) {
        return Json.obj().put("uuid", b.uuid).put("origin", "import").put("title", b.title)
                .put("url", b.data == null ? "" : "http://" + HOST + FILE_PREFIX + b.uuid)
                .put("resourceId", b.resourceId).put("pic", "").put("isdelete", 0).put("sortId", 1)
                .put("cDate", b.cDate).put("length", b.data == null ? 0 : b.data.length);
    }

    /** The last path segment of the name the client gave the part. */
    private static String fileName(String name) {
        String n = name == null ? "" : name.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1);
        return n.isEmpty() ? "book" : n;
    }

    private static BookServer.Reply fail(int status, String msg) {
        return BookServer.Reply.json(status, Json.obj().put("flag", 0).put("msg", msg), msg);
    }
}

// Stand-in for the app's servers: a small local replacement for the book service hosts the app
// calls on its start path (registration, update check, user info, push poll, menu badges). It is
// not the real service; it keeps its state in memory for the life of the process.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Serves, by Host header and path:
 * <ul>
 * <li>POST http://z.*.example/mobile/serverx/android/5.8 (and the other hosts the app posts that
 * path to), dispatched on the form's "tag": tag 8 type 0 registers the device, tag 72 reports new
 * chapters for the shelf's books, the store's tags are {@link Store}'s; other tags get 404.</li>
 * <li>The store's files, guess-you-like page and comments: see {@link Store}.</li>
 * <li>POST http://s.reader.example/mobile/webServer/appUpdate and .../moduleUpdate: update checks;
 * GET .../download/app/{appId}/{build}.apk and .../download/module/{version}/{name}.iydm.</li>
 * <li>GET http://s.bookapp.example/mobile/reader/bs/userInfo: the side menu's user info; GET
 * .../bs/avatar/{userId}.png: that user's picture.</li>
 * <li>POST http://s.books.example/mobile/reader/mini/checkUserDyn: badge news.</li>
 * <li>POST http://ps.bookapp.example/push/webServer/userPushService: push poll; POST
 * .../push/webServer/send queues a message (for tests).</li>
 * </ul>
 * Anything else is answered 404 and logged as UNSERVED. Replies are JSON in ASCII, without
 * caching headers (the app caches replies that carry Expires).
 *
 * <p>System properties: bookserver.port (80), bookserver.appBuild (1) and bookserver.appEdition
 * ("1.0") for the build held for every app id, bookserver.apk (a file offered for that build),
 * bookserver.smsTo (number given to SIM-less users for SMS binding; none by default),
 * bookserver.pushInterval (seconds, 60), bookserver.firstUserId (20000001), bookserver.quiet.
 */
public final class BookServer {

    static final String REGISTER_PATH = "/mobile/serverx/android/5.8";

    /** Hosts the app posts the tagged form API (".../serverx/android/5.8") to. */
    static final Set<String> SERVERX_HOSTS = new HashSet<>(Arrays.asList(
            "z.reader.example", "z.app.example", "z.bookapp.example", "z.books.example",
            "z.bookstore.example", "z.readerapp.example", "z.shelfapp.example", "z.appserver.example",
            "z.velvinor.cn", "api.example", "server.example", "search.example", "recharge.example"));

    static final String UPDATE_HOST = "s.reader.example";
    /** The user-info page; s.example is the name the app's page cache uses for the same page. */
    static final Set<String> USER_HOSTS = new HashSet<>(Arrays.asList("s.bookapp.example", "s.example"));
    static final String DYN_HOST = "s.books.example";
    static final String PUSH_HOST = "ps.bookapp.example";

    private static final String AVATAR_PREFIX = "/mobile/reader/bs/avatar/";
    private static final String APP_DOWNLOAD_PREFIX = "/mobile/webServer/download/app/";
    private static final String MODULE_DOWNLOAD_PREFIX = "/mobile/webServer/download/module/";

    private final HttpServer http;
    private final ExecutorService executor;
    private final boolean quiet = Boolean.getBoolean("bookserver.quiet");
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());

    final Accounts accounts = new Accounts(Long.getLong("bookserver.firstUserId", 20000001L));
    final Releases releases;
    final PushQueue push = new PushQueue();
    final Dynamics dynamics = new Dynamics();
    final BookCatalog catalog = new BookCatalog();
    final ReaderServices reader = new ReaderServices();
    final Plugins plugins = new Plugins();
    final Store store = new Store(catalog, accounts);
    final Recharge recharge = new Recharge(accounts);
    final Themes themes = new Themes();
    final CloudSync cloud = new CloudSync();
    final Pictures pictures = new Pictures();
    final Invites invites = new Invites();
    final ShelfUploads uploads = new ShelfUploads(accounts);
    private final String smsTo = System.getProperty("bookserver.smsTo", "");
    private final int pushIntervalSeconds = Integer.getInteger("bookserver.pushInterval", 60);

    private BookServer(int port) throws IOException {
        String apk = System.getProperty("bookserver.apk");
        releases = new Releases(new Releases.Release("*", Integer.getInteger("bookserver.appBuild", 1),
                System.getProperty("bookserver.appEdition", "1.0"), "optional", null,
                apk == null || apk.isEmpty() ? null : new File(apk)));
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 50);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "book-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Binds 127.0.0.1 on bookserver.port (default 80) and starts serving. */
    public static BookServer start() {
        return start(Integer.getInteger("bookserver.port", 80));
    }

    /** Binds 127.0.0.1 on the given port (0 picks a free one) and starts serving. */
    public static BookServer start(int port) {
        try {
            return new BookServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lines "METHOD host path -> status [note]" for every request so far. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // ---- test hooks: change the server's state as its back office would ----

    public int userCount() {
        return accounts.size();
    }

    /** Holds a newer build for one app id; the file is what its download path serves. */
    public void publishApp(String appId, int build, String edition, String cmd, String desc, File apk) throws IOException {
        releases.publishApp(new Releases.Release(appId, build, edition, cmd, desc, apk));
    }

    /** Holds a module version ("reader", "zhiku", "mini_index", ...) with its package. */
    public void publishModule(String module, int version, String desc, File pkg) throws IOException {
        releases.publishModule(new Releases.Release(module, version, String.valueOf(version), "force_silince", desc, pkg));
    }

    /** Queues a push message for one user id, or for everyone when userId is null. */
    public long queuePush(String userId, String title, String text, String contentJsonArray, String notiMode) {
        checkPushContent(contentJsonArray);
        return push.add(userId, title, text, contentJsonArray, notiMode == null ? "statusbar" : notiMode, "");
    }

    /** Posts badge news of kind "user", "customer" or "activity" for one user id or everyone. */
    public long postDynamic(String kind, String userId) {
        return dynamics.post(kind, userId);
    }

    /** Adds chapters to a book the server sells; returns its new chapter count. */
    public int addChapters(String bookId, int count) {
        return catalog.addChapters(bookId, count);
    }

    /** Mails of excerpts sent so far: maps of user, book and to. */
    public List<Map<String, String>> excerptMails() {
        return new ArrayList<>(reader.outbox);
    }

    /** Error reports on books so far: maps of user, book_id, chapter_id, text and mail. */
    public List<Map<String, String>> bookReports() {
        return new ArrayList<>(reader.reports);
    }

    /** Crash reports so far: maps of title, summary and content. */
    public List<Map<String, String>> crashReports() {
        return new ArrayList<>(reader.crashReports);
    }

    /** Adds a category to a tab of the store's ranking page (the tab is made when new). */
    public void addSort(String tabId, String tabName, String sortId, String sortName) {
        reader.addSort(tabId, tabName, sortId, sortName);
    }

    /** Makes one user follow another (the user info's attention and fan counts). */
    public void follow(String fromUserId, String toUserId) {
        synchronized (accounts) {
            Accounts.User from = accounts.find(fromUserId);
            Accounts.User to = accounts.find(toUserId);
            if (from == null || to == null) {
                throw new IllegalArgumentException("unknown user");
            }
            from.following.add(to.id);
            to.fans.add(from.id);
        }
    }

    /** Delivers a private message; it counts as unread in the receiver's user info. */
    public void sendPrivateMessage(String fromUserId, String toUserId, String text) {
        synchronized (accounts) {
            Accounts.User to = accounts.find(toUserId);
            if (to == null || accounts.find(fromUserId) == null) {
                throw new IllegalArgumentException("unknown user");
            }
            to.privateMessages.add(new String[] {fromUserId, text});
            to.unreadMessages++;
        }
    }

    public void addPoints(String userId, long points) {
        synchronized (accounts) {
            Accounts.User u = accounts.find(userId);
            if (u == null) {
                throw new IllegalArgumentException("unknown user");
            }
            u.points += points;
        }
    }

    /** The settings that a user's devices synced (tag 144), as the server holds them. */
    public Map<String, String> syncedSettings(String userId) {
        return cloud.settings(userId);
    }

    /** "user|contact|phone" of every SMS invitation reported so far. */
    public List<String> invitations() {
        return invites.sent();
    }

    /** The bytes a user uploaded to the cloud shelf under that file name, or null. */
    public byte[] uploadedFile(String userId, String fileName) {
        return uploads.fileOf(userId, fileName);
    }

    // ---- HTTP ----

    /** A reply: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String note;
        final Map<String, String> headers = new LinkedHashMap<>();
        /** A file-like body: byte ranges may be asked for. */
        boolean ranged;

        Reply(int status, String type, byte[] body, String note) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.note = note;
        }

        static Reply json(int status, Object json, String note) {
            return new Reply(status, "application/json;charset=UTF-8",
                    Json.write(json).getBytes(StandardCharsets.UTF_8), note);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String host = host(ex);
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            Params p = Params.read(ex);
            reply = route(method, host, path, p);
            String range = ex.getRequestHeaders().getFirst("Range");
            if (reply.ranged && reply.status == 200 && range != null) {
                reply = range(reply, range);
            }
        } catch (RuntimeException e) {
            reply = Reply.json(500, Json.obj().put("flag", 0).put("msg", "server error: " + e), "error " + e);
        }
        String line = method + " " + host + path + " -> " + reply.status + (reply.note == null ? "" : " " + reply.note);
        requestLog.add(line);
        if (!quiet) {
            System.err.println("[BookServer] " + line);
        }
        try {
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            if ("HEAD".equalsIgnoreCase(method)) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Applies "Range: bytes=a-b" (a or b may be missing) to a file-like reply: 206 with the part,
     * or 416 when it starts past the end. Other range forms get the whole body.
     */
    static Reply range(Reply full, String header) {
        String h = header.trim();
        if (!h.startsWith("bytes=") || h.contains(",")) {
            return full;
        }
        String spec = h.substring(6).trim();
        int dash = spec.indexOf('-');
        if (dash < 0) {
            return full;
        }
        long len = full.body.length;
        long from;
        long to;
        try {
            String a = spec.substring(0, dash).trim();
            String b = spec.substring(dash + 1).trim();
            if (a.isEmpty()) {
                long suffix = Long.parseLong(b);
                from = Math.max(0, len - suffix);
                to = len - 1;
            } else {
                from = Long.parseLong(a);
                to = b.isEmpty() ? len - 1 : Math.min(Long.parseLong(b), len - 1);
            }
        } catch (NumberFormatException e) {
            return full;
        }
        if (from >= len || from > to) {
            Reply r = new Reply(416, full.type, new byte[0], full.note + " range " + header + " unsatisfiable");
            r.headers.put("Content-Range", "bytes */" + len);
            return r;
        }
        Reply r = new Reply(206, full.type, Arrays.copyOfRange(full.body, (int) from, (int) to + 1),
                full.note + " bytes " + from + "-" + to);
        r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + len);
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    static Reply file(String type, byte[] data, String note) {
        Reply r = new Reply(200, type, data, note);
        r.ranged = true;
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) {
            return "";
        }
        h = h.trim().toLowerCase();
        int colon = h.lastIndexOf(':');
        if (colon > 0 && h.indexOf(']') < colon) {
            h = h.substring(0, colon);
        }
        return h;
    }

    Reply route(String method, String host, String path, Params p) throws IOException {
        if (SERVERX_HOSTS.contains(host) && path.equals(REGISTER_PATH)) {
            return post(method) ? serverx(p) : notAllowed();
        }
        if (host.equals(UPDATE_HOST)) {
            if (path.equals("/mobile/webServer/appUpdate")) {
                return post(method) ? appUpdate(p) : notAllowed();
            }
            if (path.equals("/mobile/webServer/moduleUpdate")) {
                return post(method) ? moduleUpdate(p) : notAllowed();
            }
            if (path.startsWith(APP_DOWNLOAD_PREFIX) || path.startsWith(MODULE_DOWNLOAD_PREFIX)) {
                return get(method) ? download(path) : notAllowed();
            }
        }
        if (host.equals(Plugins.HOST) && path.startsWith(Plugins.PATH)) {
            return get(method) ? plugins.download(path) : notAllowed();
        }
        if (host.equals(ShelfUploads.HOST) && path.equals(ShelfUploads.LOCAL_PATH)) {
            return post(method) ? uploads.localUpload(p) : notAllowed();
        }
        if (host.equals(ShelfUploads.HOST) && path.equals(ShelfUploads.BOOKCITY_PATH)) {
            return get(method) || post(method) ? uploads.bookcityUpload(p) : notAllowed();
        }
        if (host.equals(ShelfUploads.HOST) && path.startsWith(ShelfUploads.FILE_PREFIX)) {
            return get(method) ? uploads.file(path) : notAllowed();
        }
        if (USER_HOSTS.contains(host)) {
            if (path.equals("/mobile/reader/bs/userInfo")) {
                return get(method) || post(method) ? userInfo(p) : notAllowed();
            }
            if (path.startsWith(AVATAR_PREFIX)) {
                return get(method) ? avatar(path) : notAllowed();
            }
        }
        if (host.equals(BookCatalog.FILE_HOST) && path.startsWith(BookCatalog.FILE_PREFIX)) {
            return get(method) ? store.file(path) : notAllowed();
        }
        if (USER_HOSTS.contains(host) && path.equals(Store.GUESS_LIKE_PATH)) {
            return get(method) || post(method) ? store.guessLike(p) : notAllowed();
        }
        if (host.equals(DYN_HOST) && path.equals(Store.SUBCOMMENT_PATH)) {
            return post(method) ? store.subcomment(p) : notAllowed();
        }
        if (host.equals(DYN_HOST) && path.equals("/mobile/reader/mini/checkUserDyn")) {
            return post(method) || get(method) ? checkUserDyn(p) : notAllowed();
        }
        if (host.equals(Billing.WAP_HOST)) {
            return get(method) ? Billing.wap(path, p) : notAllowed();
        }
        if (host.equals(PUSH_HOST)) {
            if (path.equals("/push/webServer/userPushService")) {
                return post(method) ? pushPoll(p) : notAllowed();
            }
            if (path.equals("/push/webServer/send")) {
                return post(method) ? pushSend(p) : notAllowed();
            }
        }
        if (host.equals(UPDATE_HOST) && path.equals(ReaderServices.REPORT_PATH)) {
            return post(method) ? reader.report(p) : notAllowed();
        }
        if (host.equals(UPDATE_HOST) && path.equals(ReaderServices.LOG_REPORT_PATH)) {
            return post(method) ? reader.logReport(p) : notAllowed();
        }
        if (host.equals(UPDATE_HOST) && path.equals(ReaderServices.SORT_RANK_PATH)) {
            return get(method) ? reader.sortRank(p) : notAllowed();
        }
        if (ReaderServices.FONT_HOSTS.contains(host) && path.equals(ReaderServices.FONT_PATH)) {
            return get(method) || post(method) ? reader.getFont(host, p) : notAllowed();
        }
        if (ReaderServices.FONT_HOSTS.contains(host) && path.startsWith(ReaderServices.FONT_FILE_PREFIX)) {
            return get(method) ? reader.fontFile(path) : notAllowed();
        }
        if (host.equals(Themes.HOST) && (path.equals(Themes.LIST_PATH) || path.startsWith(Themes.FILE_PREFIX))) {
            return themes.route(method, path);
        }
        if (host.equals(Pictures.HOST) && path.startsWith(Pictures.PREFIX)) {
            return get(method) ? pictures.serve(path) : notAllowed();
        }
        if (host.equals(AccountSwitch.HOST) && path.equals(AccountSwitch.PATH)) {
            return AccountSwitch.answer(accounts, p);
        }
        if (host.equals(Invites.HOST) && path.equals(Invites.PATH)) {
            return post(method) ? invites.invite(p) : notAllowed();
        }
        return Reply.json(404, Json.obj().put("flag", 0).put("msg", "not served by the stand-in: " + host + path),
                "UNSERVED");
    }

    private static boolean post(String m) {
        return "POST".equalsIgnoreCase(m);
    }

    private static boolean get(String m) {
        return "GET".equalsIgnoreCase(m) || "HEAD".equalsIgnoreCase(m);
    }

    private static Reply notAllowed() {
        return Reply.json(405, Json.obj().put("flag", 0).put("msg", "method not allowed"), null);
    }

    private static Reply bad(String msg) {
        return Reply.json(400, Json.obj().put("flag", 0).put("msg", msg), msg);
    }

    // ---- tagged form API ----

    private Reply serverx(Params p) {
        String tag = p.last("tag").trim();
        if (tag.isEmpty() && p.has("data")) {
            return tagged(p);
        }
        switch (tag) {
            case "8":
                if ("0".equals(p.last("type").trim())) {
                    return register(p);
                }
                return Reply.json(404, Json.obj().put("tag", 8).put("flag", 0)
                        .put("msg", "tag 8 type " + p.last("type") + " is not served"), "UNSERVED tag 8 type " + p.last("type"));
            case "72":
                return bookUpdates(p);
            case "172":
                return reader.mailExcerpts(p, accounts);
            case "13":
            case "41":
                return store.bookInfo(p, Integer.parseInt(tag));
            case "45":
                return store.chapterList(p);
            case "77":
                return store.offer(p);
            case "107":
                return store.feeInfo(p);
            case "151":
                return store.chapter(p);
            case "157":
                return store.buy(p);
            case "158":
                return store.pay(p);
            case "159":
                return store.download(p);
            case "160":
                return store.searchWords(p);
            case "32":
                return recharge.account(p);
            case "169":
                return recharge.verify(p);
            case "164":
                return Pictures.launchPicture();
            case "170":
                return pictures.upload(accounts.find(p.last("user")), p);
            case "140":
            case "144":
            case "147":
            case "152":
            case "153":
            case "155":
            case "177":
                return cloud.answer(tag, accounts.find(p.last("user")), deviceKey(p), p);
            case "146":
                return uploads.shelfUpload(p);
            case "133":
                return WidgetBooks.bookList(catalog, p);
            default:
                return Reply.json(404, Json.obj().put("tag", tag.matches("\\d{1,9}") ? (Object) Integer.valueOf(tag) : tag).put("flag", 0)
                        .put("msg", "tag " + tag + " is not served"), "UNSERVED tag " + tag);
        }
    }

    /**
     * A request whose form fields data, data1 and data2 each hold a JSON object with its own tag:
     * each is answered as a tagged form of its own, and the answers are written back to back, in
     * that order. The status is 200 when any of them is.
     */
    private Reply tagged(Params p) {
        StringBuilder body = new StringBuilder();
        StringBuilder notes = new StringBuilder();
        int status = 0;
        for (String field : new String[] {"data", "data1", "data2"}) {
            if (!p.has(field) || p.last(field).trim().isEmpty()) {
                continue;
            }
            Object json;
            try {
                json = Json.parse(p.last(field));
            } catch (IllegalArgumentException e) {
                return bad(field + " is not JSON: " + e.getMessage());
            }
            if (!(json instanceof Map)) {
                return bad(field + " must be a JSON object");
            }
            Params inner = Params.nested(p, (Map<?, ?>) json);
            Reply r = inner.last("tag").trim().isEmpty() ? bad(field + " has no tag") : serverx(inner);
            body.append(new String(r.body, StandardCharsets.UTF_8));
            notes.append(notes.length() == 0 ? "" : "; ").append(field).append(": ").append(r.status)
                    .append(r.note == null ? "" : " " + r.note);
            status = status == 200 || r.status == 200 ? 200 : (status == 0 ? r.status : status);
        }
        return new Reply(status, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8),
                notes.toString());
    }

    /** The device's stable key: IMEI, else the install id, else the MAC address. */
    static String deviceKey(Params p) {
        String imei = p.last("imei");
        if (!Params.blank(imei)) {
            return "imei:" + imei.trim();
        }
        String install = p.first("installid");
        if (Params.blank(install)) {
            // The registration form also carries it once more, URL-encoded by the app itself.
            install = Params.decode(p.last("installId"));
        }
        if (!Params.blank(install)) {
            return "install:" + install.trim();
        }
        String mac = p.last("mac");
        return Params.blank(mac) ? null : "mac:" + mac.trim().toLowerCase();
    }

    /**
     * tag 8, type 0. Reads user, imsi (the SIM's, else sys_imsi), imei / installid / mac. Reply:
     * {tag:8, flag:1, miverelUser:{userId,uuid,pwd}, isSetPwd, activeStatus, regChannel:{smsTo,smsContent}}.
     */
    private Reply register(Params p) {
        String sim = p.last("imsi").trim();
        if (!Accounts.isSim(sim)) {
            sim = p.last("sys_imsi").trim();
        }
        String device = deviceKey(p);
        String claimed = p.last("user");
        if (device == null && !Accounts.isSim(sim) && Params.blank(claimed)) {
            return bad("no device identity (imei, installid, mac or imsi)");
        }
        Accounts.Registration r = accounts.register(claimed, sim, device);
        Accounts.User u = r.user;
        boolean bound = u.sim != null;
        String to = "";
        String content = "";
        if (!bound && !smsTo.isEmpty()) {
            to = smsTo;
            content = "ZC" + u.id;
        }
        Json.Obj body = Json.obj()
                .put("tag", 8)
                .put("flag", 1)
                .put("miverelUser", Json.obj().put("userId", u.id).put("uuid", u.uuid).put("pwd", u.pwd))
                .put("isSetPwd", u.pwdSet ? "1" : "0")
                .put("activeStatus", bound ? 1 : 0)
                .put("regChannel", Json.obj().put("smsTo", to).put("smsContent", content));
        return Reply.json(200, body, "register user " + u.id + " (" + r.matchedBy + ")");
    }

    /** tag 72: queryData = [{"bookId":..}]. Reply {tag:72, flag:1, result:[{bookId, updateNum}]}. */
    private Reply bookUpdates(Params p) {
        Object parsed;
        try {
            parsed = Json.parse(p.last("queryData").isEmpty() ? "[]" : p.last("queryData"));
        } catch (IllegalArgumentException e) {
            return bad("queryData is not JSON: " + e.getMessage());
        }
        if (!(parsed instanceof List)) {
            return bad("queryData must be an array");
        }
        Accounts.User u = accounts.find(p.last("user"));
        String reader = u != null ? "u:" + u.id : "d:" + deviceKey(p);
        List<Object> result = new ArrayList<>();
        for (Object o : (List<?>) parsed) {
            if (!(o instanceof Map) || !(((Map<?, ?>) o).get("bookId") instanceof String)) {
                return bad("queryData entries need a string bookId");
            }
            String bookId = (String) ((Map<?, ?>) o).get("bookId");
            int n = catalog.updatesFor(reader, bookId);
            result.add(Json.obj().put("bookId", bookId).put("updateNum", String.valueOf(n)));
        }
        return Reply.json(200, Json.obj().put("tag", 72).put("flag", 1).put("result", result),
                result.size() + " books");
    }

    // ---- updates ----

    /**
     * Reads app_id and build (the client's version code). Reply {flag:0} when the held build is not
     * newer (or has no file), else {flag:1, patch:{md5,url,edition,cmd,size,build,desc}}.
     */
    private Reply appUpdate(Params p) {
        int build = p.intValue("build", -1);
        if (build < 0) {
            return bad("build must be a number");
        }
        String appId = p.last("app_id");
        Releases.Release held = releases.app(appId);
        if (held == null || held.build <= build || !held.downloadable()) {
            return Reply.json(200, Json.obj().put("flag", 0).put("msg", "no newer version"),
                    "app " + appId + " build " + build + " vs held " + (held == null ? "none" : held.build));
        }
        String url = "http://" + UPDATE_HOST + APP_DOWNLOAD_PREFIX + urlPart(appId) + "/" + held.build + ".apk";
        return Reply.json(200, Json.obj().put("flag", 1).put("patch", patch(held, url)),
                "app " + appId + " build " + build + " -> " + held.build);
    }

    /** Reads module_name and build (the client's module version); same reply as appUpdate. */
    private Reply moduleUpdate(Params p) {
        int version = p.intValue("build", -1);
        String name = p.last("module_name").trim();
        if (version < 0 || name.isEmpty()) {
            return bad("module_name and a numeric build are needed");
        }
        Releases.Release held = releases.module(name);
        if (held == null || held.build <= version || !held.downloadable()) {
            return Reply.json(200, Json.obj().put("flag", 0).put("msg", "no newer version"),
                    "module " + name + " " + version + " vs held " + (held == null ? "none" : held.build));
        }
        String url = "http://" + UPDATE_HOST + MODULE_DOWNLOAD_PREFIX + held.build + "/" + urlPart(name) + ".iydm";
        return Reply.json(200, Json.obj().put("flag", 1).put("patch", patch(held, url)),
                "module " + name + " " + version + " -> " + held.build);
    }

    private static Json.Obj patch(Releases.Release r, String url) {
        return Json.obj().put("md5", r.md5).put("url", url).put("edition", r.edition).put("cmd", r.cmd)
                .put("size", String.valueOf(r.size)).put("build", r.build).put("desc", r.desc);
    }

    private static String urlPart(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private Reply download(String path) throws IOException {
        Releases.Release r = null;
        try {
            if (path.startsWith(APP_DOWNLOAD_PREFIX)) {
                String[] parts = path.substring(APP_DOWNLOAD_PREFIX.length()).split("/");
                if (parts.length == 2 && parts[1].endsWith(".apk")) {
                    r = releases.appByBuild(Params.decode(parts[0]),
                            Integer.parseInt(parts[1].substring(0, parts[1].length() - 4)));
                }
            } else {
                String[] parts = path.substring(MODULE_DOWNLOAD_PREFIX.length()).split("/");
                if (parts.length == 2 && parts[1].endsWith(".iydm")) {
                    r = releases.moduleByVersion(Params.decode(parts[1].substring(0, parts[1].length() - 5)),
                            Integer.parseInt(parts[0]));
                }
            }
        } catch (NumberFormatException e) {
            r = null;
        }
        if (r == null || !r.downloadable()) {
            return Reply.json(404, Json.obj().put("flag", 0).put("msg", "no such package"), "no package");
        }
        byte[] data;
        try (RandomAccessFile f = new RandomAccessFile(r.file, "r")) {
            data = new byte[(int) f.length()];
            f.readFully(data);
        }
        return file("application/octet-stream", data, r.name + " " + r.build);
    }

    // ---- user centre ----

    /**
     * GET with user and local_file_num (plus the app's common query). Reply {flag:1,
     * accountInfo:{logoUrl,nickName,accountID,sign,remainPoint,unit}, grade:{name,lv},
     * shelfLocalFileRank:{summary}, attention, fan, privateMessage}; 404 for an unknown user.
     */
    private Reply userInfo(Params p) {
        Accounts.User u = accounts.find(p.last("user"));
        if (u == null) {
            return Reply.json(404, Json.obj().put("flag", 0).put("msg", "unknown user"), "unknown user '" + p.last("user") + "'");
        }
        Json.Obj body;
        synchronized (accounts) {
            accounts.recordVisit(u, p.intValue("local_file_num", -1));
            int lv = accounts.level(u);
            body = Json.obj()
                    .put("flag", 1)
                    .put("accountInfo", Json.obj()
                            .put("logoUrl", pictures.logoUrl(u.id, "http://s.bookapp.example" + AVATAR_PREFIX + u.id + ".png"))
                            .put("nickName", u.nickName)
                            .put("accountID", u.id)
                            .put("sign", u.sign)
                            .put("remainPoint", String.valueOf(u.points))
                            .put("unit", Accounts.POINT_UNIT))
                    .put("grade", Json.obj().put("name", Accounts.levelName(lv)).put("lv", String.valueOf(lv)))
                    .put("shelfLocalFileRank", Json.obj().put("summary", accounts.shelfRankSummary(u)))
                    .put("attention", u.following.size())
                    .put("fan", u.fans.size())
                    .put("privateMessage", u.unreadMessages);
        }
        return Reply.json(200, body, "user " + u.id);
    }

    /** GET .../avatar/{userId}.png, honouring "Range: bytes=N-" as the app's downloader sends it. */
    private Reply avatar(String path) {
        String name = path.substring(AVATAR_PREFIX.length());
        Accounts.User u = name.endsWith(".png") ? accounts.find(name.substring(0, name.length() - 4)) : null;
        if (u == null) {
            return Reply.json(404, Json.obj().put("flag", 0).put("msg", "no such avatar"), "no avatar");
        }
        return file("image/png", Avatar.png(u.uuid), "avatar " + u.id);
    }

    // ---- badges and push ----

    /** action_id (newest news id the client saw) and user. Reply {userDynamics, customerDynamics, activityDynamics, actionId}. */
    private Reply checkUserDyn(Params p) {
        long seen;
        try {
            seen = p.last("action_id").trim().isEmpty() ? 0 : Long.parseLong(p.last("action_id").trim());
        } catch (NumberFormatException e) {
            return bad("action_id must be a number");
        }
        Accounts.User u = accounts.find(p.last("user"));
        Object[] r = dynamics.check(u == null ? null : u.id, seen);
        return Reply.json(200, Json.obj()
                .put("userDynamics", r[0])
                .put("customerDynamics", r[1])
                .put("activityDynamics", r[2])
                .put("actionId", String.valueOf(r[3])), "since " + seen);
    }

    /**
     * user, else deviceid / installid / simid, names the poller. Reply {flag, interval_second,
     * list:[{noti_mode, ct_hdlr, content, aps:{alert:{action_loc_key, loc_key}}}]}; each queued
     * message goes to each recipient once.
     */
    private Reply pushPoll(Params p) {
        String user = p.last("user").trim();
        Accounts.User u = accounts.find(user);
        String key;
        if (!Params.blank(user)) {
            key = "u:" + user;
        } else {
            String dev = p.last("deviceid");
            if (Params.blank(dev)) {
                dev = p.first("installid");
            }
            if (Params.blank(dev)) {
                dev = p.last("simid");
            }
            if (Params.blank(dev)) {
                return bad("no user or device id");
            }
            key = "d:" + dev.trim();
        }
        List<PushQueue.Message> msgs = push.take(key, u != null ? u.id : (Params.blank(user) ? null : user));
        List<Object> list = new ArrayList<>();
        for (PushQueue.Message m : msgs) {
            list.add(Json.obj()
                    .put("noti_mode", m.notiMode)
                    .put("ct_hdlr", m.handler)
                    .put("content", m.content)
                    .put("aps", Json.obj().put("alert", Json.obj()
                            .put("action_loc_key", m.title).put("loc_key", m.text))));
        }
        return Reply.json(200, Json.obj()
                .put("flag", list.isEmpty() ? 0 : 1)
                .put("interval_second", pushIntervalSeconds)
                .put("list", list), key + " gets " + list.size());
    }

    /** Test hook over HTTP: user (empty = everyone), title, text, content (JSON array), noti_mode, ct_hdlr. */
    private Reply pushSend(Params p) {
        String content = p.last("content");
        try {
            checkPushContent(content);
        } catch (IllegalArgumentException e) {
            return bad(e.getMessage());
        }
        String mode = p.last("noti_mode").isEmpty() ? "statusbar" : p.last("noti_mode");
        long id = push.add(p.last("user"), p.last("title"), p.last("text"), content, mode, p.last("ct_hdlr"));
        return Reply.json(200, Json.obj().put("flag", 1).put("id", id), "queued " + id);
    }

    /** The client reads content as a JSON array whose first object has an int "type". */
    private static void checkPushContent(String content) {
        Object v;
        try {
            v = Json.parse(content);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("content is not JSON: " + e.getMessage());
        }
        if (!(v instanceof List) || ((List<?>) v).isEmpty() || !(((List<?>) v).get(0) instanceof Map)
                || !(((Map<?, ?>) ((List<?>) v).get(0)).get("type") instanceof Long)) {
            throw new IllegalArgumentException("content must be a JSON array whose first object has an int type");
        }
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        BookServer s = start();
        System.err.println("[BookServer] listening on 127.0.0.1:" + s.port());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}

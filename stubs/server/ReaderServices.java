// Stand-in for the app's servers (not their code): the native reader's requests to BookServer.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the reader asks of the servers, kept in memory:
 * <ul>
 * <li>tag 172 (resourceId, mail): mails the reader's excerpts of a book; each mail goes to the
 * outbox. Reply {tag:172, flag, msg}.</li>
 * <li>POST s.reader.example/mobile/reader/sys/report (book_id, chapter_id, key = the text,
 * message = the reader's e-mail): an error report on a book. Reply {flag:1, id, msg}.</li>
 * <li>fonts.example and reader.example /mobile/reader/bs/getFont?fontid=N: {flag:1, url} of the
 * font's zip, served under /mobile/reader/bs/font/NAME.zip; the zip holds a copy of a font file
 * this machine has (bookserver.fontDir, /usr/share/fonts) under the file name the app opens.</li>
 * <li>POST s.reader.example/mobile/webServer/logReport (title, summary, content): a crash
 * report. Reply {flag:1, id}.</li>
 * <li>GET s.reader.example/mobile/reader/bs/bookshop/sortRank?format=json: the tabs of the
 * store's categories and rankings, {list:[{tabName, tabId, sortList:[{sortName, sortId}],
 * rankList:[{sortName, sortId}]}]}.</li>
 * </ul>
 */
final class ReaderServices {

    static final String REPORT_PATH = "/mobile/reader/sys/report";
    static final String LOG_REPORT_PATH = "/mobile/webServer/logReport";
    static final String SORT_RANK_PATH = "/mobile/reader/bs/bookshop/sortRank";
    static final String FONT_PATH = "/mobile/reader/bs/getFont";
    static final String FONT_FILE_PREFIX = "/mobile/reader/bs/font/";
    static final Set<String> FONT_HOSTS = new HashSet<>(Arrays.asList("fonts.example", "reader.example"));

    private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** A font the server offers: its zip's name, the file name inside and a word its source file's name holds. */
    static final class Font {
        final String zipName;
        final String entryName;
        final String sourceHint;
        byte[] zip;

        Font(String zipName, String entryName, String sourceHint) {
            this.zipName = zipName;
            this.entryName = entryName;
            this.sourceHint = sourceHint;
        }
    }

    /** Font id to font; the names are those the reader's font menu opens after unpacking. */
    private final Map<String, Font> fonts = new LinkedHashMap<>();
    private final File fontDir = new File(System.getProperty("bookserver.fontDir", "/usr/share/fonts"));

    final List<Map<String, String>> outbox = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Tabs of the store: tab id to {name, sorts (id to name), ranks (id to name)}. */
    private final Map<String, Tab> tabs = new LinkedHashMap<>();

    static final class Tab {
        final String name;
        final Map<String, String> sorts = new LinkedHashMap<>();
        final Map<String, String> ranks = new LinkedHashMap<>();

        Tab(String name) {
            this.name = name;
        }
    }

    ReaderServices() {
        fonts.put("2", new Font("fzst_GBK.zip", "fzst_GBK.ttf", "Serif"));
        fonts.put("3", new Font("fzlth.zip", "fzlth.TTF", "Sans"));
        for (String[] t : new String[][] {{"1", "Men"}, {"2", "Women"}}) {
            addSort(t[0], t[1], "0", "All");
            addRank(t[0], t[1], "1", "Most read");
            addRank(t[0], t[1], "2", "New books");
        }
        addSort("1", "Men", "11", "Martial arts");
        addSort("1", "Men", "12", "History");
        addSort("2", "Women", "21", "Romance");
        addSort("2", "Women", "22", "Essays");
    }

    synchronized void addSort(String tabId, String tabName, String sortId, String sortName) {
        tabs.computeIfAbsent(tabId, k -> new Tab(tabName)).sorts.put(sortId, sortName);
    }

    synchronized void addRank(String tabId, String tabName, String rankId, String rankName) {
        tabs.computeIfAbsent(tabId, k -> new Tab(tabName)).ranks.put(rankId, rankName);
    }

    /** tag 172: resourceId (a store book id; local books have none) and mail. */
    BookServer.Reply mailExcerpts(Params p, Accounts accounts) {
        String book = p.last("resourceId").trim();
        String mail = p.last("mail").trim();
        if (book.isEmpty() || mail.isEmpty()) {
            return bad("resourceId and mail are needed");
        }
        if (accounts.find(p.last("user")) == null) {
            return BookServer.Reply.json(200, Json.obj().put("tag", 172).put("flag", 0)
                    .put("msg", "Please sign in first"), "excerpts: unknown user '" + p.last("user") + "'");
        }
        if (!MAIL.matcher(mail).matches()) {
            return BookServer.Reply.json(200, Json.obj().put("tag", 172).put("flag", 0)
                    .put("msg", "The mail address is not valid"), "excerpts: bad mail " + mail);
        }
        if (book.contains("/")) {
            return BookServer.Reply.json(200, Json.obj().put("tag", 172).put("flag", 0)
                    .put("msg", "Excerpts of local books cannot be mailed"), "excerpts: local book");
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("user", p.last("user"));
        m.put("book", book);
        m.put("to", mail);
        outbox.add(m);
        return BookServer.Reply.json(200, Json.obj().put("tag", 172).put("flag", 1)
                .put("msg", "Excerpts sent to " + mail), "excerpts of " + book + " to " + mail);
    }

    /** book_id, chapter_id, key (the report's text), message (the reader's mail, may be empty). */
    BookServer.Reply report(Params p) {
        String text = p.last("key").trim();
        if (text.isEmpty()) {
            return bad("key (the report text) is needed");
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("user", p.last("user"));
        r.put("book_id", p.last("book_id"));
        r.put("chapter_id", p.last("chapter_id"));
        r.put("text", text);
        r.put("mail", p.last("message"));
        int id;
        synchronized (reports) {
            reports.add(r);
            id = reports.size();
        }
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("id", id).put("msg", "Thank you for the report"),
                "report " + id + " on book " + r.get("book_id"));
    }

    /** title, summary, content: a crash report. */
    BookServer.Reply logReport(Params p) {
        if (p.last("content").trim().isEmpty()) {
            return bad("content is needed");
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("title", p.last("title"));
        r.put("summary", p.last("summary"));
        r.put("content", p.last("content"));
        int id;
        synchronized (crashReports) {
            crashReports.add(r);
            id = crashReports.size();
        }
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("id", id), "crash report " + id + " " + r.get("title"));
    }

    /** format=json: the tabs with their sorts and rankings. */
    synchronized BookServer.Reply sortRank(Params p) {
        if (!"json".equals(p.last("format"))) {
            return bad("format must be json");
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Tab> t : tabs.entrySet()) {
            list.add(Json.obj().put("tabName", t.getValue().name).put("tabId", t.getKey())
                    .put("sortList", pairs(t.getValue().sorts)).put("rankList", pairs(t.getValue().ranks)));
        }
        return BookServer.Reply.json(200, Json.obj().put("list", list), list.size() + " tabs");
    }

    private static List<Object> pairs(Map<String, String> m) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : m.entrySet()) {
            out.add(Json.obj().put("sortName", e.getValue()).put("sortId", e.getKey()));
        }
        return out;
    }

    /** fontid: {flag:1, url} of its zip on the host asked. */
    BookServer.Reply getFont(String host, Params p) {
        Font f = fonts.get(p.last("fontid").trim());
        if (f == null) {
            return BookServer.Reply.json(404, Json.obj().put("flag", 0).put("msg", "no such font"), "no font '" + p.last("fontid") + "'");
        }
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("url", "http://" + host + FONT_FILE_PREFIX + f.zipName),
                "font " + p.last("fontid") + " " + f.zipName);
    }

    /** GET .../font/NAME.zip: the zip, made once from a font file of this machine. */
    BookServer.Reply fontFile(String path) throws IOException {
        String name = path.substring(FONT_FILE_PREFIX.length());
        for (Font f : fonts.values()) {
            if (f.zipName.equals(name)) {
                byte[] zip = zip(f);
                if (zip == null) {
                    return BookServer.Reply.json(404, Json.obj().put("flag", 0).put("msg", "no font file on the server"),
                            "no .ttf under " + fontDir);
                }
                BookServer.Reply r = new BookServer.Reply(200, "application/zip", zip, "font zip " + name);
                r.ranged = true;
                r.headers.put("Accept-Ranges", "bytes");
                return r;
            }
        }
        return BookServer.Reply.json(404, Json.obj().put("flag", 0).put("msg", "no such font file"), "no font zip " + name);
    }

    private synchronized byte[] zip(Font f) throws IOException {
        if (f.zip == null) {
            Path source = pickFont(f.sourceHint);
            if (source == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry(f.entryName));
                out.write(Files.readAllBytes(source));
                out.closeEntry();
            }
            f.zip = bytes.toByteArray();
        }
        return f.zip;
    }

    /** The first .ttf under fontDir (by path) whose name holds hint, else the first .ttf. */
    private Path pickFont(String hint) throws IOException {
        if (!fontDir.isDirectory()) {
            return null;
        }
        List<Path> found;
        try (Stream<Path> s = Files.walk(Paths.get(fontDir.getPath()))) {
            found = s.filter(x -> x.getFileName().toString().toLowerCase().endsWith(".ttf") && Files.isRegularFile(x))
                    .sorted().collect(java.util.stream.Collectors.toList());
        }
        for (Path x : found) {
            if (x.getFileName().toString().contains(hint)) {
                return x;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static BookServer.Reply bad(String msg) {
        return BookServer.Reply.json(400, Json.obj().put("flag", 0).put("msg", msg), msg);
    }
}

// Stand-in for the app's servers (not their code): the books the server sells, behind BookServer.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server's own small set of books (id, title, author, summary, category, cover, chapters with
 * their text and prices), what each reader owns of them, their orders and comments, and the
 * chapter counts reported to readers (tag 72). Book 1001 and 1003 are free; book 1002 has a free
 * first chapter and priced later ones; book 661716 is the free book the app ships. Every method
 * is package-private for the stand-in's endpoints (Store, the widget's book list, payments) and
 * is safe to call from any thread.
 */
final class BookCatalog {

    /** Host of the server's files: book zips and covers. */
    static final String FILE_HOST = "s.bookstore.example";
    static final String FILE_PREFIX = "/mobile/book/";
    static final String ZIP_PREFIX = "/mobile/book/zip/";
    static final String COVER_PREFIX = "/mobile/book/cover/";
    static final String TXT_PREFIX = "/mobile/book/txt/";

    /** One chapter: a free one costs nothing, a priced one {@link #price} points. */
    static final class Chapter {
        final String id;
        final String title;
        final String text;
        final int order;
        final int packOrder;
        final int price;

        Chapter(String id, String title, String text, int order, int packOrder, int price) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.order = order;
            this.packOrder = packOrder;
            this.price = price;
        }

        boolean free() {
            return price == 0;
        }
    }

    /** One comment left on a book; its score is 1-10 (twice the stars). */
    static final class Comment {
        final String nickName;
        final String content;
        final int score;

        Comment(String nickName, String content, int score) {
            this.nickName = nickName;
            this.content = content;
            this.score = score;
        }
    }

    static final class Book {
        final String id;
        final String title;
        final String author;
        final String summary;
        final String category;
        final String categoryId;
        /** "完结" or "连载". */
        final String status;
        /** Cover colour, RGB. */
        final int coverColour;
        /** Pinyin of the title: initials and whole, for the search words. */
        final String firstPy;
        final String allPy;
        final List<Chapter> chapters = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
        long updated = System.currentTimeMillis();
        int downloads;

        Book(String id, String title, String author, String summary, String category, String categoryId,
                String status, int coverColour, String firstPy, String allPy) {
            this.id = id;
            this.title = title;
            this.author = author;
            this.summary = summary;
            this.category = category;
            this.categoryId = categoryId;
            this.status = status;
            this.coverColour = coverColour;
            this.firstPy = firstPy;
            this.allPy = allPy;
        }

        /** 1 free (every chapter free), 2 priced by chapter: BookApiParams.freeFlag / paidFlag. */
        int feeType() {
            for (Chapter c : chapters) {
                if (!c.free()) {
                    return 2;
                }
            }
            return 1;
        }

        /** Points for the whole book. */
        int price() {
            int sum = 0;
            for (Chapter c : chapters) {
                sum += c.price;
            }
            return sum;
        }

        Chapter chapter(String chapterId) {
            for (Chapter c : chapters) {
                if (c.id.equals(chapterId)) {
                    return c;
                }
            }
            return null;
        }

        /** Stars (0-5) from the comments' average score (1-10); 3 without comments. */
        int starLevel() {
            if (comments.isEmpty()) {
                return 3;
            }
            int sum = 0;
            for (Comment c : comments) {
                sum += c.score;
            }
            return Math.round((float) sum / comments.size() / 2);
        }

        String incipit() {
            String t = chapters.isEmpty() ? summary : chapters.get(0).text.trim();
            int nl = t.indexOf('\n');
            t = nl < 0 ? t : t.substring(nl + 1).trim();
            return t.length() > 40 ? t.substring(0, 40) : t;
        }
    }

    /** An order of some chapters of a book by one user; delivered once paid (a free one is paid). */
    static final class Order {
        final String id;
        final String userId;
        final Book book;
        final List<Chapter> chapters;
        final int price;
        boolean paid;
        /** The zip once built: the same bytes for every request of it (resumed downloads). */
        byte[] zip;

        Order(String id, String userId, Book book, List<Chapter> chapters, int price) {
            this.id = id;
            this.userId = userId;
            this.book = book;
            this.chapters = chapters;
            this.price = price;
            this.paid = price == 0;
        }

        /** "full" when it holds the whole book, as downloadDialog reads packType. */
        String packType() {
            return chapters.size() == book.chapters.size() ? "full" : "part";
        }
    }

    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** Chapter ids each user has been delivered (free or paid), by user id. */
    private final Map<String, Set<String>> owned = new HashMap<>();
    private int nextOrder = 1;

    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Map<String, Integer>> reported = new HashMap<>();

    BookCatalog() {
        Book b = add(new Book("1001", "山中杂记", "林木", "一个人在山里住了一年，记下四季的草木、雨雪和来往的人。",
                "散文", "3", "完结", 0x6f9a5b, "szzj", "shanzhongzaji"));
        chapter(b, "春", 0, "山里的春天来得晚。三月底，溪边的柳树才冒出一点绿，早上推门，雾还压在屋顶上。\n我每天沿着溪水走到村口，再走回来，路上数开了几朵花。");
        chapter(b, "夏", 0, "夏天的雨说来就来。雷声从山那边滚过来，我刚把晒着的书收进屋，雨点就打在瓦上了。\n雨停以后，满山都是水声。");
        chapter(b, "秋", 0, "秋天，村里人上山打板栗。我跟着去，手被刺扎了好几回，换来一小袋栗子。\n晚上在炉子边烤着吃，屋里都是香味。");
        b = add(new Book("1002", "江城旧事", "周远", "江边小城里一家老茶馆，三代人的来来去去。",
                "小说", "1", "连载", 0x4f6fa8, "jcjs", "jiangchengjiushi"));
        chapter(b, "茶馆开张", 0, "民国二十年的春天，周家的茶馆在江边开张了。门口挂着一块木匾，字是请镇上的先生写的。\n开张那天，来喝茶的人从屋里一直坐到街上。");
        chapter(b, "江上来客", 10, "一个下雨的晚上，一条小船靠了岸，船上下来一个提着皮箱的年轻人。\n他走进茶馆，要了一壶最便宜的茶，一坐就是半夜。");
        chapter(b, "旧账", 10, "年轻人在茶馆里住了下来，每天帮着记账。老掌柜翻开他记的账本，发现字写得比先生还好。\n可没有人知道他从哪里来。");
        b = add(new Book("1003", "小城日常", "许安", "小城里一条街上的早点铺、理发店和修车摊，平常日子里的小事。",
                "散文", "3", "完结", 0xb07a4a, "xcrc", "xiaochengrichang"));
        chapter(b, "早点铺", 0, "天还没亮，街口的早点铺就亮了灯。老板娘揉面，老板看着锅，油条一根根浮起来。\n上学的孩子排着队，手里攥着零钱。");
        chapter(b, "理发店", 0, "理发店里只有一把椅子，师傅干了三十年。来理发的多是老街坊，一边剪一边说家常。\n墙上的镜子有点花了，谁也没想过换。");
        shipped("src/main/assets/book/singlebook/661716.iyd", "散文", "3", "完结", 0x8a7a5c, "xsxj", "xishanxiaoji");
    }

    /**
     * The book the app ships in its assets, read from that folder: list.txt (id, title, author, a
     * line the server does not use, summary, then "id|title|free|size" per chapter) and one
     * {id}.txt per chapter, each a free chapter.
     */
    private void shipped(String dir, String category, String categoryId, String status, int colour,
            String firstPy, String allPy) {
        try {
            List<String> lines = Files.readAllLines(Paths.get(dir, "list.txt"), StandardCharsets.UTF_8);
            Book b = add(new Book(lines.get(0), lines.get(1), lines.get(2), lines.get(4), category, categoryId,
                    status, colour, firstPy, allPy));
            for (String line : lines.subList(5, lines.size())) {
                String[] f = line.split("\\|");
                String text = new String(Files.readAllBytes(Paths.get(dir, f[0] + ".txt")), StandardCharsets.UTF_8);
                b.chapters.add(new Chapter(f[0], f[1], text, b.chapters.size() + 1, 0, 0));
            }
            counts.put(b.id, b.chapters.size());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Book add(Book b) {
        books.put(b.id, b);
        counts.put(b.id, 0);
        return b;
    }

    private void chapter(Book b, String title, int price, String text) {
        int n = b.chapters.size() + 1;
        b.chapters.add(new Chapter(b.id + String.format("%02d", n), "第" + n + "章 " + title, title + "\n" + text, n, 0, price));
        counts.put(b.id, b.chapters.size());
    }

    // ---- books ----

    synchronized Book book(String id) {
        return id == null ? null : books.get(id.trim());
    }

    synchronized List<Book> books() {
        return new ArrayList<>(books.values());
    }

    /** Books by downloads, most first, leaving out those the user has been delivered. */
    synchronized List<Book> guessLike(String userId) {
        List<Book> list = new ArrayList<>();
        for (Book b : books.values()) {
            if (!owns(userId, b)) {
                list.add(b);
            }
        }
        Collections.sort(list, (x, y) -> y.downloads - x.downloads);
        return list;
    }

    static String coverUrl(Book b) {
        return "http://" + FILE_HOST + COVER_PREFIX + b.id + ".png";
    }

    /**
     * One book as BookApiParams.parseBookPage and parseBookInfo ("book") and the download's
     * bookinfo file read it.
     */
    synchronized Json.Obj bookJson(Book b) {
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        return Json.obj()
                .put("bookID", b.id)
                .put("bookName", b.title)
                .put("bookAuthor", b.author)
                .put("bookCategory", b.category)
                .put("bookCategoryId", b.categoryId)
                .put("summary", b.summary)
                .put("starLevel", b.starLevel())
                .put("previewUrl", coverUrl(b))
                .put("updateTime", String.valueOf(b.updated))
                .put("copyRight", "本站")
                .put("incipit", b.incipit())
                .put("commentSize", String.valueOf(b.comments.size()))
                .put("packSum", String.valueOf(b.chapters.size()))
                .put("lastChapter", Json.obj().put("cId", last.id).put("cName", last.title))
                .put("fee", String.valueOf(b.price()))
                .put("feeType", b.feeType())
                .put("downNum", b.downloads)
                .put("ticketsNum", 0)
                .put("status", b.status)
                .put("bookRecommendID", "");
    }

    /** The chapter list as BookApiParams.parseChapterList reads it (without tag and page fields). */
    synchronized List<Object> chapterJson(Book b, int from, int count) {
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, from); i < b.chapters.size() && list.size() < count; i++) {
            Chapter c = b.chapters.get(i);
            list.add(Json.obj().put("cId", c.id).put("cName", c.title).put("order", c.order)
                    .put("isFree", c.free() ? 1 : 0).put("packOrder", c.packOrder).put("price", String.valueOf(c.price)));
        }
        return list;
    }

    /** MD5 of the chapter list: changes when chapters are added. */
    synchronized String chaptersMd5(Book b) {
        StringBuilder sb = new StringBuilder();
        for (Chapter c : b.chapters) {
            sb.append(c.id).append('|').append(c.title).append('|').append(c.price).append('\n');
        }
        return md5(sb.toString());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void addComment(Book b, String nickName, String content, int score) {
        b.comments.add(new Comment(nickName, content, score));
    }

    synchronized List<Comment> comments(Book b) {
        return new ArrayList<>(b.comments);
    }

    // ---- ownership and orders ----

    synchronized boolean owns(String userId, String chapterId) {
        Set<String> mine = owned.get(userId);
        return mine != null && mine.contains(chapterId);
    }

    private boolean owns(String userId, Book b) {
        for (Chapter c : b.chapters) {
            if (owns(userId, c.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new order of these chapters; its price counts the priced chapters the user does not own
     * yet. An order of nothing to pay is paid at once.
     */
    synchronized Order order(String userId, Book b, List<Chapter> chapters) {
        int price = 0;
        for (Chapter c : chapters) {
            if (!owns(userId, c.id)) {
                price += c.price;
            }
        }
        Order o = new Order(String.valueOf(nextOrder++), userId, b, new ArrayList<>(chapters), price);
        orders.put(o.id, o);
        return o;
    }

    synchronized Order findOrder(String orderId) {
        return orderId == null ? null : orders.get(orderId.trim());
    }

    /**
     * Pays an order from the user's points when they cover its price; true when it is paid now
     * (or was already). The user must be the order's.
     */
    boolean pay(Accounts accounts, Order o, Accounts.User u) {
        synchronized (accounts) {
            synchronized (this) {
                if (o.paid) {
                    return true;
                }
                if (u == null || !u.id.equals(o.userId) || u.points < o.price) {
                    return false;
                }
                u.points -= o.price;
                o.paid = true;
                return true;
            }
        }
    }

    /** A free book's whole text, the link a store page hands to the app's importBook; null for a priced book. */
    synchronized byte[] text(Book b) {
        if (b.feeType() != 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder(b.title).append("\n").append(b.author).append("\n\n");
        for (Chapter c : b.chapters) {
            sb.append(c.title).append("\n").append(c.text.substring(c.text.indexOf('\n') + 1)).append("\n\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String zipUrl(Order o) {
        return "http://" + FILE_HOST + ZIP_PREFIX + o.id + ".zip";
    }

    /**
     * The zip of a paid order (null for an unpaid one): bookinfo.txt (the book's JSON),
     * chapters.txt (the whole chapter list), cover.png and one {chapterId}.txt per ordered
     * chapter. Its chapters become the user's.
     */
    synchronized byte[] zip(Order o) throws IOException {
        if (!o.paid) {
            return null;
        }
        if (o.zip != null) {
            return o.zip;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            long time = o.book.updated;
            entry(zip, "bookinfo.txt", Json.write(bookJson(o.book)).getBytes(StandardCharsets.UTF_8), time);
            List<Object> list = new ArrayList<>();
            for (Chapter c : o.book.chapters) {
                list.add(Json.obj().put("cId", c.id).put("cName", c.title).put("order", c.order));
            }
            entry(zip, "chapters.txt", Json.write(list).getBytes(StandardCharsets.UTF_8), time);
            entry(zip, "cover.png", cover(o.book), time);
            for (Chapter c : o.chapters) {
                entry(zip, c.id + ".txt", c.text.getBytes(StandardCharsets.UTF_8), time);
            }
        }
        Set<String> mine = owned.computeIfAbsent(o.userId, k -> new HashSet<>());
        for (Chapter c : o.chapters) {
            mine.add(c.id);
        }
        o.book.downloads++;
        o.zip = bytes.toByteArray();
        return o.zip;
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data, long time) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(time);
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }

    /** The cover: a 120x160 PNG of one solid colour (a placeholder). */
    static byte[] cover(Book b) {
        return Avatar.solid(120, 160, b.coverColour);
    }


    // ---- chapter counts (tag 72) ----

    /**
     * Adds chapters to a book: a book of the catalogue gets new free chapters with text, any other
     * id only a higher count. Returns the new count.
     */
    synchronized int addChapters(String bookId, int count) {
        Book b = books.get(bookId);
        for (int i = 0; b != null && i < count; i++) {
            chapter(b, "新章", 0, "这一章是新写的。");
            b.updated = System.currentTimeMillis();
        }
        int n = b != null ? b.chapters.size() : counts.getOrDefault(bookId, 0) + Math.max(0, count);
        counts.put(bookId, n);
        return n;
    }

    /**
     * New chapters for this reader since its last query; 0 for books the server doesn't have. A
     * book is baselined the first time a reader asks about it.
     */
    synchronized int updatesFor(String readerKey, String bookId) {
        Integer now = counts.get(bookId);
        if (now == null) {
            return 0;
        }
        Map<String, Integer> mine = reported.computeIfAbsent(readerKey, k -> new HashMap<>());
        Integer before = mine.put(bookId, now);
        return before == null ? 0 : Math.max(0, now - before);
    }
}

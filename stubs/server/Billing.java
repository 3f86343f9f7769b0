// Stand-in for the billing service the app pays through (not its code). It takes no money: every
// payment ends unpaid (a card rejected, an order not paid) unless a test's own call sets it to
// answer paid.
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Answers POST https://pay-service.example/billing/services (TLS on 127.0.0.1:443), chosen by the
 * form field "method":
 * <ul>
 * <li>billing.register: {status:0, user_id}, one id per device (imei, else imsi; a new one without).</li>
 * <li>billing.getPaymentMethod: {productList:{helpInfo, billingInfo}} from {@link #TABLE}, with
 * ETag, Last-Modified and Expires (one hour); 304 when If-None-Match names the current ETag.</li>
 * <li>billing.makePayment (payment_type, product_id, user_id, cardnum, cardpass): an order
 * {status, receipt_data, message, structure}. A prepaid card is rejected (status 1); any other
 * order is made (status 0) and stays unpaid: the SDK or page that would pay it takes no money.</li>
 * <li>billing.verifyReceipt (type, receipt_data): an unpaid order {status:200, errors:[{message}]},
 * a paid one {status:0, messages:[{message}]}, an unknown receipt {status:500}.</li>
 * </ul>
 * and, through BookServer on port 80, GET http://bilapp.example/billing/services (the WAP payment
 * page, same fields as makePayment), a page that takes no payment. {@link #answerPaid} (tests
 * only) makes the orders made after it paid. BookServer's tags 32 and 169 credit the points of
 * paid orders to their user ({@link #takePaid}).
 *
 * <p>The TLS key is made once with the JDK's keytool (target/billing/, self-signed, for the two
 * host names). The app's TrustAllCertsManager hands each check to the platform's trust manager,
 * so start() makes that certificate the JVM's trust store (javax.net.ssl.trustStore), as a test
 * phone would have it installed. System properties: billing.port (443), bookserver.quiet.
 */
public final class Billing {
    static final String HOST = "pay-service.example";
    static final String WAP_HOST = "bilapp.example";
    static final String PATH = "/billing/services";
    static final int POINTS_PER_YUAN = 100;

    private static final File DIR = new File("target/billing");
    private static final String PASS = "stand-in";
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    /** One channel of a pay group and the prices (yuan) of its products. */
    private static final class Channel {
        final String group;
        final String groupTitle;
        final String type;
        final String title;
        final String desc;
        final int[] yuan;

        Channel(String group, String groupTitle, String type, String title, String desc, int... yuan) {
            this.group = group;
            this.groupTitle = groupTitle;
            this.type = type;
            this.title = title;
            this.desc = desc;
            this.yuan = yuan;
        }
    }

    /** The pay groups, in their order; a product's id is its channel type, "_" and its price. */
    private static final Channel[] TABLE = {
        new Channel("recharge_cards", "充值卡", "easyown", "移动充值卡", "中国移动充值卡，请选择与卡面相同的金额。", 10, 30, 50),
        new Channel("recharge_cards", "充值卡", "cucard", "联通充值卡", "中国联通充值卡，请选择与卡面相同的金额。", 20, 30, 50),
        new Channel("recharge_cards", "充值卡", "ctcard", "电信充值卡", "中国电信充值卡，请选择与卡面相同的金额。", 10, 30, 50),
        new Channel("alipay-mobile", "支付宝", "alipay-mobile", "支付宝客户端", "使用支付宝客户端付款。", 10, 30, 50),
        new Channel("unicom_vac", "联通话费", "unicom_vac", "联通话费支付", "费用从联通手机话费中扣除。", 2, 5),
        new Channel("telecom-app", "电信话费", "telecom-app", "电信话费支付", "费用从电信手机话费中扣除。", 2, 5),
        new Channel("alipay-wap", "网页支付", "alipay-wap", "支付宝网页支付", "在网页中使用支付宝付款。", 10, 30, 50),
    };
    private static final String HELP = "1元可充值" + POINTS_PER_YUAN + "点，点数用于购买图书。";

    private static final List<String> CARDS = Arrays.asList("easyown", "cucard", "ctcard");

    /** An order: what was bought, by whom, and how it ended. */
    static final class Order {
        final String id;
        final String receipt;
        final String userId;
        final String type;
        final Channel channel;
        final int yuan;
        final boolean paid;
        final String message;
        boolean credited;

        Order(String id, String receipt, String userId, String type, Channel channel, int yuan, boolean paid, String message) {
            this.id = id;
            this.receipt = receipt;
            this.userId = userId;
            this.type = type;
            this.channel = channel;
            this.yuan = yuan;
            this.paid = paid;
            this.message = message;
        }

        int points() {
            return yuan * POINTS_PER_YUAN;
        }
    }

    private static volatile Billing running;

    private final SSLServerSocket socket;
    private final ExecutorService executor;
    private final boolean quiet = Boolean.getBoolean("bookserver.quiet");
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final String lastModified = HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC));
    private final SecureRandom random = new SecureRandom();
    private long nextUser = 70000001L;
    private long nextOrder = 1;
    private volatile boolean paid;

    private Billing(int port) throws Exception {
        KeyStore keys = keyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        socket = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 50, loopback);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "billing-stand-in");
            t.setDaemon(true);
            return t;
        });
        executor.execute(this::accept);
    }

    /** Binds 127.0.0.1 on billing.port (default 443) with TLS and starts serving. */
    public static Billing start() {
        return start(Integer.getInteger("billing.port", 443));
    }

    /** Binds 127.0.0.1 on the given port (0 picks a free one) with TLS and starts serving. */
    public static Billing start(int port) {
        try {
            Billing b = new Billing(port);
            running = b;
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("cannot serve TLS on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        executor.shutdownNow();
    }

    /** Lines "METHOD host path method -> status [note]" for every request so far. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** For tests only: orders made from now on are paid (true) or, as by default, unpaid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    static Billing running() {
        return running;
    }

    // ---- the key: made with keytool, trusted by this JVM ----

    private static synchronized KeyStore keyStore() throws Exception {
        File store = new File(DIR, "service.p12");
        File trust = new File(DIR, "trust.p12");
        if (!store.isFile() || !trust.isFile()) {
            DIR.mkdirs();
            store.delete();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "billing", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
                    "-ext", "SAN=dns:" + HOST + ",dns:" + WAP_HOST, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASS.toCharArray());
        }
        if (!trust.isFile()) {
            KeyStore t = KeyStore.getInstance("PKCS12");
            t.load(null, null);
            t.setCertificateEntry("billing", keys.getCertificate("billing"));
            try (OutputStream out = new FileOutputStream(trust)) {
                t.store(out, PASS.toCharArray());
            }
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return keys;
    }

    // ---- HTTP/1.1 over TLS: one request per connection ----

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                executor.execute(() -> serve(s));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            c.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String[] head = readHead(in).split("\r\n");
            String[] line = head[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < head.length; i++) {
                int colon = head[i].indexOf(':');
                if (colon > 0) {
                    headers.put(head[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), head[i].substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = in.readNBytes(length);
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Params p = new Params();
            addEncoded(p, q < 0 ? null : target.substring(q + 1));
            addEncoded(p, new String(body, StandardCharsets.UTF_8));
            String host = headers.getOrDefault("host", "").replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            BookServer.Reply reply;
            try {
                reply = route(line[0], host, path, p, headers);
            } catch (RuntimeException e) {
                reply = BookServer.Reply.json(500, Json.obj().put("status", 500).put("message", "server error: " + e), "error " + e);
            }
            log(line[0] + " " + host + path + " " + p.last("method") + " -> " + reply.status
                    + (reply.note == null ? "" : " " + reply.note));
            StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(reply.status).append(reply.status == 304 ? " Not Modified" : " OK").append("\r\n");
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            sb.append("Content-Type: ").append(reply.type).append("\r\n");
            sb.append("Content-Length: ").append(reply.status == 304 ? 0 : reply.body.length).append("\r\n");
            sb.append("Connection: close\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (reply.status != 304) {
                out.write(reply.body);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            log("connection failed: " + e);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        int b;
        while (state < 4 && (b = in.read()) >= 0) {
            head.write(b);
            state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        String text = head.toString(StandardCharsets.ISO_8859_1);
        return text.isEmpty() ? "-" : text.trim();
    }

    private static void addEncoded(Params p, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.add(Params.decode(eq < 0 ? pair : pair.substring(0, eq)), Params.decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }
    }

    private void log(String line) {
        requestLog.add(line);
        if (!quiet) {
            System.err.println("[Billing] " + line);
        }
    }

    private BookServer.Reply route(String method, String host, String path, Params p, Map<String, String> headers) {
        if (!"POST".equals(method) || !host.equals(HOST) || !(path.equals(PATH) || path.equals(PATH + "/"))) {
            return BookServer.Reply.json(404, Json.obj().put("status", 404).put("message", "not served: " + method + " " + host + path), "UNSERVED");
        }
        switch (p.last("method")) {
            case "billing.register":
                return register(p);
            case "billing.getPaymentMethod":
                return paymentMethod(headers.get("if-none-match"));
            case "billing.makePayment":
                Order o = order(p);
                return BookServer.Reply.json(200, orderJson(o, p), o == null ? "no product" : "order " + o.id + (o.paid ? " paid" : " unpaid"));
            case "billing.verifyReceipt":
                return verify(p.last("receipt_data"));
            default:
                return BookServer.Reply.json(200, Json.obj().put("status", 400).put("message", "unknown method " + p.last("method")), "unknown method");
        }
    }

    // ---- the service ----

    private synchronized BookServer.Reply register(Params p) {
        String device = !Params.blank(p.last("imei")) ? "imei:" + p.last("imei") : !Params.blank(p.last("imsi")) ? "imsi:" + p.last("imsi") : null;
        String id = device == null ? null : users.get(device);
        if (id == null) {
            id = String.valueOf(nextUser++);
            if (device != null) {
                users.put(device, id);
            }
        }
        return BookServer.Reply.json(200, Json.obj().put("status", 0).put("user_id", id), "user " + id);
    }

    /** The pay groups of the table as getPaymentMethod answers them (and BookServer's rechareInfo). */
    static Json.Obj paymentMethods() {
        List<Object> groups = new ArrayList<>();
        Map<String, List<Object>> lists = new LinkedHashMap<>();
        for (Channel c : TABLE) {
            List<Object> list = lists.get(c.group);
            if (list == null) {
                list = new ArrayList<>();
                lists.put(c.group, list);
                groups.add(Json.obj().put("list_title", c.groupTitle).put("list_type", c.group)
                        .put("order_by", lists.size()).put("list", list));
            }
            List<Object> products = new ArrayList<>();
            for (int yuan : c.yuan) {
                products.add(Json.obj().put("id", c.type + "_" + yuan).put("title", yuan + "元").put("unit", "元")
                        .put("desc", yuan + "元=" + yuan * POINTS_PER_YUAN + "点").put("price", String.valueOf(yuan))
                        .put("token", yuan * POINTS_PER_YUAN + "点").put("promo_title", "").put("promo_token", 0)
                        .put("currency", "RMB"));
            }
            list.add(Json.obj().put("type", c.type).put("title", c.title).put("desc", c.desc).put("promo_mode", 0)
                    .put("estimated_result_time", 5).put("product", products));
        }
        return Json.obj().put("productList", Json.obj().put("helpInfo", HELP).put("billingInfo", groups));
    }

    private BookServer.Reply paymentMethod(String ifNoneMatch) {
        String body = Json.write(paymentMethods());
        String etag = "\"" + BookCatalog.md5(body) + "\"";
        BookServer.Reply r = etag.equals(ifNoneMatch)
                ? new BookServer.Reply(304, "application/json;charset=UTF-8", new byte[0], "not modified")
                : new BookServer.Reply(200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), TABLE.length + " channels");
        r.headers.put("ETag", etag);
        r.headers.put("Last-Modified", lastModified);
        r.headers.put("Expires", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(1)));
        return r;
    }

    /** Makes the order that makePayment (and the WAP page) ask for; null for an unknown product. */
    private synchronized Order order(Params p) {
        String productId = p.last("product_id");
        Channel channel = null;
        int yuan = 0;
        for (Channel c : TABLE) {
            for (int y : c.yuan) {
                if ((c.type + "_" + y).equals(productId)) {
                    channel = c;
                    yuan = y;
                }
            }
        }
        if (channel == null) {
            return null;
        }
        String user = Params.blank(p.last("user_id")) ? p.last("user") : p.last("user_id");
        String id = "B" + nextOrder++;
        boolean card = CARDS.contains(channel.type);
        boolean noCard = card && (p.last("cardnum").trim().isEmpty() || p.last("cardpass").trim().isEmpty());
        boolean isPaid = paid && !noCard;
        String message = noCard ? "请输入充值卡卡号和密码"
                : isPaid ? (card ? "充值卡已提交，正在确认到账" : "订单已支付")
                : (card ? "充值卡被拒绝：卡号或密码无效，未扣款" : "订单未支付，已取消");
        Order o = new Order(id, id + "-" + Long.toHexString(random.nextLong()), user.trim(),
                p.last("payment_type"), channel, yuan, isPaid, message);
        orders.put(o.receipt, o);
        return o;
    }

    /** makePayment's answer: status 0 for an order that goes on, 1 for a rejected card. */
    private static Json.Obj orderJson(Order o, Params p) {
        if (o == null) {
            return Json.obj().put("status", 1).put("receipt_data", "").put("message", "订单失败：没有商品 " + p.last("product_id"));
        }
        boolean card = CARDS.contains(o.channel.type);
        Json.Obj body = Json.obj().put("status", card && !o.paid ? 1 : 0).put("receipt_data", o.receipt).put("message", o.message);
        if (!card) {
            body.put("structure", Json.obj().put("code", o.channel.type + "_" + o.yuan).put("transaction_id", o.id));
        }
        return body;
    }

    private synchronized BookServer.Reply verify(String receipt) {
        Order o = orders.get(receipt);
        if (o == null) {
            return BookServer.Reply.json(200, Json.obj().put("status", 500).put("message", "没有这笔订单"), "no order " + receipt);
        }
        if (o.paid) {
            return BookServer.Reply.json(200, Json.obj().put("status", 0).put("messages",
                    Collections.singletonList(Json.obj().put("message", "充值成功：" + o.yuan + "元，" + o.points() + "点已到账"))),
                    "order " + o.id + " paid");
        }
        return BookServer.Reply.json(200, Json.obj().put("status", 200).put("errors",
                Collections.singletonList(Json.obj().put("message", o.message))), "order " + o.id + " unpaid");
    }

    /** The order of a receipt, or null. */
    synchronized Order find(String receipt) {
        return orders.get(receipt);
    }

    /** The points of the user's paid orders not yet credited; they count as credited from now. */
    synchronized long takePaid(String userId) {
        long points = 0;
        for (Order o : orders.values()) {
            if (o.paid && !o.credited && o.userId.equals(userId)) {
                o.credited = true;
                points += o.points();
            }
        }
        return points;
    }

    /**
     * GET http://bilapp.example/billing/services?method=billing.makePayment&amp;...: the WAP payment
     * page, served through BookServer; it makes the order and takes no payment.
     */
    static BookServer.Reply wap(String path, Params p) {
        Billing b = running;
        if (b == null || !(path.equals(PATH) || path.equals(PATH + "/"))) {
            return BookServer.Reply.json(b == null ? 503 : 404, Json.obj().put("status", 404).put("message", "no billing page"), "UNSERVED billing page");
        }
        Order o = b.order(p);
        String text = o == null ? "订单失败：没有商品 " + p.last("product_id")
                : o.channel.title + " " + o.yuan + "元（" + o.points() + "点），订单 " + o.id + "：" + o.message;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        return new BookServer.Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8),
                "billing page " + (o == null ? "no product" : "order " + o.id + (o.paid ? " paid" : " unpaid")));
    }
}

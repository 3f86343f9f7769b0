// Stand-in for the app's servers (not their code): request parameters for BookServer.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The query string and, for a form POST, the body's pairs, in arrival order. A name may come more
 * than once: the app's registration form carries "imsi" and "imei" both in the common profile and
 * again in its own fields, so callers choose {@link #first} or {@link #last}.
 */
final class Params {
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    static Params read(HttpExchange ex) throws IOException {
        Params p = new Params();
        p.addEncoded(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            // The app's forms come from UrlEncodedFormEntity; a body without a type is read the same way.
            if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                p.addEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void addEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(name), decode(value));
        }
    }

    /** The app puts some values into URLs without encoding them, so a bad escape keeps the raw text. */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    void add(String name, String value) {
        values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    List<String> all(String name) {
        List<String> l = values.get(name);
        return l == null ? Collections.<String>emptyList() : l;
    }

    /** First value, or "" when absent. */
    String first(String name) {
        List<String> l = all(name);
        return l.isEmpty() ? "" : l.get(0);
    }

    /** Last value, or "" when absent. */
    String last(String name) {
        List<String> l = all(name);
        return l.isEmpty() ? "" : l.get(l.size() - 1);
    }

    boolean has(String name) {
        return values.containsKey(name);
    }

    /** Parses the last value as an int; "" or garbage gives the fallback. */
    int intValue(String name, int fallback) {
        try {
            return Integer.parseInt(last(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * A value that is empty or one of the words the app writes for a missing device field
     * ("null", "unknown") counts as absent.
     */
    static boolean blank(String v) {
        if (v == null) {
            return true;
        }
        String t = v.trim();
        return t.isEmpty() || t.equalsIgnoreCase("null") || t.equalsIgnoreCase("unknown");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

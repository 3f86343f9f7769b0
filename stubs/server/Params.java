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
 * again in its own fields, so callers choose {@link #first} or {@link #last}. A multipart/form-data
 * body gives its text parts as pairs and its file parts as {@link #files}.
 */
final class Params {
    private final Map<String, List<String>> values = new LinkedHashMap<>();
    /** File parts of a multipart body by part name. */
    final Map<String, Upload> files = new LinkedHashMap<>();

    /** A file part: the name the client gave it and its bytes. */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    static Params read(HttpExchange ex) throws IOException {
        Params p = new Params();
        p.addEncoded(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            // The app's forms come from UrlEncodedFormEntity; a body without a type is read the same way.
            if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                p.addEncoded(new String(body, StandardCharsets.UTF_8));
            } else if (type.toLowerCase().startsWith("multipart/form-data")) {
                p.addMultipart(type, body);
            }
        }
        return p;
    }

    /** The fields of a tagged JSON request (the "data" forms), over the outer request's pairs and files. */
    static Params nested(Params outer, Map<?, ?> json) {
        Params p = new Params();
        p.values.putAll(outer.values);
        p.files.putAll(outer.files);
        p.values.remove("data");
        p.values.remove("data1");
        p.values.remove("data2");
        for (Map.Entry<?, ?> e : json.entrySet()) {
            Object v = e.getValue();
            p.add(String.valueOf(e.getKey()), v instanceof String ? (String) v : v == null ? "" : Json.write(v));
        }
        return p;
    }

    /** Splits a multipart body at its boundary; each part's Content-Disposition names it. */
    private void addMultipart(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name != null && fileName != null) {
                files.put(name, new Upload(fileName, data));
            } else if (name != null) {
                add(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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

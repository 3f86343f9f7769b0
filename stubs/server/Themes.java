// Stand-in for the app's servers (not their code): the theme store behind BookServer.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server's own small themes. Each is a theme package (a zip named NAME.iydthm holding
 * iyd_theme.xml with every theme colour the app reads, and title_bg.png) and a preview picture,
 * both built from the theme's two colours. Serves:
 * <ul>
 * <li>POST s.books.example/mobile/reader/bs/themelist?format=json: a JSON array of {themeName,
 * themeImg, themeUrl, themeSize}, themeSize being the package's length in bytes;</li>
 * <li>GET .../bs/theme/NAME.png and .../bs/theme/NAME.iydthm: the preview and the package (byte
 * ranges are honoured by BookServer).</li>
 * </ul>
 */
final class Themes {
    static final String HOST = "s.books.example";
    static final String LIST_PATH = "/mobile/reader/bs/themelist";
    static final String FILE_PREFIX = "/mobile/reader/bs/theme/";

    /** Every colour name the app reads through its theme manager. */
    private static final String[] COLOR_NAMES = {
        "lite_title_color", "lite_title_color_press", "theme_bg_pop", "theme_bg_pop_division_line",
        "theme_bg_pop_division_line_orange", "theme_bg_pop_vertical_line", "theme_text_catalogue_down",
        "theme_text_catalogue_up", "theme_text_common_down", "theme_text_common_title1",
        "theme_text_common_title2", "theme_text_common_up", "theme_text_file_explorer_disable",
        "theme_text_file_explorer_down", "theme_text_file_explorer_up", "theme_text_pop",
        "theme_text_pop_btn_down", "theme_text_pop_btn_up", "theme_text_pop_edit",
        "theme_text_pop_item_down", "theme_text_pop_item_up", "theme_text_sort_disable",
        "theme_text_sort_down", "theme_text_sort_up", "theme_text_tab_down", "theme_text_tab_up"};

    /** A theme: its name, its main colour (title bar, "down" texts) and its background colour. */
    static final class Theme {
        final String name;
        final int main;
        final int background;
        final byte[] preview;
        final byte[] pkg;

        Theme(String name, int main, int background) {
            this.name = name;
            this.main = main;
            this.background = background;
            this.preview = Avatar.solid(48, 64, main);
            this.pkg = buildPackage(main, background);
        }
    }

    private final Map<String, Theme> themes = new LinkedHashMap<>();

    Themes() {
        add(new Theme("Ocean", 0x1f5fa8, 0xe8f1fb));
        add(new Theme("Forest", 0x2e7d32, 0xeef6ee));
    }

    synchronized void add(Theme t) {
        themes.put(t.name, t);
    }

    synchronized Theme find(String name) {
        return themes.get(name);
    }

    /** The list reply: every theme with the URLs of its preview and package. */
    synchronized List<Object> list() {
        List<Object> out = new ArrayList<>();
        for (Theme t : themes.values()) {
            String base = "http://" + HOST + FILE_PREFIX + t.name;
            out.add(Json.obj().put("themeName", t.name).put("themeImg", base + ".png")
                    .put("themeUrl", base + ".iydthm").put("themeSize", String.valueOf(t.pkg.length)));
        }
        return out;
    }

    /** The theme's colour file: every colour the app reads, main or background shades. */
    static String colorXml(int main, int background) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String n : COLOR_NAMES) {
            int c;
            if (n.startsWith("theme_bg_pop_")) {
                c = main;
            } else if (n.equals("theme_bg_pop")) {
                c = background;
            } else if (n.endsWith("_down") || n.endsWith("_press") || n.contains("title")) {
                c = main;
            } else if (n.endsWith("_disable")) {
                c = 0x999999;
            } else {
                c = 0x222222;
            }
            sb.append("    <color name=\"").append(n).append("\">#")
                    .append(String.format("%06x", c & 0xffffff)).append("</color>\n");
        }
        return sb.append("</resources>\n").toString();
    }

    private static byte[] buildPackage(int main, int background) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("iyd_theme.xml"));
                zip.write(colorXml(main, background).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("title_bg.png"));
                zip.write(Avatar.solid(32, 32, main));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }


    /** Routes the theme paths; null when the path is not one of them. */
    BookServer.Reply route(String method, String path) {
        boolean get = "GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method);
        if (path.equals(LIST_PATH)) {
            return BookServer.Reply.json(200, list(), themes.size() + " themes");
        }
        if (path.startsWith(FILE_PREFIX)) {
            if (!get) {
                return BookServer.Reply.json(405, Json.obj().put("flag", 0).put("msg", "method not allowed"), null);
            }
            String file = Params.decode(path.substring(FILE_PREFIX.length()));
            boolean png = file.endsWith(".png");
            boolean pkg = file.endsWith(".iydthm");
            Theme t = png || pkg ? find(file.substring(0, file.lastIndexOf('.'))) : null;
            if (t == null) {
                return BookServer.Reply.json(404, Json.obj().put("flag", 0).put("msg", "no such theme"), "no theme " + file);
            }
            return BookServer.file(png ? "image/png" : "application/octet-stream", png ? t.preview : t.pkg,
                    "theme " + file);
        }
        return null;
    }
}

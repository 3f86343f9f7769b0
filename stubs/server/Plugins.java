// Stand-in for the app's servers (not their code): the plug-in packages behind BookServer.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET http://s.bookapp.example/mobile/plugin/{name}.zip: a plug-in package, a zip of the files the
 * app unpacks into its files folder. The server holds one plug-in, libmupdf (the PDF viewer's
 * renderer library): its zip holds libmupdf.so, the file the app checks for before it opens a PDF.
 * The app's PDF renderer here is the MuPDFCore stand-in, which loads no native code, so the
 * library file holds only a line saying so.
 */
final class Plugins {
    static final String HOST = "s.bookapp.example";
    static final String PATH = "/mobile/plugin/";

    /** Plug-in name to its files, by file name. */
    private final Map<String, Map<String, byte[]>> plugins = new LinkedHashMap<>();

    Plugins() {
        Map<String, byte[]> mupdf = new LinkedHashMap<>();
        mupdf.put("libmupdf.so", "PDF renderer library of the stand-in server: MuPDFCore loads no native code.\n"
                .getBytes(StandardCharsets.US_ASCII));
        plugins.put("libmupdf", mupdf);
    }

    /** The zip of the plug-in the path names, or 404 for one the server does not hold. */
    BookServer.Reply download(String path) throws IOException {
        String name = path.substring(PATH.length());
        Map<String, byte[]> files = name.endsWith(".zip") ? plugins.get(name.substring(0, name.length() - 4)) : null;
        if (files == null) {
            return BookServer.Reply.json(404, Json.obj().put("flag", 0).put("msg", "no such plug-in"), "no plug-in " + name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return new BookServer.Reply(200, "application/zip", bytes.toByteArray(), "plug-in " + name);
    }
}

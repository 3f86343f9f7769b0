package cn.velvinor.json;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the data of a page template as JSON and writes the filled-in page.
 * <p>
 * put adds a field to the item being built. endNode(name) closes that item and keeps it in the
 * list of finished items; endNode(name) with no open fields instead stores the finished items as
 * the array "name" of the result, e.g. put..., endNode("readBook") for every book, then
 * endNode("recentlyReadBooks") gives {"recentlyReadBooks":[{...},{...}]}.
 * <p>
 * saveToFile replaces every "${name}" in the template with the JSON text of the result's "name"
 * value (an empty array when there is none).
 */
public class JsonParamBuilder {
    private final String templatePath;
    private final JSONObject root = new JSONObject();
    private JSONObject current = new JSONObject();
    private JSONArray finished = new JSONArray();

    public JsonParamBuilder(String templatePath) {
        this.templatePath = templatePath;
    }

    /** Adds a field to the item being built; a null value is kept as JSON null. */
    public JsonParamBuilder put(String key, Object value) throws JSONException {
        current.put(key, value == null ? JSONObject.NULL : value);
        return this;
    }

    public JsonParamBuilder endNode(String name) throws JSONException {
        if (current.length() > 0) {
            finished.put(current);
            current = new JSONObject();
        } else {
            root.put(name, finished);
            finished = new JSONArray();
        }
        return this;
    }

    /** The data built so far, as JSON text. */
    public String build() {
        return root.toString();
    }

    /** Writes the template, with its "${name}" places filled from the data, to path. */
    public void saveToFile(String path) throws IOException {
        String page = new String(readAll(new File(templatePath)), "UTF-8");
        StringBuilder out = new StringBuilder(page.length());
        int pos = 0;
        while (true) {
            int start = page.indexOf("${", pos);
            int end = start < 0 ? -1 : page.indexOf('}', start + 2);
            if (start < 0 || end < 0) {
                out.append(page, pos, page.length());
                break;
            }
            String name = page.substring(start + 2, end);
            Object value = root.opt(name);
            out.append(page, pos, start);
            out.append(value == null ? "[]" : value.toString());
            pos = end + 1;
        }
        File target = new File(path);
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        OutputStream os = new FileOutputStream(target);
        try {
            os.write(out.toString().getBytes("UTF-8"));
        } finally {
            os.close();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}

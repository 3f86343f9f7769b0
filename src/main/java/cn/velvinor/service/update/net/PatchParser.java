/*
 * Parses the update server's JSON responses through one eagerly created instance. parseFlag reads
 * the top-level integer "flag", and parsePatch reads the nested "patch" object into a new Patch.
 */
package cn.velvinor.service.update.net;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.update.model.Patch;

public class PatchParser {

    private PatchParser() {
    }

    public static PatchParser getInstance() {
        return instance;
    }

    public int parseFlag(String s) throws JSONException {
        // A null or empty body, such as the null that post returns for a non-200 reply, is
        // reported as a JSONException with the message "net error".
        if (s == null || "".equals(s)) {
            throw new JSONException("net error");
        }
        JSONObject jsonobject = new JSONObject(s);
        return jsonobject.getInt("flag");
    }

    public Patch parsePatch(String s) throws JSONException {
        Patch patch = new Patch();
        if (s == null || "".equals(s)) {
            throw new JSONException("net error");
        }
        JSONObject jsonobject = new JSONObject(s);
        // Every key read here is required: a missing "patch" object or any missing field throws
        // JSONException instead of leaving a default.
        JSONObject patchJson = jsonobject.getJSONObject("patch");
        patch.setMd5(patchJson.getString("md5"));
        patch.setUrl(patchJson.getString("url"));
        patch.setEdition(patchJson.getString("edition"));
        patch.setCmd(patchJson.getString("cmd"));
        patch.setSize(patchJson.getString("size"));
        patch.setBuild(patchJson.getInt("build"));
        patch.setDesc(patchJson.getString("desc"));
        return patch;
    }

    private static PatchParser instance = new PatchParser();
}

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
        if (s == null || "".equals(s)) {
            throw new JSONException("net error");
        }
        JSONObject jsonobject = new JSONObject(s);
        return jsonobject.getInt("flag");
    }

    public Patch parsePatch(String s) throws JSONException {
        Patch patch1 = new Patch();
        if (s == null || "".equals(s)) {
            throw new JSONException("net error");
        }
        JSONObject jsonobject = new JSONObject(s);
        JSONObject jsonobject1 = jsonobject.getJSONObject("patch");
        patch1.setMd5(jsonobject1.getString("md5"));
        patch1.setUrl(jsonobject1.getString("url"));
        patch1.setEdition(jsonobject1.getString("edition"));
        patch1.setCmd(jsonobject1.getString("cmd"));
        patch1.setSize(jsonobject1.getString("size"));
        patch1.setBuild(jsonobject1.getInt("build"));
        patch1.setDesc(jsonobject1.getString("desc"));
        return patch1;
    }

    private static PatchParser instance = new PatchParser();
}

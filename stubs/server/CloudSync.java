// Stand-in for the app's servers (not their code): the cloud sync store behind BookServer.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Per user, what the user's devices stored through the tagged form API (.../serverx/android/5.8),
 * each kind with its own version that every accepted change raises; a reply carries the records
 * changed since the version the client names (all of them for -1) and the new version.
 * <ul>
 * <li>144 settings: option, cliSynVersion, setting (JSON object of changed values) -> {tag,
 * serSynVersion, status ok|conflict, msg, setting}; the four switches go back as JSON booleans.</li>
 * <li>147 shelf actions (actions [{resourceId, act, resourceName, sortId, sortName}], cliSynParam
 * [{sortId, cliSynVersion}]) and 140 shelf pull (cliSynVersion) -> {tag, flag, serSynVersion,
 * data:[{uuid, origin, title, url, resourceId, pic, isdelete, sortId, sortName, cDate, length}]}.</li>
 * <li>177 shelf menus (actions [{sortId, sortName, act}]) -> {tag, flag, serSynVersion, data:[{id,
 * name, isdelete, style:{color, background}}]}.</li>
 * <li>153 automatic and 152 manual bookmarks (labels) -> {tag, status or flag, serSynVersion,
 * bookLabel:[{resourceId, keyword, chapterId, chaptOffset, status, localCDate, resourceName,
 * chapterName, position}]}; a 153 that names a book (resourceId) gets that book's label alone.</li>
 * <li>155 notes (notes) -> {tag, status, serSynVersion, tempRel:[{uuid, clientUUID}], notes:[...]}.</li>
 * </ul>
 * Conflicts (144, 153, 155): a request that brings changes while the client is behind another
 * device's changes is answered "conflict" and nothing is stored; the device's next request of that
 * kind settles it by its option: "toServer" keeps what the server has (the request's changes are
 * dropped), any other option stores the request's changes over it.
 */
final class CloudSync {
    private static final Set<String> SWITCHES = new HashSet<>(java.util.Arrays.asList(
            "wifiUpdateOnly", "pushOption", "authority", "updateStartLogo"));

    /** One kind of synced data of one user. */
    static final class Store {
        int version;
        /** Records by key, each with the version that last changed it under "_ver". */
        final Map<String, Map<String, Object>> records = new LinkedHashMap<>();

        void put(String key, Map<String, Object> record) {
            record.put("_ver", version);
            records.put(key, record);
        }

        List<Object> since(int clientVersion, String... keys) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : records.values()) {
                if ((Integer) r.get("_ver") > clientVersion) {
                    Map<String, Object> copy = new LinkedHashMap<>();
                    for (String k : keys) {
                        copy.put(k, r.containsKey(k) ? r.get(k) : "");
                    }
                    out.add(copy);
                }
            }
            return out;
        }
    }

    /** Everything one user stored. */
    static final class UserData {
        final Map<String, String> settings = new LinkedHashMap<>();
        int settingsVersion;
        final Store shelf = new Store();
        final Store menus = new Store();
        int nextMenuId = 1;
        final Store autoMarks = new Store();
        final Store marks = new Store();
        final Store notes = new Store();
        /** "device|tag" of the conflicts answered and not yet settled. */
        final Set<String> conflicts = new HashSet<>();
    }

    private final Map<String, UserData> users = new HashMap<>();

    synchronized UserData data(String userId) {
        return users.computeIfAbsent(userId, k -> new UserData());
    }

    /** The settings a user's devices stored, as the server holds them (a test hook reads them). */
    synchronized Map<String, String> settings(String userId) {
        return new LinkedHashMap<>(data(userId).settings);
    }

    /** Answers tags 140, 144, 147, 152, 153, 155 and 177; null for other tags. */
    synchronized BookServer.Reply answer(String tag, Accounts.User user, String device, Params p) {
        if (user == null) {
            return BookServer.Reply.json(404, Json.obj().put("tag", Integer.valueOf(tag)).put("flag", 0)
                    .put("msg", "unknown user"), "tag " + tag + " unknown user '" + p.last("user") + "'");
        }
        switch (tag) {
            case "144":
                return settings(user, device, p);
            case "147":
            case "140":
                return shelf(tag, user, p);
            case "177":
                return menus(user, p);
            case "153":
            case "152":
                return bookmarks(tag, user, device, p);
            case "155":
                return notes(user, device, p);
            default:
                return null;
        }
    }

    private static int version(Params p, String name) {
        try {
            return Integer.parseInt(p.last(name).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Object json(String text, Object empty) {
        if (text == null || text.trim().isEmpty()) {
            return empty;
        }
        return Json.parse(text);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Params p, String name) {
        Object v = json(p.last(name), new ArrayList<>());
        if (!(v instanceof List)) {
            throw new IllegalArgumentException(name + " must be a JSON array");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) v) {
            if (o instanceof Map) {
                out.add((Map<String, Object>) o);
            }
        }
        return out;
    }

    /**
     * The conflict rule: true when the request is answered "conflict"; sets keep[0] when a
     * settled conflict keeps the server's data.
     */
    private static boolean conflict(UserData d, String device, String tag, boolean changes, int clientVersion,
            int serverVersion, String option, boolean[] keep) {
        String key = device + "|" + tag;
        boolean settling = d.conflicts.remove(key);
        if (settling) {
            keep[0] = "toServer".equals(option);
            return false;
        }
        if (changes && serverVersion > 0 && clientVersion != serverVersion) {
            d.conflicts.add(key);
            return true;
        }
        return false;
    }

    private BookServer.Reply settings(Accounts.User user, String device, Params p) {
        UserData d = data(user.id);
        Object parsed = json(p.last("setting"), new LinkedHashMap<>());
        if (!(parsed instanceof Map)) {
            throw new IllegalArgumentException("setting must be a JSON object");
        }
        Map<?, ?> changes = (Map<?, ?>) parsed;
        int cli = version(p, "cliSynVersion");
        boolean[] keep = {false};
        String note;
        String status = "ok";
        if (conflict(d, device, "144", !changes.isEmpty(), cli, d.settingsVersion, p.last("option"), keep)) {
            status = "conflict";
            note = "conflict at " + cli + " vs " + d.settingsVersion;
        } else if (!changes.isEmpty() && !keep[0]) {
            for (Map.Entry<?, ?> e : changes.entrySet()) {
                d.settings.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            d.settingsVersion++;
            note = changes.size() + " settings stored, version " + d.settingsVersion;
        } else {
            note = (keep[0] ? "server's settings kept" : "no changes") + ", version " + d.settingsVersion;
        }
        Json.Obj setting = Json.obj();
        for (Map.Entry<String, String> e : d.settings.entrySet()) {
            setting.put(e.getKey(), SWITCHES.contains(e.getKey()) ? (Object) "1".equals(e.getValue()) : e.getValue());
        }
        return BookServer.Reply.json(200, Json.obj().put("tag", 144).put("serSynVersion", d.settingsVersion)
                .put("status", status).put("msg", status.equals("ok") ? "同步成功" : "设置有冲突")
                .put("setting", setting), "user " + user.id + ": " + note);
    }

    private static final String[] SHELF_KEYS = {"uuid", "origin", "title", "url", "resourceId", "pic", "isdelete",
        "sortId", "sortName", "cDate", "length"};

    private BookServer.Reply shelf(String tag, Accounts.User user, Params p) {
        UserData d = data(user.id);
        int cli;
        List<Map<String, Object>> actions = tag.equals("147") ? list(p, "actions") : new ArrayList<>();
        if (tag.equals("147")) {
            cli = Integer.MAX_VALUE;
            for (Map<String, Object> v : list(p, "cliSynParam")) {
                Object n = v.get("cliSynVersion");
                cli = Math.min(cli, n instanceof Number ? ((Number) n).intValue() : -1);
            }
            if (cli == Integer.MAX_VALUE) {
                cli = version(p, "cliSynVersion");
            }
        } else {
            cli = version(p, "cliSynVersion");
        }
        if (!actions.isEmpty()) {
            d.shelf.version++;
            for (Map<String, Object> a : actions) {
                String id = String.valueOf(a.get("resourceId"));
                String act = String.valueOf(a.get("act"));
                Map<String, Object> old = d.shelf.records.get(id);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("uuid", old != null ? old.get("uuid") : UUID.randomUUID().toString().replace("-", ""));
                r.put("resourceId", id);
                boolean delete = act.startsWith("del");
                r.put("origin", delete && old != null ? old.get("origin") : act);
                r.put("title", String.valueOf(a.getOrDefault("resourceName", "")));
                r.put("url", "");
                r.put("pic", "");
                r.put("isdelete", delete ? 1 : 0);
                r.put("sortId", a.get("sortId") instanceof Number ? a.get("sortId") : 0);
                r.put("sortName", String.valueOf(a.getOrDefault("sortName", "")));
                r.put("cDate", System.currentTimeMillis());
                r.put("length", 0);
                d.shelf.put(id, r);
            }
        }
        List<Object> data = d.shelf.since(cli, SHELF_KEYS);
        return BookServer.Reply.json(200, Json.obj().put("tag", Integer.valueOf(tag)).put("flag", 1)
                .put("serSynVersion", d.shelf.version).put("data", data),
                "user " + user.id + ": " + actions.size() + " shelf actions, " + data.size() + " back");
    }

    private BookServer.Reply menus(Accounts.User user, Params p) {
        UserData d = data(user.id);
        int cli = version(p, "cliSynVersion");
        List<Map<String, Object>> actions = list(p, "actions");
        if (!actions.isEmpty()) {
            d.menus.version++;
            for (Map<String, Object> a : actions) {
                String name = String.valueOf(a.get("sortName"));
                String act = String.valueOf(a.get("act"));
                Object sid = a.get("sortId");
                String key = sid instanceof Number && ((Number) sid).intValue() > 0 ? String.valueOf(((Number) sid).intValue()) : null;
                if (key == null || !d.menus.records.containsKey(key)) {
                    key = null;
                    for (Map.Entry<String, Map<String, Object>> e : d.menus.records.entrySet()) {
                        if (name.equals(e.getValue().get("name"))) {
                            key = e.getKey();
                        }
                    }
                }
                if (key == null) {
                    key = String.valueOf(d.nextMenuId++);
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", Integer.valueOf(key));
                r.put("name", name);
                r.put("isdelete", act.startsWith("del") ? 1 : 0);
                r.put("style", Json.obj().put("color", "333333").put("background", "f4f4f4"));
                d.menus.put(key, r);
            }
        }
        List<Object> data = d.menus.since(cli, "id", "name", "isdelete", "style");
        return BookServer.Reply.json(200, Json.obj().put("tag", 177).put("flag", 1)
                .put("serSynVersion", d.menus.version).put("data", data),
                "user " + user.id + ": " + actions.size() + " menu actions, " + data.size() + " back");
    }

    private static final String[] LABEL_KEYS = {"resourceId", "keyword", "chapterId", "chaptOffset", "status",
        "localCDate", "resourceName", "chapterName", "position"};

    private BookServer.Reply bookmarks(String tag, Accounts.User user, String device, Params p) {
        UserData d = data(user.id);
        boolean auto = tag.equals("153");
        Store store = auto ? d.autoMarks : d.marks;
        int cli = version(p, "cliSynVersion");
        List<Map<String, Object>> labels = list(p, "labels");
        boolean[] keep = {false};
        String status = "ok";
        if (auto && conflict(d, device, tag, !labels.isEmpty(), cli, store.version, p.last("option"), keep)) {
            status = "conflict";
        } else if (!labels.isEmpty() && !keep[0]) {
            store.version++;
            for (Map<String, Object> l : labels) {
                Map<String, Object> r = new LinkedHashMap<>(l);
                r.put("status", String.valueOf(l.getOrDefault("action", "")));
                r.remove("action");
                String key = auto ? String.valueOf(l.get("resourceId"))
                        : l.get("resourceId") + "|" + l.get("chapterId") + "|" + l.get("chaptOffset");
                store.put(key, r);
            }
        }
        // A 153 naming a book (BookDownLoad's resourceId) asks for that book's position, whatever the device's version.
        String book = auto ? p.last("resourceId").trim() : "";
        List<Object> back = status.equals("ok") ? store.since(book.isEmpty() ? cli : -1, LABEL_KEYS) : new ArrayList<>();
        back.removeIf(l -> !book.isEmpty() && !book.equals(String.valueOf(((Map<?, ?>) l).get("resourceId"))));
        Json.Obj body = Json.obj().put("tag", Integer.valueOf(tag));
        if (auto) {
            body.put("status", status);
        } else {
            body.put("flag", 1);
        }
        body.put("serSynVersion", store.version).put("bookLabel", back);
        return BookServer.Reply.json(200, body, "user " + user.id + ": " + labels.size() + " labels in, "
                + back.size() + " back, " + status);
    }

    private static final String[] NOTE_KEYS = {"uuid", "resourceId", "chapterId", "status", "startOffset", "endOffset",
        "keyword", "localCDate", "comment", "decorator", "resourceName", "chapterName", "position"};

    private BookServer.Reply notes(Accounts.User user, String device, Params p) {
        UserData d = data(user.id);
        int cli = version(p, "cliSynVersion");
        List<Map<String, Object>> notes = list(p, "notes");
        boolean[] keep = {false};
        String status = "ok";
        List<Object> tempRel = new ArrayList<>();
        if (conflict(d, device, "155", !notes.isEmpty(), cli, d.notes.version, p.last("option"), keep)) {
            status = "conflict";
        } else if (!notes.isEmpty() && !keep[0]) {
            d.notes.version++;
            for (Map<String, Object> n : notes) {
                Map<String, Object> r = new LinkedHashMap<>(n);
                String uuid = String.valueOf(n.getOrDefault("uuid", ""));
                if (uuid.isEmpty()) {
                    uuid = UUID.randomUUID().toString().replace("-", "");
                    tempRel.add(Json.obj().put("uuid", uuid).put("clientUUID", String.valueOf(n.getOrDefault("clientUUID", ""))));
                }
                r.put("uuid", uuid);
                r.put("status", String.valueOf(n.getOrDefault("action", "")));
                r.remove("action");
                r.remove("clientUUID");
                d.notes.put(uuid, r);
            }
        }
        List<Object> back = status.equals("ok") ? d.notes.since(cli, NOTE_KEYS) : new ArrayList<>();
        return BookServer.Reply.json(200, Json.obj().put("tag", 155).put("status", status)
                .put("serSynVersion", d.notes.version).put("tempRel", tempRel).put("notes", back),
                "user " + user.id + ": " + notes.size() + " notes in, " + back.size() + " back, " + status);
    }
}

// Stand-in for the app's servers (not their code): SMS invitations, behind BookServer.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POST s.reader.example/mobile/reader/bs/group/inviteSMS (user in the query): messages = a JSON
 * array of the contacts invited ({contact, phone, ...}). The invitations are recorded for the user;
 * reply {flag:1, msg, count}.
 */
final class Invites {
    static final String HOST = "s.reader.example";
    static final String PATH = "/mobile/reader/bs/group/inviteSMS";

    private final List<String[]> sent = new ArrayList<>();

    synchronized BookServer.Reply invite(Params p) {
        Object v;
        try {
            v = Json.parse(p.last("messages"));
        } catch (IllegalArgumentException e) {
            return BookServer.Reply.json(400, Json.obj().put("flag", 0).put("msg", "messages is not JSON"), "messages not JSON");
        }
        if (!(v instanceof List) || ((List<?>) v).isEmpty()) {
            return BookServer.Reply.json(400, Json.obj().put("flag", 0).put("msg", "no contacts"), "no contacts");
        }
        int n = 0;
        for (Object o : (List<?>) v) {
            if (o instanceof Map) {
                Map<?, ?> c = (Map<?, ?>) o;
                sent.add(new String[] {p.last("user"), String.valueOf(c.get("contact")), String.valueOf(c.get("phone"))});
                n++;
            }
        }
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("msg", "邀请已发送").put("count", n),
                "user " + p.last("user") + " invites " + n);
    }

    /** "user|contact|phone" of every invitation so far. */
    synchronized List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String[] s : sent) {
            out.add(s[0] + "|" + s[1] + "|" + s[2]);
        }
        return out;
    }
}

// Stand-in for the app's servers (not their code): the push queue behind BookServer.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messages waiting for the push poll. A message is addressed to one user id or to everyone (null)
 * and is handed to each recipient once.
 */
final class PushQueue {

    /** One queued message; content is the JSON array text the client's receiver reads. */
    static final class Message {
        final long id;
        final String target;
        final String title;
        final String text;
        final String content;
        final String notiMode;
        final String handler;

        Message(long id, String target, String title, String text, String content, String notiMode, String handler) {
            this.id = id;
            this.target = target;
            this.title = title;
            this.text = text;
            this.content = content;
            this.notiMode = notiMode;
            this.handler = handler;
        }
    }

    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Set<Long>> delivered = new HashMap<>();
    private final Map<String, Long> lastPoll = new HashMap<>();
    private long nextId = 1;

    synchronized long add(String target, String title, String text, String content, String notiMode, String handler) {
        Message m = new Message(nextId++, Params.blank(target) ? null : target.trim(), title, text, content, notiMode, handler);
        messages.add(m);
        return m.id;
    }

    /**
     * Messages for this recipient not yet handed to it, marked as handed. userId may be null for a
     * device without a user; recipientKey identifies the poller.
     */
    synchronized List<Message> take(String recipientKey, String userId) {
        Set<Long> seen = delivered.computeIfAbsent(recipientKey, k -> new HashSet<>());
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            boolean forMe = m.target == null || m.target.equals(userId);
            if (forMe && seen.add(m.id)) {
                out.add(m);
            }
        }
        lastPoll.put(recipientKey, System.currentTimeMillis());
        return out;
    }

    synchronized Long lastPoll(String recipientKey) {
        return lastPoll.get(recipientKey);
    }
}

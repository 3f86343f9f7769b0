// Stand-in for the app's servers (not their code): the news counter behind BookServer.
package server;

import java.util.ArrayList;
import java.util.List;

/**
 * News for the side menu's badges, in three kinds ("user", "customer", "activity"), each for one
 * user or for everyone. Events get rising ids; the client sends back the newest id it has seen as
 * action_id and is told which kinds have anything newer.
 */
final class Dynamics {
    static final String USER = "user";
    static final String CUSTOMER = "customer";
    static final String ACTIVITY = "activity";

    private static final class Event {
        final long id;
        final String kind;
        final String target;

        Event(long id, String kind, String target) {
            this.id = id;
            this.kind = kind;
            this.target = target;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private long lastId;

    synchronized long post(String kind, String target) {
        if (!USER.equals(kind) && !CUSTOMER.equals(kind) && !ACTIVITY.equals(kind)) {
            throw new IllegalArgumentException("kind must be user, customer or activity: " + kind);
        }
        events.add(new Event(++lastId, kind, Params.blank(target) ? null : target.trim()));
        return lastId;
    }

    /** Result: {user?, customer?, activity?, newest id}. */
    synchronized Object[] check(String userId, long seenId) {
        boolean user = false;
        boolean customer = false;
        boolean activity = false;
        for (Event e : events) {
            if (e.id <= seenId || (e.target != null && !e.target.equals(userId))) {
                continue;
            }
            if (USER.equals(e.kind)) {
                user = true;
            } else if (CUSTOMER.equals(e.kind)) {
                customer = true;
            } else {
                activity = true;
            }
        }
        return new Object[] {user, customer, activity, lastId};
    }
}

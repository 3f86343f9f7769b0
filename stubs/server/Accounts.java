// Stand-in for the app's servers (not their code): the account store behind BookServer.
package server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users the server has handed out, with the SIMs and devices bound to them. Registration finds an
 * existing user by (1) the user id the client already holds, (2) the SIM (a 15-digit IMSI), (3) the
 * device (IMEI, else install id), and only then creates one; so registering the same device again
 * returns the same user, id, uuid and password.
 */
final class Accounts {

    /** One account. Fields are guarded by the Accounts instance. */
    static final class User {
        final String id;
        final String uuid;
        final String pwd;
        final long created = System.currentTimeMillis();
        String nickName;
        String sign = "";
        /** Balance in {@link #POINT_UNIT}. */
        long points;
        boolean pwdSet;
        /** The SIM bound to this user, or null. */
        String sim;
        final Set<String> devices = new LinkedHashSet<>();
        final Set<LocalDate> activeDays = new LinkedHashSet<>();
        int registrations;
        /** The local book count last reported by the client, or -1. */
        int localFiles = -1;
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> fans = new LinkedHashSet<>();
        final List<String[]> privateMessages = new ArrayList<>();
        int unreadMessages;

        User(String id, String uuid, String pwd) {
            this.id = id;
            this.uuid = uuid;
            this.pwd = pwd;
            this.nickName = "书友" + id;
        }
    }

    /** What a registration found or made. */
    static final class Registration {
        final User user;
        final boolean created;
        final String matchedBy;

        Registration(User user, boolean created, String matchedBy) {
            this.user = user;
            this.created = created;
            this.matchedBy = matchedBy;
        }
    }

    static final String POINT_UNIT = "点";

    /** Experience needed for each level, and the level names; index 0 is level 1. */
    private static final int[] LEVEL_EXP = {0, 20, 50, 100, 200, 500, 1000, 2000};
    private static final String[] LEVEL_NAMES = {"新手", "书童", "书生", "秀才", "举人", "进士", "探花", "状元"};

    private static final String PWD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byId = new LinkedHashMap<>();
    private final Map<String, User> bySim = new HashMap<>();
    private final Map<String, User> byDevice = new HashMap<>();
    private long nextId;

    Accounts(long firstId) {
        this.nextId = firstId;
    }

    static boolean isSim(String imsi) {
        return imsi != null && imsi.matches("\\d{15}");
    }

    synchronized Registration register(String claimedUser, String sim, String deviceKey) {
        User u = null;
        String how = null;
        if (!Params.blank(claimedUser)) {
            u = byId.get(claimedUser.trim());
            how = u == null ? null : "user";
        }
        if (u == null && isSim(sim)) {
            u = bySim.get(sim);
            how = u == null ? null : "sim";
        }
        if (u == null && deviceKey != null) {
            u = byDevice.get(deviceKey);
            how = u == null ? null : "device";
        }
        boolean created = false;
        if (u == null) {
            u = new User(String.valueOf(nextId++), UUID.randomUUID().toString().replace("-", ""), newPassword());
            byId.put(u.id, u);
            created = true;
            how = "new";
        }
        if (deviceKey != null) {
            u.devices.add(deviceKey);
            byDevice.put(deviceKey, u);
        }
        // A SIM belongs to the first user it registered with; a user keeps its first SIM.
        if (isSim(sim) && !bySim.containsKey(sim) && u.sim == null) {
            u.sim = sim;
            bySim.put(sim, u);
        }
        u.registrations++;
        u.activeDays.add(LocalDate.now());
        return new Registration(u, created, how);
    }

    private String newPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(PWD_CHARS.charAt(random.nextInt(PWD_CHARS.length())));
        }
        return sb.toString();
    }

    synchronized User find(String id) {
        return Params.blank(id) ? null : byId.get(id.trim());
    }

    synchronized User findByDevice(String deviceKey) {
        return deviceKey == null ? null : byDevice.get(deviceKey);
    }

    synchronized int size() {
        return byId.size();
    }

    /** Records the client's local book count and today's visit. */
    synchronized void recordVisit(User u, int localFiles) {
        if (localFiles >= 0) {
            u.localFiles = localFiles;
        }
        u.activeDays.add(LocalDate.now());
    }

    /** Ten points of experience per active day, one per local book. */
    synchronized int experience(User u) {
        return 10 * u.activeDays.size() + Math.max(0, u.localFiles);
    }

    synchronized int level(User u) {
        int exp = experience(u);
        int lv = 1;
        for (int i = 0; i < LEVEL_EXP.length; i++) {
            if (exp >= LEVEL_EXP[i]) {
                lv = i + 1;
            }
        }
        return lv;
    }

    static String levelName(int lv) {
        return LEVEL_NAMES[Math.max(1, Math.min(lv, LEVEL_NAMES.length)) - 1];
    }

    /** Where the user's local shelf ranks among all users that have reported one. */
    synchronized String shelfRankSummary(User u) {
        int books = Math.max(0, u.localFiles);
        List<Integer> counts = new ArrayList<>();
        for (User other : byId.values()) {
            if (other.localFiles >= 0) {
                counts.add(other.localFiles);
            }
        }
        if (counts.isEmpty()) {
            counts.add(books);
        }
        Collections.sort(counts, Collections.reverseOrder());
        int rank = 1;
        for (int c : counts) {
            if (c > books) {
                rank++;
            }
        }
        return "本地藏书" + books + "本，在" + counts.size() + "位书友中排第" + rank + "名";
    }
}

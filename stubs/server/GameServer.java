/*
 * Stand-in for the game's server (not the real server), for local runs and tests.
 * It speaks the framed JSON protocol of base.common.JsonConnector on ports 59690-59695, keeps all state in
 * memory and answers only from what clients have sent.
 * Run main() to serve, or call start() / stop() in-process; start() after stop() begins with empty state.
 */
package server;

import app.dordero.yuruyuruyuruyuru.object.ObjAction;
import app.dordero.yuruyuruyuruyuru.object.ObjDeck;
import app.dordero.yuruyuruyuruyuru.object.ObjHistory;
import app.dordero.yuruyuruyuruyuru.object.ObjMessage;
import app.dordero.yuruyuruyuruyuru.object.ObjUsers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GameServer {

    /** Ports served: 59690 service, 59691 lobby, 59692 battle, 59693 entry, 59694 deck, 59695 action. */
    public static final int[] PORTS = {59690, 59691, 59692, 59693, 59694, 59695};

    private static final long LOBBY_MS = 10000L;
    private static final long NOTICE_MS = 60000L;
    private static final long GONE_MS = 45000L;
    private static final long ROOM_MS = 600000L;

    /** Statistic slots in User.total and the weekly arrays. */
    private static final int WIN = 0, LOSE = 1, DRAW = 2, GOOD = 3;

    private static final ObjectMapper IN = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final ObjectMapper OUT = new ObjectMapper();
    private static final Random RND = new Random();

    /** The one lock every request is handled under. */
    private static final Object LOCK = new Object();

    /** Open listening sockets; empty while stopped. Guarded by GameServer.class. */
    private static final List<ServerSocket> sockets = new ArrayList<>();
    private static final List<Thread> acceptors = new ArrayList<>();

    // ***********************
    // State (guarded by LOCK)
    // ***********************
    private static final Map<Long, User> users = new HashMap<>();
    private static final Map<Long, String[]> backups = new HashMap<>();              // id -> {password, blob}
    private static final Map<String, Map<Long, Long>> lobby = new HashMap<>();       // lobby -> id -> last seen
    private static final Map<Long, Notice> notices = new HashMap<>();                // one-shot start notices
    private static final Map<Integer, Room> rooms = new HashMap<>();
    private static final List<Record> history = new ArrayList<>();                   // oldest first
    private static long nextUserId;
    private static int nextBattleId;

    private static class User {
        long id;
        String name = "", image = "blank", deckName = "", deckImage = "blank", loginDate = today(), token;
        int pkgVer, notify;
        long exp;
        boolean loggedOut;
        int[] total = new int[4];
        Map<Integer, int[]> weekly = new HashMap<>();

        User(long id) {
            this.id = id;
        }

        int[] stats(int week) {
            return week == 0 ? total : weekly.getOrDefault(week, new int[4]);
        }
    }

    private static class Notice {
        ObjMessage msg;
        long created;
    }

    private static class Room {
        int id;
        long first;
        long[] members;
        Map<Long, ObjDeck> decks = new HashMap<>();
        Map<Long, Deque<ObjAction>> inbox = new HashMap<>();
        Set<String> posted = new HashSet<>();
        List<short[]> log = new ArrayList<>();
        Map<Long, Integer> results = new HashMap<>();
        Map<Long, Long> seen = new HashMap<>();
        long touched;

        boolean has(long u) {
            return members[0] == u || members[1] == u;
        }

        long other(long u) {
            return members[0] == u ? members[1] : members[0];
        }

        void see(long u, long now) {
            seen.put(u, now);
            touched = now;
        }

        Deque<ObjAction> inbox(long u) {
            return inbox.computeIfAbsent(u, k -> new ArrayDeque<>());
        }
    }

    private static class Record {
        int id;
        long[] userId = new long[2];
        String[] name = new String[2], image = new String[2], deckName = new String[2], deckImage = new String[2], cards = new String[2];
        String actions, time;
    }

    // ***********************
    // Life cycle
    // ***********************
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("GameServer stand-in listening on ports " + Arrays.toString(PORTS));
        Thread.currentThread().join();
    }

    /**
     * Starts listening on all ports and returns once they are bound. Does nothing if already running.
     * A start after stop() begins with empty state.
     */
    public static synchronized void start() {
        if (!sockets.isEmpty()) return;
        synchronized (LOCK) {
            users.clear();
            backups.clear();
            lobby.clear();
            notices.clear();
            rooms.clear();
            history.clear();
            nextUserId = 1000L;
            nextBattleId = 1;
        }
        try {
            for (int port : PORTS) {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                ss.bind(new InetSocketAddress(port));
                sockets.add(ss);
                acceptors.add(daemon(() -> accept(port, ss), "GameServer-" + port));
            }
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    /** Closes every listening socket and returns once the ports are released. */
    public static synchronized void stop() {
        for (ServerSocket ss : sockets) {
            try { ss.close(); } catch (IOException e) { }
        }
        for (Thread t : acceptors) {
            try { t.join(5000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        sockets.clear();
        acceptors.clear();
    }

    /** For tests: the push token stored for userId (59690 what=2), or null. */
    public static String pushToken(long userId) {
        synchronized (LOCK) {
            User u = users.get(userId);
            return u == null ? null : u.token;
        }
    }

    /** For tests: the notify flag stored for userId (59690 what=2), or -1 for an unknown user. */
    public static int notifyFlag(long userId) {
        synchronized (LOCK) {
            User u = users.get(userId);
            return u == null ? -1 : u.notify;
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void accept(int port, ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                Socket c = ss.accept();
                daemon(() -> serve(port, c), "GameServer-conn");
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Reads one frame (STX + 8 digits of UTF-8 byte length + JSON), answers one frame, closes. */
    private static void serve(int port, Socket socket) {
        try (Socket c = socket) {
            c.setSoTimeout(5000);
            InputStream in = c.getInputStream();
            int b;
            while ((b = in.read()) != 0x02) {
                if (b < 0) return;
            }
            byte[] head = in.readNBytes(8);
            byte[] body = in.readNBytes(Integer.parseInt(new String(head, StandardCharsets.US_ASCII).trim()));
            Object reply;
            try {
                Class<?> type = port == 59693 ? ObjUsers.class : port == 59694 ? ObjDeck.class
                        : port == 59695 ? ObjAction.class : ObjMessage.class;
                Object req = IN.readValue(body, type);
                synchronized (LOCK) {
                    reply = handle(port, req, System.currentTimeMillis());
                }
            } catch (Exception e) {
                reply = msg(0);
            }
            byte[] json = OUT.writeValueAsBytes(reply);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x02);
            frame.write(String.format("%08d", json.length).getBytes(StandardCharsets.US_ASCII));
            frame.write(json);
            OutputStream out = c.getOutputStream();
            out.write(frame.toByteArray());
            out.flush();
        } catch (Exception e) {
            // the client gives up on its own after 5 s
        }
    }

    // ***********************
    // Dispatch on (port, what)
    // ***********************
    private static Object handle(int port, Object req, long now) {
        expire(now);
        switch (port) {
            case 59690: return service((ObjMessage) req);
            case 59691: return matching((ObjMessage) req, now);
            case 59692: return battle((ObjMessage) req, now);
            case 59693: return entry((ObjUsers) req);
            case 59694: return deck((ObjDeck) req, now);
            default: return action((ObjAction) req, now);
        }
    }

    /** Drops stale lobby entries, undelivered notices with their rooms, and idle rooms. */
    private static void expire(long now) {
        for (Map<Long, Long> l : lobby.values()) {
            l.values().removeIf(t -> now - t >= LOBBY_MS);
        }
        for (Notice n : notices.values()) {
            if (now - n.created >= NOTICE_MS) {
                rooms.remove(n.msg.what);
            }
        }
        rooms.values().removeIf(r -> now - r.touched >= ROOM_MS);
        notices.values().removeIf(n -> !rooms.containsKey(n.msg.what));
    }

    /** Port 59690: ids, push token, rankings, backup and restore, history. */
    private static Object service(ObjMessage m) {
        switch (m.what) {
            case 1: {
                do {
                    nextUserId++;
                } while (users.containsKey(nextUserId));
                ObjMessage r = msg(1);
                r.arg1 = user(nextUserId).id;
                return r;
            }
            case 2: {
                if (m.arg1 <= 0) return msg(0);
                User u = user(m.arg1);
                u.token = m.option1;
                u.notify = m.type;
                return msg(1);
            }
            case 21: case 22: case 23: case 24:
                return ranking(m.what);
            case 31:
                if (m.arg1 <= 0 || m.option2 == null || m.option2.isEmpty()) return msg(0);
                backups.put(m.arg1, new String[] {nz(m.option1, ""), m.option2});
                return msg(1);
            case 32: {
                String[] b = backups.get(m.arg1);
                if (b == null || !b[0].equals(nz(m.option1, ""))) return msg(-1);
                ObjMessage r = msg(1);
                r.arg1 = m.arg1;
                r.option2 = b[1];
                return r;
            }
            case 51: {
                List<Record> list = new ArrayList<>();
                for (int i = history.size() - 1; i >= 0 && list.size() < 30; i--) {
                    Record h = history.get(i);
                    if (h.userId[0] == m.arg1 || h.userId[1] == m.arg1) {
                        list.add(h);
                    }
                }
                return histories(list, false);
            }
            case 52:
                for (Record h : history) {
                    if (h.id == m.type) return histories(List.of(h), true);
                }
                return null;
            default:
                return msg(0);
        }
    }

    /** Rankings: 22 this week and 23 last week by weekly wins, 21 all-time wins, 24 all-time good; top 100. */
    private static ObjUsers ranking(int what) {
        LocalDate today = LocalDate.now();
        int week = what == 22 ? week(today) : what == 23 ? week(today.minusWeeks(1)) : 0;
        int key = what == 24 ? GOOD : WIN;
        int next = what == 24 ? WIN : GOOD;
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            int[] s = u.stats(week);
            if (s[WIN] + s[LOSE] + s[DRAW] + s[GOOD] > 0) {
                list.add(u);
            }
        }
        list.sort(Comparator.<User>comparingInt(u -> -u.stats(week)[key])
                .thenComparingInt(u -> -u.stats(week)[next])
                .thenComparingInt(u -> u.stats(week)[LOSE])
                .thenComparingLong(u -> u.id));
        return table(list.subList(0, Math.min(100, list.size())), week);
    }

    /** Port 59691: lobby presence (1), logout (2), challenge (11), start notice (12). */
    private static Object matching(ObjMessage m, long now) {
        String id = nz(m.option1, "");
        switch (m.what) {
            case 1: {
                if (m.arg1 > 0) {
                    User u = user(m.arg1);
                    if (!u.loggedOut && !busy(u.id, now)) {
                        lobby.forEach((k, l) -> {
                            if (!k.equals(id)) {
                                l.remove(u.id);
                            }
                        });
                        lobby.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(u.id, now);
                    }
                }
                List<User> list = new ArrayList<>();
                for (long x : lobby.getOrDefault(id, new HashMap<>()).keySet()) {
                    list.add(users.get(x));
                }
                return table(list, 0);
            }
            case 2: {
                // idempotent, so that a retry after a lost reply still logs out; only an unknown user fails
                if (m.arg1 <= 0 || !users.containsKey(m.arg1)) return msg(0);
                for (Map<Long, Long> l : lobby.values()) {
                    l.remove(m.arg1);
                }
                user(m.arg1).loggedOut = true;
                return msg(1);
            }
            case 11: {
                Map<Long, Long> l = lobby.get(id);
                if (l == null || m.arg1 == m.arg2 || !l.containsKey(m.arg1) || !l.containsKey(m.arg2)
                        || busy(m.arg1, now) || busy(m.arg2, now)) {
                    return msg(0);
                }
                Room r = new Room();
                r.id = nextBattleId++;
                r.members = new long[] {m.arg1, m.arg2};
                r.first = id.contains("大会") || RND.nextBoolean() ? m.arg1 : m.arg2;
                r.see(m.arg1, now);
                r.see(m.arg2, now);
                rooms.put(r.id, r);
                l.remove(m.arg1);
                l.remove(m.arg2);
                for (long u : r.members) {
                    Notice n = new Notice();
                    n.msg = msg(r.id);
                    n.msg.type = u == r.first ? 1 : 0;
                    n.msg.arg1 = u;
                    n.msg.arg2 = r.other(u);
                    n.created = now;
                    notices.put(u, n);
                }
                return msg(1);
            }
            case 12: {
                Notice n = notices.remove(m.arg1);
                return n == null ? msg(0) : n.msg;
            }
            default:
                return msg(0);
        }
    }

    /** A user is busy while a start notice waits or while in a room they have not finished and still attend. */
    private static boolean busy(long u, long now) {
        if (notices.containsKey(u)) return true;
        for (Room r : rooms.values()) {
            if (r.has(u) && !r.results.containsKey(u) && now - r.seen.get(u) < GONE_MS) return true;
        }
        return false;
    }

    /** Port 59692: opponent deck (1), next action (11), delete (12), heartbeat (21), result (31), good (41). */
    private static Object battle(ObjMessage m, long now) {
        Room r = rooms.get(m.what == 31 ? toInt(m.option1) : m.type);
        boolean in = r != null && r.has(m.arg1);
        switch (m.what) {
            case 1: {
                ObjDeck d = null;
                if (in) {
                    r.see(m.arg1, now);
                    d = r.decks.get(r.other(m.arg1));
                }
                if (d == null) {
                    d = new ObjDeck();
                    d.setSize(0);
                }
                return d;
            }
            case 11: {
                ObjAction a = null;
                if (in) {
                    r.see(m.arg1, now);
                    a = r.inbox(m.arg1).peekFirst();
                }
                if (a == null) {
                    a = new ObjAction();
                    a.battleId = m.type;
                    a.action = new short[] {99, 0, 0, 0, 0};
                }
                return a;
            }
            case 12:
                // arg1 is the sender of the action, so the requester is the other member
                if (in) {
                    long me = r.other(m.arg1);
                    r.see(me, now);
                    r.inbox(me).removeIf(a -> a.userId == m.arg1 && a.operationTime == m.arg2);
                }
                return msg(1);
            case 21:
                if (!in) return msg(99);
                r.see(m.arg1, now);
                return msg(now - r.seen.get(r.other(m.arg1)) >= GONE_MS ? -1 : 1);
            case 31:
                if (!in) return msg(0);
                r.see(m.arg1, now);
                if (r.results.putIfAbsent(m.arg1, m.type) == null) {
                    if (m.type >= 1 && m.type <= 3) {
                        count(user(m.arg1), m.type == 1 ? WIN : m.type == 2 ? LOSE : DRAW);
                    }
                    if (r.results.size() == 1) {
                        history.add(record(r));
                    }
                }
                return msg(1);
            case 41: {
                User u = users.get(m.arg2);
                if (u == null || m.arg2 == m.arg1) return msg(0);
                count(u, GOOD);
                return msg(1);
            }
            default:
                return msg(0);
        }
    }

    /** Port 59693: upsert the profile sent as a one-row ObjUsers. */
    private static ObjMessage entry(ObjUsers d) {
        if (d.userId == null || d.userId.length == 0 || d.userId[0] <= 0) return msg(0);
        User u = user(d.userId[0]);
        u.name = nz(d.userName[0], "");
        u.image = nz(d.userImage[0], "blank");
        u.deckName = nz(d.deckName[0], "");
        u.deckImage = nz(d.deckImage[0], "blank");
        u.pkgVer = d.pkgVer[0];
        u.exp = d.exp[0];
        u.loginDate = today();
        u.loggedOut = false;
        return msg(1);
    }

    /** Port 59694: store (or overwrite) a member's deck exactly as received. */
    private static ObjMessage deck(ObjDeck d, long now) {
        Room r = rooms.get(d.getContextId());
        if (r == null || !r.has(d.getUserId()) || (d.getSize() >= 20 && d.getCards() == null)) return msg(0);
        r.see(d.getUserId(), now);
        r.decks.put(d.getUserId(), d);
        return msg(1);
    }

    /** Port 59695: relay an action to the opponent, once per (battle, user, operationTime). */
    private static ObjMessage action(ObjAction a, long now) {
        Room r = rooms.get(a.battleId);
        if (r == null || !r.has(a.userId) || a.action == null || a.action.length < 5) return msg(0);
        r.see(a.userId, now);
        if (r.posted.add(a.userId + ":" + a.operationTime)) {
            r.inbox(r.other(a.userId)).addLast(a);
            r.log.add(a.action);
        }
        return msg(1);
    }

    // ***********************
    // Helpers
    // ***********************
    private static ObjMessage msg(int what) {
        ObjMessage m = new ObjMessage();
        m.what = what;
        return m;
    }

    private static User user(long id) {
        return users.computeIfAbsent(id, User::new);
    }

    private static void count(User u, int slot) {
        u.total[slot]++;
        u.weekly.computeIfAbsent(week(LocalDate.now()), k -> new int[4])[slot]++;
    }

    private static int week(LocalDate d) {
        return d.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    private static String nz(String s, String dflt) {
        return s == null ? dflt : s;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Lobby list or ranking page; weekly pages (week != 0) show that week's win, lose and good. */
    private static ObjUsers table(List<User> list, int week) {
        ObjUsers t = new ObjUsers(list.size());
        for (int i = 0; i < list.size(); i++) {
            User u = list.get(i);
            int[] s = u.stats(week);
            t.userId[i] = u.id;
            t.userName[i] = u.name;
            t.userImage[i] = u.image;
            t.deckName[i] = u.deckName;
            t.deckImage[i] = u.deckImage;
            t.pkgVer[i] = u.pkgVer;
            t.exp[i] = u.exp;
            t.win[i] = s[WIN];
            t.lose[i] = s[LOSE];
            t.good[i] = s[GOOD];
            t.loginDate[i] = u.loginDate;
        }
        return t;
    }

    /** History record of a room: 1st = first mover, decks as registered, relayed actions in arrival order. */
    private static Record record(Room r) {
        Record h = new Record();
        h.id = r.id;
        long[] order = {r.first, r.other(r.first)};
        for (int i = 0; i < 2; i++) {
            User u = user(order[i]);
            ObjDeck d = r.decks.get(order[i]);
            h.userId[i] = order[i];
            h.name[i] = d != null ? nz(d.getUserName(), u.name) : u.name;
            h.image[i] = d != null ? nz(d.getUserImage(), u.image) : u.image;
            h.deckName[i] = d != null ? nz(d.getDeckName(), u.deckName) : u.deckName;
            h.deckImage[i] = d != null ? nz(d.getDeckImage(), u.deckImage) : u.deckImage;
            h.cards[i] = d != null && d.getCards() != null ? join(d.getCards()) : "";
        }
        List<String> acts = new ArrayList<>();
        for (short[] a : r.log) {
            acts.add(join(a));
        }
        h.actions = String.join(",", acts);
        h.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"));
        return h;
    }

    private static String join(short[] a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            sb.append(i == 0 ? "" : ",").append(a[i]);
        }
        return sb.toString();
    }

    /** ObjHistory of the records; the list form (full == false) leaves cards and actions empty. */
    private static ObjHistory histories(List<Record> list, boolean full) {
        ObjHistory o = new ObjHistory(list.size());
        for (int i = 0; i < list.size(); i++) {
            Record h = list.get(i);
            o.getContextId()[i] = h.id;
            o.getUserId1st()[i] = h.userId[0];
            o.getUserName1st()[i] = h.name[0];
            o.getUserImage1st()[i] = h.image[0];
            o.getDeckName1st()[i] = h.deckName[0];
            o.getDeckImage1st()[i] = h.deckImage[0];
            o.getDeckCards1st()[i] = full ? h.cards[0] : "";
            o.getUserId2nd()[i] = h.userId[1];
            o.getUserName2nd()[i] = h.name[1];
            o.getUserImage2nd()[i] = h.image[1];
            o.getDeckName2nd()[i] = h.deckName[1];
            o.getDeckImage2nd()[i] = h.deckImage[1];
            o.getDeckCards2nd()[i] = full ? h.cards[1] : "";
            o.getActions()[i] = full ? h.actions : "";
            o.getCreateTime()[i] = h.time;
        }
        return o;
    }
}

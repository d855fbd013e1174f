/* Stand-in for the Firebase Realtime Database: a working in-memory tree in this process. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.*;

/**
 * One process-wide tree shared by the app and the tests (both use getInstance()). Nodes are never
 * modified once stored (writes copy the maps along the path), so a snapshot is just a node reference.
 * Callbacks are posted to the main looper, in the order the events were raised.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";


    private Object root; // null = empty database
    private final List<Registration> registrations = new ArrayList<>();
    private final List<List<String>> removeOnDisconnect = new ArrayList<>();
    private final Random random = new Random();
    private final int[] pushSuffix = new int[12];
    private long lastPushTime = -1;

    /** Starts with the data an admin keeps in the real database (seed.json beside this class). */
    private FirebaseDatabase() {
        try (java.io.InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                root = Values.toNode(plain(new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"))));
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad database seed", e);
        }
    }

    private static Object plain(Object json) throws org.json.JSONException {
        if (!(json instanceof org.json.JSONObject)) return json;
        org.json.JSONObject object = (org.json.JSONObject) json;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plain(object.get(key)));
        }
        return map;
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Runs the recorded onDisconnect() operations, as the server would when this client drops. */
    public synchronized void goOffline() {
        // Only the recorded removals run. The tree then keeps taking writes and raising events,
        // whereas the real client stops syncing with the server after goOffline().
        for (List<String> path : removeOnDisconnect) write(path, null);
        removeOnDisconnect.clear();
    }

    synchronized void addRemoveOnDisconnect(List<String> path) {
        removeOnDisconnect.add(path);
    }

    /** 20 chars: 8 encode the time in ms, 12 are random (incremented within one ms), so keys sort by creation. */
    synchronized String nextPushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = pushSuffix.length - 1;
            while (i >= 0 && pushSuffix[i] == 63) pushSuffix[i--] = 0;
            if (i >= 0) pushSuffix[i]++;
            else now++;
        } else {
            for (int i = 0; i < pushSuffix.length; i++) pushSuffix[i] = random.nextInt(64);
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) id[i] = PUSH_CHARS.charAt((int) (now & 63));
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(pushSuffix[i]);
        return new String(id);
    }

    synchronized void write(List<String> path, Object node) {
        // Every write is applied, because no security rules are checked here, whereas the real
        // server refuses writes that its rules deny.
        root = setAt(root, path, 0, node);
        for (Registration r : new ArrayList<>(registrations)) {
            if (!r.once && related(r.path, path)) raise(r);
        }
    }

    private static Object setAt(Object current, List<String> path, int i, Object node) {
        if (i == path.size()) return node;
        SortedMap<String, Object> map = Values.newMap();
        if (current instanceof SortedMap) {
            @SuppressWarnings("unchecked") SortedMap<String, Object> old = (SortedMap<String, Object>) current;
            map.putAll(old);
        }
        Object child = setAt(map.get(path.get(i)), path, i + 1, node);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    synchronized void register(Query q, ValueEventListener value, ChildEventListener child, boolean once) {
        Registration r = new Registration();
        r.path = q.path;
        r.limit = q.limit;
        r.value = value;
        r.child = child;
        r.once = once;
        registrations.add(r);
        raise(r);
    }

    synchronized void unregister(List<String> path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.path.equals(path) && (r.value == listener || r.child == listener)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** The node a registration sees: the node at its path, cut to the last `limit` children. */
    private Object view(Registration r) {
        Object n = root;
        for (String seg : r.path) n = n instanceof Map ? ((Map<?, ?>) n).get(seg) : null;
        if (r.limit > 0 && n instanceof NavigableMap && ((Map<?, ?>) n).size() > r.limit) {
            @SuppressWarnings("unchecked") NavigableMap<String, Object> m = (NavigableMap<String, Object>) n;
            String first = m.lastKey();
            for (int i = 1; i < r.limit; i++) first = m.lowerKey(first);
            SortedMap<String, Object> cut = Values.newMap();
            cut.putAll(m.tailMap(first, true));
            n = cut;
        }
        return n;
    }

    /** Compares what the registration last saw with the current view and posts the events. */
    private void raise(Registration r) {
        Object now = view(r);
        if (r.started && Objects.equals(now, r.last)) return;
        Object before = r.last;
        r.started = true;
        r.last = now;
        DatabaseReference ref = new DatabaseReference(this, r.path);
        if (r.value != null) {
            DataSnapshot snap = new DataSnapshot(ref, now);
            post(r, () -> r.value.onDataChange(snap));
            return;
        }
        Map<String, Object> old = children(before), cur = children(now);
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                DataSnapshot snap = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                post(r, () -> r.child.onChildRemoved(snap));
            }
        }
        for (int pass = 0; pass < 2; pass++) { // added first, then changed
            String prev = null;
            for (Map.Entry<String, Object> e : cur.entrySet()) {
                Object was = old.get(e.getKey());
                String p = prev;
                prev = e.getKey();
                DataSnapshot snap = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                if (pass == 0 && was == null) post(r, () -> r.child.onChildAdded(snap, p));
                if (pass == 1 && was != null && !was.equals(e.getValue())) post(r, () -> r.child.onChildChanged(snap, p));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    private void post(Registration r, Runnable callback) {
        Runnable task = () -> {
            synchronized (this) {
                if (!r.active) return;
                if (r.once) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
            callback.run();
        };
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static final class Registration {
        List<String> path;
        int limit;
        ValueEventListener value;
        ChildEventListener child;
        boolean once, started;
        volatile boolean active = true;
        Object last; // the view last reported
    }
}

/* Replacement for the app's PHP backend, which can't be had here: the server's data, seeded from backend/seed.json and changed by the calls; tests read and seed it directly. */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Everything the backend knows. All collections are public and safe to read while the server
 * runs; the server changes them only while holding this object's lock, so a test that seeds
 * several things at once can do the same with {@code synchronized (store) {...}}.
 * Times are epoch seconds.
 */
public final class Store {

    public static final class User {
        public String id, uid, firstname, lastname = "", image = "", thumb = "", email = "", gender = "m", age = "",
                uniqid = "", type = "user", country = "", onlinestatus = "Offline", phone = "", admintype = "";
        /** Stream_TYPE ("streaming" or "blockstreaming"); for type "block" the block reason. */
        public String status = "streaming";
        public long coin, level = 1, limit = 100;
    }

    public static final class Friend { public String uid, fid; public long time; }
    public static final class FriendRequest { public String id, senderuid, receiveruid, name, thumb; public long time; }
    public static final class Block { public String uid, buid; public long time; }
    public static final class Report { public String id, uid, user, reason; public long time; }

    public static final class Stream {
        public String id, uid, title = "", streamid = "", thumb = "", loc = "", token = "", status = "live";
        public long starttime, endtime, earning, viewers;
        /** The host's coins when the live began; "earn" from the app is the running balance. */
        public long startcoin;
    }

    public static final class Gifting { public String id, receiveruid, senderuid, gift, bigliveid = ""; public long time; }
    public static final class Cashout { public String id, uid, status = "Pending"; public long dimonds, time; }
    public static final class Vip { public String id, uid, name, agencyid = ""; public long start, end; }
    /** A top-up agent: coins bought from them through the top-up chat, paid by method. */
    public static final class Agent { public String id, uid, firstname, method, country, image; }
    public static final class CallRequest { public String id, streamid, uid, calltype = "0"; public long time; }

    public static final class Push {
        public String topic, authorization;
        public JSONObject body, data;
        public long messageId, time;
    }

    public static final class Upload {
        public String name, uid, contentType, url;
        public byte[] bytes;
    }

    public final String baseUrl;
    /** appid, callappid, token, calltoken: what the splash puts into Constants. */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    public final List<User> users = new CopyOnWriteArrayList<>();
    public final Set<String> blockedDevices = ConcurrentHashMap.newKeySet();
    public final List<Friend> friends = new CopyOnWriteArrayList<>();
    public final List<FriendRequest> friendRequests = new CopyOnWriteArrayList<>();
    public final List<Block> blocks = new CopyOnWriteArrayList<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    public final List<Stream> streams = new CopyOnWriteArrayList<>();
    public final List<Gifting> giftings = new CopyOnWriteArrayList<>();
    public final List<Cashout> cashouts = new CopyOnWriteArrayList<>();
    public final List<Vip> vips = new CopyOnWriteArrayList<>();
    public final List<CallRequest> callRequests = new CopyOnWriteArrayList<>();
    public final List<Agent> agents = new CopyOnWriteArrayList<>();
    /** Uploaded (and generated avatar) files by name, served at baseUrl + "uploads/" + name. */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** Pushes by topic without "/topics/", e.g. "request" + uid, "chatmsg" + uid, "randomnotification". */
    public final Map<String, List<Push>> pushes = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong(1000);

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public String nextId() {
        return Long.toString(ids.incrementAndGet());
    }

    // ---- look-ups used by the handlers and handy for tests ----

    /** The user with this uid, or with this numeric id; null if none. */
    public User user(String uidOrId) {
        if (uidOrId == null) return null;
        for (User u : users) if (uidOrId.equals(u.uid)) return u;
        for (User u : users) if (uidOrId.equals(u.id)) return u;
        return null;
    }

    public boolean areFriends(String a, String b) {
        for (Friend f : friends)
            if ((f.uid.equals(a) && f.fid.equals(b)) || (f.uid.equals(b) && f.fid.equals(a))) return true;
        return false;
    }

    /** True when uid has blocked buid. */
    public boolean hasBlocked(String uid, String buid) {
        for (Block b : blocks) if (b.uid.equals(uid) && b.buid.equals(buid)) return true;
        return false;
    }

    public FriendRequest pendingRequest(String sender, String receiver) {
        for (FriendRequest r : friendRequests)
            if (r.senderuid.equals(sender) && r.receiveruid.equals(receiver)) return r;
        return null;
    }

    public List<Push> pushes(String topic) {
        String t = topic.startsWith("/topics/") ? topic.substring(8) : topic;
        return pushes.getOrDefault(t, List.of());
    }

    public synchronized Friend addFriend(String a, String b) {
        Friend f = new Friend();
        f.uid = a; f.fid = b; f.time = now();
        friends.add(f);
        return f;
    }

    public synchronized Gifting addGifting(String receiveruid, String senderuid, String gift, String bigliveid) {
        Gifting g = new Gifting();
        g.id = nextId(); g.receiveruid = receiveruid; g.senderuid = senderuid; g.gift = gift;
        g.bigliveid = bigliveid == null ? "" : bigliveid; g.time = now();
        giftings.add(g);
        return g;
    }

    public synchronized CallRequest addCallRequest(String streamid, String uid, String calltype) {
        CallRequest c = new CallRequest();
        c.id = nextId(); c.streamid = streamid; c.uid = uid; c.calltype = calltype; c.time = now();
        callRequests.add(c);
        return c;
    }

    public synchronized Upload addUpload(String name, String uid, String contentType, byte[] bytes) {
        Upload u = new Upload();
        u.name = name; u.uid = uid == null ? "" : uid; u.contentType = contentType; u.bytes = bytes;
        u.url = baseUrl + "uploads/" + name;
        uploads.put(name, u);
        return u;
    }

    // ---- seed ----

    /** Reads backend/seed.json from the class path, else stubs/backend/seed.json from the working directory. */
    static String readSeed() throws IOException {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path p = Paths.get("stubs", "backend", "seed.json");
        if (!Files.exists(p)) throw new IOException("backend/seed.json is neither on the class path nor at " + p.toAbsolutePath());
        return Files.readString(p);
    }

    /**
     * Fills the store from the seed text. "{base}" in any string becomes the server's address;
     * times are given as "ago" (seconds before now) and lengths as "seconds"/"days".
     */
    void load(String seedText) throws JSONException {
        String text = seedText.strip();
        if (text.startsWith("/*")) text = text.substring(text.indexOf("*/") + 2); // the file's heading
        JSONObject seed = new JSONObject(text.replace("{base}", baseUrl));
        long now = now();
        JSONObject cfg = seed.optJSONObject("config");
        if (cfg != null) for (String k : keys(cfg)) config.put(k, cfg.optString(k));

        for (JSONObject o : objects(seed, "users")) {
            User u = new User();
            u.id = o.optString("id"); u.uid = o.optString("uid");
            u.firstname = o.optString("firstname"); u.lastname = o.optString("lastname");
            u.image = o.optString("image"); u.thumb = o.optString("thumb", u.image);
            u.email = o.optString("email"); u.gender = o.optString("gender");
            u.age = o.optString("age"); u.coin = o.optLong("coin");
            u.uniqid = o.optString("uniqid"); u.type = o.optString("type", "user");
            u.country = o.optString("country"); u.onlinestatus = o.optString("onlinestatus", "Offline");
            u.level = o.optLong("level", 1); u.limit = o.optLong("limit", 100);
            u.status = o.optString("status", "streaming"); u.phone = o.optString("phone");
            u.admintype = o.optString("admintype");
            users.add(u);
            avatar(u.image, u.firstname);
            avatar(u.thumb, u.firstname);
        }
        JSONArray devices = seed.optJSONArray("blockedDevices");
        for (int i = 0; devices != null && i < devices.length(); i++) blockedDevices.add(devices.optString(i));

        for (JSONObject o : objects(seed, "friends")) {
            Friend f = addFriend(o.optString("uid"), o.optString("fid"));
            f.time = now - o.optLong("ago");
        }
        for (JSONObject o : objects(seed, "friendRequests")) {
            FriendRequest r = new FriendRequest();
            r.id = nextId(); r.senderuid = o.optString("senderuid"); r.receiveruid = o.optString("receiveruid");
            User s = user(r.senderuid);
            r.name = s == null ? "" : s.firstname; r.thumb = s == null ? "" : s.thumb;
            r.time = now - o.optLong("ago");
            friendRequests.add(r);
        }
        for (JSONObject o : objects(seed, "blocks")) {
            Block b = new Block();
            b.uid = o.optString("uid"); b.buid = o.optString("buid"); b.time = now - o.optLong("ago");
            blocks.add(b);
        }
        for (JSONObject o : objects(seed, "vips")) {
            Vip v = new Vip();
            v.id = nextId(); v.uid = o.optString("uid"); v.name = o.optString("name");
            v.agencyid = o.optString("agencyid");
            v.start = now - o.optLong("ago");
            v.end = v.start + o.optLong("days") * 86400;
            vips.add(v);
        }
        for (JSONObject o : objects(seed, "streams")) {
            Stream s = new Stream();
            s.id = o.optString("id"); s.uid = o.optString("uid"); s.title = o.optString("title");
            s.streamid = o.optString("streamid"); s.thumb = o.optString("thumb"); s.loc = o.optString("loc");
            s.status = o.optString("status", "ended");
            s.starttime = now - o.optLong("ago");
            s.endtime = s.starttime + o.optLong("seconds");
            s.earning = o.optLong("earning"); s.viewers = o.optLong("viewers");
            User host = user(s.uid);
            s.startcoin = host == null ? 0 : host.coin;
            streams.add(s);
        }
        for (JSONObject o : objects(seed, "giftings")) {
            Gifting g = addGifting(o.optString("receiveruid"), o.optString("senderuid"), o.optString("gift"), o.optString("bigliveid"));
            g.time = now - o.optLong("ago");
        }
        for (JSONObject o : objects(seed, "cashouts")) {
            Cashout c = new Cashout();
            c.id = nextId(); c.uid = o.optString("uid"); c.dimonds = o.optLong("dimonds");
            c.status = o.optString("status", "Pending"); c.time = now - o.optLong("ago");
            cashouts.add(c);
        }
        for (JSONObject o : objects(seed, "agents")) {
            Agent a = new Agent();
            a.id = nextId(); a.uid = o.optString("uid"); a.firstname = o.optString("firstname");
            a.method = o.optString("method"); a.country = o.optString("country"); a.image = o.optString("image");
            agents.add(a);
            avatar(a.image, a.firstname);
        }
        for (JSONObject o : objects(seed, "callRequests")) {
            addCallRequest(o.optString("streamid"), o.optString("uid"), o.optString("calltype", "0"));
        }
    }

    private static List<JSONObject> objects(JSONObject seed, String key) {
        List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static List<String> keys(JSONObject o) {
        List<String> out = new java.util.ArrayList<>();
        java.util.Iterator<String> it = o.keys();
        while (it.hasNext()) out.add(it.next());
        return out;
    }

    /** A picture URL that points at this server's uploads/ but has no file gets a plain coloured PNG, so it loads. */
    void avatar(String url, String name) {
        String prefix = baseUrl + "uploads/";
        if (url == null || !url.startsWith(prefix)) return;
        String file = url.substring(prefix.length());
        if (uploads.containsKey(file)) return;
        int[] palette = {0xE57373, 0xF06292, 0xBA68C8, 0x7986CB, 0x4FC3F7, 0x4DB6AC, 0xAED581, 0xFFB74D};
        addUpload(file, "", "image/png", png(palette[Math.floorMod(name == null ? 0 : name.hashCode(), palette.length)], 96));
    }

    /** A size x size PNG of one colour, written by hand (no AWT needed). */
    static byte[] png(int rgb, int size) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    z.write(0); // filter: none
                    for (int x = 0; x < size; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

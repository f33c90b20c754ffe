/*
 * Part of the stand-in for the app's REST backend: the in-memory state, seeded from seed.json, the
 * signed tokens, and the views that turn state into the shapes the app's model classes read.
 * Seed keys starting with "_" are internal (links, logins, prices) and never sent out.
 */
package noice.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    record Session(String sid, String userId, boolean guest, long exp) {
    }

    static final SecureRandom RANDOM = new SecureRandom();

    // seeded entities, by id, in seed order
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> genres = new LinkedHashMap<>();
    final Map<String, JsonObject> catalogs = new LinkedHashMap<>();
    final Map<String, JsonObject> contents = new LinkedHashMap<>();
    final Map<String, JsonObject> segments = new LinkedHashMap<>();
    final Map<String, JsonObject> banners = new LinkedHashMap<>();
    final Map<String, JsonObject> pages = new LinkedHashMap<>();
    final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    final Map<String, JsonObject> coinPackages = new LinkedHashMap<>();
    final Map<String, JsonObject> subscriptionPackages = new LinkedHashMap<>();
    final JsonObject cdn;
    final JsonObject seed;

    // state built by requests
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();      // refresh token -> user id
    final Map<String, String> guestByDevice = new HashMap<>();      // device id -> guest id
    final Map<String, JsonObject> actions = new LinkedHashMap<>();  // user|type|id|action -> MediaAction
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    final Map<String, JsonObject> wallets = new HashMap<>();
    final Map<String, List<JsonObject>> transactions = new HashMap<>();
    final Set<String> entitlements = new HashSet<>();               // user|entityType|entityId
    final Map<String, List<JsonObject>> subscriptions = new HashMap<>();
    final Map<String, List<JsonObject>> notifications = new HashMap<>();
    final Map<String, JsonObject> preferences = new HashMap<>();
    final Map<String, JsonObject> notificationPrefs = new HashMap<>();
    final Map<String, Set<String>> selectedGenres = new HashMap<>();
    final Map<String, JsonObject> progress = new LinkedHashMap<>(); // user|contentId -> {timeElapsed, markedAsPlayed, updatedAt}
    final Map<String, JsonElement> queues = new HashMap<>();
    final Map<String, List<JsonObject>> searchHistory = new HashMap<>();
    final Map<String, JsonObject> otps = new HashMap<>();
    final Set<String> usedPurchaseTokens = new HashSet<>();
    final Map<String, Map<String, String>> participants = new HashMap<>(); // room -> user -> type
    final Map<String, Set<String>> visitors = new HashMap<>();       // room -> every user who ever joined
    final Map<String, List<JsonObject>> roomReactions = new HashMap<>();
    final Map<String, JsonObject> campaigns = new LinkedHashMap<>();
    final Map<String, JsonObject> gifts = new LinkedHashMap<>();             // gift catalogue by giftId
    final Map<String, List<JsonObject>> roomGifts = new HashMap<>();         // room -> gifts sent, newest first
    final Map<String, Map<String, JsonObject>> raiseHands = new HashMap<>(); // room -> user -> request
    final Map<String, Map<String, JsonObject>> moderations = new HashMap<>(); // room -> moderation id -> entry
    final Map<String, Set<String>> reminders = new HashMap<>();
    final Map<String, Set<String>> invitations = new HashMap<>();  // room -> users the host invited to speak
    final Map<String, JsonObject> inRoom = new HashMap<>();        // user -> the room they are in now {roomId, deviceId, agoraUid, sessionId}
    final Map<String, BackendServer.Raw> covers = new HashMap<>(); // uploaded room cover images by file name
    final List<JsonObject> reports = new ArrayList<>();

    final byte[] hmacKey = new byte[32];
    final KeyPair serverKeys;
    final byte[] iv = new byte[16];
    final long tokenTtlMs = Long.getLong("backend.tokenTtlSeconds", 24 * 3600) * 1000;
    private int seq;

    Store() {
        RANDOM.nextBytes(hmacKey);
        RANDOM.nextBytes(iv);
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
            g.initialize(new ECGenParameterSpec("secp256r1"));
            serverKeys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        seed = loadSeed();
        load("users", users);
        load("genres", genres);
        load("catalogs", catalogs);
        load("contents", contents);
        load("segments", segments);
        load("banners", banners);
        load("pages", pages);
        load("rooms", rooms);
        load("coinPackages", coinPackages);
        load("subscriptionPackages", subscriptionPackages);
        load("campaigns", campaigns);
        if (seed.has("gifts")) for (JsonElement e : seed.getAsJsonArray("gifts")) gifts.put(str(e.getAsJsonObject(), "giftId"), e.getAsJsonObject());
        cdn = seed.has("cdn") ? seed.getAsJsonObject("cdn") : new JsonObject();
        for (JsonObject u : users.values()) wallet(u.get("id").getAsString());
    }

    private static JsonObject loadSeed() {
        try {
            String path = System.getProperty("backend.seed");
            if (path != null) return JsonParser.parseString(Files.readString(Path.of(path))).getAsJsonObject();
            try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private void load(String key, Map<String, JsonObject> into) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            into.put(o.get("id").getAsString(), o);
        }
    }

    String newId(String prefix) {
        return prefix + "-" + (++seq) + "-" + Long.toHexString(RANDOM.nextInt() & 0xffffffL);
    }

    /** Now, as the app reads times back: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC. */
    static String now() {
        return iso(Instant.now());
    }

    static String iso(Instant t) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(t);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key, double def) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsDouble();
        } catch (Exception ex) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** A copy without the internal "_" keys. */
    static JsonObject strip(JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) v.add(e.getKey(), e.getValue().deepCopy());
        return v;
    }

    // ---------------------------------------------------------------- tokens

    String issue(String userId, boolean guest) {
        String sid = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        Session s = new Session(sid, userId, guest, now + tokenTtlMs);
        sessions.put(sid, s);
        JsonObject payload = new JsonObject();
        payload.addProperty("id", userId);
        payload.addProperty("sid", sid);
        payload.addProperty("type", guest ? "guest" : "user");
        payload.addProperty("iat", now / 1000);
        payload.addProperty("exp", s.exp() / 1000);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + b64.encodeToString(hmac(head + "." + body));
    }

    Session verify(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] sig = Base64.getUrlDecoder().decode(parts[2]);
            if (!MessageDigest.isEqual(sig, hmac(parts[0] + "." + parts[1]))) return null;
            JsonObject p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            Session s = sessions.get(str(p, "sid"));
            return s == null || s.exp() < System.currentTimeMillis() ? null : s;
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** LoginResponse: {accessToken, refreshToken, newUser, data:{isOnboardingComplete}}. */
    JsonObject loginResponse(String userId, boolean guest, boolean newUser) {
        JsonObject r = new JsonObject();
        r.addProperty("accessToken", issue(userId, guest));
        if (!guest) {
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, userId);
            r.addProperty("refreshToken", refresh);
        }
        r.addProperty("newUser", newUser);
        JsonObject data = new JsonObject();
        JsonObject u = users.get(userId);
        data.addProperty("isOnboardingComplete", u != null && bool(u, "isOnboardingComplete"));
        r.add("data", data);
        return r;
    }

    // ---------------------------------------------------------------- actions and counts

    static String viewer(Session s) {
        return s == null ? null : s.userId();
    }

    JsonObject action(String userId, String type, String id, String action) {
        return actions.get(userId + "|" + type + "|" + id + "|" + action);
    }

    boolean active(String userId, String type, String id, String action) {
        JsonObject a = action(userId, type, id, action);
        return a != null && num(a, "actionValue", 0) > 0;
    }

    int count(String type, String id, String action) {
        int n = 0;
        for (JsonObject a : actions.values())
            if (id.equals(str(a, "entityId")) && type.equals(str(a, "entityType")) && action.equals(str(a, "action")) && num(a, "actionValue", 0) > 0) n++;
        return n;
    }

    int countBy(String userId, String type, String action) {
        int n = 0;
        for (JsonObject a : actions.values())
            if (userId.equals(str(a, "userId")) && type.equals(str(a, "entityType")) && action.equals(str(a, "action")) && num(a, "actionValue", 0) > 0) n++;
        return n;
    }

    /** Community (the "meta" of users, catalogs, contents, comments, playlists). */
    JsonObject community(String type, String id, Session viewer) {
        JsonObject m = new JsonObject();
        JsonObject agg = new JsonObject();
        agg.addProperty("followers", count(type, id, "follow"));
        if (type.equals("user")) agg.addProperty("followees", countBy(id, "user", "follow"));
        agg.addProperty("likes", count(type, id, "like"));
        agg.addProperty("dislikes", count(type, id, "dislike"));
        int comments = 0;
        for (JsonObject c : this.comments.values()) if (id.equals(str(c, "parentId"))) comments++;
        agg.addProperty("comments", comments);
        int listens = 0;
        long listeningTime = 0;
        for (Map.Entry<String, JsonObject> e : progress.entrySet()) {
            String cid = e.getKey().substring(e.getKey().indexOf('|') + 1);
            JsonObject c = contents.get(cid);
            if (cid.equals(id) || (c != null && id.equals(str(c, "catalogId")))) {
                listens++;
                listeningTime += (long) num(e.getValue(), "timeElapsed", 0);
            }
        }
        agg.addProperty("listens", listens);
        agg.addProperty("listeningTime", listeningTime);
        m.add("aggregations", agg);
        JsonArray mine = new JsonArray();
        String uid = viewer(viewer);
        if (uid != null) {
            String prefix = uid + "|" + type + "|" + id + "|";
            for (Map.Entry<String, JsonObject> e : actions.entrySet()) if (e.getKey().startsWith(prefix)) mine.add(e.getValue().deepCopy());
            JsonObject p = progress.get(uid + "|" + id);
            if (p != null) {
                m.add("timeElapsed", p.get("timeElapsed"));
                m.add("markedAsPlayed", p.get("markedAsPlayed"));
            }
            boolean reported = false;
            for (JsonObject r : reports) reported |= uid.equals(str(r, "userId")) && id.equals(str(r, "entityId"));
            m.addProperty("isReported", reported);
        }
        m.add("userActions", mine);
        return m;
    }

    // ---------------------------------------------------------------- entitlement, wallet

    boolean subscribed(String userId) {
        if (userId == null) return false;
        for (JsonObject s : subscriptions.getOrDefault(userId, List.of()))
            if (Instant.parse(str(s, "endTime")).isAfter(Instant.now())) return true;
        return false;
    }

    boolean entitled(String userId, String type, String id) {
        return userId != null && entitlements.contains(userId + "|" + type + "|" + id);
    }

    JsonObject wallet(String userId) {
        return wallets.computeIfAbsent(userId, k -> {
            JsonObject w = new JsonObject();
            w.addProperty("coinBalance", 0);
            w.addProperty("freeCoinBalance", 0);
            w.addProperty("diamondBalance", 0);
            w.addProperty("liveRoomDiamondBalance", 0);
            w.addProperty("ltv", 0);
            return w;
        });
    }

    void notify(String userId, String title, String body, String entityType, String entityId, String type) {
        if (userId == null || !users.containsKey(userId)) return;
        JsonObject prefs = notificationPrefs.get(userId);
        String pref = "live".equals(type) ? "liveNotification" : "userActions"; // the app's preference types (seed notificationTypes)
        if (prefs != null && prefs.has(pref) && !prefs.get(pref).getAsBoolean()) return;
        JsonObject n = new JsonObject();
        n.addProperty("notificationId", newId("ntf"));
        n.addProperty("userId", userId);
        n.addProperty("isRead", false);
        n.addProperty("createdAt", now());
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.addProperty("body", body);
        d.addProperty("entityType", entityType);
        d.addProperty("entityId", entityId);
        d.addProperty("type", type);
        n.add("data", d);
        notifications.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, n);
    }

    // ---------------------------------------------------------------- views

    JsonObject userView(String id, Session viewer) {
        JsonObject u = users.get(id);
        if (u == null) return null;
        JsonObject v = strip(u);
        v.add("meta", community("user", id, viewer));
        JsonObject live = new JsonObject(); // who may host rooms (the create-room buttons)
        live.addProperty("canCreateLiveRoom", bool(u, "_canCreateLiveRoom"));
        v.getAsJsonObject("meta").add("live", live);
        v.addProperty("isSubscribed", subscribed(id));
        return v;
    }

    JsonObject genreView(JsonObject g, Session viewer) {
        JsonObject v = strip(g);
        String uid = viewer(viewer);
        v.addProperty("isSelected", uid != null && selectedGenres.getOrDefault(uid, Set.of()).contains(str(g, "id")));
        return v;
    }

    JsonObject catalogView(JsonObject c, Session viewer, String base) {
        String id = str(c, "id");
        JsonObject v = strip(c);
        JsonArray gs = new JsonArray();
        for (String g : strings(c, "_genreIds")) if (genres.containsKey(g)) gs.add(genreView(genres.get(g), viewer));
        v.add("genres", gs);
        JsonArray us = new JsonArray(), artists = new JsonArray();
        for (String u : strings(c, "_userIds")) if (users.containsKey(u)) us.add(strip(users.get(u)));
        v.add("users", us);
        // Its creators' names, which the app shows as the catalog's artists (search results, "Podcast · <creators>").
        for (JsonElement u : us) artists.add(u.getAsJsonObject().get("displayName"));
        v.add("artists", artists);
        int n = 0;
        JsonObject first = null;
        JsonArray seasons = new JsonArray();
        for (JsonObject ct : contents.values()) if (id.equals(str(ct, "catalogId"))) {
            n++;
            if (first == null) first = ct;
            JsonObject season = season(ct);
            if (!seasons.contains(season)) seasons.add(season);
        }
        v.addProperty("contentCount", n);
        v.add("seasons", seasons);
        v.add("meta", community("catalog", id, viewer));
        if ("radio".equals(str(c, "type")) && first != null) v.add("content", contentView(first, viewer, base));
        // A station's contact data (a JSON string) names its live stream, the station's own tone here.
        if ("radio".equals(str(c, "type"))) v.addProperty("data", "{\"wowzaUrl\": \"" + base + "media/" + id + ".wav\"}");
        return v;
    }

    /** A content's season, as a catalog lists it: the one it names, else season 1. */
    static JsonObject season(JsonObject c) {
        JsonObject s = new JsonObject();
        long n = (long) num(c, "seasonNumber", 1);
        s.addProperty("season_number", n);
        s.addProperty("season_name", str(c, "seasonName") != null ? str(c, "seasonName") : "Season " + n);
        return s;
    }

    boolean canPlay(JsonObject c, String userId) {
        return !bool(c, "isPremium") || subscribed(userId) || entitled(userId, "content", str(c, "id"))
                || entitled(userId, "catalog", str(c, "catalogId"));
    }

    JsonObject contentView(JsonObject c, Session viewer, String base) {
        String id = str(c, "id");
        JsonObject v = strip(c);
        JsonObject cat = catalogs.get(str(c, "catalogId"));
        if (cat != null) {
            JsonObject small = new JsonObject();
            for (String k : new String[]{"id", "title", "type", "image"}) if (cat.has(k)) small.add(k, cat.get(k));
            v.add("catalog", small);
            v.add("catalogTitle", cat.get("title"));
            v.add("catalogType", cat.get("type"));
            v.add("entitySubType", cat.get("type"));
            JsonArray gs = new JsonArray();
            for (String g : strings(cat, "_genreIds")) if (genres.containsKey(g)) gs.add(strip(genres.get(g)));
            v.add("genres", gs);
            JsonArray us = new JsonArray();
            for (String u : strings(cat, "_userIds")) if (users.containsKey(u)) us.add(strip(users.get(u)));
            v.add("users", us);
            v.add("catalogMeta", community("catalog", str(cat, "id"), viewer));
        }
        v.addProperty("entityType", "content");
        JsonObject season = season(c);
        v.add("seasonNumber", season.get("season_number"));
        v.add("seasonName", season.get("season_name"));
        boolean playable = canPlay(c, viewer(viewer));
        // Only premium content tells whether it was bought: the player takes hasPurchased false as locked to its preview.
        if (bool(c, "isPremium")) v.addProperty("hasPurchased", playable);
        // A content with a free preview is streamed to everyone: the app stops an unbought one at its previewTime.
        if (playable || bool(c, "contentPreview")) v.addProperty("url", base + "media/" + id + ".wav");
        // A content with video has its video stream beside the audio one (the same tone here).
        if (playable && bool(c, "showVideo")) v.addProperty("videoUrl", base + "media/" + id + ".wav?stream=video");
        v.add("meta", community("content", id, viewer));
        return v;
    }

    JsonObject playlistView(JsonObject p, Session viewer, String base, boolean withContent) {
        JsonObject v = strip(p);
        v.add("user", userView(str(p, "userId"), viewer));
        v.add("meta", community("playlist", str(p, "id"), viewer));
        v.getAsJsonObject("meta").addProperty("contentCount", strings(p, "_contentIds").size());
        if (withContent) {
            JsonArray cs = new JsonArray();
            for (String cid : strings(p, "_contentIds")) if (contents.containsKey(cid)) cs.add(contentView(contents.get(cid), viewer, base));
            v.add("playlistContent", cs);
        }
        return v;
    }

    JsonObject participantView(String roomId, String userId, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("id", roomId + ":" + userId);
        p.addProperty("roomId", roomId);
        p.addProperty("userId", userId);
        p.addProperty("type", type);
        p.addProperty("status", "joined");
        p.addProperty("agoraUid", Math.abs((long) userId.hashCode()));
        p.add("user", users.containsKey(userId) ? strip(users.get(userId)) : null);
        return p;
    }

    JsonObject roomView(JsonObject r, Session viewer) {
        String id = str(r, "id");
        JsonObject v = strip(r);
        String host = str(r, "userId");
        v.add("host", userView(host, viewer));
        v.add("roomHost", participantView(id, host, "host"));
        JsonArray ps = new JsonArray();
        Map<String, String> joined = participants.getOrDefault(id, Map.of());
        // The host is one of the room's participants, in its channel or not (the app reads the viewer's role from them).
        if (!joined.containsKey(host)) ps.add(participantView(id, host, "host"));
        joined.forEach((u, t) -> ps.add(participantView(id, u, t)));
        v.add("roomParticipants", ps);
        JsonObject meta = new JsonObject();
        meta.addProperty("participantCount", joined.size());
        String uid = viewer(viewer);
        meta.addProperty("reminderOptIn", uid != null && reminders.getOrDefault(id, Set.of()).contains(uid));
        v.add("meta", meta);
        v.addProperty("isTicketPurchased", entitled(uid, "livestream", id));
        v.addProperty("isPriviledgedUser", host.equals(uid));
        return v;
    }

    JsonObject commentView(JsonObject c, Session viewer) {
        String id = str(c, "id");
        JsonObject v = strip(c);
        v.add("user", userView(str(c, "userId"), viewer));
        int replies = 0;
        for (JsonObject o : comments.values()) if (id.equals(str(o, "parentId"))) replies++;
        v.addProperty("replyCount", replies);
        v.add("meta", community("comment", id, viewer));
        return v;
    }
}

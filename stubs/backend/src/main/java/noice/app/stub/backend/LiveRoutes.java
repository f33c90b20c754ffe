/*
 * Part of the stand-in for the app's REST backend: the room calls of LiveApiInterface (room detail,
 * create, update/end/cancel, join token, participants, reminders, stats, raise hands, moderation,
 * reactions, gifts with their history and leaderboard, the pinned chat, chat deletion, speaker invitations, the chat's cipher key
 * and access token, the user's current room (inverted participant), cover uploads, room titles and configuration) and
 * CampaignApiInterface's host campaigns. Audio/video
 * transport (Agora) and chat (PubNub) are outside services with stand-ins of their own in stubs/src; the join token is this server's own.
 * A room's status change goes out on its PubNub meta channel through that PubNub stand-in, as this server's PubNub client;
 * a raised hand goes to the host on their raise-hand channel with the room.
 */
package noice.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.UserId;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static noice.app.stub.backend.BackendServer.error;
import static noice.app.stub.backend.BackendServer.ok;
import static noice.app.stub.backend.Store.num;
import static noice.app.stub.backend.Store.str;

/**
 * Registers the live-room, room-activity and host-campaign handlers on the BackendServer. Their
 * state is kept in the shared Store's in-memory maps: rooms, participants, visitors, moderations,
 * raise hands, reminders, invitations, reactions and gifts. A call therefore sees only what
 * earlier calls in the same process wrote. registerActivity also registers the campaign route.
 * Handlers resolve the room with room(), which answers 404 for an unknown id, and check host()
 * where only the host may act. They reply through ok, page or a Raw body, and refuse a request by
 * throwing the error response.
 */
final class LiveRoutes {

    private static final List<String> AGORA_ABIS = List.of("arm64-v8a", "armeabi-v7a", "x86", "x86_64");
    private static final List<String> AGORA_LIBS = List.of("libagora-rtc-sdk.so", "libagora-core.so", "libagora-ffmpeg.so", "libagora-soundtouch.so", "libagora-fdkaac.so");

    /** The chat's cipher key: one for this process (the PubNub stand-in's messages live in-process too, and a client keeps its key). */
    private static final String CIPHER_KEY = newCipherKey();

    private LiveRoutes() {
    }

    private static String newCipherKey() {
        byte[] keyBytes = new byte[16];
        new java.security.SecureRandom().nextBytes(keyBytes);
        return java.util.HexFormat.of().formatHex(keyBytes);
    }

    /** A VIP room's ticket as the create/edit call sends it: kept and served back; its price is what a listener pays to join. */
    private static void ticket(JsonObject rm, JsonObject b) {
        if (!b.has("ticket") || !b.get("ticket").isJsonObject()) return;
        JsonObject t = b.getAsJsonObject("ticket").deepCopy();
        t.addProperty("roomId", str(rm, "id"));
        rm.add("ticket", t);
        rm.addProperty("_price", (int) num(t, "price", 0));
    }

    /** Tells the room's clients its new status on the room's meta channel ({"status", "uts"}, encrypted with the chat's key). */
    private static void publishStatus(JsonObject rm) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", str(rm, "status"));
        meta.addProperty("uts", System.currentTimeMillis());
        publish("livestream_meta_room." + str(rm, "id"), meta);
    }

    /** Publishes a message on a PubNub channel, encrypted with the chat's key. */
    private static void publish(String channel, JsonObject message) {
        PubNub pn = new PubNub(new PNConfiguration(new UserId("backend")));
        try {
            pn.publish().channel(channel).message(pn.encrypt(message.toString(), CIPHER_KEY)).sync();
        } catch (PubNubException e) {
            throw new IllegalStateException(e);
        } finally {
            pn.destroy();
        }
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.on("live", "GET", "room/{id}", r -> ok(st.roomView(room(st, r.p("id")), r.session())));
        s.on("live", "GET", "recording/content/{id}/room", r -> {
            Store.Session me = r.session();
            for (JsonObject rm : st.rooms.values()) if (r.p("id").equals(str(rm, "contentId"))) return ok(st.roomView(rm, me));
            throw error(404, "Room not found");
        });

        BackendServer.Handler create = r -> {
            Store.Session me = r.user();
            JsonObject b = r.json();
            if (str(b, "title") == null || str(b, "title").isBlank()) throw error(400, "title is required");
            JsonObject rm = new JsonObject();
            rm.addProperty("id", st.newId("room"));
            rm.addProperty("userId", me.userId());
            rm.addProperty("createdAt", Store.now());
            rm.addProperty("type", str(b, "type") != null ? str(b, "type") : "audio");
            for (String k : new String[]{"title", "description", "subtype", "catalogId", "contentType"}) if (str(b, k) != null) rm.addProperty(k, str(b, k));
            if (str(b, "roomFrom") != null) rm.addProperty("contentType", str(b, "roomFrom"));
            if (b.has("data") && b.get("data").isJsonObject()) rm.add("data", b.get("data").deepCopy());
            ticket(rm, b);
            String when = str(b, "scheduledTime");
            if (when != null && !when.isEmpty() && instant(when).isAfter(Instant.now())) {
                rm.addProperty("status", "upcoming");
                rm.addProperty("scheduledTime", Store.iso(instant(when)));
            } else {
                rm.addProperty("status", "live");
                rm.addProperty("startTime", Store.now());
            }
            st.rooms.put(str(rm, "id"), rm);
            invite(st, str(rm, "id"), b);
            for (JsonObject a : st.actions.values()) // tell the host's followers
                if ("follow".equals(str(a, "action")) && "user".equals(str(a, "entityType")) && me.userId().equals(str(a, "entityId")) && num(a, "actionValue", 0) > 0)
                    st.notify(str(a, "userId"), "live".equals(str(rm, "status")) ? "Live now" : "New room scheduled",
                            str(rm, "title"), "livestream", str(rm, "id"), "live");
            return ok(st.roomView(rm, me));
        };
        s.on("live", "POST", "v2/room", create);
        s.on("live", "POST", "room", create);

        // A room's cover: the host uploads an image (multipart part "cover") and gets the URL it is served back at.
        s.on("live", "POST", "room/cover-image/upload", r -> {
            r.user();
            BackendServer.Raw img = r.file("cover");
            if (img == null || img.bytes().length == 0) throw error(400, "cover image is required");
            byte[] b = img.bytes();
            String type = b.length > 1 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png"
                    : b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : img.contentType();
            String name = st.newId("cover") + (type.equals("image/png") ? ".png" : type.equals("image/jpeg") ? ".jpg" : "");
            st.covers.put(name, new BackendServer.Raw(type, b));
            return ok(new com.google.gson.JsonPrimitive(r.base + "room/cover-image/" + name));
        });
        s.on("live", "GET", "room/cover-image/{name}", r -> {
            BackendServer.Raw img = st.covers.get(r.p("name"));
            if (img == null) throw error(404, "No such cover image");
            return img;
        });
        // Titles the create screen's shuffle picks from (type "random": in a new random order each time).
        s.on("live", "GET", "room-titles", r -> {
            r.session();
            List<JsonObject> titles = new ArrayList<>();
            for (var t : st.seed.getAsJsonArray("roomTitles")) titles.add(t.getAsJsonObject().deepCopy());
            if ("random".equals(r.q("type"))) java.util.Collections.shuffle(titles, Store.RANDOM);
            return BackendServer.page(titles, r);
        });
        // Per-screen settings: "createRoom" (room type texts, VIP ticket prices), "roomDetail".
        s.on("live", "GET", "room-configuration", r -> {
            r.session();
            JsonObject all = st.seed.getAsJsonObject("roomConfiguration");
            if (r.q("page") == null || !all.has(r.q("page"))) throw error(404, "No configuration for page " + r.q("page"));
            return ok(all.get(r.q("page")).deepCopy());
        });

        s.on("live", "PUT", "v2/room/{id}", r -> {
            Store.Session me = r.user();
            JsonObject rm = room(st, r.p("id"));
            if (!me.userId().equals(str(rm, "userId"))) throw error(403, "Only the host can edit the room");
            JsonObject b = r.json();
            for (String k : new String[]{"title", "description", "subtype"}) if (str(b, k) != null) rm.addProperty(k, str(b, k));
            if (b.has("showRecording") && !b.get("showRecording").isJsonNull()) rm.addProperty("showRecording", b.get("showRecording").getAsBoolean());
            if (b.has("data") && b.get("data").isJsonObject()) { // only the fields sent change (an unchanged cover is left out)
                if (!rm.has("data") || !rm.get("data").isJsonObject()) rm.add("data", new JsonObject());
                b.getAsJsonObject("data").entrySet().forEach(e -> rm.getAsJsonObject("data").add(e.getKey(), e.getValue().deepCopy()));
            }
            if (b.has("pinnedComment") && b.get("pinnedComment").isJsonObject()) rm.add("pinnedComment", pin(st, me, b.getAsJsonObject("pinnedComment")));
            ticket(rm, b);
            invite(st, r.p("id"), b);
            if (str(b, "scheduledTime") != null && !str(b, "scheduledTime").isEmpty()) rm.addProperty("scheduledTime", Store.iso(instant(str(b, "scheduledTime"))));
            String status = str(b, "status"), was = str(rm, "status");
            if ("cancelled".equals(status) && "upcoming".equals(str(rm, "status"))) {
                rm.addProperty("status", "cancelled");
            } else if ("live".equals(status) && "upcoming".equals(str(rm, "status"))) {
                rm.addProperty("status", "live");
                rm.addProperty("startTime", Store.now());
            } else if ("ended".equals(status) && !"ended".equals(str(rm, "status"))) {
                rm.addProperty("status", "ended");
                rm.addProperty("endTime", Store.now());
                rm.addProperty("_peakParticipants", st.participants.getOrDefault(r.p("id"), Map.of()).size());
                st.participants.remove(r.p("id"));
            }
            rm.addProperty("updatedAt", Store.now());
            if (!str(rm, "status").equals(was)) publishStatus(rm);
            return ok(true);
        });

        // Joining: the caller becomes a participant and gets this server's token for the room.
        s.on("live", "GET", "room/{id}/token", r -> {
            Store.Session me = r.session();
            JsonObject rm = room(st, r.p("id"));
            boolean host = me.userId().equals(str(rm, "userId"));
            if (!host && !"live".equals(str(rm, "status"))) throw error(400, "Room is not live");
            for (JsonObject m : st.moderations.getOrDefault(r.p("id"), Map.of()).values())
                if (me.userId().equals(str(m, "participantUserId")) && "blocked".equals(str(m, "status")))
                    throw error(403, "You are blocked from this room");
            if (!host && num(rm, "_price", 0) > 0 && !st.entitled(me.userId(), "livestream", r.p("id")))
                throw error(403, "A ticket is required for this room");
            st.participants.computeIfAbsent(r.p("id"), k -> new LinkedHashMap<>()).put(me.userId(), host ? "host" : "listener");
            st.visitors.computeIfAbsent(r.p("id"), k -> new HashSet<>()).add(me.userId());
            JsonObject t = new JsonObject();
            t.addProperty("accessToken", UUID.randomUUID().toString());
            t.addProperty("agoraUid", Math.abs((long) me.userId().hashCode()));
            return ok(t);
        });
        // The room the user is in now, on which device: written once the channel is joined, read before a join
        // (another device of the user may be in a room), deleted on leaving, which takes the user out of the room.
        s.on("live", "GET", "inverted-room-participant/{userId}", r -> {
            Store.Session me = r.session();
            if (!me.userId().equals(r.p("userId"))) throw error(403, "Not your record");
            JsonObject rec = st.inRoom.get(me.userId());
            return ok(rec == null ? com.google.gson.JsonNull.INSTANCE : rec.deepCopy());
        });
        s.on("live", "PUT", "inverted-room-participant/{userId}", r -> {
            Store.Session me = r.session();
            if (!me.userId().equals(r.p("userId"))) throw error(403, "Not your record");
            JsonObject b = r.json();
            room(st, str(b, "roomId"));
            JsonObject rec = new JsonObject();
            rec.addProperty("roomId", str(b, "roomId"));
            rec.addProperty("deviceId", str(b, "deviceId"));
            rec.addProperty("agoraUid", (long) num(b, "agoraUid", 0));
            rec.addProperty("sessionId", str(b, "sessionId") != null ? str(b, "sessionId") : me.sid());
            st.inRoom.put(me.userId(), rec);
            return ok(true);
        });
        s.on("live", "DELETE", "inverted-room-participant/{userId}", r -> {
            Store.Session me = r.session();
            if (!me.userId().equals(r.p("userId"))) throw error(403, "Not your record");
            JsonObject rec = st.inRoom.remove(me.userId());
            if (rec != null) st.participants.getOrDefault(str(rec, "roomId"), new LinkedHashMap<>()).remove(me.userId());
            return ok(rec != null);
        });
        // The chat's access token (source "pubnub"), valid for a week; the app renews it a day before it expires.
        s.on("live", "GET", "global-settings/tokens", r -> {
            r.session();
            if (!"pubnub".equals(r.q("source"))) throw error(400, "Unknown token source " + r.q("source"));
            JsonObject t = new JsonObject();
            t.addProperty("accessToken", UUID.randomUUID().toString());
            t.addProperty("expiresOn", Instant.now().getEpochSecond() + 7 * 24 * 3600);
            return ok(t);
        });
        // The chat's cipher key, handed to signed-in clients (PubNubController fetches it when its app config carries none).
        s.on("live", "GET", "keys", r -> {
            r.session();
            JsonObject keys = new JsonObject();
            keys.addProperty("pubNubCipherKey", CIPHER_KEY);
            return ok(keys);
        });
        // The RTC engine's native libraries, downloaded on demand (SoDownloadDialog): "<abi>.zip" holding "<abi>/lib*.so".
        // Built here per ABI; the libraries are placeholders, as the engine that loads them is a stand-in too.
        s.on("live", "GET", "prod/agora/{version}/{archive}", r -> {
            String archive = r.p("archive");
            String abi = archive.endsWith(".zip") ? archive.substring(0, archive.length() - 4) : "";
            if (!"4.1.1".equals(r.p("version")) || !AGORA_ABIS.contains(abi)) throw error(404, "No such archive");
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (String lib : AGORA_LIBS) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(abi + "/" + lib));
                    zip.write(("stand-in " + lib + " " + r.p("version") + " " + abi + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return new BackendServer.Raw("application/zip", bytes.toByteArray());
        });
        s.on("live", "GET", "room/{roomId}/participant", r -> {
            r.session();
            room(st, r.p("roomId"));
            JsonArray out = new JsonArray();
            st.participants.getOrDefault(r.p("roomId"), Map.of()).forEach((u, type) -> {
                if (r.q("type") == null || r.q("type").equals(type)) out.add(st.participantView(r.p("roomId"), u, type));
            });
            return ok(out);
        });

        // One participant's card: their role in the room, any moderation of them, and their profile (with follow state).
        s.on("live", "GET", "room/{roomId}/participant/{userId}", r -> {
            Store.Session me = r.session();
            String id = r.p("roomId"), u = r.p("userId");
            JsonObject rm = room(st, id);
            JsonObject user = st.userView(u, me);
            if (user == null) throw error(404, "User not found");
            JsonObject p = new JsonObject();
            p.addProperty("type", u.equals(str(rm, "userId")) ? "host" : st.participants.getOrDefault(id, Map.of()).get(u));
            for (JsonObject m : st.moderations.getOrDefault(id, Map.of()).values()) if (u.equals(str(m, "participantUserId"))) p.add("moderation", m.deepCopy());
            p.add("user", user);
            return ok(p);
        });

        // The summary after a room: how long it ran, how many people joined, chats, shares and reactions.
        s.on("live", "GET", "room/{id}/stats", r -> {
            r.session();
            JsonObject rm = room(st, r.p("id"));
            String id = r.p("id");
            JsonObject o = new JsonObject();
            if (str(rm, "startTime") != null) {
                Instant end = str(rm, "endTime") != null ? Instant.parse(str(rm, "endTime")) : Instant.now();
                o.addProperty("duration", Math.max(0, end.getEpochSecond() - Instant.parse(str(rm, "startTime")).getEpochSecond()));
            }
            o.addProperty("participants", st.visitors.getOrDefault(id, Set.of()).size());
            long chats = st.comments.values().stream().filter(c -> id.equals(str(c, "parentId"))).count();
            o.addProperty("chats", chats);
            long shares = st.actions.values().stream().filter(a -> id.equals(str(a, "entityId")) && "share".equals(str(a, "action"))).count();
            o.addProperty("shares", shares);
            o.addProperty("reactions", st.roomReactions.getOrDefault(id, java.util.List.of()).size());
            return ok(o);
        });

        s.on("live", "POST", "v2/room/{roomId}/reminders", r -> {
            Store.Session me = r.user();
            JsonObject rm = room(st, r.p("roomId"));
            if (!"upcoming".equals(str(rm, "status"))) throw error(400, "Reminders are only for upcoming rooms");
            st.reminders.computeIfAbsent(r.p("roomId"), k -> new HashSet<>()).add(me.userId());
            JsonObject rem = new JsonObject();
            rem.addProperty("id", r.p("roomId") + ":" + me.userId());
            rem.addProperty("isActive", true);
            rem.addProperty("roomId", r.p("roomId"));
            rem.addProperty("status", "active");
            rem.addProperty("userId", me.userId());
            return ok(rem);
        });
        s.on("live", "DELETE", "v2/room/{roomId}/participants/{userId}/reminders", r -> {
            Store.Session me = r.user();
            room(st, r.p("roomId"));
            if (!me.userId().equals(r.p("userId"))) throw error(403, "Not your reminder");
            boolean removed = st.reminders.getOrDefault(r.p("roomId"), new HashSet<>()).remove(me.userId());
            if (!removed) throw error(404, "No reminder set");
            return ok(true);
        });
    }

    /** Raise hand and speaker requests, moderation, reactions and gifts of a live room. */
    static void registerActivity(BackendServer s) {
        Store st = s.store;
        registerCampaigns(s);

        // A listener in the room asks to speak; the host lists pending requests and accepts or rejects them.
        s.on("live", "POST", "room/{roomId}/raise-hands", r -> {
            Store.Session me = r.user();
            String id = r.p("roomId");
            JsonObject rm = room(st, id);
            if (!"live".equals(str(rm, "status"))) throw error(400, "Room is not live");
            if (!"listener".equals(st.participants.getOrDefault(id, Map.of()).get(me.userId())))
                throw error(400, "Only listeners in the room can raise a hand");
            Map<String, JsonObject> hands = st.raiseHands.computeIfAbsent(id, k -> new LinkedHashMap<>());
            JsonObject h = hands.get(me.userId());
            if (h == null || !"pending".equals(str(h, "status"))) {
                h = new JsonObject();
                h.addProperty("id", st.newId("hand"));
                h.addProperty("roomId", id);
                h.addProperty("userId", me.userId());
                h.addProperty("type", "speaker");
                h.addProperty("status", "pending");
                h.addProperty("createdAt", Store.now());
                hands.remove(me.userId());
                hands.put(me.userId(), h);
            }
            JsonObject out = h.deepCopy();
            out.add("user", Store.strip(st.users.get(me.userId())));
            out.addProperty("totalRaiseHands", hands.values().stream().filter(x -> "pending".equals(str(x, "status"))).count());
            JsonObject told = out.deepCopy(); // the host hears of it on their raise-hand channel with the room
            told.addProperty("type", "raisehand");
            publish("live_rh_inv." + id + "-" + str(rm, "userId"), told);
            return ok(out);
        });
        s.on("live", "GET", "room/{roomId}/raise-hands", r -> {
            String id = r.p("roomId");
            host(st, r.user(), room(st, id));
            List<JsonObject> out = new ArrayList<>();
            st.raiseHands.getOrDefault(id, Map.of()).forEach((u, h) -> {
                if ("pending".equals(str(h, "status"))) out.add(st.participantView(id, u, "listener"));
            });
            return BackendServer.page(out, r);
        });
        s.on("live", "PUT", "room/{roomId}/raise-hands/{userId}", r -> {
            String id = r.p("roomId");
            host(st, r.user(), room(st, id));
            JsonObject h = st.raiseHands.getOrDefault(id, Map.of()).get(r.p("userId"));
            if (h == null || !"pending".equals(str(h, "status"))) throw error(404, "No pending request from this user");
            String status = str(r.json(), "status");
            if (!"accept".equals(status) && !"reject".equals(status)) throw error(400, "status must be accept or reject");
            h.addProperty("status", "accept".equals(status) ? "accepted" : "rejected");
            Map<String, String> joined = st.participants.getOrDefault(id, new LinkedHashMap<>());
            if ("accept".equals(status) && joined.containsKey(r.p("userId"))) joined.put(r.p("userId"), "speaker");
            return ok(true);
        });

        // Moderation: the host restricts, demotes, kicks or blocks a participant (a speaker may demote
        // themselves); "allowed" lifts it. Kicked and blocked users leave the room; blocked ones cannot rejoin.
        s.on("live", "POST", "room/{roomId}/moderation", r -> {
            Store.Session me = r.user();
            String id = r.p("roomId");
            JsonObject rm = room(st, id);
            JsonObject b = r.json();
            String target = str(b, "participantUserId"), status = str(b, "status");
            if (target == null || status == null) throw error(400, "participantUserId and status are required");
            boolean self = me.userId().equals(target) && "demoted".equals(status);
            if (!self) host(st, me, rm);
            if (str(rm, "userId").equals(target) && !self) throw error(400, "The host cannot be moderated");
            JsonObject m = null;
            for (JsonObject o : st.moderations.getOrDefault(id, Map.of()).values()) if (target.equals(str(o, "participantUserId"))) m = o;
            if (m == null) {
                m = new JsonObject();
                m.addProperty("id", st.newId("mod"));
                m.addProperty("roomId", id);
                m.addProperty("participantUserId", target);
                m.addProperty("createdAt", Store.now());
                st.moderations.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(str(m, "id"), m);
            }
            moderate(st, id, m, status, str(b, "demotedBy"));
            return ok(m.deepCopy());
        });
        s.on("live", "PUT", "room/{roomId}/moderation/{modId}", r -> {
            String id = r.p("roomId");
            host(st, r.user(), room(st, id));
            JsonObject m = st.moderations.getOrDefault(id, Map.of()).get(r.p("modId"));
            if (m == null) throw error(404, "Moderation not found");
            String status = str(r.json(), "status");
            if (status == null) throw error(400, "status is required");
            moderate(st, id, m, status, str(r.json(), "demotedBy"));
            return ok(m.deepCopy());
        });
        s.on("live", "GET", "room/{roomId}/moderation", r -> {
            String id = r.p("roomId");
            host(st, r.user(), room(st, id));
            String status = r.q("status", "blocked");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.moderations.getOrDefault(id, Map.of()).values()) {
                if (!status.equals(str(m, "status"))) continue;
                JsonObject v = m.deepCopy();
                JsonObject u = st.users.get(str(m, "participantUserId"));
                v.add("user", u == null ? null : Store.strip(u));
                out.add(v);
            }
            return BackendServer.page(out, r);
        });

        // The pinned chat: the host pins a message over the room's chat (PinChatActivity) or takes it down.
        s.on("live", "PUT", "v2/room/{id}/comment/pinned", r -> {
            Store.Session me = r.user();
            JsonObject rm = room(st, r.p("id"));
            host(st, me, rm);
            rm.add("pinnedComment", pin(st, me, r.json()));
            JsonObject details = new JsonObject();
            details.add("pinnedComment", rm.get("pinnedComment").deepCopy());
            details.addProperty("title", str(rm, "title"));
            details.addProperty("description", str(rm, "description"));
            JsonObject out = new JsonObject();
            out.add("details", details);
            return ok(out);
        });
        s.on("live", "DELETE", "v2/room/{id}/comment/pinned/{pinnedId}", r -> {
            JsonObject rm = room(st, r.p("id"));
            host(st, r.user(), rm);
            if (!rm.has("pinnedComment") || !r.p("pinnedId").equals(str(rm.getAsJsonObject("pinnedComment"), "id"))) throw error(404, "No such pinned chat");
            rm.remove("pinnedComment");
            return ok(true);
        });
        // Deleting a chat message (source "pubnub", by its timetoken): the host or its writer; a pinned copy comes down with it.
        s.on("live", "PUT", "v2/room/{roomId}/comment/{source}/{id}", r -> {
            Store.Session me = r.user();
            JsonObject rm = room(st, r.p("roomId"));
            if (!"pubnub".equals(r.p("source"))) throw error(400, "Unknown chat source " + r.p("source"));
            JsonObject c = r.json().getAsJsonObject("comment");
            if (c == null) throw error(400, "comment is required");
            if (!me.userId().equals(str(rm, "userId")) && !me.userId().equals(str(c, "userId"))) throw error(403, "Only the host or the writer can delete this chat");
            JsonObject pinned = rm.has("pinnedComment") ? rm.getAsJsonObject("pinnedComment").getAsJsonObject("comment") : null;
            if (pinned != null && r.p("id").equals(str(pinned, "timetoken"))) rm.remove("pinnedComment");
            return ok(true);
        });
        // The host invites people in the room to speak; an invitee accepts (becomes a speaker) or declines.
        s.on("live", "POST", "v2/room/{roomId}/invitations", r -> {
            JsonObject rm = room(st, r.p("roomId"));
            host(st, r.user(), rm);
            JsonArray ids = r.json().getAsJsonArray("participantUserIds");
            if (ids == null || ids.isEmpty()) throw error(400, "participantUserIds is required");
            for (var u : ids) st.invitations.computeIfAbsent(r.p("roomId"), k -> new HashSet<>()).add(u.getAsString());
            return ok(true);
        });
        s.on("live", "PUT", "v2/room/{roomId}/invitations/{userId}", r -> {
            Store.Session me = r.user();
            String id = r.p("roomId");
            room(st, id);
            if (!me.userId().equals(r.p("userId"))) throw error(403, "Not your invitation");
            String status = str(r.json(), "status");
            if (!"accept".equals(status) && !"reject".equals(status)) throw error(400, "status must be accept or reject");
            if (!st.invitations.getOrDefault(id, new HashSet<>()).remove(me.userId())) throw error(404, "No invitation for this user");
            if ("accept".equals(status)) st.participants.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(me.userId(), "speaker");
            return ok(true);
        });

        s.on("live", "POST", "room/{id}/reaction", r -> {
            Store.Session me = r.session();
            JsonObject rm = room(st, r.p("id"));
            if (!"live".equals(str(rm, "status"))) throw error(400, "Room is not live");
            // Only a user's first reaction in the room is recorded; later ones travel on the chat channel only.
            List<JsonObject> all = st.roomReactions.computeIfAbsent(r.p("id"), k -> new ArrayList<>());
            if (all.stream().noneMatch(x -> me.userId().equals(str(x, "userId")))) {
                JsonObject x = r.json();
                x.addProperty("userId", me.userId());
                x.addProperty("createdAt", Store.now());
                all.add(x);
            }
            return ok(true);
        });

        // Gifts: listeners spend coins (free coins first) on a gift; the host earns its diamonds.
        s.on("live", "GET", "room/{id}/gifts", r -> {
            r.session();
            room(st, r.p("id"));
            JsonArray out = new JsonArray();
            for (JsonObject g : st.gifts.values()) {
                if (r.q("type") != null && !r.q("type").equals(str(g, "categoryName"))) continue;
                JsonObject v = Store.strip(g);
                v.addProperty("roomId", r.p("id"));
                out.add(v);
            }
            return ok(out);
        });
        s.on("live", "POST", "room/{id}/gifts", r -> {
            Store.Session me = r.user();
            String id = r.p("id");
            JsonObject rm = room(st, id);
            if (!"live".equals(str(rm, "status"))) throw error(400, "Room is not live");
            if (me.userId().equals(str(rm, "userId"))) throw error(400, "The host cannot send gifts to their own room");
            JsonObject b = r.json();
            JsonObject g = st.gifts.get(str(b, "giftId"));
            if (g == null) throw error(404, "Gift not found");
            int qty = (int) num(b, "quantity", 1);
            if (qty < 1) throw error(400, "quantity must be at least 1");
            int price = (int) num(g, "priceInCoins", 0) * qty;
            JsonObject w = st.wallet(me.userId());
            int free = (int) num(w, "freeCoinBalance", 0), paid = (int) num(w, "coinBalance", 0);
            if (free + paid < price) throw error(400, "Insufficient coin balance");
            int fromFree = Math.min(free, price);
            w.addProperty("freeCoinBalance", free - fromFree);
            w.addProperty("coinBalance", paid - (price - fromFree));
            MoneyRoutes.tx(st, me.userId(), "GIFT", -(price - fromFree), -fromFree, "Gift: " + str(g, "name"));
            JsonObject hw = st.wallet(str(rm, "userId"));
            int diamonds = (int) num(g, "valueDiamond", 0) * qty;
            hw.addProperty("diamondBalance", (int) num(hw, "diamondBalance", 0) + diamonds);
            hw.addProperty("liveRoomDiamondBalance", (int) num(hw, "liveRoomDiamondBalance", 0) + diamonds);
            JsonObject sent = new JsonObject();
            sent.addProperty("giftId", str(g, "giftId"));
            sent.addProperty("senderId", me.userId());
            sent.addProperty("messageId", str(b, "messageId"));
            sent.addProperty("messageText", str(b, "messageText"));
            sent.addProperty("quantity", qty);
            sent.addProperty("coins", price);
            sent.addProperty("sentAt", Store.now());
            st.roomGifts.computeIfAbsent(id, k -> new ArrayList<>()).add(0, sent);
            JsonObject out = new JsonObject();
            out.add("senderWallet", w.deepCopy());
            return ok(out);
        });
        s.on("live", "GET", "room/{id}/gifts/history", r -> {
            r.session();
            room(st, r.p("id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sent : st.roomGifts.getOrDefault(r.p("id"), List.of())) {
                JsonObject h = new JsonObject();
                JsonObject g = Store.strip(st.gifts.get(str(sent, "giftId")));
                g.addProperty("roomId", r.p("id"));
                h.add("gift", g);
                h.add("messageId", sent.get("messageId"));
                h.add("messageText", sent.get("messageText"));
                h.addProperty("quantity", String.valueOf((int) num(sent, "quantity", 1)));
                h.add("sender", Store.strip(st.users.get(str(sent, "senderId"))));
                h.add("sentAt", sent.get("sentAt"));
                h.add("updatedAt", sent.get("sentAt"));
                out.add(h);
            }
            return BackendServer.page(out, r);
        });
        s.on("live", "GET", "room/{id}/leaderboard", r -> {
            Store.Session me = r.session();
            room(st, r.p("id"));
            Map<String, Integer> coins = new LinkedHashMap<>();
            for (JsonObject sent : st.roomGifts.getOrDefault(r.p("id"), List.of()))
                coins.merge(str(sent, "senderId"), (int) num(sent, "coins", 0), Integer::sum);
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(coins.entrySet());
            ranked.sort((a, b2) -> b2.getValue() - a.getValue());
            JsonArray board = new JsonArray();
            JsonObject mine = null;
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject l = new JsonObject();
                l.addProperty("coins", ranked.get(i).getValue());
                l.addProperty("rank", i + 1);
                l.add("user", Store.strip(st.users.get(ranked.get(i).getKey())));
                board.add(l);
                if (ranked.get(i).getKey().equals(me.userId())) mine = l;
            }
            JsonObject out = new JsonObject();
            out.add("leaderboard", board);
            out.add("currentUser", mine);
            return ok(out);
        });
    }

    /** Gift campaigns a live host (the gift receiver) takes part in, by weight; ended ones are kept for the sheet's "over" state. */
    static void registerCampaigns(BackendServer s) {
        Store st = s.store;
        s.on("live", "GET", "participants/{receiverId}/campaigns", r -> {
            r.session();
            List<JsonObject> mine = new ArrayList<>();
            Instant now = Instant.now();
            for (JsonObject c : st.campaigns.values())
                if (Store.strings(c, "_participants").contains(r.p("receiverId")) && !instant(str(c, "startTime")).isAfter(now)) mine.add(c);
            mine.sort(java.util.Comparator.comparingDouble((JsonObject c) -> -num(c, "weight", 0)));
            JsonArray out = new JsonArray();
            for (JsonObject c : mine) out.add(Store.strip(c));
            return ok(out);
        });
    }

    /** A pin as the room keeps it: its message, an id, and who pinned it. */
    private static JsonObject pin(Store st, Store.Session me, JsonObject pin) {
        JsonObject c = pin.getAsJsonObject("comment");
        if (c == null || str(c, "chatText") == null || str(c, "chatText").isBlank()) throw error(400, "The pinned chat needs a text");
        JsonObject p = pin.deepCopy();
        if (str(p, "id") == null) p.addProperty("id", st.newId("pin"));
        p.add("pinnedBy", Store.strip(st.users.get(me.userId())));
        return p;
    }

    /** The speakers a room's create or edit request names as invited (roomParticipants of type speaker, by participantUserId). */
    private static void invite(Store st, String roomId, JsonObject b) {
        if (b.has("roomParticipants") && b.get("roomParticipants").isJsonArray())
            for (var e : b.getAsJsonArray("roomParticipants")) {
                JsonObject p = e.getAsJsonObject();
                String u = str(p, "participantUserId");
                if ("speaker".equals(str(p, "type")) && u != null) st.invitations.computeIfAbsent(roomId, k -> new HashSet<>()).add(u);
            }
    }

    private static void host(Store st, Store.Session me, JsonObject rm) {
        if (!me.userId().equals(str(rm, "userId"))) throw error(403, "Only the host can do this");
    }

    private static void moderate(Store st, String roomId, JsonObject m, String status, String demotedBy) {
        String target = str(m, "participantUserId");
        m.addProperty("status", status);
        m.addProperty("updatedAt", Store.now());
        if (demotedBy != null) m.addProperty("demotedBy", demotedBy);
        Map<String, String> joined = st.participants.getOrDefault(roomId, new LinkedHashMap<>());
        switch (status) {
            case "demoted" -> { if (joined.containsKey(target)) joined.put(target, "listener"); }
            case "kicked", "blocked" -> joined.remove(target);
            case "allowed", "restricted" -> { }
            default -> throw error(400, "Unknown moderation status " + status);
        }
    }

    /** The app sends scheduled times as ISO instants or as "yyyy-MM-dd HH:mm:ss" in UTC. */
    private static Instant instant(String when) {
        try {
            return Instant.parse(when);
        } catch (java.time.format.DateTimeParseException e) {
            try {
                return Instant.parse(when.trim().replace(' ', 'T') + "Z");
            } catch (java.time.format.DateTimeParseException e2) {
                throw error(400, "Bad scheduledTime " + when);
            }
        }
    }

    private static JsonObject room(Store st, String id) {
        JsonObject rm = st.rooms.get(id);
        if (rm == null) throw error(404, "Room not found");
        return rm;
    }
}

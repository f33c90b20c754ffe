/*
 * Part of the stand-in for the app's REST backend: the room calls of LiveApiInterface (room detail,
 * create, update/end, join token, participants, reminders). Audio/video transport (Agora) and chat
 * (PubNub) are outside services and not stood in for; the join token is this server's own.
 */
package noice.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static noice.app.stub.backend.BackendServer.error;
import static noice.app.stub.backend.BackendServer.ok;
import static noice.app.stub.backend.Store.num;
import static noice.app.stub.backend.Store.str;

final class LiveRoutes {

    private LiveRoutes() {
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
            String when = str(b, "scheduledTime");
            if (when != null && Instant.parse(when).isAfter(Instant.now())) {
                rm.addProperty("status", "scheduled");
                rm.addProperty("scheduledTime", when);
            } else {
                rm.addProperty("status", "live");
                rm.addProperty("startTime", Store.now());
            }
            st.rooms.put(str(rm, "id"), rm);
            for (JsonObject a : st.actions.values()) // tell the host's followers
                if ("follow".equals(str(a, "action")) && "user".equals(str(a, "entityType")) && me.userId().equals(str(a, "entityId")) && num(a, "actionValue", 0) > 0)
                    st.notify(str(a, "userId"), "live".equals(str(rm, "status")) ? "Live now" : "New room scheduled",
                            str(rm, "title"), "livestream", str(rm, "id"), "live");
            return ok(st.roomView(rm, me));
        };
        s.on("live", "POST", "v2/room", create);
        s.on("live", "POST", "room", create);

        s.on("live", "PUT", "v2/room/{id}", r -> {
            Store.Session me = r.user();
            JsonObject rm = room(st, r.p("id"));
            if (!me.userId().equals(str(rm, "userId"))) throw error(403, "Only the host can edit the room");
            JsonObject b = r.json();
            for (String k : new String[]{"title", "description", "scheduledTime", "subtype"}) if (str(b, k) != null) rm.addProperty(k, str(b, k));
            String status = str(b, "status");
            if ("live".equals(status) && "scheduled".equals(str(rm, "status"))) {
                rm.addProperty("status", "live");
                rm.addProperty("startTime", Store.now());
            } else if ("ended".equals(status) && !"ended".equals(str(rm, "status"))) {
                rm.addProperty("status", "ended");
                rm.addProperty("endTime", Store.now());
                rm.addProperty("_peakParticipants", st.participants.getOrDefault(r.p("id"), Map.of()).size());
                st.participants.remove(r.p("id"));
            }
            rm.addProperty("updatedAt", Store.now());
            return ok(true);
        });

        // Joining: the caller becomes a participant and gets this server's token for the room.
        s.on("live", "GET", "room/{id}/token", r -> {
            Store.Session me = r.session();
            JsonObject rm = room(st, r.p("id"));
            boolean host = me.userId().equals(str(rm, "userId"));
            if (!host && !"live".equals(str(rm, "status"))) throw error(400, "Room is not live");
            if (!host && num(rm, "_price", 0) > 0 && !st.entitled(me.userId(), "livestream", r.p("id")))
                throw error(403, "A ticket is required for this room");
            st.participants.computeIfAbsent(r.p("id"), k -> new LinkedHashMap<>()).put(me.userId(), host ? "host" : "audience");
            JsonObject t = new JsonObject();
            t.addProperty("accessToken", UUID.randomUUID().toString());
            t.addProperty("agoraUid", Math.abs((long) me.userId().hashCode()));
            return ok(t);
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

        s.on("live", "POST", "v2/room/{roomId}/reminders", r -> {
            Store.Session me = r.user();
            JsonObject rm = room(st, r.p("roomId"));
            if (!"scheduled".equals(str(rm, "status"))) throw error(400, "Reminders are only for scheduled rooms");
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

    private static JsonObject room(Store st, String id) {
        JsonObject rm = st.rooms.get(id);
        if (rm == null) throw error(404, "Room not found");
        return rm;
    }
}

/*
 * Part of the stand-in for the app's REST backend: CommunityApiInterface (follow, like, dislike,
 * collections, comments, share, report), PlayListApiInterface, NotificationApiInterface and
 * AggregatedInterface (user-profile).
 */
package noice.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static noice.app.stub.backend.BackendServer.error;
import static noice.app.stub.backend.BackendServer.ok;
import static noice.app.stub.backend.BackendServer.page;
import static noice.app.stub.backend.Store.bool;
import static noice.app.stub.backend.Store.num;
import static noice.app.stub.backend.Store.str;
import static noice.app.stub.backend.Store.strings;

final class CommunityRoutes {

    private static final Set<String> ACTIONS = Set.of("follow", "like", "dislike", "share", "download", "review");

    private CommunityRoutes() {
    }

    /** The entity an action or comment points at, or null. */
    static JsonObject entity(Store st, String type, String id) {
        if (type == null || id == null) return null;
        return switch (type) {
            case "catalog", "radio" -> st.catalogs.get(id);
            case "content" -> st.contents.get(id);
            case "user" -> st.users.get(id);
            case "playlist" -> st.playlists.get(id);
            case "comment", "post" -> st.comments.get(id);
            case "livestream", "room" -> st.rooms.get(id);
            default -> null;
        };
    }

    /** First id of a JSON array parameter such as ["u1"]; a bare id is taken as is. */
    private static String firstOf(String ids) {
        if (ids == null) return null;
        if (!ids.trim().startsWith("[")) return ids;
        JsonArray a = com.google.gson.JsonParser.parseString(ids).getAsJsonArray();
        return a.isEmpty() ? null : a.get(0).getAsString();
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // ------------------------------------------------------------ user actions
        s.on("community", "GET", "v1/user-action", r -> {
            Store.Session me = r.session();
            if (r.q("entityId") == null) { // the caller's own actions (restore downloads etc.)
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : st.actions.values())
                    if (me.userId().equals(str(a, "userId")) && (r.q("action") == null || r.q("action").equals(str(a, "action")))
                            && (r.q("entityType") == null || r.q("entityType").equals(str(a, "entityType")))) out.add(a);
                return page(out, r);
            }
            String type = r.q("entityType", "catalog");
            if (entity(st, type, r.q("entityId")) == null) throw error(404, "Entity not found");
            return ok(st.community(type, r.q("entityId"), me));
        });

        s.on("community", "POST", "v1/user-action", r -> {
            Store.Session me = r.session();
            JsonObject b = r.json();
            String action = str(b, "action"), type = str(b, "entityType");
            if (action == null || !ACTIONS.contains(action)) throw error(400, "Unknown action " + action);
            List<String> ids = strings(b, "entityIds");
            if (ids.isEmpty()) ids = List.of(String.valueOf(str(b, "entityId")));
            double value = num(b, "actionValue", 1);
            for (String id : ids) {
                JsonObject target = entity(st, type, id);
                if (target == null) throw error(404, "Entity not found: " + type + "/" + id);
                if ("user".equals(type) && id.equals(me.userId())) throw error(400, "Cannot follow yourself");
                put(st, me.userId(), action, value, type, id, str(b, "entitySubType"));
                if (value > 0 && action.equals("like")) put(st, me.userId(), "dislike", 0, type, id, str(b, "entitySubType"));
                if (value > 0 && action.equals("dislike")) put(st, me.userId(), "like", 0, type, id, str(b, "entitySubType"));
                if (value > 0 && action.equals("follow") && type.equals("user"))
                    st.notify(id, "New follower", name(st, me.userId()) + " started following you", "user", me.userId(), "follow");
                if (value > 0 && action.equals("like") && type.equals("comment"))
                    st.notify(str(target, "userId"), "Comment liked", name(st, me.userId()) + " liked your comment", "comment", id, "comment_like");
            }
            return ok(st.community(type, ids.get(ids.size() - 1), me));
        });

        // Followers of an entity (entityId[, entityType]) or the users a user follows (userId).
        s.on("community", "GET", "v1/user-action/follow/user", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            // The app's follow lists send the id as a one-element JSON array (userIds / entityIds).
            String following = r.q("userId", firstOf(r.q("userIds")));
            String type = r.q("entityType", "user");
            String id = r.q("entityId", firstOf(r.q("entityIds")));
            if (id == null && following == null) id = me.userId();
            for (JsonObject a : st.actions.values()) {
                if (!"follow".equals(str(a, "action")) || num(a, "actionValue", 0) <= 0) continue;
                JsonObject f = a.deepCopy();
                if (following != null && following.equals(str(a, "userId")) && "user".equals(str(a, "entityType"))) {
                    f.add("user", st.userView(str(a, "entityId"), me));
                } else if (id != null && id.equals(str(a, "entityId")) && type.equals(str(a, "entityType"))) {
                    if (!st.users.containsKey(str(a, "userId"))) continue; // guests are not listed
                    f.add("user", st.userView(str(a, "userId"), me));
                } else continue;
                f.addProperty("actionValue", "1");
                out.add(0, f);
            }
            return page(out, r);
        });

        s.on("community", "GET", "v1/user-actions/collection", r -> {
            Store.Session me = r.session();
            String type = r.q("entityType", "catalog");
            List<JsonObject> out = new ArrayList<>();
            switch (type) {
                case "content" -> {
                    String action = r.q("action", "like");
                    for (JsonObject c : st.contents.values())
                        if (st.active(me.userId(), "content", str(c, "id"), action)) out.add(st.contentView(c, me, r.base));
                }
                case "playlist" -> {
                    for (JsonObject p : st.playlists.values())
                        if (me.userId().equals(str(p, "userId")) || st.active(me.userId(), "playlist", str(p, "id"), "follow"))
                            out.add(st.playlistView(p, me, r.base, false));
                }
                default -> { // catalog or radio: followed catalogs
                    for (JsonObject c : st.catalogs.values()) {
                        boolean radio = "radio".equals(str(c, "type"));
                        if (radio != type.equals("radio") || !st.active(me.userId(), "catalog", str(c, "id"), "follow")) continue;
                        if (r.q("entitySubType") != null && !r.q("entitySubType").equals(str(c, "type"))) continue;
                        out.add(st.catalogView(c, me, r.base));
                    }
                }
            }
            return page(out, r);
        });

        // A profile's activity feed, newest first: the user's comments on episodes ("post", with the episode as entity)
        // and the catalogs the user follows or likes ("action", with the catalog as entity).
        s.on("community", "GET", "v1/user-action/activity", r -> {
            Store.Session me = r.session();
            String uid = r.q("profileUserId");
            if (uid == null || !st.users.containsKey(uid)) throw error(404, "User not found");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.comments.values()) {
                JsonObject ep = st.contents.get(str(c, "parentId"));
                if (!uid.equals(str(c, "userId")) || ep == null) continue;
                JsonObject item = st.commentView(c, me);
                item.add("entity", st.contentView(ep, me, r.base));
                rows.add(activity("post", item, str(c, "createdAt")));
            }
            for (JsonObject a : st.actions.values()) {
                JsonObject cat = st.catalogs.get(str(a, "entityId"));
                if (!uid.equals(str(a, "userId")) || !"catalog".equals(str(a, "entityType")) || cat == null
                        || num(a, "actionValue", 0) != 1 || !Set.of("follow", "like").contains(str(a, "action"))) continue;
                JsonObject item = a.deepCopy();
                item.add("entity", st.catalogView(cat, me, r.base));
                item.add("user", st.userView(uid, me));
                rows.add(activity("action", item, str(a, "updatedAt")));
            }
            rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "_at"))).reversed());
            rows.forEach(o -> o.remove("_at"));
            return page(rows, r);
        });

        s.on("community", "POST", "v1/user-action/share", r -> {
            Store.Session me = r.session();
            JsonObject b = r.json();
            String type = str(b, "entityType"), id = str(b, "entityId");
            JsonObject target = entity(st, type, id);
            if (target == null) throw error(404, "Entity not found");
            put(st, me.userId(), "share", 1, type, id, str(b, "entitySubType"));
            JsonObject sh = new JsonObject();
            sh.addProperty("id", id);
            sh.addProperty("entityType", type);
            sh.add("entitySubType", b.get("entitySubType"));
            sh.addProperty("socialMediaType", str(b, "channel"));
            String path = type.equals("user") ? String.valueOf(str(target, "userName")) : (type.equals("room") ? "livestream" : type) + "/" + id;
            sh.addProperty("deepLink", r.base + path);
            String title = str(target, "title") != null ? str(target, "title") : str(target, "displayName");
            sh.addProperty("text", title + " " + r.base + path);
            sh.add("imageUrl", target.get("image"));
            return ok(sh);
        });

        s.on("community", "POST", "v1/report", r -> {
            Store.Session me = r.user();
            JsonObject b = r.json();
            if (entity(st, str(b, "entityType"), str(b, "entityId")) == null) throw error(404, "Entity not found");
            JsonObject rep = new JsonObject();
            rep.addProperty("id", st.newId("report"));
            rep.add("entityId", b.get("entityId"));
            rep.add("entityType", b.get("entityType"));
            rep.addProperty("message", String.valueOf(str(b, "message")));
            rep.addProperty("userId", me.userId());
            rep.addProperty("userName", str(st.users.get(me.userId()), "userName"));
            rep.addProperty("isActive", true);
            rep.addProperty("createdAt", Store.now());
            rep.addProperty("updatedAt", Store.now());
            st.reports.add(rep);
            return ok(rep);
        });

        // ------------------------------------------------------------ comments
        s.on("community", "POST", "v1/post", r -> {
            Store.Session me = r.user();
            JsonObject b = r.json();
            String parent = str(b, "parentId"), msg = str(b, "message");
            if (msg == null || msg.isBlank()) throw error(400, "message is required");
            JsonObject parentComment = parent == null ? null : st.comments.get(parent);
            if (parent == null || (parentComment == null && !st.contents.containsKey(parent) && !st.catalogs.containsKey(parent)
                    && !st.rooms.containsKey(parent))) throw error(404, "Parent not found");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.newId("post"));
            c.addProperty("parentId", parent);
            c.addProperty("type", str(b, "type") != null ? str(b, "type") : parentComment != null ? "reply" : "comment");
            c.addProperty("message", msg);
            c.addProperty("userId", me.userId());
            c.addProperty("createdAt", Store.now());
            c.addProperty("pinned", false);
            if (b.has("mentions")) c.add("mentions", b.get("mentions"));
            st.comments.put(str(c, "id"), c);
            if (parentComment != null && !me.userId().equals(str(parentComment, "userId")))
                st.notify(str(parentComment, "userId"), "New reply", name(st, me.userId()) + " replied: " + msg, "comment", parent, "comment_reply");
            return ok(st.commentView(c, me));
        });
        s.on("community", "GET", "v1/post", r -> {
            JsonObject c = st.comments.get(r.q("id", ""));
            if (c == null) throw error(404, "Comment not found");
            return ok(st.commentView(c, r.session()));
        });
        s.on("community", "GET", "v1/post/{id}", r -> {
            Store.Session me = r.session();
            List<String> blocked = st.users.containsKey(me.userId()) ? strings(st.users.get(me.userId()), "_blocked") : List.of();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.comments.values())
                if (r.p("id").equals(str(c, "parentId")) && !blocked.contains(str(c, "userId"))) out.add(0, st.commentView(c, me));
            out.sort(Comparator.comparing((JsonObject c) -> !bool(c, "pinned")));
            return page(out, r);
        });
        s.on("community", "DELETE", "v1/post/{id}", r -> {
            Store.Session me = r.user();
            JsonObject c = st.comments.get(r.p("id"));
            if (c == null) throw error(404, "Comment not found");
            if (!me.userId().equals(str(c, "userId")) && !me.userId().equals(ownerOf(st, str(c, "parentId"))))
                throw error(403, "Not allowed to delete this comment");
            st.comments.values().removeIf(x -> r.p("id").equals(str(x, "parentId")));
            st.comments.remove(r.p("id"));
            return ok(true);
        });
        s.on("community", "PUT", "v1/post/{id}", r -> {
            Store.Session me = r.user();
            JsonObject c = st.comments.get(r.p("id"));
            if (c == null) throw error(404, "Comment not found");
            if (!me.userId().equals(ownerOf(st, str(c, "parentId")))) throw error(403, "Only the creator can pin");
            boolean pin = bool(r.json(), "pinned");
            if (pin) for (JsonObject o : st.comments.values()) if (str(c, "parentId").equals(str(o, "parentId"))) o.addProperty("pinned", false);
            c.addProperty("pinned", pin);
            c.addProperty("_pinnedBy", me.userId());
            return ok(true);
        });

        // ------------------------------------------------------------ playlists
        s.on("playlist", "POST", "playlist", r -> {
            Store.Session me = r.user();
            Map<String, String> f = r.form().isEmpty() ? jsonToMap(r.json()) : r.form();
            if (f.get("title") == null || f.get("title").isBlank()) throw error(400, "title is required");
            JsonObject p = new JsonObject();
            p.addProperty("id", st.newId("playlist"));
            p.addProperty("userId", me.userId());
            p.addProperty("createdAt", Store.now());
            p.add("_contentIds", new JsonArray());
            edit(p, f);
            st.playlists.put(str(p, "id"), p);
            return ok(st.playlistView(p, me, r.base, true));
        });
        s.on("playlist", "PUT", "playlist/{id}", r -> {
            Store.Session me = r.user();
            JsonObject p = ownPlaylist(st, r.p("id"), me);
            edit(p, r.form().isEmpty() ? jsonToMap(r.json()) : r.form());
            return ok(st.playlistView(p, me, r.base, true));
        });
        s.on("playlist", "GET", "playlist/me", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.playlists.values()) if (me.userId().equals(str(p, "userId"))) out.add(0, st.playlistView(p, me, r.base, false));
            return page(out, r);
        });
        s.on("playlist", "GET", "playlist/{id}", r -> ok(st.playlistView(visiblePlaylist(st, r.p("id"), r.session()), r.session(), r.base, true)));
        s.on("playlist", "GET", "playlist/{playlistId}/content", r -> {
            Store.Session me = r.session();
            JsonObject p = visiblePlaylist(st, r.p("playlistId"), me);
            List<JsonObject> out = new ArrayList<>();
            for (String cid : strings(p, "_contentIds")) if (st.contents.containsKey(cid)) out.add(st.contentView(st.contents.get(cid), me, r.base));
            return page(out, r);
        });
        s.on("playlist", "POST", "playlist/{id}/content", r -> {
            Store.Session me = r.user();
            JsonObject p = ownPlaylist(st, r.p("id"), me);
            JsonObject b = r.json();
            String cid = str(b, "contentId");
            if (cid == null || !st.contents.containsKey(cid)) throw error(404, "Content not found");
            List<String> ids = new ArrayList<>(strings(p, "_contentIds"));
            ids.remove(cid);
            if (!b.has("isActive") || bool(b, "isActive")) ids.add(cid);
            p.add("_contentIds", BackendServer.GSON.toJsonTree(ids));
            JsonObject added = new JsonObject();
            added.addProperty("id", r.p("id") + ":" + cid);
            added.addProperty("contentId", cid);
            added.addProperty("playlistId", r.p("id"));
            added.addProperty("createdAt", Store.now());
            return ok(added);
        });

        // ------------------------------------------------------------ notifications
        s.on("notification", "GET", "v1/user-notification/me", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : st.notifications.getOrDefault(me.userId(), List.of()))
                if (r.q("isRead") == null || r.q("isRead").equals(String.valueOf(bool(n, "isRead")))) out.add(n);
            return page(out, r);
        });
        s.on("notification", "PUT", "v1/user-notification/me", r -> {
            Store.Session me = r.session();
            JsonObject b = r.json();
            List<String> ids = strings(b, "ids");
            boolean read = !b.has("isRead") || bool(b, "isRead");
            for (JsonObject n : st.notifications.getOrDefault(me.userId(), List.of()))
                if (ids.isEmpty() || ids.contains(str(n, "notificationId"))) n.addProperty("isRead", read);
            return ok(true);
        });
        s.on("notification", "DELETE", "v1/user-notification/me", r -> {
            Store.Session me = r.session();
            List<String> ids = strings(r.json(), "ids");
            st.notifications.getOrDefault(me.userId(), new ArrayList<>()).removeIf(n -> ids.isEmpty() || ids.contains(str(n, "notificationId")));
            return ok(true);
        });
        s.on("notification", "GET", "v1/notification-type", r -> {
            r.session();
            return ok(st.seed.has("notificationTypes") ? st.seed.get("notificationTypes").deepCopy() : new JsonArray());
        });
        s.on("notification", "GET", "v1/notification-preference/me", r -> ok(notificationPrefs(st, r.session())));
        s.on("notification", "PUT", "v1/notification-preference/me", r -> {
            Store.Session me = r.session();
            JsonObject b = r.json();
            if (str(b, "notificationType") == null) throw error(400, "notificationType is required");
            st.notificationPrefs.computeIfAbsent(me.userId(), k -> new JsonObject()).addProperty(str(b, "notificationType"), bool(b, "isEnabled"));
            return ok(notificationPrefs(st, me));
        });

        // ------------------------------------------------------------ aggregated profile (not in BaseModel)
        s.on("aggregated", "GET", "user-profile/{userId}", r -> {
            Store.Session me = r.session();
            String uid = r.p("userId");
            JsonObject user = st.userView(uid, me);
            if (user == null) throw error(404, "User not found");
            JsonArray cats = new JsonArray();
            for (JsonObject c : st.catalogs.values()) if (strings(c, "_userIds").contains(uid)) cats.add(st.catalogView(c, me, r.base));
            JsonArray live = new JsonArray();
            for (JsonObject rm : st.rooms.values()) if (uid.equals(str(rm, "userId")) && !"ended".equals(str(rm, "status"))) live.add(st.roomView(rm, me));
            JsonObject o = new JsonObject();
            o.add("user", ok(user));
            o.add("catalog", page(cats.asList(), r)); // the profile reads the works count from meta.totalCount
            o.add("community", ok(new JsonArray()));
            o.add("live", ok(live));
            o.addProperty("statusCode", 200);
            return o;
        });
    }

    private static void put(Store st, String userId, String action, double value, String type, String id, String subType) {
        String key = userId + "|" + type + "|" + id + "|" + action;
        JsonObject a = st.actions.get(key);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", st.newId("action"));
            a.addProperty("userId", userId);
            a.addProperty("action", action);
            a.addProperty("entityType", type);
            a.addProperty("entityId", id);
            a.addProperty("createdAt", Store.now());
            st.actions.put(key, a);
        }
        if (subType != null) a.addProperty("entitySubType", subType);
        a.addProperty("actionValue", value);
        a.addProperty("updatedAt", Store.now());
    }

    /** One row of the activity feed (UserActivity: type and item), with its time in "_at" for sorting. */
    private static JsonObject activity(String type, JsonObject item, String at) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("item", item);
        o.addProperty("_at", at);
        return o;
    }

    private static String name(Store st, String userId) {
        JsonObject u = st.users.get(userId);
        return u == null ? "Someone" : String.valueOf(str(u, "displayName"));
    }

    /** The user owning a comment's parent: the catalog's first creator, the room host or the comment author. */
    private static String ownerOf(Store st, String parentId) {
        JsonObject content = st.contents.get(parentId);
        JsonObject cat = st.catalogs.get(content != null ? str(content, "catalogId") : parentId);
        if (cat != null) return strings(cat, "_userIds").isEmpty() ? null : strings(cat, "_userIds").get(0);
        if (st.rooms.containsKey(parentId)) return str(st.rooms.get(parentId), "userId");
        return st.comments.containsKey(parentId) ? str(st.comments.get(parentId), "userId") : null;
    }

    private static JsonObject visiblePlaylist(Store st, String id, Store.Session me) {
        JsonObject p = st.playlists.get(id);
        if (p == null || (!bool(p, "isPublic") && !me.userId().equals(str(p, "userId")))) throw error(404, "Playlist not found");
        return p;
    }

    private static JsonObject ownPlaylist(Store st, String id, Store.Session me) {
        JsonObject p = st.playlists.get(id);
        if (p == null) throw error(404, "Playlist not found");
        if (!me.userId().equals(str(p, "userId"))) throw error(403, "Not your playlist");
        return p;
    }

    private static void edit(JsonObject p, Map<String, String> f) {
        if (f.get("title") != null && !f.get("title").isBlank()) p.addProperty("title", f.get("title"));
        if (f.get("description") != null) p.addProperty("description", f.get("description"));
        if (f.get("isPublic") != null) p.addProperty("isPublic", Boolean.parseBoolean(f.get("isPublic")));
        if (!p.has("isPublic")) p.addProperty("isPublic", false);
    }

    private static Map<String, String> jsonToMap(JsonObject o) {
        Map<String, String> m = new java.util.HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    private static JsonObject notificationPrefs(Store st, Store.Session me) {
        JsonObject saved = st.notificationPrefs.getOrDefault(me.userId(), new JsonObject());
        JsonArray prefs = new JsonArray();
        if (st.seed.has("notificationTypes")) for (JsonElement t : st.seed.getAsJsonArray("notificationTypes")) {
            String type = str(t.getAsJsonObject(), "type");
            JsonObject p = new JsonObject();
            p.addProperty("notificationType", type);
            p.addProperty("isEnabled", !saved.has(type) || saved.get(type).getAsBoolean());
            prefs.add(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", "pref-" + me.userId());
        o.addProperty("userId", me.userId());
        o.add("preferences", prefs);
        return o;
    }
}

/*
 * Part of the stand-in for the app's REST backend: CatalogApiInterface (genres, catalogs,
 * contents, genre preferences), SegmentApiInterface (home segments, banners, pages),
 * SearchApiInterface, UserHistoryApiInterface (search history) and ContentPlayBackApiInterface
 * (progress events, recently played, queue).
 */
package noice.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static noice.app.stub.backend.BackendServer.error;
import static noice.app.stub.backend.BackendServer.ok;
import static noice.app.stub.backend.BackendServer.page;
import static noice.app.stub.backend.Store.num;
import static noice.app.stub.backend.Store.str;
import static noice.app.stub.backend.Store.strings;

final class CatalogRoutes {

    private CatalogRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // ------------------------------------------------------------ catalog service
        s.on("catalog", "GET", "v2/ads-config", r -> {
            r.session();
            JsonArray out = new JsonArray();
            if (st.seed.has("adsConfig")) for (JsonElement e : st.seed.getAsJsonArray("adsConfig")) {
                String type = r.q("entityType");
                if (type == null || type.equals(str(e.getAsJsonObject(), "entityType"))) out.add(e);
            }
            return ok(out);
        });

        s.on("catalog", "GET", "genre", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : st.genres.values()) {
                JsonObject v = st.genreView(g, me);
                if (r.qi("selected", 0) == 1 && !v.get("isSelected").getAsBoolean()) continue;
                out.add(v);
            }
            if ("name".equals(r.q("orderBy"))) out.sort(Comparator.comparing(g -> str(g, "name")));
            return ok(BackendServer.GSON.toJsonTree(out));
        });
        s.on("catalog", "GET", "genre/{id}", r -> {
            JsonObject g = st.genres.get(r.p("id"));
            if (g == null) throw error(404, "Genre not found");
            return ok(st.genreView(g, r.session()));
        });
        s.on("catalog", "POST", "genre", r -> ok(selectGenres(st, r.session(), strings(r.json(), "genres"))));
        s.on("catalog", "GET", "user-preference", r -> {
            Store.Session me = r.session();
            JsonArray out = new JsonArray();
            for (String id : st.selectedGenres.getOrDefault(me.userId(), Set.of())) out.add(st.genreView(st.genres.get(id), me));
            return ok(out);
        });
        s.on("catalog", "PUT", "user-preference", r -> {
            JsonObject b = r.json();
            if (!"genre".equals(str(b, "entityType"))) throw error(400, "Only entityType genre is kept");
            return ok(selectGenres(st, r.session(), strings(b, "entityIds")));
        });

        s.on("catalog", "GET", "content", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.contents.values()) {
                if (r.q("catalogId") != null && !r.q("catalogId").equals(str(c, "catalogId"))) continue;
                if (r.q("seasonId") != null && !r.q("seasonId").equals(str(c, "seasonId"))) continue;
                out.add(st.contentView(c, me, r.base));
            }
            Comparator<JsonObject> byNumber = Comparator.comparingDouble(c -> num(c, "contentNumber", 0));
            out.sort("ASC".equalsIgnoreCase(r.q("sort")) ? byNumber : byNumber.reversed());
            return page(out, r);
        });
        s.on("catalog", "GET", "content/{episodeId}", r -> {
            JsonObject c = st.contents.get(r.p("episodeId"));
            if (c == null) throw error(404, "Content not found");
            return ok(st.contentView(c, r.session(), r.base));
        });
        // The video qualities the player offers for a content (empty for audio only).
        s.on("catalog", "GET", "content/{episodeId}/qualities", r -> {
            JsonObject c = st.contents.get(r.p("episodeId"));
            if (c == null) throw error(404, "Content not found");
            r.session();
            return ok(c.has("_qualities") ? c.get("_qualities").deepCopy() : new JsonArray());
        });
        s.on("catalog", "GET", "catalog/{catalogId}", r -> {
            JsonObject c = st.catalogs.get(r.p("catalogId"));
            if (c == null) throw error(404, "Catalog not found");
            Store.Session me = r.session();
            JsonObject v = st.catalogView(c, me, r.base);
            // The catalog page's episode list (a radio's: its shows, each with its weekly contentSchedule): paged by
            // page/limit (or offset/limit), by published date newest first unless sort=ASC, one season when season_number is given.
            // The filter sheet's choices come JSON-encoded in "filters" ({"sort": "ASC"}) and take the place of the plain ones.
            JsonObject filters = r.q("filters") == null ? new JsonObject() : JsonParser.parseString(r.q("filters")).getAsJsonObject();
            List<JsonObject> eps = new ArrayList<>();
            for (JsonObject ct : st.contents.values())
                if (r.p("catalogId").equals(str(ct, "catalogId"))
                        && (r.q("season_number") == null || r.q("season_number").equals(String.valueOf((long) num(ct, "seasonNumber", 1)))))
                    eps.add(ct);
            Comparator<JsonObject> byDate = Comparator.comparing((JsonObject ct) -> String.valueOf(str(ct, "publishedAt")));
            eps.sort("ASC".equalsIgnoreCase(filters.has("sort") ? str(filters, "sort") : r.q("sort", "DESC")) ? byDate : byDate.reversed());
            int limit = Math.max(1, r.qi("limit", 20));
            int from = r.q("offset") != null ? Math.max(0, r.qi("offset", 0)) : Math.max(0, r.qi("page", 1) - 1) * limit;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(eps.size(), from + limit); i++) list.add(st.contentView(eps.get(i), me, r.base));
            v.add("contents", list);
            return ok(v);
        });
        s.on("catalog", "GET", "catalog/genre/{id}", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.catalogs.values())
                if (strings(c, "_genreIds").contains(r.p("id"))) out.add(st.catalogView(c, me, r.base));
            return page(out, r);
        });
        s.on("catalog", "GET", "catalog/radio/live", r -> {
            Store.Session me = r.session();
            JsonArray out = new JsonArray();
            for (JsonObject c : st.catalogs.values())
                if ("radio".equals(str(c, "type")) && "live".equals(str(c, "status"))) out.add(st.catalogView(c, me, r.base));
            return ok(out);
        });
        s.on("catalog", "GET", "catalog-user/{userId}", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.catalogs.values())
                if (strings(c, "_userIds").contains(r.p("userId"))) out.add(st.catalogView(c, me, r.base));
            return page(out, r);
        });
        // Catalogs sharing the most genres with this one, then the most followed.
        s.on("catalog", "GET", "catalog/{catalogId}/similar-catalog", r -> {
            Store.Session me = r.session();
            JsonObject self = st.catalogs.get(r.p("catalogId"));
            if (self == null) throw error(404, "Catalog not found");
            Set<String> gs = new HashSet<>(strings(self, "_genreIds"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.catalogs.values()) {
                if (c == self || strings(c, "_genreIds").stream().noneMatch(gs::contains)) continue;
                out.add(st.catalogView(c, me, r.base));
            }
            out.sort(Comparator.comparingLong((JsonObject c) -> shared(c, gs)).thenComparingDouble(c -> followers(c)).reversed());
            return page(out, r);
        });

        // ------------------------------------------------------------ segment service
        s.on("segment", "GET", "segment", r -> {
            Store.Session me = r.session();
            String pageName = r.q("page", "home");
            int limit = r.qi("limit", 10), pageNo = Math.max(1, r.qi("offset", 1));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject seg : st.segments.values()) if (pageName.equals(str(seg, "_page"))) all.add(seg);
            JsonArray out = new JsonArray();
            for (int i = (pageNo - 1) * limit; i < Math.min(all.size(), pageNo * limit); i++)
                out.add(segmentView(st, all.get(i), me, r.base, 1, (int) num(all.get(i), "_limit", 10)));
            return ok(out);
        });
        s.on("segment", "GET", "segment/list", r -> {
            Store.Session me = r.session();
            JsonArray out = new JsonArray();
            for (JsonObject seg : st.segments.values())
                if (r.q("filter", "").equals(str(seg, "_page")) || strings(seg, "_tags").contains(r.q("filter", "")))
                    out.add(segmentView(st, seg, me, r.base, 1, (int) num(seg, "_limit", 10)));
            return ok(out);
        });
        s.on("segment", "GET", "segment/{id}", r -> {
            JsonObject seg = st.segments.get(r.p("id"));
            if (seg == null) throw error(404, "Segment not found");
            JsonArray out = new JsonArray();
            out.add(segmentView(st, seg, r.session(), r.base, Math.max(1, r.qi("page", 1)), r.qi("limit", 20)));
            return ok(out);
        });
        s.on("segment", "GET", "banner/name/{target}", r -> {
            r.session();
            JsonArray out = new JsonArray();
            for (JsonObject b : st.banners.values()) if (r.p("target").equals(str(b, "_target"))) out.add(Store.strip(b));
            return ok(out);
        });
        s.on("segment", "GET", "page/name/{pageValue}", r -> {
            r.session();
            for (JsonObject p : st.pages.values()) if (r.p("pageValue").equals(str(p, "name"))) return ok(Store.strip(p));
            throw error(404, "Page not found");
        });
        s.on("segment", "GET", "page-filter", r -> {
            r.session();
            JsonArray out = new JsonArray();
            if (st.seed.has("pageFilters")) for (JsonElement e : st.seed.getAsJsonArray("pageFilters"))
                if (r.q("page", "").equals(str(e.getAsJsonObject(), "page"))) out.add(e);
            return ok(out);
        });

        // ------------------------------------------------------------ search and history
        s.on("search", "GET", "search", r -> searchPage(st, r));
        s.on("history", "POST", "v1/history/selectedSearchTerm", r -> {
            Store.Session me = r.session();
            JsonObject b = r.json();
            if (str(b, "entityId") == null || str(b, "entityType") == null) throw error(400, "entityId and entityType are required");
            List<JsonObject> h = st.searchHistory.computeIfAbsent(me.userId(), k -> new ArrayList<>());
            h.removeIf(x -> str(x, "entityId").equals(str(b, "entityId")));
            JsonObject e = new JsonObject();
            e.addProperty("id", st.newId("hist"));
            e.add("entityId", b.get("entityId"));
            e.add("entityType", b.get("entityType"));
            h.add(0, e);
            return ok(true);
        });
        s.on("history", "GET", "v1/history/selectedSearchTerm", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : st.searchHistory.getOrDefault(me.userId(), List.of())) {
                JsonObject res = result(st, str(h, "entityType"), str(h, "entityId"), me, r.base);
                if (res != null) {
                    res.add("id", h.get("id"));
                    out.add(res);
                }
            }
            return page(out, r);
        });
        // Listening history ("contentPause"): the episodes the user paused or played, most recent first.
        s.on("history", "GET", "v1/history/contentPause", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            st.progress.forEach((k, v) -> {
                if (k.startsWith(me.userId() + "|")) out.add(0, st.contentView(st.contents.get(k.substring(k.indexOf('|') + 1)), me, r.base));
            });
            return page(out, r);
        });
        s.on("history", "DELETE", "v1/history/{searchedTerm}", r -> {
            Store.Session me = r.session();
            if ("contentPause".equals(r.p("searchedTerm"))) {
                st.progress.keySet().removeIf(k -> k.startsWith(me.userId() + "|"));
                return ok(true);
            }
            if (!"selectedSearchTerm".equals(r.p("searchedTerm"))) throw error(404, "Unknown history");
            st.searchHistory.remove(me.userId());
            return ok(true);
        });
        s.on("history", "DELETE", "v1/history/{searchedTerm}/{id}", r -> {
            Store.Session me = r.session();
            boolean removed = st.searchHistory.getOrDefault(me.userId(), new ArrayList<>()).removeIf(h -> r.p("id").equals(str(h, "id")));
            if (!removed) throw error(404, "History entry not found");
            return ok(true);
        });

        // ------------------------------------------------------------ playback
        s.on("playback", "POST", "v1/content-playback", r -> {
            Store.Session me = r.session();
            JsonElement events = r.json().get("events");
            if (events == null || !events.isJsonArray()) throw error(400, "events are required");
            for (JsonElement e : events.getAsJsonArray()) {
                JsonObject ev = e.getAsJsonObject();
                JsonObject p = ev.has("payload") && ev.get("payload").isJsonObject() ? ev.getAsJsonObject("payload") : new JsonObject();
                String cid = str(ev, "contentId") != null && !str(ev, "contentId").isEmpty() ? str(ev, "contentId") : str(p, "entityId");
                JsonObject c = cid == null ? null : st.contents.get(cid);
                if (c == null) continue;
                JsonObject prog = st.progress.remove(me.userId() + "|" + cid);
                if (prog == null) prog = new JsonObject();
                double played = num(p, "durationPlayed", num(prog, "timeElapsed", 0));
                double total = num(p, "totalDuration", num(c, "duration", 0));
                prog.addProperty("timeElapsed", played);
                String event = String.valueOf(str(ev, "event")).toLowerCase(Locale.ROOT);
                boolean done = !event.contains("unplayed") && (Store.bool(prog, "markedAsPlayed") || (total > 0 && played >= total * 0.95)
                        || event.contains("mark"));
                prog.addProperty("markedAsPlayed", done);
                prog.addProperty("updatedAt", Store.now());
                st.progress.put(me.userId() + "|" + cid, prog); // re-insert: most recent last
            }
            return ok(true);
        });
        s.on("playback", "GET", "v1/content-playback/recent", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            st.progress.forEach((k, v) -> {
                if (k.startsWith(me.userId() + "|")) out.add(0, st.contentView(st.contents.get(k.substring(k.indexOf('|') + 1)), me, r.base));
            });
            return page(out, r);
        });
        s.on("playback", "PUT", "queue", r -> {
            Store.Session me = r.session();
            JsonObject q = r.json();
            q.addProperty("userId", me.userId());
            st.queues.put(me.userId(), q);
            return ok(true);
        });
        s.on("playback", "GET", "queue", r -> {
            JsonElement q = st.queues.get(r.session().userId());
            if (q == null) throw error(404, "No queue saved");
            return ok(q);
        });
        s.on("playback", "GET", "shouldReviewApp", r -> {
            Store.Session me = r.session();
            long played = st.progress.keySet().stream().filter(k -> k.startsWith(me.userId() + "|")).count();
            JsonObject o = new JsonObject();
            o.addProperty("reviewApp", played >= 3);
            o.addProperty("reviewed", false);
            return ok(o);
        });
    }

    private static long shared(JsonObject c, Set<String> gs) {
        return strings(c, "_genreIds").stream().filter(gs::contains).count();
    }

    private static double followers(JsonObject catalogView) {
        return num(catalogView.getAsJsonObject("meta").getAsJsonObject("aggregations"), "followers", 0);
    }

    private static JsonArray selectGenres(Store st, Store.Session me, List<String> ids) {
        Set<String> sel = new LinkedHashSet<>();
        for (String id : ids) {
            if (!st.genres.containsKey(id)) throw error(400, "Unknown genre " + id);
            sel.add(id);
        }
        st.selectedGenres.put(me.userId(), sel);
        JsonArray out = new JsonArray();
        for (String id : sel) out.add(st.genreView(st.genres.get(id), me));
        return out;
    }

    // ---------------------------------------------------------------- segments

    /**
     * A segment's items come from its "_source": {kind: catalogs|contents|rooms|genres, type,
     * genre, ids, sort: popular|latest|followed|continue}, computed from the current state; kind
     * items serves the segment's own "_items" as they stand (editorial cards such as videos).
     */
    static JsonObject segmentView(Store st, JsonObject seg, Store.Session me, String base, int pageNo, int limit) {
        JsonObject src = seg.has("_source") ? seg.getAsJsonObject("_source") : new JsonObject();
        String kind = str(src, "kind") == null ? "catalogs" : str(src, "kind");
        String sort = str(src, "sort");
        List<String> ids = strings(src, "ids");
        List<JsonObject> items = new ArrayList<>();
        String uid = me.userId();
        switch (kind) {
            case "contents" -> {
                if ("continue".equals(sort)) {
                    st.progress.forEach((k, v) -> {
                        if (k.startsWith(uid + "|") && !Store.bool(v, "markedAsPlayed")) items.add(0, st.contents.get(k.substring(k.indexOf('|') + 1)));
                    });
                } else {
                    for (JsonObject c : st.contents.values()) if (matches(st, src, c, st.catalogs.get(str(c, "catalogId")))) items.add(c);
                    if ("latest".equals(sort)) items.sort(Comparator.comparing((JsonObject c) -> String.valueOf(str(c, "publishedAt"))).reversed());
                    if ("popular".equals(sort)) items.sort(Comparator.comparingInt((JsonObject c) -> st.count("content", str(c, "id"), "like")
                            + listens(st, str(c, "id"))).reversed());
                }
            }
            case "rooms" -> {
                for (JsonObject rm : st.rooms.values()) // an ended room is listed while its recording is shown
                    if ((!"ended".equals(str(rm, "status")) || Store.bool(rm, "showRecording")) && (ids.isEmpty() || ids.contains(str(rm, "id")))) items.add(rm);
                items.sort(Comparator.comparing((JsonObject rm) -> !"live".equals(str(rm, "status"))));
            }
            case "genres" -> {
                for (JsonObject g : st.genres.values()) if (ids.isEmpty() || ids.contains(str(g, "id"))) items.add(g);
            }
            case "items" -> seg.getAsJsonArray("_items").forEach(e -> items.add(e.getAsJsonObject()));
            default -> {
                for (JsonObject c : st.catalogs.values()) {
                    if ("followed".equals(sort) ? !st.active(uid, "catalog", str(c, "id"), "follow") : !matches(st, src, c, c)) continue;
                    items.add(c);
                }
                if ("popular".equals(sort)) items.sort(Comparator.comparingInt((JsonObject c) -> st.count("catalog", str(c, "id"), "follow")
                        + listens(st, str(c, "id"))).reversed());
            }
        }
        JsonObject v = Store.strip(seg);
        JsonArray content = new JsonArray();
        int from = (pageNo - 1) * limit;
        for (int i = from; i < Math.min(items.size(), from + limit); i++) content.add(homeContent(st, kind, items.get(i), me, base));
        v.add("content", content);
        v.addProperty("hasMore", items.size() > from + limit);
        v.addProperty("segmentPage", pageNo);
        if (!v.has("entityType")) v.addProperty("entityType", kind.substring(0, kind.length() - 1));
        return v;
    }

    private static boolean matches(Store st, JsonObject src, JsonObject item, JsonObject catalog) {
        List<String> ids = strings(src, "ids");
        if (!ids.isEmpty()) return ids.contains(str(item, "id"));
        if (catalog == null) return false;
        if (str(src, "type") != null && !str(src, "type").equals(str(catalog, "type"))) return false;
        return str(src, "genre") == null || strings(catalog, "_genreIds").contains(str(src, "genre"));
    }

    private static int listens(Store st, String id) {
        return (int) num(st.community("content", id, null).getAsJsonObject("aggregations"), "listens", 0)
                + (st.catalogs.containsKey(id) ? (int) num(st.community("catalog", id, null).getAsJsonObject("aggregations"), "listens", 0) : 0);
    }

    /** One HomeContent item of a segment. */
    private static JsonObject homeContent(Store st, String kind, JsonObject item, Store.Session me, String base) {
        JsonObject h = new JsonObject();
        h.add("id", item.get("id"));
        switch (kind) {
            case "contents" -> {
                JsonObject c = st.contentView(item, me, base);
                for (String k : new String[]{"title", "image", "duration", "url", "catalog", "publishedAt", "meta", "entitySubType",
                        "isPremium", "hasPurchased", "contentNumber", "seasonName"}) if (c.has(k)) h.add(k, c.get(k));
                h.addProperty("subTitle", str(c, "catalogTitle"));
                h.addProperty("entityType", "content");
                h.add("content", c);
            }
            case "rooms" -> {
                JsonObject rm = st.roomView(item, me);
                for (String k : new String[]{"title", "status", "scheduledTime", "roomParticipants", "type", "subtype"}) if (rm.has(k)) h.add(k, rm.get(k));
                h.addProperty("entityType", "livestream");
                h.addProperty("isLive", "live".equals(str(rm, "status")));
                h.addProperty("userId", str(rm, "userId"));
            }
            case "items" -> item.entrySet().forEach(e -> h.add(e.getKey(), e.getValue().deepCopy()));
            case "genres" -> {
                h.add("title", item.get("name"));
                for (String k : new String[]{"image", "icon", "color"}) if (item.has(k)) h.add(k, item.get(k));
                h.addProperty("entityType", "genre");
            }
            default -> {
                JsonObject c = st.catalogView(item, me, base);
                for (String k : new String[]{"title", "image", "meta", "type", "genres"}) if (c.has(k)) h.add(k, c.get(k));
                h.addProperty("subTitle", c.getAsJsonArray("users").isEmpty() ? null
                        : str(c.getAsJsonArray("users").get(0).getAsJsonObject(), "displayName"));
                h.addProperty("entityType", "catalog");
                h.add("entitySubType", c.get("type"));
                h.add("catalog", c);
            }
        }
        return h;
    }

    // ---------------------------------------------------------------- search

    private static JsonObject searchPage(Store st, BackendServer.Req r) {
        return page(search(st, r), r);
    }

    /** Case-insensitive match over titles, names and descriptions; title prefix hits rank first. */
    static List<JsonObject> search(Store st, BackendServer.Req r) {
        Store.Session me = r.session();
        String q = r.q("q", r.q("query", "")).toLowerCase(Locale.ROOT).trim();
        Set<String> types = new HashSet<>();
        for (String t : r.q("filters", r.q("entityType", "catalog,content,user,genre,playlist,livestream")).split(",")) types.add(t.trim());
        record Hit(int score, String type, String id) {
        }
        List<Hit> hits = new ArrayList<>();
        if (q.isEmpty()) return new ArrayList<>();
        if (types.contains("catalog")) for (JsonObject c : st.catalogs.values()) add(hits, Hit::new, score(q, c, "title", "description"), "catalog", c);
        if (types.contains("content")) for (JsonObject c : st.contents.values()) add(hits, Hit::new, score(q, c, "title", "description"), "content", c);
        if (types.contains("user")) for (JsonObject u : st.users.values()) add(hits, Hit::new, score(q, u, "displayName", "userName"), "user", u);
        if (types.contains("genre")) for (JsonObject g : st.genres.values()) add(hits, Hit::new, score(q, g, "name", "description"), "genre", g);
        if (types.contains("playlist")) for (JsonObject p : st.playlists.values())
            if (Store.bool(p, "isPublic") || me.userId().equals(str(p, "userId"))) add(hits, Hit::new, score(q, p, "title", "description"), "playlist", p);
        if (types.contains("livestream")) for (JsonObject rm : st.rooms.values())
            if (!"ended".equals(str(rm, "status"))) add(hits, Hit::new, score(q, rm, "title", "description"), "livestream", rm);
        hits.sort(Comparator.comparingInt(Hit::score).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (Hit h : hits) out.add(result(st, h.type(), h.id(), me, r.base));
        return out;
    }

    private interface HitMaker<H> {
        H make(int score, String type, String id);
    }

    private static <H> void add(List<H> hits, HitMaker<H> mk, int score, String type, JsonObject o) {
        if (score > 0) hits.add(mk.make(score, type, str(o, "id")));
    }

    private static int score(String q, JsonObject o, String main, String other) {
        String a = String.valueOf(str(o, main)).toLowerCase(Locale.ROOT), b = String.valueOf(str(o, other)).toLowerCase(Locale.ROOT);
        if (a.startsWith(q)) return 3;
        if (a.contains(q)) return 2;
        return b.contains(q) ? 1 : 0;
    }

    /** SearchResult: {id, entityType, <catalog|content|user|genre|playlist|livestream>}. */
    static JsonObject result(Store st, String type, String id, Store.Session me, String base) {
        JsonObject v = switch (type) {
            case "catalog" -> st.catalogs.containsKey(id) ? st.catalogView(st.catalogs.get(id), me, base) : null;
            case "content" -> st.contents.containsKey(id) ? st.contentView(st.contents.get(id), me, base) : null;
            case "user" -> st.userView(id, me);
            case "genre" -> st.genres.containsKey(id) ? st.genreView(st.genres.get(id), me) : null;
            case "playlist" -> st.playlists.containsKey(id) ? st.playlistView(st.playlists.get(id), me, base, false) : null;
            case "livestream" -> st.rooms.containsKey(id) ? st.roomView(st.rooms.get(id), me) : null;
            default -> null;
        };
        if (v == null) return null;
        JsonObject res = new JsonObject();
        res.addProperty("id", id);
        res.addProperty("entityType", type);
        res.add(type, v);
        res.addProperty("isLoader", false);
        return res;
    }
}

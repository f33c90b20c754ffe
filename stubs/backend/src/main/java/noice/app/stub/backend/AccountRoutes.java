/*
 * Part of the stand-in for the app's REST backend: UserApiInterface (guest token, OTP and SNA with the operator's check, login,
 * refresh, logout, user details and updates, locations, new head-unit benefits, preferences, block), ConfigurationApiInterface
 * (api-config), CDNConfigApiInterface (the CDN's json files) and the generated audio under media/.
 */
package noice.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static noice.app.stub.backend.BackendServer.error;
import static noice.app.stub.backend.BackendServer.ok;
import static noice.app.stub.backend.Store.bool;
import static noice.app.stub.backend.Store.str;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.on("user", "POST", "v2/auth/token", r -> {
            JsonObject b = r.json();
            if (str(b, "registrationToken") == null || str(b, "registrationToken").isEmpty())
                throw error(400, "registrationToken is required");
            String device = str(b, "deviceId");
            String guestId = device == null ? "guest-" + java.util.UUID.randomUUID()
                    : st.guestByDevice.computeIfAbsent(device, d -> "guest-" + java.util.UUID.randomUUID());
            return ok(st.loginResponse(guestId, true, false));
        });

        // OTP request; the code goes to the server log (the stand-in's "SMS gateway").
        s.on("user", "POST", "v2/auth/{method}", r -> {
            JsonObject b = r.json();
            String cc = str(b, "countryCode"), number = str(b, "mobileNumber");
            if (cc == null || number == null || !number.matches("\\d{6,15}")) throw error(400, "Invalid mobile number");
            String id = st.newId("otp");
            String code = String.format("%04d", Store.RANDOM.nextInt(10_000)); // the app's code field takes four digits
            JsonObject otp = new JsonObject();
            otp.addProperty("phone", cc.replace("+", "") + number);
            otp.addProperty("code", code);
            otp.addProperty("expires", System.currentTimeMillis() + 5 * 60_000);
            st.otps.put(id, otp);
            System.out.println("[backend-stub] OTP via " + r.p("method") + " for +" + str(otp, "phone") + ": " + code);
            JsonObject res = new JsonObject();
            res.addProperty("id", id);
            if ("sna".equals(r.p("method"))) { // silent network auth: the operator's check url, fetched over the phone's cellular network
                JsonObject sna = new JsonObject();
                sna.addProperty("correlationId", id);
                sna.addProperty("evurl", s.baseUrl() + "sna/operator/" + id);
                sna.addProperty("referenceId", id);
                res.add("sna", sna);
            }
            return ok(res);
        });

        // The mobile operator's check (the operator recognises the number by its network; here it takes the number asked for).
        s.on("user", "GET", "sna/operator/{id}", r -> {
            JsonObject otp = st.otps.get(r.p("id"));
            if (otp == null || Store.num(otp, "expires", 0) < System.currentTimeMillis())
                return new BackendServer.Raw("text/plain", "ErrorCode=1&ErrorDescription=Unknown request".getBytes());
            otp.addProperty("snaVerified", true);
            return new BackendServer.Raw("text/plain", "ErrorCode=0&ErrorDescription=Success".getBytes());
        });

        s.on("user", "POST", "user/login", r -> {
            JsonObject b = r.json();
            String identity;
            if (str(b, "otpId") != null) {
                JsonObject otp = st.otps.get(str(b, "otpId"));
                if (otp == null || Store.num(otp, "expires", 0) < System.currentTimeMillis() || !str(otp, "code").equals(str(b, "otp")))
                    throw error(400, "Invalid or expired OTP");
                st.otps.remove(str(b, "otpId"));
                identity = "phone:" + str(otp, "phone");
            } else if (str(b, "snaId") != null) {
                JsonObject otp = st.otps.get(str(b, "snaId"));
                if (otp == null || !bool(otp, "snaVerified")) throw error(400, "Number not verified by the operator");
                st.otps.remove(str(b, "snaId"));
                identity = "phone:" + str(otp, "phone");
            } else {
                // The provider token (Google/Facebook) stands for the provider identity: it cannot be
                // checked with the provider here, so each distinct token is one account.
                if (str(b, "authToken") == null || str(b, "type") == null) throw error(400, "authToken and type are required");
                identity = str(b, "type").toLowerCase() + ":" + str(b, "authToken");
            }
            String userId = null;
            for (JsonObject u : st.users.values()) if (Store.strings(u, "_logins").contains(identity)) userId = str(u, "id");
            boolean created = userId == null;
            if (created) {
                userId = st.newId("user");
                JsonObject u = new JsonObject();
                u.addProperty("id", userId);
                u.addProperty("displayName", "User " + userId.split("-")[1]);
                u.addProperty("isOnboardingComplete", false);
                u.addProperty("isVerified", false);
                u.addProperty("userType", "user");
                u.addProperty("createdAt", Store.now());
                JsonArray logins = new JsonArray();
                logins.add(identity);
                u.add("_logins", logins);
                st.users.put(userId, u);
                st.wallet(userId);
            }
            if (str(b, "fcmToken") != null) st.users.get(userId).addProperty("_fcmToken", str(b, "fcmToken"));
            return ok(st.loginResponse(userId, false, created));
        });

        s.on("user", "POST", "user/refreshToken", r -> {
            // The token stays valid: the app keeps the refresh token it got at login and stores only the new access token.
            String userId = st.refreshTokens.get(str(r.json(), "refreshToken"));
            if (userId == null || !st.users.containsKey(userId))
                throw new BackendServer.ApiError(401, 601, "Refresh token invalid; please log in again");
            return ok(st.loginResponse(userId, false, false));
        });

        s.on("user", "POST", "user/logout", r -> {
            Store.Session me = r.session();
            st.sessions.remove(me.sid());
            return ok(true);
        });

        // QR login: a device shows a code, the user approves it on the web page of its url while logged in there,
        // and the device's poll of validate then gets that user's login. Codes live two minutes.
        Map<String, JsonObject> qrCodes = new java.util.concurrent.ConcurrentHashMap<>();
        s.on("user", "POST", "device-qr/generate", r -> {
            r.session();
            String code = st.newId("qr");
            JsonObject q = new JsonObject();
            q.addProperty("expires", System.currentTimeMillis() + 120_000);
            qrCodes.put(code, q);
            JsonObject res = new JsonObject();
            res.addProperty("code", code);
            res.addProperty("url", s.baseUrl() + "device-qr/" + code);
            res.addProperty("data", s.baseUrl() + "device-qr/" + code);
            return ok(res);
        });
        s.on("user", "POST", "user/device-qr/{code}/approve", r -> {
            Store.Session me = r.user();
            JsonObject q = qrCodes.get(r.p("code"));
            if (q == null || Store.num(q, "expires", 0) < System.currentTimeMillis()) throw error(404, "QR code not found or expired");
            q.addProperty("userId", me.userId());
            return ok(true);
        });
        s.on("user", "POST", "user/device-qr/{code}/validate", r -> {
            r.session();
            JsonObject q = qrCodes.get(r.p("code"));
            if (q == null || Store.num(q, "expires", 0) < System.currentTimeMillis()) throw error(404, "QR code not found or expired");
            JsonObject res = new JsonObject();
            String userId = str(q, "userId");
            res.addProperty("isSuccess", userId != null && st.users.containsKey(userId));
            if (userId != null && st.users.containsKey(userId)) {
                qrCodes.remove(r.p("code"));
                res.add("data", st.loginResponse(userId, false, false));
            }
            return ok(res);
        });

        s.on("user", "GET", "user", r -> ok(st.userView(r.user().userId(), r.session())));
        s.on("user", "GET", "user/{id}", r -> {
            JsonObject u = st.userView(r.p("id"), r.session());
            if (u == null) throw error(404, "User not found");
            return ok(u);
        });
        s.on("user", "GET", "user/username/{username}", r -> {
            Store.Session me = r.session();
            for (JsonObject u : st.users.values())
                if (r.p("username").equalsIgnoreCase(str(u, "userName"))) return ok(st.userView(str(u, "id"), me));
            throw error(404, "User not found");
        });
        s.on("user", "GET", "user/username/{name}/validate", r -> {
            Store.Session me = r.session();
            return ok(userNameFree(st, r.p("name"), me.userId()));
        });

        s.on("user", "PUT", "user", r -> {
            Store.Session me = r.user();
            JsonObject u = st.users.get(me.userId());
            JsonObject b = r.json();
            String name = str(b, "userName");
            if (name != null && !userNameFree(st, name, me.userId())) throw error(400, "Username is not available");
            for (String k : new String[]{"displayName", "userName", "dob", "gender", "bio"}) if (str(b, k) != null) u.addProperty(k, str(b, k));
            if (b.has("isOnboardingComplete")) u.addProperty("isOnboardingComplete", bool(b, "isOnboardingComplete"));
            if (str(b, "fcmToken") != null) u.addProperty("_fcmToken", str(b, "fcmToken"));
            if (str(b, "locationId") != null) {
                JsonObject loc = location(st, str(b, "locationId"));
                if (loc == null) throw error(400, "Unknown location");
                u.add("location", loc);
            }
            return ok(true);
        });

        // Places a profile can name as its location: city or province matching q (all for an empty q), best first.
        s.on("user", "GET", "location", r -> {
            r.session();
            String q = r.q("q", "").trim().toLowerCase();
            java.util.List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("locations")) {
                JsonObject l = e.getAsJsonObject();
                String city = str(l, "city").toLowerCase(), state = str(l, "state").toLowerCase();
                double relevance = q.isEmpty() ? 1 : city.startsWith(q) ? 1 : city.contains(q) ? 0.8 : state.contains(q) ? 0.5 : 0;
                if (relevance == 0) continue;
                JsonObject a = l.deepCopy();
                a.addProperty("relevance", String.valueOf(relevance));
                found.add(a);
            }
            found.sort((x, y) -> Double.compare(Double.parseDouble(str(y, "relevance")), Double.parseDouble(str(x, "relevance"))));
            return BackendServer.page(found, r);
        });

        // Benefits of a user who logs in on a new head unit: given once per user (guests get 403); a second claim is refused.
        s.on("user", "POST", "user/add-new-user-benefits", r -> {
            JsonObject u = st.users.get(r.user().userId());
            if (u.has("_newUserBenefitsAt")) throw error(409, "New user benefits already added");
            u.addProperty("_newUserBenefitsAt", Store.now());
            JsonObject res = new JsonObject();
            res.addProperty("benefitsAdded", true);
            res.addProperty("addedAt", str(u, "_newUserBenefitsAt"));
            return ok(res);
        });

        s.on("user", "DELETE", "user", r -> {
            String id = r.user().userId();
            st.users.remove(id);
            st.sessions.values().removeIf(x -> x.userId().equals(id));
            st.refreshTokens.values().removeIf(id::equals);
            return ok(true);
        });

        s.on("user", "GET", "user-preference", r -> ok(preference(st, r.session().userId())));
        s.on("user", "PUT", "user-preference", r -> {
            JsonObject cur = preference(st, r.session().userId()).getAsJsonObject("preference");
            JsonObject in = r.json().has("preference") && r.json().get("preference").isJsonObject()
                    ? r.json().getAsJsonObject("preference") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (!e.getValue().isJsonObject() || !cur.has(e.getKey())) continue;
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet())
                    cur.getAsJsonObject(e.getKey()).add(f.getKey(), f.getValue());
            }
            return ok(preference(st, r.session().userId()));
        });

        s.on("user", "PUT", "block", r -> {
            Store.Session me = r.user();
            JsonObject b = r.json();
            String other = str(b, "userId");
            if (other == null || !st.users.containsKey(other)) throw error(404, "User not found");
            JsonObject u = st.users.get(me.userId());
            Set<String> blocked = new HashSet<>(Store.strings(u, "_blocked"));
            if (bool(b, "block")) blocked.add(other); else blocked.remove(other);
            u.add("_blocked", BackendServer.GSON.toJsonTree(new ArrayList<>(blocked)));
            return ok(bool(b, "block"));
        });

        // ConfigurationApi: the server key and iv the app uses to encrypt billing receipts.
        s.on("configuration", "GET", "api-config", r -> {
            r.session();
            ECPublicKey pub = (ECPublicKey) st.serverKeys.getPublic();
            byte[] point = new byte[65];
            point[0] = 4;
            copy32(pub.getW().getAffineX(), point, 1);
            copy32(pub.getW().getAffineY(), point, 33);
            JsonObject c = new JsonObject();
            c.addProperty("serverPublicKey", Base64.getEncoder().encodeToString(point));
            c.addProperty("iv", Base64.getEncoder().encodeToString(st.iv));
            return ok(c);
        });

        // CDN json files (not wrapped in BaseModel).
        s.on("cdn", "GET", "prod/catalog-filter-options.json", r -> cdnFile(st, "catalogFilterOptions"));
        s.on("cdn", "GET", "prod/catalog-quick-filters.json", r -> cdnFile(st, "catalogQuickFilters"));
        s.on("cdn", "GET", "prod/countries.json", r -> cdnFile(st, "countries"));
        s.on("cdn", "GET", "prod/bitmovin-analytics.json", r -> cdnFile(st, "bitmovinAnalytics"));
        s.on("cdn", "GET", "remote-configs/app-configs.prod.android.json", r -> {
            JsonObject c = cdnFile(st, "appConfig").getAsJsonObject();
            c.addProperty("fetchTime", System.currentTimeMillis());
            return c;
        });

        // Audio of each content: a short generated tone. Premium content needs an entitled caller, unless it has a preview.
        // A radio station's live stream is a tone of its own, a minute long.
        s.on("cdn", "GET", "media/{file}", r -> {
            String id = r.p("file").replaceFirst("\\.wav$", "");
            if (st.catalogs.containsKey(id) && "radio".equals(str(st.catalogs.get(id), "type")))
                return new BackendServer.Raw("audio/wav", wav(440 + Math.floorMod(id.hashCode(), 400), 60));
            JsonObject c = st.contents.get(id);
            if (c == null) throw error(404, "No such media");
            if (!st.canPlay(c, Store.viewer(r.optSession())) && !bool(c, "contentPreview")) throw error(403, "Content is not purchased");
            return new BackendServer.Raw("audio/wav", wav(440 + Math.floorMod(id.hashCode(), 400), (int) Store.num(c, "duration", 2)));
        });
    }

    private static JsonObject location(Store st, String id) {
        for (JsonElement e : st.seed.getAsJsonArray("locations"))
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject().deepCopy();
        return null;
    }

    private static boolean userNameFree(Store st, String name, String self) {
        if (!name.matches("[A-Za-z0-9._]{3,30}")) return false;
        for (JsonObject u : st.users.values())
            if (name.equalsIgnoreCase(str(u, "userName")) && !str(u, "id").equals(self)) return false;
        return true;
    }

    private static JsonObject preference(Store st, String userId) {
        return st.preferences.computeIfAbsent(userId, k -> {
            JsonObject p = new JsonObject();
            JsonObject pref = new JsonObject();
            JsonObject clip = new JsonObject();
            clip.addProperty("clipsIntroSeen", false);
            JsonObject live = new JsonObject();
            live.addProperty("communityGuidelinesSeen", false);
            pref.add("clip", clip);
            pref.add("livestream", live);
            p.add("preference", pref);
            return p;
        });
    }

    private static JsonElement cdnFile(Store st, String key) {
        if (!st.cdn.has(key)) throw error(404, "No such file");
        return st.cdn.get(key).deepCopy();
    }

    private static void copy32(BigInteger v, byte[] out, int at) {
        byte[] b = v.toByteArray();
        int n = Math.min(32, b.length);
        System.arraycopy(b, b.length - n, out, at + 32 - n, n);
    }

    /** A quiet sine tone of the given seconds, 8 kHz 8-bit mono PCM WAV. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteArrayOutputStream o = new ByteArrayOutputStream(44 + n);
        o.writeBytes("RIFF".getBytes());
        le(o, 36 + n, 4);
        o.writeBytes("WAVEfmt ".getBytes());
        le(o, 16, 4);
        le(o, 1, 2);
        le(o, 1, 2);
        le(o, rate, 4);
        le(o, rate, 4);
        le(o, 1, 2);
        le(o, 8, 2);
        o.writeBytes("data".getBytes());
        le(o, n, 4);
        for (int i = 0; i < n; i++) o.write(128 + (int) (20 * Math.sin(2 * Math.PI * hz * i / rate)));
        return o.toByteArray();
    }

    private static void le(ByteArrayOutputStream o, int v, int bytes) {
        for (int i = 0; i < bytes; i++) o.write((v >> (8 * i)) & 0xff);
    }
}

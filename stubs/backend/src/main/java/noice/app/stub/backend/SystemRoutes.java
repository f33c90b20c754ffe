/*
 * Part of the stand-in for the app's REST backend: the system calls of UserApiInterface, the Firebase
 * custom token (v2/auth/token/firebase) that the app signs in to Firebase with, and the device
 * integrity check (device/generate-challenge, then device/verify-integrity with the Play Integrity
 * token made for that challenge).
 */
package noice.app.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static noice.app.stub.backend.BackendServer.error;
import static noice.app.stub.backend.BackendServer.ok;

final class SystemRoutes {

    /** Firebase accepts a custom token for one hour after it is made. */
    static final long CUSTOM_TOKEN_TTL_S = 3600;

    private SystemRoutes() {
    }

    static void register(BackendServer s) {
        SecureRandom random = new SecureRandom();
        byte[] serviceKey = new byte[32];
        random.nextBytes(serviceKey);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Open integrity challenges, by session id: each is good for one verify-integrity call.
        Map<String, String> challenges = new HashMap<>();

        // A Firebase custom token for the caller: a JWT whose uid is the caller's user id, signed
        // with this service's key, as the app's backend signs it with its service account.
        s.on("user", "GET", "v2/auth/token/firebase", r -> {
            Store.Session me = r.session();
            long now = System.currentTimeMillis() / 1000;
            JsonObject claims = new JsonObject();
            claims.addProperty("uid", me.userId());
            claims.addProperty("guest", me.guest());
            claims.addProperty("iat", now);
            claims.addProperty("exp", now + CUSTOM_TOKEN_TTL_S);
            String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            String body = b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(serviceKey, "HmacSHA256"));
            String sig = b64.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
            JsonObject data = new JsonObject();
            data.addProperty("firebaseNoiceToken", head + "." + body + "." + sig);
            return ok(data);
        });

        // A fresh nonce for the Play Integrity token request (base64url, as Play Integrity wants it).
        s.on("user", "GET", "device/generate-challenge", r -> {
            Store.Session me = r.session();
            byte[] nonce = new byte[24];
            random.nextBytes(nonce);
            String challenge = b64.encodeToString(nonce);
            challenges.put(me.sid(), challenge);
            JsonObject data = new JsonObject();
            data.addProperty("challenge", challenge);
            return ok(data);
        });

        // The device's verdict. Without Play services (isSupported false) the device cannot be
        // evaluated. A token must answer an open challenge of this session; Google's decoding of the
        // token (the real verdict) cannot be reached from here, so it stays unevaluated as well.
        s.on("user", "POST", "device/verify-integrity", r -> {
            Store.Session me = r.session();
            JsonObject b = r.json();
            JsonElement supported = b.get("isSupported");
            if (supported == null || !supported.isJsonPrimitive()) throw error(400, "isSupported is required");
            String token = Store.str(b, "integrityToken");
            String verdict;
            if (!supported.getAsBoolean()) {
                verdict = "UNSUPPORTED";
            } else if (token == null || token.isEmpty()) {
                throw error(400, "integrityToken is required on a supported device");
            } else if (challenges.remove(me.sid()) == null) {
                throw error(400, "No open challenge for this session");
            } else {
                verdict = "UNEVALUATED";
            }
            JsonObject data = new JsonObject();
            data.addProperty("integrityFlag", verdict);
            return ok(data);
        });
    }
}

/*
 * Test of the stand-in for the app's REST backend: the guest-token job end to end (token, then a
 * call that needs it), a follow read back, and the payment rule (unpaid receipt refused, paid one
 * credited).
 */
package noice.app.stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BackendServerTest {

    private static BackendServer server;
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    @BeforeClass
    public static void up() {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    private static HttpResponse<String> call(String method, String path, String token, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json");
        if (token != null) b.header("Authorization", "Bearer " + token);
        return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonObject json(HttpResponse<String> r) {
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    @Test
    public void guestTokenThenFollowIsReadBack() throws Exception {
        HttpResponse<String> denied = call("GET", "segment?page=home", null, null);
        assertEquals(401, denied.statusCode());
        assertEquals(600, json(denied).get("statusCode").getAsInt());

        HttpResponse<String> tok = call("POST", "user-api/v2/auth/token", null, "{\"registrationToken\":\"r\",\"deviceId\":\"test-device\"}");
        assertEquals(200, tok.statusCode());
        String guest = json(tok).getAsJsonObject("data").get("accessToken").getAsString();

        HttpResponse<String> home = call("GET", "segment?page=home", guest, null);
        assertEquals(200, home.statusCode());
        assertTrue(json(home).getAsJsonArray("data").size() > 0);

        String follow = "{\"action\":\"follow\",\"actionValue\":1.0,\"entityId\":\"cat-malam\",\"entityType\":\"catalog\"}";
        assertEquals(200, call("POST", "v1/user-action", guest, follow).statusCode());
        JsonObject meta = json(call("GET", "v1/user-action?entityId=cat-malam&entityType=catalog", guest, null)).getAsJsonObject("data");
        assertEquals(1, meta.getAsJsonObject("aggregations").get("followers").getAsInt());
        assertEquals("follow", meta.getAsJsonArray("userActions").get(0).getAsJsonObject().get("action").getAsString());
        JsonObject catalog = json(call("GET", "catalog/cat-malam", guest, null)).getAsJsonObject("data");
        assertEquals(1, catalog.getAsJsonObject("meta").getAsJsonObject("aggregations").get("followers").getAsInt());
    }

    @Test
    public void onlyAPaidReceiptCreditsTheWallet() throws Exception {
        String user = json(call("POST", "user/login", null, "{\"authToken\":\"google-token-alice\",\"type\":\"google\"}"))
                .getAsJsonObject("data").get("accessToken").getAsString();
        JsonObject cfg = json(call("GET", "api-config", user, null)).getAsJsonObject("data");
        String unpaid = "{\"validationType\":\"TOP_UP\",\"receipt\":{\"status\":\"PENDING\",\"receiptData\":{\"productId\":\"coins_50\",\"purchaseToken\":\"t1\",\"purchaseState\":0}}}";
        assertEquals(402, call("POST", "v1/transaction/buy", user, encrypt(cfg, unpaid)).statusCode());
        assertEquals(400, call("POST", "transaction/purchase", user, "{\"entityId\":\"ep-kisah-2\",\"entityType\":\"content\"}").statusCode());
        assertEquals(0, json(call("GET", "wallet", user, null)).getAsJsonObject("data").get("coinBalance").getAsInt());

        String paid = unpaid.replace("PENDING", "COMPLETED");
        assertEquals(402, call("POST", "v1/transaction/buy", user, encrypt(cfg, paid)).statusCode()); // the client's word alone
        server.playStore = (product, token) -> "coins_50".equals(product) && "t1".equals(token); // the store sold t1
        HttpResponse<String> ok = call("POST", "v1/transaction/buy", user, encrypt(cfg, paid));
        assertEquals(200, ok.statusCode());
        assertEquals(50, json(ok).getAsJsonObject("data").getAsJsonObject("wallet").get("coinBalance").getAsInt());
        assertEquals(409, call("POST", "v1/transaction/buy", user, encrypt(cfg, paid)).statusCode());
        assertEquals(200, call("POST", "transaction/purchase", user, "{\"entityId\":\"ep-kisah-2\",\"entityType\":\"content\"}").statusCode());
        assertEquals(40, json(call("GET", "wallet", user, null)).getAsJsonObject("data").get("coinBalance").getAsInt());
        assertTrue(json(call("GET", "content/ep-kisah-2", user, null)).getAsJsonObject("data").has("url"));
    }

    /** The app's scheme: ECDH(secp256r1) secret as AES key, AES/CBC with the server iv, md5 hash token. */
    private static String encrypt(JsonObject cfg, String request) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        KeyPair mine = g.generateKeyPair();
        byte[] p = Base64.getDecoder().decode(cfg.get("serverPublicKey").getAsString());
        ECPublicKey myPub = (ECPublicKey) mine.getPublic();
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(p, 1, 33)), new BigInteger(1, Arrays.copyOfRange(p, 33, 65)));
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(mine.getPrivate());
        ka.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, myPub.getParams())), true);
        byte[] secret = ka.generateSecret();
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(Base64.getDecoder().decode(cfg.get("iv").getAsString())));
        byte[] point = new byte[65];
        point[0] = 4;
        byte[] x = myPub.getW().getAffineX().toByteArray(), y = myPub.getW().getAffineY().toByteArray();
        System.arraycopy(x, Math.max(0, x.length - 32), point, 1 + 32 - Math.min(32, x.length), Math.min(32, x.length));
        System.arraycopy(y, Math.max(0, y.length - 32), point, 33 + 32 - Math.min(32, y.length), Math.min(32, y.length));
        JsonObject body = new JsonObject();
        body.addProperty("payload", Base64.getEncoder().encodeToString(c.doFinal(request.getBytes("UTF-8"))));
        body.addProperty("publicKey", Base64.getEncoder().encodeToString(point));
        body.addProperty("hashToken", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(secret)));
        return body.toString();
    }
}

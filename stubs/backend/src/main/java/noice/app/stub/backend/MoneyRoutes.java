/*
 * Part of the stand-in for the app's REST backend: AccountingApiInterface (wallet, transactions,
 * coin purchases, store-receipt validation), AssetApiInterface (coin packages) and
 * SubscriptionApiInterface.
 *
 * Money rules. Coins enter a wallet only through v1/transaction/buy, and only when the store (PlayStore,
 * never the request's own status) answers that the receipt's unused purchaseToken was paid for a known
 * product; anything else is refused and nothing is recorded. Seeded wallets start empty, so
 * transaction/purchase (spending coins on content, rooms or subscriptions) succeeds only after such a
 * paid top-up, and is refused when the balance is short.
 */
package noice.app.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import static noice.app.stub.backend.BackendServer.error;
import static noice.app.stub.backend.BackendServer.ok;
import static noice.app.stub.backend.BackendServer.page;
import static noice.app.stub.backend.Store.bool;
import static noice.app.stub.backend.Store.num;
import static noice.app.stub.backend.Store.str;

final class MoneyRoutes {

    private MoneyRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.on("accounting", "GET", "wallet", r -> ok(st.wallet(r.user().userId()).deepCopy()));

        s.on("accounting", "GET", "wallet-transaction", r -> {
            Store.Session me = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.transactions.getOrDefault(me.userId(), List.of())) {
                JsonObject h = new JsonObject();
                for (String k : new String[]{"id", "transactionId", "transactionStatus", "type", "coinAmount", "freeCoinAmount", "createdAt", "meta"})
                    if (t.has(k)) h.add(k, t.get(k));
                out.add(h);
            }
            return page(out, r);
        });
        s.on("accounting", "GET", "wallet-transaction/{transactionId}", r -> {
            Store.Session me = r.user();
            for (JsonObject t : st.transactions.getOrDefault(me.userId(), List.of()))
                if (r.p("transactionId").equals(str(t, "id")) || r.p("transactionId").equals(str(t, "transactionId"))) return ok(t);
            throw error(404, "Transaction not found");
        });

        // Spend coins on an entity; the price comes from state, never from the request.
        s.on("accounting", "POST", "transaction/purchase", r -> {
            Store.Session me = r.user();
            JsonObject b = r.json();
            String type = str(b, "entityType"), id = str(b, "entityId");
            if (type == null || id == null) throw error(400, "entityId and entityType are required");
            JsonObject subPrice = null, subPackage = null;
            int price;
            String title;
            switch (type) {
                case "content", "catalog", "livestream" -> {
                    JsonObject e = CommunityRoutes.entity(st, type, id);
                    if (e == null) throw error(404, "Entity not found");
                    price = (int) num(e, "_price", 0);
                    if (price <= 0) throw error(400, "This item is not for sale");
                    if (st.entitled(me.userId(), type, id)) throw error(409, "Already purchased");
                    title = str(e, "title");
                }
                default -> {
                    for (JsonObject p : st.subscriptionPackages.values())
                        for (JsonElement pe : p.getAsJsonArray("subscriptionPrices"))
                            if (id.equals(str(pe.getAsJsonObject(), "id"))) { subPrice = pe.getAsJsonObject(); subPackage = p; }
                    if (subPrice == null) throw error(404, "Package price not found");
                    if (!bool(subPrice, "coinPurchaseEnable")) throw error(400, "This package cannot be bought with coins");
                    price = (int) num(subPrice, "price", 0);
                    title = str(subPrice, "label");
                }
            }
            JsonObject w = st.wallet(me.userId());
            int free = (int) num(w, "freeCoinBalance", 0), paid = (int) num(w, "coinBalance", 0);
            if (free + paid < price) throw error(400, "Insufficient coin balance");
            int fromFree = Math.min(free, price);
            w.addProperty("freeCoinBalance", free - fromFree);
            w.addProperty("coinBalance", paid - (price - fromFree));
            JsonObject t = tx(st, me.userId(), "PURCHASE", -(price - fromFree), -fromFree, "Purchase: " + title);
            JsonObject purchase = new JsonObject();
            purchase.addProperty("createdAt", Store.now());
            purchase.addProperty("entityId", id);
            purchase.addProperty("entityType", type);
            purchase.add("entitySubType", b.get("entitySubType"));
            purchase.addProperty("entityTitle", title);
            JsonObject res = new JsonObject();
            if (subPrice != null) {
                JsonObject sub = subscribe(st, me.userId(), subPackage, subPrice, "coin");
                purchase.add("expiryTime", sub.get("endTime"));
                res.add("subscriptionPackage", Store.strip(subPackage));
            } else {
                st.entitlements.add(me.userId() + "|" + type + "|" + id);
            }
            t.add("purchase", purchase);
            res.add("transactionId", t.get("transactionId"));
            res.add("wallet", w.deepCopy());
            return ok(res);
        });

        // Store receipt validation: {payload (AES-CBC, key = ECDH(app key, server key)), publicKey, hashToken}.
        s.on("accounting", "POST", "v1/transaction/buy", r -> {
            Store.Session me = r.user();
            JsonObject req = decrypt(st, r.json());
            JsonObject receipt = req.has("receipt") && req.get("receipt").isJsonObject() ? req.getAsJsonObject("receipt") : new JsonObject();
            JsonObject data = receipt.has("receiptData") && receipt.get("receiptData").isJsonObject() ? receipt.getAsJsonObject("receiptData") : null;
            String token = data == null ? null : str(data, "purchaseToken");
            String product = data == null ? null : str(data, "productId");
            if (product == null && data != null && data.has("productIds")) product = data.getAsJsonArray("productIds").get(0).getAsString();
            boolean paid = token != null && !token.isEmpty() && product != null && s.playStore.paid(product, token);
            if (!paid) throw error(402, "Payment not completed; nothing recorded");
            if (st.usedPurchaseTokens.contains(token)) throw error(409, "Receipt already used");
            JsonObject w = st.wallet(me.userId());
            JsonObject t = null;
            if ("SUBSCRIPTION".equals(str(req, "validationType"))) {
                for (JsonObject p : st.subscriptionPackages.values())
                    for (JsonElement pe : p.getAsJsonArray("subscriptionPrices"))
                        if (product.equals(sku(pe))) {
                            subscribe(st, me.userId(), p, pe.getAsJsonObject(), "google");
                            t = tx(st, me.userId(), "SUBSCRIPTION", 0, 0, "Subscription: " + str(pe.getAsJsonObject(), "label"));
                        }
            } else {
                for (JsonObject pkg : st.coinPackages.values()) {
                    if (!product.equals(str(pkg, "storeProductId"))) continue;
                    int coins = (int) num(pkg, "coinQuantity", 0), free = (int) num(pkg, "freeCoinQuantity", 0);
                    w.addProperty("coinBalance", (int) num(w, "coinBalance", 0) + coins);
                    w.addProperty("freeCoinBalance", (int) num(w, "freeCoinBalance", 0) + free);
                    w.addProperty("ltv", (int) num(w, "ltv", 0) + (int) num(pkg, "_priceIdr", 0));
                    t = tx(st, me.userId(), "TOP_UP", coins, free, "Top up: " + str(pkg, "name"));
                    JsonObject topup = new JsonObject();
                    topup.addProperty("paymentMethod", "Google Play");
                    topup.addProperty("storePriceFormat", "Rp" + (int) num(pkg, "_priceIdr", 0));
                    t.add("topup", topup);
                }
            }
            if (t == null) throw error(404, "Unknown product " + product);
            st.usedPurchaseTokens.add(token);
            JsonObject res = new JsonObject();
            res.addProperty("status", "COMPLETED");
            res.add("transactionId", t.get("transactionId"));
            res.add("wallet", w.deepCopy());
            return ok(res);
        });

        s.on("asset", "GET", "coin-package", r -> {
            r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.coinPackages.values()) out.add(Store.strip(p));
            return ok(BackendServer.GSON.toJsonTree(out));
        });

        s.on("subscription", "GET", "subscription-packages", r -> {
            r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.subscriptionPackages.values()) {
                if (r.q("entityType") != null && !r.q("entityType").equals(str(p, "entityType"))) continue;
                out.add(Store.strip(p));
            }
            return ok(BackendServer.GSON.toJsonTree(out));
        });
        s.on("subscription", "GET", "user-subscription", r -> {
            Store.Session me = r.session();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : st.subscriptions.getOrDefault(me.userId(), List.of())) {
                JsonObject v = sub.deepCopy();
                v.addProperty("status", Instant.parse(str(sub, "endTime")).isAfter(Instant.now()) ? "ACTIVE" : "EXPIRED");
                out.add(v);
            }
            return ok(BackendServer.GSON.toJsonTree(out));
        });
        s.on("subscription", "POST", "user-subscription/unsubscribe", r -> {
            Store.Session me = r.user();
            for (JsonObject sub : st.subscriptions.getOrDefault(me.userId(), List.of()))
                if (Instant.parse(str(sub, "endTime")).isAfter(Instant.now()) && !bool(sub, "isCancelled")) {
                    sub.addProperty("isCancelled", true); // stays valid until endTime
                    return ok(sub.deepCopy());
                }
            throw error(404, "No active subscription");
        });

        // The web page the in-app browser opens (sent with the app's token in "authorization"). Each control
        // calls the app's JSBridge.postMessage(event, data) with the JsEvent name and JSON of its data-event/data-payload.
        s.on("cdn", "GET", "web/{page}", r -> {
            if (!"wallet".equals(r.p("page"))) throw error(404, "No such page");
            Store.Session me = r.optSession();
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Wallet</title><script>\n"
                    + "function send(el) { JSBridge.postMessage(el.dataset.event, el.dataset.payload); }\n</script></head><body>\n");
            if (me == null || me.guest()) {
                button(h, "login", new JsonObject(), "Log in");
                return new BackendServer.Raw("text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject w = st.wallet(me.userId());
            h.append("<p>Coins: ").append((int) num(w, "coinBalance", 0) + (int) num(w, "freeCoinBalance", 0)).append("</p>\n");
            button(h, "topUp", new JsonObject(), "Top up");
            for (JsonObject t : st.transactions.getOrDefault(me.userId(), List.of())) {
                JsonObject d = new JsonObject();
                d.add("ledgerId", t.get("id"));
                d.add("transactionType", t.get("type"));
                button(h, "transactionDetails", d, str(t.getAsJsonObject("meta"), "label"));
            }
            for (JsonObject sub : st.subscriptions.getOrDefault(me.userId(), List.of()))
                if (Instant.parse(str(sub, "endTime")).isAfter(Instant.now()))
                    button(h, "activeSubscriptionClick", sub, str(sub, "packageName")); // opens the app's package detail
            com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
            for (JsonObject p : st.subscriptionPackages.values())
                for (JsonElement pe : p.getAsJsonArray("subscriptionPrices")) {
                    JsonObject d = new JsonObject();
                    d.addProperty("sku", sku(pe));
                    d.add("packageName", pe.getAsJsonObject().get("label"));
                    ids.add(sku(pe));
                    button(h, "buySubscriptionIap", d, str(pe.getAsJsonObject(), "label"));
                }
            JsonObject products = new JsonObject();
            products.add("productIDs", ids);
            products.addProperty("type", "subs");
            // sent once the page has loaded: the app answers with an appNativeEvent carrying the store's prices
            h.append("<div id=\"onload\" data-event=\"fetchProductsFromStore\" data-payload=\"").append(attr(products.toString()))
                    .append("\"></div>\n<script>window.onload = function () { send(document.getElementById('onload')); };</script>\n");
            return new BackendServer.Raw("text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });

        // Pages the app links to: help (the app config's userBanUrl: the profile's help row, a ban notice's link) and a
        // gift campaign's mission details (the campaign's webUrl).
        s.on("cdn", "GET", "web/help", r -> {
            JsonObject support = st.cdn.getAsJsonObject("appConfig").getAsJsonObject("supportSocialChannels");
            return html("Help", "<p>Questions about your account, a purchase or a ban: " + attr(str(support, "email")) + "</p>");
        });
        s.on("cdn", "GET", "web/missions/{campaignId}", r -> {
            JsonObject c = st.campaigns.get(r.p("campaignId"));
            if (c == null) throw error(404, "No such mission");
            return html(str(c, "title"), "<p>" + attr(str(c, "description")) + "</p><p>Until " + attr(str(c, "endTime")) + "</p>");
        });
    }

    private static BackendServer.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + attr(title) + "</title></head><body><h1>"
                + attr(title) + "</h1>" + body + "</body></html>";
        return new BackendServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A subscription price's store product id (its playStoreInfo's sku, which the app reads too). */
    private static String sku(JsonElement price) {
        return str(price.getAsJsonObject().getAsJsonObject("playStoreInfo"), "sku");
    }

    private static void button(StringBuilder h, String event, JsonObject payload, String label) {
        h.append("<button data-event=\"").append(event).append("\" data-payload=\"").append(attr(payload.toString()))
                .append("\" onclick=\"send(this)\">").append(attr(label == null ? "" : label)).append("</button>\n");
    }

    private static String attr(String v) {
        return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static JsonObject tx(Store st, String userId, String type, int coins, int free, String label) {
        JsonObject t = new JsonObject();
        t.addProperty("id", st.newId("wtx"));
        t.addProperty("transactionId", st.newId("txn"));
        t.addProperty("transactionStatus", "COMPLETED");
        t.addProperty("type", type);
        t.addProperty("coinAmount", coins);
        t.addProperty("freeCoinAmount", free);
        t.addProperty("createdAt", Store.now());
        JsonObject meta = new JsonObject();
        meta.addProperty("label", label);
        t.add("meta", meta);
        st.transactions.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, t);
        return t;
    }

    private static JsonObject subscribe(Store st, String userId, JsonObject pkg, JsonObject price, String source) {
        List<JsonObject> subs = st.subscriptions.computeIfAbsent(userId, k -> new ArrayList<>());
        Instant start = Instant.now();
        for (JsonObject s : subs) { // extend from the end of a running subscription
            Instant end = Instant.parse(str(s, "endTime"));
            if (end.isAfter(start)) start = end;
        }
        int days = (int) num(price, "validity", 30);
        JsonObject sub = new JsonObject();
        sub.addProperty("id", st.newId("sub"));
        sub.add("priceId", price.get("id"));
        sub.addProperty("endTime", Store.iso(start.plus(days, ChronoUnit.DAYS)));
        sub.addProperty("status", "ACTIVE");
        sub.add("packageName", pkg.get("packageType"));
        sub.addProperty("isCancelled", false);
        sub.addProperty("expirePeriod", days);
        sub.addProperty("priceCoin", (int) num(price, "price", 0));
        sub.addProperty("paymentSource", source);
        sub.add("entityType", pkg.get("entityType"));
        subs.add(sub);
        return sub;
    }

    /** Opens the app's encrypted validation request (see the app's CryptoUtils). */
    static JsonObject decrypt(Store st, JsonObject body) {
        try {
            byte[] point = Base64.getDecoder().decode(str(body, "publicKey"));
            if (point.length != 65 || point[0] != 4) throw error(400, "Bad publicKey");
            ECPublicKey server = (ECPublicKey) st.serverKeys.getPublic();
            ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 33)), new BigInteger(1, Arrays.copyOfRange(point, 33, 65)));
            PublicKey client = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, server.getParams()));
            KeyAgreement ka = KeyAgreement.getInstance("ECDH");
            ka.init(st.serverKeys.getPrivate());
            ka.doPhase(client, true);
            byte[] secret = ka.generateSecret();
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(secret));
            if (!hash.equals(str(body, "hashToken"))) throw error(400, "hashToken does not match");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(st.iv));
            byte[] plain = c.doFinal(Base64.getDecoder().decode(str(body, "payload")));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (BackendServer.ApiError e) {
            throw e;
        } catch (Exception e) {
            throw error(400, "Cannot read the validation request: " + e.getMessage());
        }
    }
}

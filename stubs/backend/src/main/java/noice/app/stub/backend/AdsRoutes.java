/*
 * Part of the stand-in for the app's REST backend: the VMAP that the player's ad loader asks for
 * (ImaAdsManager.getVmapBaseUrl() + content id, with the ad tag's query). This stand-in has no ad
 * server, so the VMAP of a known content holds no ad break: IMA then plays the content straight
 * through. An unknown content id answers 404. Also the ad slots of the app's pages (AdsApiInterface:
 * seed "adSlots", found by entity type and value; a page without a slot answers 404).
 */
package noice.app.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static noice.app.stub.backend.BackendServer.error;
import static noice.app.stub.backend.BackendServer.ok;

final class AdsRoutes {

    private AdsRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("user", "GET", "ads-api/v1/vmap/content/{id}", r -> {
            if (!st.contents.containsKey(r.p("id"))) throw error(404, "No content " + r.p("id"));
            String vmap = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\"></vmap:VMAP>\n";
            return new BackendServer.Raw("application/xml; charset=UTF-8", vmap.getBytes(StandardCharsets.UTF_8));
        });
        s.on("user", "GET", "v1/ads/adsEntityType/{type}/adsEntityValue/{value}", r -> {
            r.session();
            if (st.seed.has("adSlots")) for (JsonElement e : st.seed.getAsJsonArray("adSlots")) {
                JsonObject slot = e.getAsJsonObject();
                if (r.p("type").equals(slot.get("adsEntityType").getAsString())
                        && r.p("value").equals(slot.get("adsEntityValue").getAsString())) return ok(slot.deepCopy());
            }
            throw error(404, "No ad slot for " + r.p("type") + "/" + r.p("value"));
        });
    }
}

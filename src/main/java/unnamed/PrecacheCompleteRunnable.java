/*
 * Captures the details of a finished precache and, when run, reports them to PrecacheHost as an
 * "onPrecacheEvent" event. The payload is a map whose keys are event, src, cachedSrc and
 * totalBytes.
 */
package unnamed;

import java.util.HashMap;

public final class PrecacheCompleteRunnable implements Runnable {
    public final PrecacheHost owner;
    public final String src;
    public final String cachedSrc;
    public final int totalBytes;

    public PrecacheCompleteRunnable(PrecacheHost precacheHost, String src, String cachedSrc, int totalBytes) {
        this.owner = precacheHost;
        this.src = src;
        this.cachedSrc = cachedSrc;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("event", "precacheComplete");
        hashMap.put("src", this.src);
        hashMap.put("cachedSrc", this.cachedSrc);
        // The byte count is stored as a decimal string, so every value in the map is a String.
        hashMap.put("totalBytes", Integer.toString(this.totalBytes));
        PrecacheHost.dispatchEvent(this.owner, "onPrecacheEvent", hashMap);
    }
}

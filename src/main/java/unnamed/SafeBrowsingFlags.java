/*
 * Defines two AdsFlag constants under gads:safe_browsing keys, a string flag and a boolean flag
 * defaulting to false.
 */
package unnamed;

public abstract class SafeBrowsingFlags {

    public static final AdsFlag apiKeyFlag;
    public static final AdsFlag debugFlag;

    static {
        apiKeyFlag = AdsFlag.ofString("gads:safe_browsing:api_key", "");
        debugFlag = AdsFlag.ofBoolean("gads:safe_browsing:debug", false);
    }
}

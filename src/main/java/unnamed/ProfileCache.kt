/*
 * Keeps one Profile as a JSON string, under a fixed key, in a private SharedPreferences file
 * opened through FacebookSdk's application context. Loading returns null when nothing is stored or
 * the stored JSON does not parse. Saving skips profiles whose toJSONObject returns null, and
 * clearing removes the key. Both write with apply, which commits asynchronously.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject

class ProfileCache() {

    /**
     * Opened when the cache is constructed, so FacebookSdk must already hold an application
     * context.
     */
    private val sharedPreferences: SharedPreferences =
        FacebookSdk.getApplicationContext().getSharedPreferences(
            CACHE_NAME,
            Context.MODE_PRIVATE
        )

    fun loadCachedProfile(): Profile? {
        val jsonObjectString = sharedPreferences.getString(CACHED_PROFILE_KEY, null)
        if (jsonObjectString != null) {
            try {
                val jsonObject = JSONObject(jsonObjectString)
                return Profile(jsonObject)
            } catch (e: JSONException) {
                // A malformed cached profile is treated as absent
            }

        }
        return null
    }

    fun saveCachedProfile(profile: Profile) {
        val jsonObject = profile.toJSONObject()
        if (jsonObject != null) {
            sharedPreferences
                .edit()
                .putString(CACHED_PROFILE_KEY, jsonObject.toString())
                .apply()
        }
    }

    fun clearCachedProfile() {
        sharedPreferences.edit().remove(CACHED_PROFILE_KEY).apply()
    }

    companion object {

        private const val CACHED_PROFILE_KEY = "com.facebook.ProfileManager.CachedProfile"
        private const val CACHE_NAME = "com.facebook.AccessTokenManager.SharedPreferences"
    }

}

/*
 * Keeps the app's persisted settings in a single private SharedPreferences file, which is looked
 * up again through sp on each access. A few typed helpers wrap the raw reads and writes. Objects
 * pass through one Gson instance, and a parse error is printed and turned into null. Writes use
 * apply, so the file is written asynchronously while reads in the same process see the new value
 * at once. The many alias names resolve to a small set of keys, and session state is derived from
 * three stored values together: the access token, LOGGED_IN and IS_GUEST.
 */
package noice.app.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import noice.app.BaseApplication
import noice.app.model.AppCDNConfig
import noice.app.model.ExoNotificationData
import noice.app.model.appconfig.AdConfig
import noice.app.model.appconfig.AppConfig
import noice.app.model.appconfig.BottomNavConfigsAos
import noice.app.model.appconfig.FirebaseVariant
import noice.app.model.appconfig.LiveConfig
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.live.model.PubNubToken
import noice.app.modules.onboarding.models.BitmovinFilterState
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.LoginResponse

/**
 * The app's stored state, in one SharedPreferences file: the session (access and refresh token,
 * user id, signed-in user, guest or logged in), the configs fetched from remote config and the
 * CDN, and small per-device flags. Objects are stored as Gson JSON.
 *
 * Callers reach it as PrefUtils.x, PrefUtils.instance.x, PrefUtils.prefs.x or
 * PrefUtils.getInstance().x; several calls name one stored value differently, and each such
 * name reads or writes that same value.
 */
class PrefUtils {

    /**
     * All state and behaviour live in this companion, and the class itself has no members, so
     * every call goes through PrefUtils or one of the aliases below that return this same object.
     */
    companion object {

        /**
         * Name of the one preferences file. Changing it would leave every earlier value behind in
         * the old file.
         */
        private const val PREFS_NAME = "noice_prefs"

        /**
         * These strings are the names stored on disk. Renaming one loses the value saved under the
         * old name, and two constants sharing a string would read and write the same value.
         */
        private const val ACCESS_TOKEN = "access_token"
        private const val REFRESH_TOKEN = "refresh_token"
        private const val TOKEN_VERSION = "token_version"
        private const val USER = "user"
        private const val USER_ID = "user_id"
        private const val LOGGED_IN = "logged_in"
        private const val IS_GUEST = "is_guest"
        private const val LOGIN_TYPE = "login_type"
        private const val LOGIN_VERSION = "login_version"
        private const val LOGIN_CODE = "login_code"
        private const val LOGIN_FLOW = "login_flow"
        private const val LOGIN_PENDING = "login_pending"
        private const val LOGIN_ATTEMPTS = "login_attempts"
        private const val CLIENT_ID = "client_id"
        private const val NEW_USER = "new_user"
        private const val USER_STATUS = "user_status"
        private const val ONBOARDING_COMPLETE = "onboarding_complete"
        private const val ONBOARDING_SHOWN = "onboarding_shown"
        private const val SHOW_TUTORIAL = "show_tutorial"
        private const val SHOW_WELCOME = "show_welcome"
        private const val FIRST_LAUNCH = "first_launch"
        private const val FIRST_OPEN = "first_open"
        private const val DEVICE_ID = "device_id"
        private const val FCM_TOKEN = "fcm_token"
        private const val FIREBASE_TOKEN = "firebase_noice_token"
        private const val APPSFLYER_UID = "appsflyer_uid"
        private const val REFERRER_USER_ID = "referrer_user_id"
        private const val REFERRAL_USER_ID = "referral_user_id"
        private const val APP_KEY = "app_key"
        private const val APP_VERSION = "app_version"
        private const val INSTALL_DATE = "install_date"
        private const val VERSION_CODE = "version_code"
        private const val UPDATE_SHOWN = "update_shown"
        private const val UPDATE_LOGOUT = "update_logout"
        private const val LAST_SCREEN_ID = "last_screen_id"
        private const val INTEGRITY_FLAG = "integrity_flag"
        private const val SESSION_ID = "session_id"
        private const val APP_CONFIG = "app_config"
        private const val CDN_CONFIG = "cdn_config"
        private const val BOTTOM_NAV_CONFIG = "bottom_nav_config_aos"
        private const val QUICK_PICKS_VARIANT = "quick_picks_variant"
        private const val SIMILAR_CATALOG_VARIANT = "similar_catalog_variant"
        private const val GENRE_TOP_PODCAST_VARIANT = "genre_top_podcast_variant"
        private const val CATALOG_QUICK_FILTERS_VARIANT = "catalog_quick_filters_variant"
        private const val LIVE_CONFIG = "live_config"
        private const val AD_CONFIGS = "ad_configs"
        private const val LAST_CUSTOM_AD_ID = "last_custom_ad_id"
        private const val PREFERENCE_DATA = "preference_data"
        private const val GENRES = "genres"
        private const val PUBNUB_TOKEN = "pubnub_token"
        private const val QUEUE_JSON = "queue_json"
        private const val CURRENT_ITEM = "current_item"
        private const val QUEUE_TITLE = "queue_title"
        private const val NEXT_FROM_TITLE = "next_from_title"
        private const val UNIQUE_ITEMS = "unique_items"
        /**
         * The stored name differs from the constant's name, so search by the constant when tracing
         * reads and writes.
         */
        private const val ROOM_TIMESTAMP = "room_updated_at"
        private const val SORT_FILTER = "sort_filter"
        private const val DOWNLOAD_QUALITY = "download_quality"
        private const val DOWNLOAD_IN_PROGRESS = "download_in_progress"
        private const val SHOW_REDOWNLOAD = "show_redownload"
        private const val RESUME_PLAYBACK = "resume_playback"
        private const val BITMOVIN_FILTER_STATE = "bitmovin_filter_state"
        private const val BITMOVIN_CONFIG = "bitmovin_config"
        private const val PENDING_PURCHASES = "pending_purchases"
        private const val REVIEWED = "reviewed"
        private const val PROMPT_SHOWN = "review_prompt_shown"
        private const val AUDIO_TOOLTIP = "audio_tooltip_shown"
        private const val VIDEO_TOOLTIP = "video_tooltip_shown"
        private const val LIVE_SHARE_TOOLTIP = "live_share_tooltip_shown"
        private const val CLIPS_INTRO = "clips_intro_seen"
        private const val COIN_ONBOARDING = "coin_onboarding_shown"
        private const val SIMILAR_TAB_VIEWED = "similar_tab_viewed"
        private const val SIMILAR_CATALOG_TAB_SEEN = "similar_catalog_tab_seen"
        private const val AUDIOBOOK_BADGE = "audiobook_badge_seen"
        private const val HINT_DISMISSED = "hint_dismissed"
        private const val VIBRATED = "vibrated"

        /**
         * A single Gson without custom adapters. Whatever is stored through it must parse back
         * with the type that getObject is given.
         */
        private val gson = Gson()

        /**
         * instance, prefs and getInstance all return the companion itself, so each access path
         * reaches the same functions and the same file. The JvmName keeps this getter from
         * clashing with getInstance on the JVM.
         */
        @get:JvmName("instanceValue")
        val instance: Companion get() = this
        val prefs: Companion get() = this
        fun getInstance(): Companion = this

        /**
         * A getter, not a cached field: each access asks the application context for the file by
         * name, so nothing here needs setting up before first use.
         */
        private val sp: SharedPreferences
            get() = BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        private fun getString(key: String): String? = sp.getString(key, null)
        /**
         * A null value is written as putString(key, null), which SharedPreferences treats as
         * removing the key, so later reads return null.
         */
        private fun putString(key: String, value: String?) {
            sp.edit().putString(key, value).apply()
        }
        /**
         * A missing key returns the given default, which is false unless stated. A few flags below
         * pass true so that a fresh install reads as a first launch.
         */
        private fun getBoolean(key: String, default: Boolean = false) = sp.getBoolean(key, default)
        private fun putBoolean(key: String, value: Boolean) {
            sp.edit().putBoolean(key, value).apply()
        }
        private fun getInt(key: String, default: Int = 0) = sp.getInt(key, default)
        private fun putInt(key: String, value: Int) {
            sp.edit().putInt(key, value).apply()
        }
        /**
         * The type is passed separately so generic types such as lists keep their element type. A
         * stored string that no longer fits that type is logged and read as null instead of
         * throwing.
         */
        private fun <T> getObject(key: String, type: Type): T? = try {
            getString(key)?.let { gson.fromJson<T>(it, type) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        /**
         * A null value removes the key through putString; any other value is stored as its Gson
         * JSON text.
         */
        private fun putObject(key: String, value: Any?) {
            putString(key, value?.let { gson.toJson(it) })
        }

        // ---- Access token ----

        var accessToken: String?
            get() = getString(ACCESS_TOKEN)
            set(value) = putString(ACCESS_TOKEN, value)
        /**
         * The JvmName keeps this function from clashing with the accessToken getter, which also
         * compiles to getAccessToken. Kotlin callers still write getAccessToken(), and Java
         * callers use accessTokenValue().
         */
        @JvmName("accessTokenValue")
        fun getAccessToken(): String? = accessToken
        fun accessToken(): String? = accessToken
        @JvmName("setAccessTokenValue")
        fun setAccessToken(accessToken: String?) { this.accessToken = accessToken }
        fun saveAccessToken(accessToken: String?) { this.accessToken = accessToken }
        /**
         * Every setter in this group writes the same ACCESS_TOKEN key. None of them touches the
         * refresh token or the login flags.
         */
        fun setToken(token: String?) { accessToken = token }
        fun saveToken(token: String?) { accessToken = token }
        fun setUserToken(token: String?) { accessToken = token }
        val token: String? get() = accessToken
        @JvmName("tokenValue")
        fun getToken(): String? = accessToken
        val authToken: String? get() = accessToken
        @JvmName("authTokenValue")
        fun getAuthToken(): String? = accessToken
        val authorization: String? get() = accessToken
        val storedToken: String? get() = accessToken
        fun savedToken(): String? = accessToken
        fun getUserToken(): String? = accessToken
        /**
         * An empty string counts as no token. hasGuestToken is the same check and does not look at
         * the guest flag.
         */
        fun hasAccessToken(): Boolean = !accessToken.isNullOrEmpty()
        val isTokenSet: Boolean get() = hasAccessToken()
        fun hasGuestToken(): Boolean = hasAccessToken()
        fun setTokenVersion(version: String?) = putString(TOKEN_VERSION, version)

        /** True when the stored access token is a JWT whose "exp" has passed (or cannot be read). */
        @get:JvmName("isTokenExpiredValue")
        val isTokenExpired: Boolean
            get() {
                val token = accessToken
                if (token.isNullOrEmpty()) return true
                return try {
                    // Decodes the middle segment of a header.payload.signature token as base64url.
                    // A missing or empty token returns true above, and a token with fewer than two
                    // segments throws here and lands in the catch, so it also reads as expired.
                    val payload = String(android.util.Base64.decode(token.split(".")[1], android.util.Base64.URL_SAFE), Charsets.UTF_8)
                    val exp = org.json.JSONObject(payload).optLong("exp", 0L)
                    // exp is in seconds and is compared with milliseconds: exp 1000 gives a cutoff
                    // of 1,000,000 ms. A payload without exp gives 0, which reads as not expired,
                    // unlike an unreadable payload.
                    exp != 0L && exp * 1000 < System.currentTimeMillis()
                } catch (e: Exception) {
                    true
                }
            }
        fun isTokenExpired(): Boolean = isTokenExpired
        fun hasExpiredSession(): Boolean = isTokenExpired

        /**
         * Only read here: saveLoginResponse writes it and setGuest removes it. getRefreshToken
         * returns an empty string instead of null.
         */
        val refreshToken: String? get() = getString(REFRESH_TOKEN)
        @JvmName("refreshTokenValue")
        fun getRefreshToken(): String = refreshToken.orEmpty()
        val hasRefreshToken: Boolean get() = !refreshToken.isNullOrEmpty()

        // ---- Signed-in user ----

        var user: User?
            get() = getObject(USER, User::class.java)
            set(value) = putObject(USER, value)
        /**
         * The user is stored as Gson JSON. A stored user that fails to parse reads as null, so
         * every alias below then sees no user.
         */
        @JvmName("userValue")
        fun getUser(): User? = user
        fun saveUser(user: User?) { this.user = user }
        val currentUser: User? get() = user
        fun currentUser(): User? = user
        @JvmName("currentUserValue")
        fun getCurrentUser(): User? = user
        val userDetails: User? get() = user
        @JvmName("userDetailsValue")
        fun getUserDetails(): User? = user
        fun getUserData(): User? = user
        fun getSavedUser(): User? = user
        /**
         * Null when no user is stored.
         */
        fun getUserName(): String? = user?.userName

        /** Id of the session's user: from the token's "id" claim for guests, else the user's id. */
        fun getUserId(): String? = getString(USER_ID) ?: user?.id
        /**
         * These three setters all write USER_ID. Because getUserId checks USER_ID first, a stored
         * id hides the id inside the stored user until setGuest removes it.
         */
        fun setUserId(userId: String?) = putString(USER_ID, userId)
        fun saveUserId(userId: String?) = putString(USER_ID, userId)
        fun setGuestUserId(userId: String?) = putString(USER_ID, userId)
        /**
         * These guest-named aliases return the same id as getUserId, whatever the session type.
         */
        fun getGuestUserId(): String? = getUserId()
        fun getGuestId(): String? = getUserId()
        fun guestId(): String? = getUserId()
        val customerUserId: String? get() = getUserId()

        // ---- Logged in / guest ----

        @get:JvmName("isLoggedInValue")
        val isLoggedIn: Boolean get() = getBoolean(LOGGED_IN) && !accessToken.isNullOrEmpty()
        /**
         * isLoggedIn needs both the LOGGED_IN flag and a non-empty token, so the flag alone reads
         * as logged out; wasLoggedIn reads only the flag.
         */
        fun isLoggedIn(): Boolean = isLoggedIn
        fun isUserLoggedIn(): Boolean = isLoggedIn
        /**
         * Writing true here stores no token, so isLoggedIn stays false until a token is also
         * saved.
         */
        fun setLoggedIn(loggedIn: Boolean) = putBoolean(LOGGED_IN, loggedIn)
        val hasSession: Boolean get() = isLoggedIn
        fun hasSession(): Boolean = isLoggedIn
        fun hasUserSession(): Boolean = isLoggedIn
        fun hasStoredSession(): Boolean = isLoggedIn
        fun wasLoggedIn(): Boolean = getBoolean(LOGGED_IN)
        /**
         * Unlike isLoggedIn, this ignores the LOGGED_IN flag and checks only that a token exists
         * and has not passed its exp. A token without exp counts as valid.
         */
        val isSessionValid: Boolean get() = hasAccessToken() && !isTokenExpired
        @get:JvmName("isLoggedOutValue")
        val isLoggedOut: Boolean get() = !isLoggedIn
        fun isLoggedOut(): Boolean = !isLoggedIn

        /**
         * A guest has a token but no signed-in account (a signed-in account is never a guest, as
         * after a phone login, which leaves the flag). Until a login or logout sets the flag, it
         * follows from the stored token.
         */
        @get:JvmName("isGuestValue")
        val isGuest: Boolean
            get() = if (sp.contains(IS_GUEST)) getBoolean(IS_GUEST) && !getBoolean(LOGGED_IN)
            else !getBoolean(LOGGED_IN) && hasAccessToken()
        /**
         * Worked cases for isGuest: IS_GUEST stored true and LOGGED_IN true gives false. IS_GUEST
         * never stored, LOGGED_IN false and a token present gives true. IS_GUEST stored false
         * gives false whatever the token.
         */
        fun isGuest(): Boolean = isGuest
        /**
         * setIsGuest and setGuest(Boolean) only write the flag and clear no tokens, unlike
         * setGuest(Context).
         */
        fun setIsGuest(guest: Boolean) = putBoolean(IS_GUEST, guest)
        fun setGuest(guest: Boolean) = putBoolean(IS_GUEST, guest)
        @get:JvmName("isGuestUserValue")
        val isGuestUser: Boolean get() = isGuest
        fun isGuestUser(): Boolean = isGuest
        fun isGuestLogin(): Boolean = isGuest
        @get:JvmName("isGuestModeValue")
        val isGuestMode: Boolean get() = isGuest
        fun isGuestMode(): Boolean = isGuest
        @get:JvmName("isGuestSessionValue")
        val isGuestSession: Boolean get() = isGuest
        fun isGuestSession(): Boolean = isGuest
        fun isGuestSessionActive(): Boolean = isGuest
        val isGuestAccount: Boolean get() = isGuest
        val isGuestLoggedIn: Boolean get() = isGuest
        /**
         * isGuest can be true with no token, as right after setGuest(Context) stores the flag and
         * removes the token; these checks also require a token.
         */
        fun isValidGuest(): Boolean = isGuest && hasAccessToken()
        @get:JvmName("hasGuestSessionValue")
        val hasGuestSession: Boolean get() = isGuest && hasAccessToken()
        fun hasGuestSession(): Boolean = hasGuestSession
        val hasGuestAccount: Boolean get() = hasGuestSession

        /** Guest access is on unless the user is signed in. */
        @get:JvmName("isGuestAllowedValue")
        val isGuestAllowed: Boolean get() = !isLoggedIn
        fun isGuestAllowed(): Boolean = isGuestAllowed
        @get:JvmName("isGuestEnabledValue")
        val isGuestEnabled: Boolean get() = !isLoggedIn
        fun isGuestEnabled(): Boolean = isGuestEnabled
        val shouldShowGuest: Boolean get() = !isLoggedIn
        /**
         * canResetSession and canJoinLive follow isLoggedIn, so both need the flag and a token.
         */
        val canResetSession: Boolean get() = isLoggedIn
        /**
         * True once an AppConfig has been stored and still parses.
         */
        fun hasConfiguredApp(): Boolean = getAppConfig() != null
        fun canJoinLive(): Boolean = isLoggedIn

        /**
         * LOGIN_PENDING is read by both hasPendingLogin and isGuestSessionPending and is written
         * only here.
         */
        fun setLoginPending(pending: Boolean) = putBoolean(LOGIN_PENDING, pending)
        fun hasPendingLogin(): Boolean = getBoolean(LOGIN_PENDING)
        fun isGuestSessionPending(): Boolean = getBoolean(LOGIN_PENDING)

        /**
         * Ends the signed-in session and turns the app back to guest use: token, refresh token,
         * user and login state are removed, the device's own settings stay. The next request then
         * fetches a guest token.
         */
        fun setGuest(context: Context?) {
            // One editor and one apply, so all the removals and both flags change together in
            // memory. The context is not used. Keys not listed, such as the device id, configs,
            // queue and tooltip flags, survive.
            sp.edit()
                .remove(ACCESS_TOKEN)
                .remove(REFRESH_TOKEN)
                .remove(USER)
                .remove(USER_ID)
                .remove(LOGIN_TYPE)
                .remove(USER_STATUS)
                .remove(PREFERENCE_DATA)
                .remove(PUBNUB_TOKEN)
                .remove(FIREBASE_TOKEN)
                .putBoolean(LOGGED_IN, false)
                .putBoolean(IS_GUEST, true)
                .apply()
        }
        /**
         * Each of the three context parameters only picks the first non-null value. Since setGuest
         * ignores it, every alias here has the same effect.
         */
        fun clearSession(context: Context? = null, mContext: Context? = null, appContext: Context? = null) =
            setGuest(context ?: mContext ?: appContext)
        fun resetSession(context: Context? = null) = setGuest(context)
        fun clearLogin(context: Context? = null) = setGuest(context)
        fun clearUserData(context: Context? = null) = setGuest(context)
        fun clearUserDataOnLogout(context: Context? = null) = setGuest(context)
        fun clearAuth(context: Context? = null) = setGuest(context)
        fun kill(context: Context? = null) = setGuest(context)
        fun requestLogout(context: Context? = null) = setGuest(context)
        /**
         * forced is not read. fromUpdate only adds the UPDATE_LOGOUT mark, in its own apply,
         * before the session is cleared.
         */
        fun logout(forced: Boolean = false, fromUpdate: Boolean = false, context: Context? = null, tag: Context? = null) {
            if (fromUpdate) putBoolean(UPDATE_LOGOUT, true)
            setGuest(context ?: tag)
        }
        /**
         * Removes only the saved player queue keys; the session is untouched.
         */
        fun clearSaved() {
            sp.edit().remove(QUEUE_JSON).remove(CURRENT_ITEM).remove(QUEUE_TITLE).remove(NEXT_FROM_TITLE).apply()
        }

        // ---- Login ----

        /** Stores the tokens of a completed login; the caller then sets the login flags. */
        fun saveLoginResponse(response: LoginResponse?, type: String?) {
            // A null response changes nothing, so the previous tokens stay in place.
            if (response == null) return
            // Null fields in the response are written as removals, so a response without a refresh
            // token clears an earlier one. NEW_USER is true only when the response says true; null
            // counts as false.
            sp.edit()
                .putString(ACCESS_TOKEN, response.accessToken)
                .putString(REFRESH_TOKEN, response.refreshToken)
                .putString(LOGIN_TYPE, type)
                .putString(REFERRAL_USER_ID, response.referralUserId)
                .putBoolean(NEW_USER, response.newUser == true)
                .apply()
            // From now on the user id is the login token's "id" claim, as the splash and the token refresh read it.
            response.accessToken?.split(".")?.getOrNull(1)?.let { payload ->
                val claims = JsonParser.parseString(String(Base64.decode(payload, Base64.URL_SAFE), Charsets.UTF_8)).asJsonObject
                // Only an "id" claim is copied; a token without one leaves the old USER_ID. The
                // decoding has no catch, so a payload that is not base64 JSON throws out of this
                // method after the tokens above are stored.
                if (claims.has("id")) setUserId(claims.get("id").asString)
            }
        }
        fun getLoginType(): String? = getString(LOGIN_TYPE)
        fun setLoginType(type: String?) = putString(LOGIN_TYPE, type)
        fun setLoginMethod(type: String?) = putString(LOGIN_TYPE, type)
        fun setLoginProvider(type: String?) = putString(LOGIN_TYPE, type)
        fun setLoginVersion(version: String?) = putString(LOGIN_VERSION, version)
        fun setLoginCode(code: String?) = putString(LOGIN_CODE, code)
        fun setLoginFlow(flow: String?) = putString(LOGIN_FLOW, flow)
        fun setClientId(clientId: String?) = putString(CLIENT_ID, clientId)
        fun setIsNewUser(newUser: Boolean) = putBoolean(NEW_USER, newUser)
        fun setNewUserPending(newUser: Boolean) = putBoolean(NEW_USER, newUser)
        /**
         * Inverted: setProfileCompleted(true) writes NEW_USER false, the same as
         * setIsNewUser(false).
         */
        fun setProfileCompleted(completed: Boolean) = putBoolean(NEW_USER, !completed)

        /** (attempts, time of the first attempt) of the current phone-login window. */
        var loginAttempts: Pair<Int, Long>?
            get() = getObject(LOGIN_ATTEMPTS, object : TypeToken<Pair<Int, Long>>() {}.type)
            set(value) = putObject(LOGIN_ATTEMPTS, value)
        /**
         * No stored attempts, or a value that fails to parse, gives a count of 0.
         */
        fun getAttemptCount(): Int = loginAttempts?.first ?: 0

        /** 0: onboarding complete; 1: the profile still has to be completed. */
        fun getUserType(): Int = getInt(USER_STATUS)
        /**
         * All four setters write the same USER_STATUS int that getUserType reads, which defaults
         * to 0 when nothing is stored.
         */
        fun setOnboardingStatus(status: Int) = putInt(USER_STATUS, status)
        fun setOnboardingState(status: Int) = putInt(USER_STATUS, status)
        fun setOnboardingStep(status: Int) = putInt(USER_STATUS, status)
        fun setUserStatus(status: Int) = putInt(USER_STATUS, status)
        /**
         * Derived from isLoggedIn, not the guest flag, so a logged-out user with no token is also
         * reported as "guest".
         */
        fun getAppUserType(): String = if (isLoggedIn) "registered" else "guest"

        // ---- Onboarding ----

        fun setOnboardingComplete(complete: Boolean) = putBoolean(ONBOARDING_COMPLETE, complete)
        /**
         * These setters share ONBOARDING_COMPLETE with isOnboardingDone.
         */
        fun setOnBoardingCompleted(complete: Boolean) = putBoolean(ONBOARDING_COMPLETE, complete)
        fun setOnBoardingFlag(complete: Boolean) = putBoolean(ONBOARDING_COMPLETE, complete)
        @get:JvmName("isOnboardingDoneValue")
        val isOnboardingDone: Boolean get() = getBoolean(ONBOARDING_COMPLETE)
        fun isOnboardingDone(): Boolean = isOnboardingDone
        fun isOnboarded(): Boolean = isOnboardingDone
        fun hasSeenOnboarding(): Boolean = isOnboardingDone
        /**
         * Despite its name, isLoginSkipped reads isGuest, not an onboarding flag.
         */
        val isLoginSkipped: Boolean get() = isGuest
        fun isOnboardingNeeded(): Boolean = !isOnboardingDone
        val shouldShowOnboarding: Boolean get() = getBoolean(ONBOARDING_SHOWN).not()
        /**
         * ONBOARDING_SHOWN stores the opposite of show: setShowOnboarding(false) writes true, so
         * shouldShowOnboarding turns false and isOnboardingShown true.
         */
        fun setShowOnboarding(show: Boolean) = putBoolean(ONBOARDING_SHOWN, !show)
        fun isOnboardingShown(): Boolean = getBoolean(ONBOARDING_SHOWN)
        fun setOnboardingShown(shown: Boolean) = putBoolean(ONBOARDING_SHOWN, shown)
        fun setShowTutorial(show: Boolean) = putBoolean(SHOW_TUTORIAL, show)
        fun setShowWelcome(show: Boolean) = putBoolean(SHOW_WELCOME, show)
        /**
         * Defaults to true, so a fresh install counts as a first launch until
         * setFirstLaunch(false). FIRST_OPEN works the same way under its own key.
         */
        fun isFirstLaunch(): Boolean = getBoolean(FIRST_LAUNCH, true)
        fun setFirstLaunch(first: Boolean) = putBoolean(FIRST_LAUNCH, first)
        fun isFirstRun(): Boolean = isFirstLaunch()
        fun isFirstOpen(): Boolean = getBoolean(FIRST_OPEN, true)
        fun setFirstOpen(first: Boolean) = putBoolean(FIRST_OPEN, first)

        // ---- Device and installation ----

        fun getDeviceId(): String = getString(DEVICE_ID) ?: ""
        /**
         * Never null: an empty string when no id is stored, so saveDeviceId(null) reads back as
         * empty.
         */
        @get:JvmName("deviceIdValue")
        val deviceId: String get() = getDeviceId()
        fun getStoredDeviceId(): String = getDeviceId()
        fun saveDeviceId(deviceId: String?) = putString(DEVICE_ID, deviceId)

        /**
         * The function forms below carry JVM names that avoid clashing with this property's own
         * accessors.
         */
        var fcmToken: String?
            get() = getString(FCM_TOKEN)
            set(value) = putString(FCM_TOKEN, value)
        @JvmName("fcmTokenValue")
        fun getFcmToken(): String? = fcmToken
        @JvmName("setFcmTokenValue")
        fun setFcmToken(token: String?) { fcmToken = token }
        fun getPushToken(): String? = fcmToken
        fun getDeviceToken(): String? = fcmToken

        /**
         * FIREBASE_TOKEN is separate from the push token above. setGuest removes it but keeps
         * FCM_TOKEN.
         */
        fun getFirebaseNoiceToken(): String? = getString(FIREBASE_TOKEN)
        fun setFirebaseNoiceToken(token: String?) = putString(FIREBASE_TOKEN, token)

        val appsFlyerUid: String? get() = getString(APPSFLYER_UID)
        @JvmName("appsFlyerUidValue")
        fun getAppsFlyerUid(): String? = appsFlyerUid
        fun setAppsFlyerUid(uid: String?) = putString(APPSFLYER_UID, uid)

        val referrerUserId: String? get() = getString(REFERRER_USER_ID)
        @JvmName("referrerUserIdValue")
        fun getReferrerUserId(): String? = referrerUserId
        fun setReferrerUserId(userId: String?) = putString(REFERRER_USER_ID, userId)
        /**
         * REFERRAL_USER_ID is written only by saveLoginResponse. REFERRER_USER_ID has its own
         * setter under a different key.
         */
        fun getReferralUserId(): String? = getString(REFERRAL_USER_ID)

        /** The app key AppUtils derives (AppUtils.saveTrimmedValue / getStoredAppKey). */
        fun getAppKey(): String? = getString(APP_KEY)
        /**
         * Stored under APP_KEY and read back by getAppKey.
         */
        fun setTrimmedValue(value: String?) = putString(APP_KEY, value)

        fun getAppVersion(): String? = getString(APP_VERSION)
        fun setAppVersion(version: String?) = putString(APP_VERSION, version)
        fun getInstallDate(): String? = getString(INSTALL_DATE)
        fun setInstallDate(date: String?) = putString(INSTALL_DATE, date)
        fun getStoredVersionCode(): Int = getInt(VERSION_CODE)
        fun saveVersionCode(code: Int) = putInt(VERSION_CODE, code)
        /**
         * Both flags are written in one apply; the context is not used.
         */
        fun saveUpdateShown(shown: Boolean, logout: Boolean, context: Context?) {
            sp.edit().putBoolean(UPDATE_SHOWN, shown).putBoolean(UPDATE_LOGOUT, logout).apply()
        }
        fun setLastScreenId(id: String?) = putString(LAST_SCREEN_ID, id)
        fun setIntegrityFlag(flag: String?) = putString(INTEGRITY_FLAG, flag)

        /** One id per app session, made on first read after the process starts. */
        @get:JvmName("sessionIdValue")
        val sessionId: String by lazy {
            // lazy creates the id once per process on first read and writes it to SESSION_ID. The
            // stored value is never read back here, so each new process gets a fresh id.
            UUID.randomUUID().toString().also { putString(SESSION_ID, it) }
        }
        fun getSessionId(): String = sessionId

        // ---- Remote and CDN config ----

        var appConfig: AppConfig?
            get() = getObject(APP_CONFIG, AppConfig::class.java)
            set(value) = putObject(APP_CONFIG, value)
        /**
         * Every AppConfig getter and setter reaches APP_CONFIG. get() is a plain companion
         * function, so PrefUtils.get() returns this config.
         */
        @JvmName("appConfigValue")
        fun getAppConfig(): AppConfig? = appConfig
        fun appConfig(): AppConfig? = appConfig
        fun get(): AppConfig? = appConfig
        fun saveAppConfig(config: AppConfig?) { appConfig = config }
        @JvmName("setAppConfigValue")
        fun setAppConfig(config: AppConfig?) { appConfig = config }

        /**
         * Read-only property: only saveCdnConfig writes this key. Each alias parses the stored
         * JSON again on every call.
         */
        val cdnConfig: AppCDNConfig? get() = getObject(CDN_CONFIG, AppCDNConfig::class.java)
        fun cdnConfig(): AppCDNConfig? = cdnConfig
        @JvmName("cdnConfigValue")
        fun getCdnConfig(): AppCDNConfig? = cdnConfig
        val appCdnConfig: AppCDNConfig? get() = cdnConfig
        @JvmName("appCdnConfigValue")
        fun getAppCdnConfig(): AppCDNConfig? = cdnConfig
        val appCDNConfig: AppCDNConfig? get() = cdnConfig
        @JvmName("appCDNConfigValue")
        fun getAppCDNConfig(): AppCDNConfig? = cdnConfig
        fun saveCdnConfig(config: AppCDNConfig?) = putObject(CDN_CONFIG, config)

        fun getBottomNavConfigsAos(): BottomNavConfigsAos? =
            getObject(BOTTOM_NAV_CONFIG, BottomNavConfigsAos::class.java)
        fun saveBottomNavConfig(config: BottomNavConfigsAos?) = putObject(BOTTOM_NAV_CONFIG, config)
        fun setBottomNavConfigsAos(config: BottomNavConfigsAos?) = putObject(BOTTOM_NAV_CONFIG, config)

        /**
         * Each experiment has its own key, and each save/set pair does the same write. Only the
         * quick-picks variant has a getter here.
         */
        fun saveQuickPicksVariant(variant: FirebaseVariant?) = putObject(QUICK_PICKS_VARIANT, variant)
        fun setQuickPicksVariant(variant: FirebaseVariant?) = putObject(QUICK_PICKS_VARIANT, variant)
        /** The quick-picks experiment variant. */
        fun getFirebaseVariant(): FirebaseVariant? =
            getObject(QUICK_PICKS_VARIANT, FirebaseVariant::class.java)
        fun saveSimilarCatalogVariant(variant: FirebaseVariant?) = putObject(SIMILAR_CATALOG_VARIANT, variant)
        fun setSimilarCatalogVariant(variant: FirebaseVariant?) = putObject(SIMILAR_CATALOG_VARIANT, variant)
        fun saveGenreTopPodcastVariant(variant: FirebaseVariant?) = putObject(GENRE_TOP_PODCAST_VARIANT, variant)
        fun setGenreTopPodcastVariant(variant: FirebaseVariant?) = putObject(GENRE_TOP_PODCAST_VARIANT, variant)
        fun setCatalogQuickFiltersVariant(variant: FirebaseVariant?) = putObject(CATALOG_QUICK_FILTERS_VARIANT, variant)

        val liveConfig: LiveConfig? get() = getObject(LIVE_CONFIG, LiveConfig::class.java)
        @JvmName("liveConfigValue")
        fun getLiveConfig(): LiveConfig? = liveConfig
        fun saveLiveConfig(config: LiveConfig?) = putObject(LIVE_CONFIG, config)

        /** Follows the stored live config while the app runs (the live sheet's chat switch reads it). */
        private val liveConfigState: MutableStateFlow<LiveConfig?> by lazy {
            // The flow starts from the config stored at first use and only then registers the
            // listener, so earlier saves are already in its initial value.
            MutableStateFlow(liveConfig).also { sp.registerOnSharedPreferenceChangeListener(liveConfigListener) }
        }
        /**
         * Each change to LIVE_CONFIG parses the stored config again and pushes it into the flow,
         * and a removal pushes null. Other keys are ignored.
         */
        private val liveConfigListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == LIVE_CONFIG) liveConfigState.value = liveConfig
        }
        /** The stored live config as state: it takes each newly saved config. */
        fun prefStateFlow(): StateFlow<LiveConfig?> = liveConfigState
        /**
         * False when no app config is stored or its enableLiveTab is null.
         */
        val useNewLivePage: Boolean get() = appConfig?.enableLiveTab == true

        /**
         * The TypeToken keeps the element type so that the list holds AdConfig objects.
         */
        fun getAdConfigs(): ArrayList<AdConfig>? =
            getObject(AD_CONFIGS, object : TypeToken<ArrayList<AdConfig>>() {}.type)
        fun saveAdConfigs(configs: ArrayList<AdConfig>?) = putObject(AD_CONFIGS, configs)
        fun saveLastCustomAdId(id: String?) = putString(LAST_CUSTOM_AD_ID, id)

        /**
         * Stored as the JSON text of the object; a value that fails to parse reads as null.
         */
        fun getBitmovinConfig(): JsonObject? = getObject(BITMOVIN_CONFIG, JsonObject::class.java)
        /** Stores the bitmovin-analytics config (the users whose playback is tracked). */
        fun saveFilterJson(config: JsonObject?) = putObject(BITMOVIN_CONFIG, config)
        fun getBitmovinFilterState(): BitmovinFilterState? =
            getObject(BITMOVIN_FILTER_STATE, BitmovinFilterState::class.java)
        fun saveBitmovinFilterState(state: BitmovinFilterState?) = putObject(BITMOVIN_FILTER_STATE, state)

        // ---- User preferences and genres ----

        fun getPreferenceData(): PreferenceData? = getObject(PREFERENCE_DATA, PreferenceData::class.java)
        fun savePreferenceData(data: PreferenceData?) = putObject(PREFERENCE_DATA, data)
        fun savePreferences(data: PreferenceData?) = putObject(PREFERENCE_DATA, data)
        /** The user-preference request is keyed by the AppsFlyer id. */
        fun getPreferenceType(): String? = appsFlyerUid
        /**
         * Follows isLoggedIn, so it needs both the flag and a token.
         */
        fun shouldObservePreferences(): Boolean = isLoggedIn

        /**
         * saveGenres, setGenres and setUserGenres all write this same list.
         */
        fun getGenres(): ArrayList<Genre>? = getObject(GENRES, object : TypeToken<ArrayList<Genre>>() {}.type)
        fun getGenreSelection(): ArrayList<Genre>? = getGenres()
        fun saveGenres(genres: ArrayList<Genre>?) = putObject(GENRES, genres)
        fun setGenres(genres: ArrayList<Genre>?) = putObject(GENRES, genres)
        fun setUserGenres(genres: ArrayList<Genre>?) = putObject(GENRES, genres)

        // ---- Subscription and purchases ----

        fun hasPremiumAccess(): Boolean = user?.isSubscribed == true
        /**
         * True only when the stored user's isSubscribed is true; no user or a null field gives
         * false. isAdFree is the same check.
         */
        fun isAdFree(): Boolean = hasPremiumAccess()

        /**
         * Stored as a JSON array and read back as a HashSet, so duplicates collapse by
         * CoinPurchase equality. Setting null removes the key.
         */
        var pendingPurchases: Set<CoinPurchase>?
            get() = getObject(PENDING_PURCHASES, object : TypeToken<HashSet<CoinPurchase>>() {}.type)
            set(value) = putObject(PENDING_PURCHASES, value)
        /**
         * The list follows the set's iteration order, not the order in which purchases were added.
         */
        fun getCachedPurchases(): List<CoinPurchase>? = pendingPurchases?.toList()

        // ---- Live ----

        var pubNubToken: PubNubToken?
            get() = getObject(PUBNUB_TOKEN, PubNubToken::class.java)
            set(value) = putObject(PUBNUB_TOKEN, value)
        @JvmName("pubNubTokenValue")
        fun getPubNubToken(): PubNubToken? = pubNubToken
        @JvmName("setPubNubTokenValue")
        fun setPubNubToken(token: PubNubToken?) { pubNubToken = token }
        /**
         * Defaults to 0 when no room timestamp has been saved.
         */
        fun roomUpdatedAtTimestamp(): Long = sp.getLong(ROOM_TIMESTAMP, 0L)
        fun saveRoomTimestamp(timestamp: Long) {
            sp.edit().putLong(ROOM_TIMESTAMP, timestamp).apply()
        }
        fun getUniqueItems(): ArrayList<String>? =
            getObject(UNIQUE_ITEMS, object : TypeToken<ArrayList<String>>() {}.type)
        fun setUniqueItems(items: ArrayList<String>?) = putObject(UNIQUE_ITEMS, items)
        fun getEventSource(): String? = getString(LAST_SCREEN_ID)
        fun getSavedSource(): String? = getString(LAST_SCREEN_ID)

        // ---- Player queue ----

        fun saveQueueJson(json: String?) = putString(QUEUE_JSON, json)
        /**
         * Never null: a missing or unparseable queue gives an empty list. saveQueueJson takes raw
         * JSON text, which must match this element type to read back.
         */
        fun savedQueue(): ArrayList<ExoNotificationData> =
            getObject(QUEUE_JSON, object : TypeToken<ArrayList<ExoNotificationData>>() {}.type) ?: arrayListOf()
        /** (catalog id, position) of the item playing, for refilling the queue. */
        fun saveCurrentItem(item: Pair<String, Int>?) = putObject(CURRENT_ITEM, item)
        /**
         * Reads the pair stored by saveCurrentItem. clearSaved removes it along with the queue.
         */
        fun savedCurrentItem(): Pair<String, Int>? =
            getObject(CURRENT_ITEM, object : TypeToken<Pair<String, Int>>() {}.type)
        fun getQueueTitle(): String? = getString(QUEUE_TITLE)
        fun setQueueTitle(title: String?) = putString(QUEUE_TITLE, title)
        fun setNextFromTitle(title: String?) = putString(NEXT_FROM_TITLE, title)
        /**
         * These four read literal keys and fall back to position 0, label "1x", autoplay true and
         * tracking true when nothing is stored.
         */
        fun getPlaybackPosition(): Long = sp.getLong("playback_position", 0L)
        fun getPlaybackSpeedLabel(): String = sp.getString("playback_speed_label", "1x") ?: "1x"
        fun isAutoplayEnabled(): Boolean = getBoolean("autoplay_enabled", true)
        fun isTrackingEnabled(): Boolean = getBoolean("tracking_enabled", true)
        fun setResumePlayback(resume: Boolean) = putBoolean(RESUME_PLAYBACK, resume)

        // ---- Downloads ----

        val downloadQuality: String? get() = getString(DOWNLOAD_QUALITY)
        fun setDownloadInProgress(inProgress: Boolean) = putBoolean(DOWNLOAD_IN_PROGRESS, inProgress)
        fun setShowRedownload(show: Boolean) = putBoolean(SHOW_REDOWNLOAD, show)
        /**
         * False until setShowRedownload(true) is called.
         */
        fun shouldShowRedownload(): Boolean = getBoolean(SHOW_REDOWNLOAD)

        // ---- Comments ----

        fun getSortFilter(): String? = getString(SORT_FILTER)
        fun setSortFilter(sort: String?) = putString(SORT_FILTER, sort)

        // ---- One-time prompts, tooltips and badges ----

        fun isReviewEnabled(): Boolean = isLoggedIn
        /**
         * REVIEWED has two setters. PROMPT_SHOWN below is read by two functions and written by
         * two.
         */
        fun hasReviewed(): Boolean = getBoolean(REVIEWED)
        fun setReviewed(reviewed: Boolean) = putBoolean(REVIEWED, reviewed)
        fun setAppReviewed(reviewed: Boolean) = putBoolean(REVIEWED, reviewed)
        fun hasShownReviewPrompt(): Boolean = getBoolean(PROMPT_SHOWN)
        fun isPromptShown(): Boolean = getBoolean(PROMPT_SHOWN)
        fun setPromptShown(shown: Boolean) = putBoolean(PROMPT_SHOWN, shown)
        fun setRatingShown(shown: Boolean) = putBoolean(PROMPT_SHOWN, shown)
        /** Nothing stores this flag yet, so the permission request is left to the system. */
        fun shouldPromptNotifications(): Boolean = !getBoolean("notification_prompted")
        /**
         * Each tooltip, intro and badge flag is false until its setter stores true, and setGuest
         * clears none of them.
         */
        fun isAudioTooltipShown(): Boolean = getBoolean(AUDIO_TOOLTIP)
        fun setAudioTooltipShown(shown: Boolean) = putBoolean(AUDIO_TOOLTIP, shown)
        fun isVideoTooltipShown(): Boolean = getBoolean(VIDEO_TOOLTIP)
        fun setVideoTooltipShown(shown: Boolean) = putBoolean(VIDEO_TOOLTIP, shown)
        fun isLiveShareTooltipShown(): Boolean = getBoolean(LIVE_SHARE_TOOLTIP)
        fun setLiveShareTooltipShown(shown: Boolean) = putBoolean(LIVE_SHARE_TOOLTIP, shown)
        fun isClipsIntroSeen(): Boolean = getBoolean(CLIPS_INTRO)
        fun setClipsIntroSeen(seen: Boolean) = putBoolean(CLIPS_INTRO, seen)
        fun isCoinOnboardingShown(): Boolean = getBoolean(COIN_ONBOARDING)
        fun setCoinOnboardingShown(shown: Boolean) = putBoolean(COIN_ONBOARDING, shown)
        fun isSimilarTabViewed(): Boolean = getBoolean(SIMILAR_TAB_VIEWED)
        fun setSimilarTabViewed(viewed: Boolean) = putBoolean(SIMILAR_TAB_VIEWED, viewed)
        fun isSimilarCatalogTabSeen(): Boolean = getBoolean(SIMILAR_CATALOG_TAB_SEEN)
        fun setSimilarCatalogTabSeen(seen: Boolean) = putBoolean(SIMILAR_CATALOG_TAB_SEEN, seen)
        fun hasSeenAudiobookBadge(): Boolean = getBoolean(AUDIOBOOK_BADGE)
        fun setBadgeSeen(seen: Boolean) = putBoolean(AUDIOBOOK_BADGE, seen)
        /**
         * Literal keys with no constant. They read false unless something stores true under
         * exactly the same string.
         */
        fun isCampaignShown(): Boolean = getBoolean("campaign_shown")
        fun isActionButtonCoachMarksEnded(): Boolean = getBoolean("action_button_coach_marks_ended")
        /**
         * HINT_DISMISSED and VIBRATED are only written in this object; no function here reads
         * them.
         */
        fun setHintDismissed(dismissed: Boolean) = putBoolean(HINT_DISMISSED, dismissed)
        fun setVibrated(vibrated: Boolean) = putBoolean(VIBRATED, vibrated)
    }
}

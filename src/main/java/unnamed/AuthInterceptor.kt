/*
 * Sends each request down the chain, then peeks at a JSON body to find a status code (top-level
 * statusCode or error_service.http_status_code) and an error message. A body code of 600 leads to
 * retryWithFreshToken, which blocks while requestToken fetches a guest or refresh token, stores it
 * and replays the request with a new Authorization header; 601 logs the user out. Otherwise, an
 * HTTP or body code above 401, or a body code of 400, is copied onto the response with the body's
 * message, and 5xx results are replayed up to three times. Responses that reach the end of
 * intercept also set PlaybackState.elapsedMs from the server Date header as a server-minus-device
 * clock offset.
 */
package unnamed

import android.util.Base64
import android.util.Log
import android.widget.Toast
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.RefreshToken
import noice.app.utils.PrefUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Response as ApiResponse
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class AuthInterceptor : Interceptor {
    /**
     * Locale.US keeps the day and month names of the HTTP Date header in English whatever the
     * device locale; SimpleDateFormat is not thread-safe, so parsing below synchronizes on it.
     */
    val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
    /**
     * Starting value for the retry counters below; each request counts its own retries from here.
     */
    private var retryCount = 1

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        var retryCount = this.retryCount
        // handle token expiry
        var response = chain.proceed(originalRequest)
        var responseJson: JSONObject? = null
        try {
            // peekBody copies up to 1 MiB without consuming the body, so the caller can still read
            // it; a non-JSON or truncated body leaves responseJson null.
            val responseBodyString = response.peekBody(1024 * 1024).string()
            responseJson = JSONObject(responseBodyString)
        } catch (e: Exception) {
            // body is not JSON
        }
        // Stays 0 when the body carries no status code, which the steps below treat as "keep the
        // HTTP code".
        var responseStatusCode = 0

        if (responseJson?.has("statusCode") == true) {
            responseStatusCode = responseJson.getInt("statusCode")
        } else if (responseJson?.has("error_service") == true) {
            // error_service is re-parsed from its string form, so a nested object and a
            // JSON-encoded string both work; anything else gives null and no code.
            val errorService = try {
                JSONObject(responseJson["error_service"].toString())
            } catch (e: JSONException) {
                null
            }
            if (errorService?.has("http_status_code") == true) {
                responseStatusCode = errorService.getInt("http_status_code")
            }
        }

        val responseMessage: String
        // extractErrorMessage throws when error_service or http_body is not valid JSON, and the
        // message then falls back to an empty string.
        responseMessage = try {
            extractErrorMessage(responseJson)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        if (responseStatusCode == 600) {
            if (response.request.method == "POST" && response.request.url.toString()
                    .contains("/user-api/v2/auth/token")
            ) { // if trying to get the token and its BE error then prevent retry since user is unauthorized
                if (responseJson?.has("message") == true) {
                    // Toasts must be shown on the main thread, so this one is posted to
                    // Dispatchers.Main instead of being shown from the OkHttp thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        Toast.makeText(
                            BaseApplication.appContext,
                            responseJson["message"].toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                return response
            }
            var responseNew: Response? = null
            try {
                // Guests, and logged-in users with no stored refresh token, get a new guest token;
                // only users holding a refresh token refresh their session.
                responseNew = if (PrefUtils.isGuest || !PrefUtils.hasRefreshToken) {
                    retryWithFreshToken(
                        "guest",
                        response,
                        originalRequest,
                        chain,
                    )

                } else if (PrefUtils.hasRefreshToken) {
                    retryWithFreshToken(
                        "refresh",
                        response,
                        originalRequest,
                        chain
                    )

                } else {
                    null
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }


            // If no token arrived or the token step threw, the original 600 response is returned,
            // and the clock-offset step below is skipped.
            return responseNew ?: response
        } else if (responseStatusCode == 601) {
            // After logout the unchanged response still flows on to the end of intercept.
            PrefUtils.logout(false, false, BaseApplication.appContext)
        } else {
            // Example: HTTP 200 with a body statusCode of 404 becomes a 404 response carrying the
            // body's message; HTTP 401 with no body code is left alone, since 401 is not above
            // 401.
            if (response.code > 401 || responseStatusCode > 401 || responseStatusCode == 400) {
                response =
                    response.newBuilder().message(responseMessage)
                        .code(if (responseStatusCode != 0) responseStatusCode else response.code).build()
                if (response.code >= 500 || responseStatusCode >= 500) {
                    // With retryCount starting at 1, the loop replays at most three times (counts
                    // 1, 2, 3) and stops early once a replay comes back below 500; each previous
                    // response is closed before the chain is called again.
                    while (retryCount <= 3 && response.code >= 500) {
                        response.close()

                        Log.d(TAG + " retry " + " -" + retryCount + " ", "retrying original request")
                        response = chain.proceed(originalRequest)
                        response = NetworkUtils.processResponse(response)


                        Log.d(TAG + " original api retry " + retryCount + ": ", response.peekBody(2048).string())
                        retryCount++;
                    }
                }
            }

        }
        // A response with an empty reason phrase gets the body's message, so readers of message
        // see the server's error text.
        var finalResponse = response
        if (finalResponse.message.isEmpty()) {
            finalResponse = finalResponse.newBuilder().message(responseMessage).build()
        }
        try {
            val networkTimestamp = response.header("date")
            // A missing Date header makes networkTime equal the device time, so the offset is
            // about zero; a malformed header throws, and elapsedMs is left unchanged.
            val networkTime =
                if (networkTimestamp != null) synchronized(dateFormat) { dateFormat.parse(networkTimestamp) }.time else System.currentTimeMillis()
            val systemTime = System.currentTimeMillis()
            val timeDiff = systemTime - networkTime
            // If the server clock reads 2000 ms ahead, systemTime - networkTime is -2000 and
            // elapsedMs becomes 2000.
            PlaybackState.elapsedMs = timeDiff * -1
        } catch (e: ParseException) {
            Log.d(TAG + " date parse " + " -", e.message.toString())
        } catch (e: java.lang.Exception) {
            Log.d(TAG + " date parse " + " -", e.message.toString())
        }
        return finalResponse
    }

    /**
     * Checks three places in order: top-level message, then error_service.message, then
     * error_service.http_body.message; a null JSON, or a JSON with none of these, gives an empty
     * string.
     */
    fun extractErrorMessage(responseJson: JSONObject?): String {
        return when {
            responseJson?.has("message") == true -> {
                responseJson.getString("message")
            }

            responseJson?.has("error_service") == true -> {
                val errorService = JSONObject(responseJson["error_service"].toString())
                when {
                    errorService.has("message") -> {
                        errorService.getString("message")
                    }

                    errorService.has("http_body") -> {
                        val httpBody = JSONObject(errorService["http_body"].toString())
                        if (httpBody.has("message")) {
                            httpBody.getString("message")
                        } else {
                            ""
                        }
                    }

                    else -> ""
                }
            }

            else -> ""
        }
    }

    /**
     * reType picks the endpoint in requestToken. The method returns the original response
     * untouched when no token arrives, and otherwise the replayed request's response, which
     * intercept returns in place of the 600 response.
     */
    fun retryWithFreshToken(
        reType: String,
        response: Response,
        originalRequest: Request,
        chain: Interceptor.Chain
    ): Response? {
        var finalResponse: Response?
        var retryCount = this.retryCount
        Log.d(TAG, "Retrying new request")
        // intercept must return a Response synchronously, so runBlocking holds the OkHttp thread
        // until the token call finishes; a missing body or data gives null.
        val newToken = runBlocking {
            val apiResp = requestToken(reType)
            return@runBlocking apiResp.body()?.data?.accessToken
        }
        if (!newToken.isNullOrEmpty()) {
            PrefUtils.setAccessToken(newToken)
            if (reType == "guest") {
                val token = PrefUtils.getAccessToken()
                // The contains check guarantees that split yields at least two parts, so index 1,
                // the middle segment, exists.
                if (!token.isNullOrEmpty() && token.contains(".")) {
                    val getGuestId = token.split(".")
                    val base64Url = getGuestId[1]
                    // The URL-safe Base64 segment decodes to JSON, and its id becomes the stored
                    // guest user id.
                    val decode = Base64.decode(base64Url, Base64.URL_SAFE)
                    val decodedString = String(decode, Charsets.UTF_8)
                    val tokenObject = JSONTokener(decodedString).nextValue() as JSONObject
                    if (tokenObject.has("id")) {
                        PrefUtils.setGuestUserId(tokenObject.getString("id"))
                    }

                    // The stored guest id, user id and app key are then pushed to AppsFlyer and to
                    // the analytics user properties.
                    com.appsflyer.AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.getGuestUserId());
                    val user = PrefUtils.getUser();
                    com.appsflyer.AppsFlyerLib.getInstance().setCustomerIdAndLogSession(user?.id, BaseApplication.appContext);
                    val eventValue = HashMap<String, Any>();
                    eventValue.put("userId", PrefUtils.getGuestUserId().toString())
                    eventValue.put("buildNumber", "3.43.2")
                    com.appsflyer.AppsFlyerLib.getInstance().setAdditionalData(eventValue);
                    BaseApplication.Companion.getAnalytics().setUserProperty(
                        "guest_user_id",
                        PrefUtils.getGuestUserId() ?: ""
                    )
                    BaseApplication.Companion.getAnalytics().setUserProperty("device_id", AppUtils.getStoredAppKey() ?: "")
                    BaseApplication.Companion.getAnalytics().setUserProperty("appUserType", "guest")
                }
            }

            // Replays the original request with Authorization replaced by the newly stored token;
            // its other headers and body are kept.
            val newRequest =
                originalRequest.newBuilder().header(
                    "Authorization",
                    PrefUtils.getAccessToken()!!
                ).build()
            // The 600 response is closed first, so its connection is released before the chain is
            // called again.
            response.close()
            finalResponse = chain.proceed(newRequest)
            Log.d(TAG + " original api resp: ", finalResponse.peekBody(2048).string())
            // retryCount starts at 1, so this condition passes, and since it is an if and not a
            // loop, a failed replay gets exactly one more attempt.
            if (!finalResponse.isSuccessful && retryCount <= 2) {
                finalResponse.close()
                finalResponse = chain.proceed(newRequest)
                Log.d(TAG + " original api retry " + retryCount + ": ", finalResponse.peekBody(2048).string())
                retryCount++;
            }

            return finalResponse
        } else {
            return response
        }
    }

    /**
     * Runs on Dispatchers.IO. Guest requests are built from device identifiers and the install
     * date, while refresh requests also carry the stored refresh token; the raw Retrofit response
     * is returned for the caller to read.
     */
    private suspend fun requestToken(type: String): ApiResponse<BaseModel<LoginResponse>> =
        withContext(Dispatchers.IO) {

            if (type == "guest") {
                val guestTokenRequest = GuestTokenRequest(
                    AppUtils.generateGuestToken(),
                    "abcd",
                    PrefUtils.getDeviceToken(),
                    AppUtils.getStoredAppKey(),
                    AppUtils.getDeviceFingerprint(),
                    AppUtils.getOrStoreInstallDate(BaseApplication.appContext)
                )
                AuthRepository.requestGuestToken(guestTokenRequest)
            } else {
                val refreshToken = RefreshToken(
                    PrefUtils.getRefreshToken(),
                    PrefUtils.getDeviceToken(),
                    AppUtils.getStoredAppKey(),
                    AppUtils.getDeviceFingerprint(),
                    AppUtils.getOrStoreInstallDate(BaseApplication.appContext)
                )
                AuthRepository.refreshAuth(
                    refreshToken
                )
            }
        }


    companion object {
        /**
         * Class simple name, used as the prefix of every log tag here.
         */
        private val TAG = AuthInterceptor::class.simpleName
    }
}

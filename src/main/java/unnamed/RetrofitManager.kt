package unnamed

import com.google.gson.GsonBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import noice.app.BaseApplication
import noice.app.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of noice.app.rest.apiinterfaces. Every backend service lives under
 * one host, the app setting R.string.api_base_url, each under its own path prefix. All services
 * share one OkHttp client with the app's [AuthInterceptor], and parse JSON with Gson.
 */
object RetrofitManager {

    private val services = ConcurrentHashMap<String, Any>()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private val gson = GsonBuilder().setLenient().create()

    /** The backend's root URL, ending in '/'. */
    fun baseUrl(): String {
        val url = BaseApplication.getAppContext().getString(R.string.api_base_url)
        return if (url.endsWith("/")) url else "$url/"
    }

    /**
     * One Retrofit service per interface, created on first use. [prefix] is the service's path
     * under the base URL, e.g. "user-api/".
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>, prefix: String): T =
        services.getOrPut(service.name) {
            Retrofit.Builder()
                .baseUrl(baseUrl() + prefix)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(service) as Any
        } as T

    fun <T> accounting(service: Class<T>): T = create(service, "accounting-api/")

    fun <T> ads(service: Class<T>): T = create(service, "")

    fun <T> aggregated(service: Class<T>): T = create(service, "aggregated-api/")

    fun <T> asset(service: Class<T>): T = create(service, "asset-api/")

    fun <T> catalog(service: Class<T>): T = create(service, "catalog-api/")

    fun <T> community(service: Class<T>): T = create(service, "community-api/")

    fun <T> cdnConfig(service: Class<T>): T = create(service, "cdn-api/")

    fun <T> configuration(service: Class<T>): T = create(service, "configuration-api/")

    fun <T> playList(service: Class<T>): T = create(service, "playlist-api/")

    fun <T> search(service: Class<T>): T = create(service, "search-api/")

    fun <T> subscription(service: Class<T>): T = create(service, "subscription-api/")

    fun <T> user(service: Class<T>): T = create(service, "user-api/")

    fun <T> live(service: Class<T>): T = create(service, "live-api/")

    fun <T> notification(service: Class<T>): T = create(service, "notification-api/")

    fun <T> segment(service: Class<T>): T = create(service, "segment-api/")

    fun <T> contentPlayBack(service: Class<T>): T = create(service, "playback-api/")

    fun <T> userHistory(service: Class<T>): T = create(service, "history-api/")

    fun <T> campaign(service: Class<T>): T = create(service, "")
}

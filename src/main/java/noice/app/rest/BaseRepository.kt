package noice.app.rest

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import retrofit2.Response
import unnamed.NetworkUtils
import java.lang.reflect.Type

/**
 * Base of the repositories that make network-bound requests (a GsonHolder, whose gson reads and
 * writes the cache): network-bound requests that read the local
 * cache, emit it while the request runs, call the server, write page 1 back to the cache and emit
 * the result as a Resource.
 *
 * For one request:
 * - the cache (LocalCacheData under cacheKey) is read only for page 1 (a null page counts as 1),
 *   a non-empty key and isCache; an entry that does not parse counts as a miss;
 * - offline, the cached value is emitted as a cached success, or else a connection error, and
 *   nothing more;
 * - page 1 emits loading with the cached value (or null);
 * - a successful response with a body is written to the cache (page 1, non-empty key) and emitted
 *   as success, flagged with whether a cached value was there;
 * - a failed response throws ApiError (message, HTTP code, error body; HTTP 500 shows the general
 *   error text), which the callers' catch turns into an error Resource; a success without a body
 *   or a failure without an error body emits an error with the default message.
 */
abstract class BaseRepository : GsonHolder() {

    /**
     * The server's response body as a Flow of Resource, for the callers that map errors with their
     * own catch and collect or turn it into LiveData themselves.
     */
    inline fun <reified T> networkBoundResource(
        page: Int? = null,
        cacheKey: String? = null,
        noinline fetch: suspend () -> Response<T>
    ): Flow<Resource<Any?>> =
        networkBound(page, cacheKey, true, object : TypeToken<T>() {}.type, null, fetch) { it }

    /**
     * Same as above, with the cache read only when isCache is set.
     */
    inline fun <reified T> networkBoundFlowResource(
        page: Int? = null,
        cacheKey: String? = null,
        isCache: Boolean = false,
        noinline fetch: suspend () -> Response<T>
    ): Flow<Resource<Any?>> =
        networkBound(page, cacheKey, isCache, object : TypeToken<T>() {}.type, null, fetch) { it }

    /**
     * LiveData form: the result type R is the one the caller declares. When R is not itself a
     * BaseModel, the BaseModel envelope of the response is unwrapped to its data. Errors are
     * emitted as error Resources with the message and HTTP status code.
     */
    inline fun <reified R> networkBoundResource(
        page: Int? = null,
        cacheKey: String? = null,
        isCache: Boolean = true,
        noinline networkCall: suspend () -> Response<*>
    ): LiveData<Resource<R>> =
        networkBoundFlowResource<R>(page, cacheKey, isCache, networkCall).asLiveData(Dispatchers.IO)

    /**
     * Flow form of the above (the caller's Flow type decides whether the envelope is unwrapped).
     */
    @JvmName("networkBoundFlowResourceAny")
    inline fun <reified R> networkBoundFlowResource(
        page: Int? = null,
        cacheKey: String? = null,
        isCache: Boolean = false,
        noinline networkCall: suspend () -> Response<*>
    ): Flow<Resource<R>> {
        val unwrap = !BaseModel::class.java.isAssignableFrom(R::class.java)
        val resultType = object : TypeToken<R>() {}.type
        @Suppress("UNCHECKED_CAST")
        return (networkBound(
            page, cacheKey, isCache, resultType, if (unwrap) envelopeType(resultType) else null, networkCall
        ) {
            if (unwrap && it is BaseModel<*>) it.data else it
        } as Flow<Resource<R>>)
            .catch { emit(errorResource(it)) }
            .flowOn(Dispatchers.IO)
    }

    /** The cache holds the response body's JSON: a BaseModel envelope around R when the body has one. */
    @PublishedApi
    internal fun envelopeType(resultType: Type): Type =
        TypeToken.getParameterized(BaseModel::class.java, resultType).type

    @PublishedApi
    internal fun <R> errorResource(throwable: Throwable): Resource<R> = when (throwable) {
        is ApiError -> Resource.errorWithMessage(
            throwable.message,
            throwable,
            throwable.errorService?.httpBodyParsed?.statusCode ?: throwable.code ?: 0
        )
        is Exception -> Resource.errorWithMessage(throwable.message.toString(), throwable)
        else -> Resource.errorWithMessage(
            throwable.message.toString(),
            Exception(throwable.message.toString())
        )
    }

    @PublishedApi
    internal fun networkBound(
        page: Int?,
        cacheKey: String?,
        isCache: Boolean,
        cacheType: Type,
        envelopeType: Type?,
        fetch: suspend () -> Response<*>,
        map: (Any?) -> Any?
    ): Flow<Resource<Any?>> = flow {
        val pageNumber = page ?: 1
        val useCache = isCache && !cacheKey.isNullOrEmpty() && pageNumber == 1

        var cacheHit = false
        val cached: Any? = if (useCache) {
            val json = CacheUtils.database.localCacheDao().getCachedData(cacheKey!!)?.data
            if (!json.isNullOrEmpty()) {
                try {
                    // A stored JSON object is the BaseModel envelope when the result is unwrapped from one.
                    val element = JsonParser.parseString(json)
                    val type = if (envelopeType != null && element.isJsonObject) envelopeType else cacheType
                    val parsed: Any? = gson.fromJson(element, type)
                    cacheHit = parsed != null
                    parsed
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        } else null

        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getBaseAppContext())) {
            if (cached != null) {
                emit(Resource.success(map(cached), true))
            } else {
                emit(Resource.errorWithMessage<Any?>(Resource.getConnectionError()))
            }
            return@flow
        }

        if (pageNumber == 1) {
            emit(Resource.loading(cached?.let(map)))
        }

        val response = fetch()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (!cacheKey.isNullOrEmpty() && pageNumber == 1) {
                CacheUtils.putDataToCache(LocalCacheData(cacheKey, gson.toJson(body)))
            }
            emit(Resource.success(map(body), response.message(), cacheHit))
        } else if (!response.isSuccessful && response.errorBody() != null) {
            val errorBody = response.errorBody()?.string()
            val message = if (response.code() == 500) {
                BaseApplication.getBaseAppContext().getString(R.string.general_error)
            } else {
                response.message()
            }
            throw ApiError(response.code(), message, errorBody)
        } else {
            emit(Resource.errorWithMessage<Any?>(Resource.getDefaultMessage()))
        }
    }
}

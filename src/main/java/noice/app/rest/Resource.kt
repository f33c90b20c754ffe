/*
 * Wraps one outcome of a data load as a status (loading, success or error) with optional data,
 * message, cache flag, status code and exception. Every factory in the companion ends in the
 * primary constructor, and the error ones go through the four-argument secondary constructor. The
 * two stock messages come from app string resources when the companion is first touched, so the
 * application context must be ready by then. Equality, hashing and toString cover all six fields.
 */
package noice.app.rest

import noice.app.BaseApplication
import noice.app.R
import unnamed.ResourceStatus

/**
 *
 * Resource
 *
 * Resource class represents a `loading`, `success` or `error` result.
 * It will contain the data in case of `success`.
 *
 */


class Resource<out T : Any?>(
        val status: ResourceStatus,
        val data: T?,
        val message: String?,
        val wasCacheAvailable: Boolean? = false,
        val statusCodes: Int = 0,
        val exception: Exception? = null) {

    constructor(status: ResourceStatus, data: T?) : this(status, data, null)

    /**
     * The message falls back to the exception's message, so error(null, IOException("timeout"))
     * yields message "timeout" with status code 0.
     */
    constructor(status: ResourceStatus, message: String?, e: Exception?, statusCodes: Int) :
            this(status, null, message ?: e?.message, statusCodes = statusCodes, exception = e)

    companion object {
        // Read once, at companion initialization; every getter and alias below returns these
        // stored strings.
        private var defaultErrorMessage =
            BaseApplication.getBaseAppContext().getString(R.string.general_error)
        private var connectionErrorMessage =
            BaseApplication.getBaseAppContext().getString(R.string.this_action_requires_internet)

        fun getDefaultMessage(): String {
            return defaultErrorMessage
        }

        fun getConnectionError(): String = connectionErrorMessage

        fun defaultErrorMessage(): String = defaultErrorMessage

        // Property forms of the two messages above, as most callers read them.
        @get:JvmName("defaultMessageValue")
        val defaultMessage: String get() = defaultErrorMessage

        @get:JvmName("connectionErrorValue")
        val connectionError: String get() = connectionErrorMessage

        // Passes a null message, so the message becomes e.message and the status code is 0.
        fun <T : Any?> fromException(e: Exception): Resource<T> {
            return Resource(ResourceStatus.ERROR, null, e, 0)
        }

        fun <T : Any?> errorWithMessage(
            msg: String,
            e: Exception? = null,
            statusCodes: Int = 0
        ): Resource<T> {
            return Resource(ResourceStatus.ERROR, msg, e, statusCodes)
        }

        // Error forms the repositories call: a message, the failure behind it and the HTTP status code (0 if none).
        fun <T : Any?> error(msg: String?, e: Exception? = null, statusCodes: Int = 0): Resource<T> =
            Resource(ResourceStatus.ERROR, msg, e, statusCodes)

        // A Throwable that is not an Exception, such as an Error, keeps its message but leaves
        // exception null.
        fun <T : Any?> error(e: Throwable): Resource<T> =
            Resource(ResourceStatus.ERROR, e.message, e as? Exception, 0)

        fun <T : Any?> errorWithStatusCode(msg: String?, e: Exception?, statusCodes: Int): Resource<T> =
            Resource(ResourceStatus.ERROR, msg, e, statusCodes)

        fun <T : Any?> apiError(msg: String?, e: Exception?, statusCodes: Int): Resource<T> =
            Resource(ResourceStatus.ERROR, msg, e, statusCodes)

        // When the argument is typed Exception, Kotlin picks this overload over the Throwable one
        // as the more specific match.
        fun <T : Any?> errorWithCode(message: String?, error: Exception?, errorCode: Int): Resource<T> =
            Resource(ResourceStatus.ERROR, message, error, errorCode)

        // The form the flow error mappers call by name, with the failure as `throwable`.
        fun <T : Any?> errorWithCode(message: String?, throwable: Throwable?, errorCode: Int = 0): Resource<T> =
            Resource(ResourceStatus.ERROR, message, throwable as? Exception ?: throwable?.let { Exception(it) }, errorCode)

        // The same error forms under the parameter names that the flow error mappers pass by name.
        @JvmName("errorWithMessageNamed")
        fun <T : Any?> errorWithMessage(message: String?, throwable: Exception? = null, errorCode: Int = 0): Resource<T> =
            Resource(ResourceStatus.ERROR, message, throwable, errorCode)

        // Cached data served without a network request (offline, or read back from the local cache).
        fun <T : Any?> offline(data: T?): Resource<T> = success(data, true)
        // Each of these cache aliases is success(data, true), so wasCacheAvailable is true and
        // message is null.
        fun <T : Any?> offlineSuccess(data: T?): Resource<T> = success(data, true)
        fun <T : Any?> successFromCache(data: T?): Resource<T> = success(data, true)
        fun <T : Any?> fromCache(data: T?): Resource<T> = success(data, true)
        fun <T : Any?> cached(data: T?): Resource<T> = success(data, true)

        fun noInternetMessage(): String = connectionErrorMessage

        @get:JvmName("connectionErrorConstant")
        val CONNECTION_ERROR: String get() = connectionErrorMessage

        // Only gives isCache a default of false before delegating.
        fun <T : Any?> successWithMessage(data: T?, message: String?, isCache: Boolean = false): Resource<T> =
            successWithCacheFlag(data, message, isCache)

        fun connectionErrorMessage(): String = connectionErrorMessage

        @get:JvmName("noNetworkMessageValue")
        val noNetworkMessage: String get() = connectionErrorMessage

        // Leaves message null and wasCacheAvailable at its default false, so data may carry
        // partial or stale content while loading.
        fun <T : Any?> loading(data: T?): Resource<T> {
            return Resource(
                ResourceStatus.LOADING,
                data
            )
        }

        // The cache flag defaults to false; message, status code and exception are always null and
        // 0 here.
        fun <T : Any?> success(data: T?, cache: Boolean = false): Resource<T> {
            return Resource(
                ResourceStatus.SUCCESS,
                data,
                null,
                cache,
                0,
                null
            )
        }

        // Success with the server's message, as the network-bound flows emit it.
        fun <T : Any?> success(data: T?, message: String?, isCached: Boolean = false): Resource<T> =
            successWithCacheFlag(data, message, isCached)

        // The only success form that sets a message; statusCodes stays 0 even for server-sourced
        // data.
        fun <T : Any?> successWithCacheFlag(data: T?, message: String?, isFromCache: Boolean): Resource<T> {
            return Resource(
                ResourceStatus.SUCCESS,
                data,
                message,
                isFromCache,
                0,
                null
            )
        }
    }

    /**
     * Lets callers write val (status) = resource; no other component is declared.
     */
    operator fun component1(): ResourceStatus = status

    /**
     * exception is compared with Throwable's identity equals, so two errors built from different
     * exception instances are unequal even with the same message.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Resource<*>) return false

        if (status != other.status) return false
        if (data != other.data) return false
        if (message != other.message) return false
        if (wasCacheAvailable != other.wasCacheAvailable) return false
        if (statusCodes != other.statusCodes) return false
        if (exception != other.exception) return false

        return true
    }

    /**
     * Mixes the same six fields as equals with the usual 31 multiplier, so equal resources hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (wasCacheAvailable?.hashCode() ?: 0)
        result = 31 * result + statusCodes
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Resource(status=$status, data=$data, message=$message, wasCacheAvailable=$wasCacheAvailable, statusCodes=$statusCodes, exception=$exception)"
    }
}

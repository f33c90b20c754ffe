/*
 * Collects the settings for a network Request (headers, body, interceptors, retry, encryption and
 * compression) through chained setters, each of which returns the same builder, then checks them
 * and builds the Request. A builder can start empty from a URI and request type, or be seeded from
 * an existing Request so that the copy can be changed and built again. build is the only place
 * where validation happens.
 */
package unnamed

import android.net.Uri
import com.moengage.core.internal.rest.Request
import com.moengage.core.internal.rest.exceptions.InvalidRequestException
import java.security.InvalidKeyException
import org.json.JSONObject

internal class RequestBuilder2(val uri: Uri, val requestType: RequestType) {
    private var headers: MutableMap<String, String> = mutableMapOf()

    private var contentType: String = "application/json"

    private var retryCount: Int = 10

    private var retryEnabled: Boolean = true

    private var interceptors: MutableList<Interceptor> = mutableListOf()

    private var encryptionKey: EncryptionKey = EncryptionKey.defaultKey()

    private var encryptionEnabled: Boolean = false

    private var compressionEnabled: Boolean = CompressionUtils.isEnabled()

    private var body: JSONObject? = null

    /**
     * Every field except compressionEnabled is taken from the given request's accessors;
     * compression keeps the CompressionUtils.isEnabled() default unless setCompressionEnabled is
     * called.
     */
    constructor(request: Request) : this(request.k(), request.f()) {
        this.headers = request.b().toMutableMap()
        this.body = request.e()
        this.contentType = request.a()
        this.retryCount = request.j()
        this.retryEnabled = request.i()
        this.interceptors = request.c().toMutableList()
        this.encryptionKey = request.d()
        this.encryptionEnabled = request.h()
    }

    fun setBody(body: JSONObject?): RequestBuilder2 {
        this.body = body
        return this
    }

    fun addHeader(headerKey: String, headerValue: String): RequestBuilder2 {
        // Setting an existing key again replaces its earlier value.
        this.headers[headerKey] = headerValue
        return this
    }

    fun addInterceptor(interceptor: Interceptor): RequestBuilder2 {
        this.interceptors.add(interceptor)
        return this
    }

    fun addInterceptors(interceptors: List<Interceptor>): RequestBuilder2 {
        this.interceptors.addAll(interceptors)
        return this
    }

    @Throws(InvalidKeyException::class)
    fun build(): Request {
        // A GET with any body, including an empty JSONObject, is rejected.
        if (requestType == RequestType.GET && body != null) {
            throw InvalidRequestException("GET request cannot have a body.")
        }
        // This check follows the key's own isEnabled(), not the encryptionEnabled field, so an
        // enabled key with an empty key or version fails, whatever setEncryptionEnabled was given.
        if (encryptionKey.isEnabled() && (encryptionKey.key.isEmpty() || encryptionKey.version.isEmpty())) {
            throw InvalidKeyException("Encryption key & version cannot be null.")
        }
        return Request(
            requestType,
            headers,
            body,
            contentType,
            uri,
            retryCount,
            retryEnabled,
            interceptors,
            encryptionKey,
            encryptionEnabled,
            compressionEnabled
        )
    }

    fun setEncryptionEnabled(encryptionEnabled: Boolean): RequestBuilder2 {
        this.encryptionEnabled = encryptionEnabled
        return this
    }

    fun disableRetry(): RequestBuilder2 {
        this.retryEnabled = false
        return this
    }

    fun setEncryptionKey(networkDataEncryptionKey: EncryptionKey): RequestBuilder2 {
        this.encryptionKey = networkDataEncryptionKey
        return this
    }

    fun setCompressionEnabled(compressionEnabled: Boolean): RequestBuilder2 {
        this.compressionEnabled = compressionEnabled
        return this
    }
}

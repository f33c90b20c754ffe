/*
 * OkHttp interceptor that sends one trace per call, holding the URL, the stat type and the request
 * and response body sizes, to NetworkStatObserver.
 */
package unnamed

import noice.app.services.observer.InterceptorStatTrace
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NetworkStatInterceptor(private val type: NetworkStatType) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request: Request = chain.request()

        // A missing body counts as 0. OkHttp reports an unknown length as -1, and that value is
        // stored as is.
        val totalRequestSize = (request.body?.contentLength() ?: 0L).toLong()

        val response: Response = chain.proceed(request)
        val totalResponseSize = (response.body?.contentLength() ?: 0L)
        NetworkStatObserver.addTrace(
            type, InterceptorStatTrace( request.url.toString(),type,totalRequestSize,totalResponseSize)
        )
        return response

    }

}

/*
 * Emits one error Resource for the given throwable. An ApiError keeps its own message and the
 * status code parsed from its body, which defaults to 0.
 */
package noice.app.modules.coins.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun <T> FlowCollector<Resource<T?>>.emitErrorF(throwable: Throwable?) {
    when (throwable) {
        is ApiError -> {
            emit(Resource.errorWithMessage(throwable.message, throwable, throwable.errorService?.httpBodyParsed?.statusCode ?: 0))
        }
        is Error -> {
            emit(Resource.errorWithMessage(throwable.message.toString(), Exception(throwable.message.toString())))
        }
        else -> {
            emit(Resource.errorWithMessage(throwable?.message.toString(), throwable as Exception))
        }
    }
}

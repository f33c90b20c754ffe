/*
 * Same shape as completionCallback, but Resource<out Any?> lets a result of any type through.
 */
package unnamed

import noice.app.rest.Resource

inline fun completionCallbackAlt(noinline callback: ((Resource<out Any?>) -> Unit)?, crossinline holder: () -> Resource<out Any?>): (Throwable) -> Unit =
        { callback?.invoke(holder()) }

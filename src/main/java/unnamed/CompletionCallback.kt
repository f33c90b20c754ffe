/*
 * Returns a handler that ignores its Throwable; holder() runs only when callback is non-null.
 */
package unnamed

import noice.app.rest.Resource

inline fun <T> completionCallback(noinline callback: ((Resource<T>) -> Unit)?, crossinline holder: () -> Resource<T>): (Throwable) -> Unit =
        { callback?.invoke(holder()) }

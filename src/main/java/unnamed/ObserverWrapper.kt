/*
 * Adapts a Kotlin function into a LiveData Observer and forwards each emitted value to that
 * function.
 */
package unnamed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(arg: T) {
        function.invoke(arg)
    }

    override fun equals(other: Any?): Boolean {
        // Two wrappers are equal when they wrap the same function.
        return other is Observer<*> &&
            other is FunctionAdapter &&
            functionDelegate == other.functionDelegate
    }

    /**
     * Hashing the delegate keeps hashCode consistent with equals, which compares delegates across
     * any FunctionAdapter observer.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}

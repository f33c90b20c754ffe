/*
 * Adapts a plain function to a lifecycle Observer, forwarding each value to it.
 */
package noice.app.modules.profile.fragment

import kotlin.jvm.internal.FunctionAdapter
import androidx.lifecycle.Observer as Observer3

class FunctionWrapper<T>(private val function: (T) -> Unit) : Observer3<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Equality and hash follow the wrapped function, so two wrappers of the same function count as
     * one observer.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer3<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

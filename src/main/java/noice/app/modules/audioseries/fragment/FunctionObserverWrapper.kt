/*
 * Adapts a Kotlin function to a LiveData Observer and passes each value straight to it.
 */
package noice.app.modules.audioseries.fragment

import kotlin.jvm.internal.FunctionAdapter
import androidx.lifecycle.Observer

class FunctionObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers are equal when their functions are equal, so the same lambda wrapped twice
     * counts as one observer.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

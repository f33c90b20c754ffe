/*
 * Wraps a plain function as a lifecycle Observer and forwards each changed value to it.
 */
package noice.app.modules.dashboard.activity

import androidx.lifecycle.Observer as ChangeObserver
import kotlin.jvm.internal.FunctionAdapter as FunctionHolder

internal class FunctionObserver(private val function: (Any?) -> Unit) :
    ChangeObserver<Any?>,
    FunctionHolder {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equality and hashing follow the wrapped function, so two wrappers around the same function
     * compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean =
        other is ChangeObserver<*> &&
            other is FunctionHolder &&
            functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}

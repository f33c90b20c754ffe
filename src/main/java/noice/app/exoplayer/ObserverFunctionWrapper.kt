/*
 * Adapts a Kotlin function into an Observer whose equality and hash follow the wrapped function,
 * so two wrappers of one function count as one observer.
 */
package noice.app.exoplayer

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionWrapper(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(t: Any?) = function.invoke(t)
    override fun equals(other: Any?): Boolean = if (other is Observer<*> && other is FunctionAdapter)
        functionDelegate == other.functionDelegate
    else false

    override fun hashCode(): Int = functionDelegate.hashCode()
    override fun getFunctionDelegate(): Function<*> = function
}

package noice.app.modules.podcast.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a lambda as an Observer whose equality follows the lambda, so two adapters around the same
 * function count as the same observer.
 */
class FunctionObserverAdapter<T>(
    private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)

    // Identity is the wrapped function: two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean = this === other ||
            (other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate())

    /**
     * Uses the same delegate as equals, so equal adapters share a hash.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}

/*
 * A coroutine context element, found through its companion Key, that runs suspend blocks for event
 * handling.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface ContextElement : CoroutineContext.Element {
    suspend fun handleEvent(block: suspend () -> Unit)

    companion object Key : CoroutineContext.Key<ContextElement>
}

/*
 * Forwards the item count, content types, keys, the key-to-index map and item composition to the
 * provider that the wrapped State currently holds. It reads delegate.value on each call, so a new
 * provider in the State takes effect without replacing this object.
 */
package unnamed

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@OptIn(ExperimentalFoundationApi::class)
internal class DelegatingLazyLayoutItemProvider(
    private val delegate: State<LazyLayoutItemProvider>,
) : LazyLayoutItemProvider {
    override val itemCount: Int
        get() = delegate.value.itemCount

    override fun getContentType(index: Int): Any? = delegate.value.getContentType(index)

    @Composable
    override fun Item(
        index: Int,
    ) {
        delegate.value.Item(index)
    }

    override val keyToIndexMap: Map<Any, Int>
        get() = delegate.value.keyToIndexMap

    override fun getKey(index: Int): Any{
        return delegate.value.getKey(index)
    }
}

package noice.app.modules.profile.fragment.userprofile

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.GridItemSpan

// Grid span of the loading item
object LoadingItemSpanProvider : Function1<LazyGridItemSpanScope, Any> {
    /**
     * Ignores the scope; every call returns GridItemSpan(4).
     */
    override fun invoke(scope: LazyGridItemSpanScope): Any {
        return GridItemSpan(4)
    }
}

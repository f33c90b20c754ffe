package noice.app.modules.profile.fragment.userprofile

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.GridItemSpan

// Grid span of the empty-state item
object EmptyStateItemSpanProvider : Function1<LazyGridItemSpanScope, Any> {
    /**
     * Ignores the scope; every call returns GridItemSpan(6).
     */
    override fun invoke(scope: LazyGridItemSpanScope): Any {
        return GridItemSpan(6)
    }
}

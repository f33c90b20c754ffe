package noice.app.modules.profile.fragment.userprofile

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.GridItemSpan

// Grid span of the header item
object HeaderItemSpanProvider : Function1<LazyGridItemSpanScope, Any> {
    /**
     * Ignores the scope; every call returns GridItemSpan(2).
     */
    override fun invoke(scope: LazyGridItemSpanScope): Any {
        return GridItemSpan(2)
    }
}

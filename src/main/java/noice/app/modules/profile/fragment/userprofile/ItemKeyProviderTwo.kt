package noice.app.modules.profile.fragment.userprofile

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.GridItemSpan

// Grid span of the loading item
object ItemKeyProviderTwo : Function1<LazyGridItemSpanScope, Any> {
    /**
     * Ignores the scope; every call returns the result of l51.a(4).
     */
    override fun invoke(scope: LazyGridItemSpanScope): Any {
        return GridItemSpan(4)
    }
}

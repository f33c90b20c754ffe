/*
 * Creates a parent-filling ErrorView with the transparent colour passed to
 * setAllLayoutBackgrounds; as a (Context) -> ErrorView object, it can be passed wherever that
 * function type is expected.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import noice.app.R
import noice.app.views.ErrorView

internal object ErrorViewFactory : (Context) -> ErrorView {
    override fun invoke(context: Context): ErrorView {
        return ErrorView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setAllLayoutBackgrounds(R.color.transparent)
        }
    }
}

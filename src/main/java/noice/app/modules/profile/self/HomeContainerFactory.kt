/*
 * Builds a full-size FrameLayout with id R.id.homeContainer, the container that
 * replaceHomeFragment targets. Without a view carrying that id in the hierarchy, those fragment
 * transactions would have nowhere to place their fragment and would fail.
 */
package noice.app.modules.profile.self

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import noice.app.R

internal object HomeContainerFactory : (Context) -> FrameLayout {
    override fun invoke(context: Context): FrameLayout {
        return FrameLayout(context).apply {
            id = R.id.homeContainer
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}

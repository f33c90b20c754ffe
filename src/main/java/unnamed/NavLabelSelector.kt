/*
 * Looks up the large-label child of a Material navigation bar item by its resource id, exposed as
 * a function value for styling code.
 */
package unnamed

import android.view.View
import com.google.android.material.navigation.NavigationBarItemView
import noice.app.R

internal object NavLabelSelector : (NavigationBarItemView) -> View {
    override fun invoke(itemView: NavigationBarItemView): View {
        return itemView.getLabelView()
    }

    private fun NavigationBarItemView.getLabelView(): View {
        return findViewById(R.id.navigation_bar_item_large_label_view)
    }
}

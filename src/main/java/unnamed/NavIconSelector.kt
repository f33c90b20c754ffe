/*
 * Looks up the icon child of a Material navigation bar item by its resource id, exposed as a
 * reusable function value for styling code.
 */
package unnamed

import android.view.View
import com.google.android.material.navigation.NavigationBarItemView
import noice.app.R

internal object NavIconSelector : (NavigationBarItemView) -> View {
    override fun invoke(itemView: NavigationBarItemView): View {
        return itemView.getIconView()
    }

    private fun NavigationBarItemView.getIconView(): View {
        return findViewById(R.id.navigation_bar_item_icon_view)
    }
}

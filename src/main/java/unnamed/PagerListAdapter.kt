/*
 * Adapts a fixed list of prebuilt views to a ViewPager, one view per page. The init block
 * registers a page-change listener so that onPageChanged runs on every page selection. The views
 * are reused rather than inflated, so instantiateItem moves each view into the container and
 * destroyItem takes it out again.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Pages over ready-made views, one view a page. onPageChanged runs each time the pager settles on another page.
 */
class PagerListAdapter(
    pager: ViewPager,
    private val views: List<View>,
    private val onPageChanged: () -> Unit,
) : PagerAdapter() {

    init {
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onPageChanged()
            }
        })
    }

    override fun getCount(): Int = views.size

    /**
     * instantiateItem returns the view itself as the page key, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // The view is detached first because addView throws for a view that still has a parent.
        view.removeFromParent()
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}

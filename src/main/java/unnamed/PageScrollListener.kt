package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Reports the page a snapping RecyclerView settles on: when scrolling stops, the snapped view's
 * position is passed to the listener if it differs from the last one reported.
 */
class PageScrollListener(
    private val snapHelper: SnapHelper,
    private val onPageChangedListener: OnPageChangedListener
) : RecyclerView.OnScrollListener() {

    interface OnPageChangedListener {
        fun onPageChanged(pageNumber: Int)
    }

    private var lastPage = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        val snapView = snapHelper.findSnapView(layoutManager) ?: return
        val page = layoutManager.getPosition(snapView)
        if (page != lastPage) {
            lastPage = page
            onPageChangedListener.onPageChanged(page)
        }
    }
}

package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Asks for the next page when a list is scrolled to within a few rows of its end. A page counts as
 * loading from the call until [totalItemCount] grows; while it loads, a further call is made only
 * when the footer row is gone (the load failed), so the caller can tell the user.
 */
abstract class EndlessRecyclerOnScrollListener(
    private var layoutManager: RecyclerView.LayoutManager?
) : RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private var previousTotal = 0
    private var currentPage = 0
    private var enabled = true

    var isLoading = false
        private set

    /** The number of data rows, without the footer row. */
    abstract fun totalItemCount(): Int

    abstract fun onScrolledLoad(
        current_page: Int,
        totalItemCount: Int,
        recyclerView: RecyclerView?,
        isLoadMoreItemVisible: Boolean,
    )

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        this.layoutManager = layoutManager
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun reset() {
        previousTotal = 0
        currentPage = 0
        isLoading = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!enabled) return
        val lm = layoutManager ?: recyclerView.layoutManager ?: return
        val total = totalItemCount()
        if (isLoading && total > previousTotal) {
            isLoading = false
            previousTotal = total
        }
        val lastVisible = when (lm) {
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> return
        }
        if (total == 0 || lastVisible + visibleThreshold < total) return
        val footerVisible = lm.itemCount > total
        if (!isLoading) {
            currentPage++
            onScrolledLoad(currentPage, total, recyclerView, footerVisible)
            previousTotal = total
            isLoading = true
        } else if (!footerVisible) {
            onScrolledLoad(currentPage, total, recyclerView, false)
        }
    }
}

package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [spacing] px between the items of a list or grid. A horizontal list gets the gap
 * after every item but the last, a vertical list under every item but the last, a grid between
 * its columns and rows. [spanCount] is the number of columns when the layout manager is not a
 * grid (a grid's own span count wins). With [hasHeader] the first item is a full-width header and
 * gets no gap; [includeEdge] also puts the gap around the outer edges; [edgeSpacing] is added
 * before the first item and [bottomSpacing] after the last one.
 */
class SpacingItemDecoration(
    private val spacing: Int,
    private val spanCount: Int = 1,
    private val edgeSpacing: Int = 0,
    private val hasHeader: Boolean = false,
    private val includeEdge: Boolean = false,
    private val bottomSpacing: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val itemCount = state.itemCount
        if (hasHeader && adapterPosition == 0) return
        val position = if (hasHeader) adapterPosition - 1 else adapterPosition
        val count = if (hasHeader) itemCount - 1 else itemCount
        val isLast = adapterPosition == itemCount - 1

        val layoutManager = parent.layoutManager
        val columns = when (layoutManager) {
            is GridLayoutManager -> layoutManager.spanCount
            else -> spanCount
        }
        val horizontal = (layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

        if (columns > 1) {
            val column = position % columns
            if (includeEdge) {
                outRect.left = spacing - column * spacing / columns
                outRect.right = (column + 1) * spacing / columns
                if (position < columns) outRect.top = spacing
                outRect.bottom = spacing
            } else {
                outRect.left = column * spacing / columns
                outRect.right = spacing - (column + 1) * spacing / columns
                if (position >= columns) outRect.top = spacing
            }
            if (position < columns) outRect.top += edgeSpacing
            if (position / columns == (count - 1) / columns) outRect.bottom += bottomSpacing
        } else if (horizontal) {
            if (includeEdge && position == 0) outRect.left = spacing
            if (!isLast || includeEdge) outRect.right = spacing
            if (position == 0) outRect.left += edgeSpacing
            if (isLast) outRect.right += bottomSpacing
        } else {
            if (includeEdge && position == 0) outRect.top = spacing
            if (!isLast || includeEdge) outRect.bottom = spacing
            if (position == 0) outRect.top += edgeSpacing
            if (isLast) outRect.bottom += bottomSpacing
        }
    }
}

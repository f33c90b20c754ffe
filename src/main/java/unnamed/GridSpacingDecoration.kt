package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps for the wide-screen layouts (ClassResolver's large-screen mode): [itemSpacing] px between
 * the items of a row, [gridItemSpacing] px between the rows of a grid. A plain list gets the item
 * gap after every item but the last, and [edgeSpacing] px before the first and after the last item
 * (a row of filter chips gives only the edge spacing, which then also separates the items).
 */
class GridSpacingDecoration(
    private val itemSpacing: Int = 0,
    private val gridItemSpacing: Int = 0,
    private val edgeSpacing: Int? = null,
) : RecyclerView.ItemDecoration() {

    private val gap = if (itemSpacing == 0) edgeSpacing ?: 0 else itemSpacing

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager && layoutManager.spanCount > 1) {
            val spanCount = layoutManager.spanCount
            val column = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
            // Each column gives up an equal share, so all cells keep the same width.
            outRect.left = column * itemSpacing / spanCount
            outRect.right = itemSpacing - (column + 1) * itemSpacing / spanCount
            if (layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount) > 0) outRect.top = gridItemSpacing
        } else {
            val last = position == state.itemCount - 1
            val horizontal = (layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
            val edge = edgeSpacing ?: 0
            if (horizontal) {
                if (position == 0) outRect.left = edge
                outRect.right = if (last) edge else gap
            } else {
                if (position == 0) outRect.top = edge
                outRect.bottom = if (last) edge else gap
            }
        }
    }
}

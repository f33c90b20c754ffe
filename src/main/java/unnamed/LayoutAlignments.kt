/*
 * Provides alignment functions that place an item of a given size within layout bounds and return
 * its start position.
 */
package unnamed

object LayoutAlignments {
    private val startFunction: (layout: LayoutBounds, item: LayoutItem) -> Int? = { layout, _ ->
        layout.start
    }
    /**
     * For start 0, end 100 and size 30, this gives 0 + 70/2 = 35. On an odd gap, integer division
     * drops the extra unit.
     */
    private val centerFunction: (layout: LayoutBounds, item: LayoutItem) -> Int? = { layout, item ->
        layout.start + (layout.end - layout.start - item.size) / 2
    }
    private val endFunction: (layout: LayoutBounds, item: LayoutItem) -> Int? = { layout, item ->
        layout.end - item.size
    }

    fun `start`(): (layout: LayoutBounds, item: LayoutItem) -> Int? {
        return startFunction
    }

    fun center(): (layout: LayoutBounds, item: LayoutItem) -> Int? {
        return centerFunction
    }
}

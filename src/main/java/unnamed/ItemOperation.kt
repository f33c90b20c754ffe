package unnamed

/**
 * Removal of the row at [position] of a DraggableAdapter's data (a swiped-away row).
 * execute returns false when the position is outside the data.
 */
class ItemOperation(val position: Int, val hasHeader: Boolean) {
    fun execute(adapter: ItemTouchAdapter): Boolean {
        val data = adapter.getData()
        if (position < 0 || position >= data.size) return false
        data.removeAt(position)
        adapter.onItemDismiss(position)
        return true
    }
}

package unnamed

/** What the drag/swipe helper needs of a list adapter (DraggableAdapter): its rows and a dismiss. */
interface ItemTouchAdapter {
    fun getData(): MutableList<Any>

    fun onItemDismiss(position: Int)
}

package unnamed

/** Boolean to 0/1, as DraggableAdapter shifts positions by one when a header row is present. */
object BooleanConverter {
    fun toInt(value: Boolean): Int = if (value) 1 else 0
}

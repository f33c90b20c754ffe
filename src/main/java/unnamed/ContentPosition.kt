package unnamed

/**
 * Where a tooltip's card sits relative to its target. UNDEFINED lets TooltipLayout pick the side with the
 * most room.
 */
enum class ContentPosition {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    UNDEFINED
}

package unnamed

/**
 * A [Placeable] that measures within a [MeasureScope] and reports the positions of its alignment lines.
 */
internal abstract class LayoutCoordinator :
    Placeable(),
    MeasureScope {
    abstract val wrapped: LayoutCoordinator?
    abstract val coordinates: LayoutCoordinates
    abstract val hasMeasureResult: Boolean
    abstract val layoutNode: LayoutNode
    abstract val measureResult: MeasureResult
    abstract val wrappedBy: LayoutCoordinator?
    abstract val position: Long

    var isPlaced = false
    var isPlacingForAlignment = false

    abstract fun calculateAlignmentLine(alignmentLine: AlignmentLine): Int

    abstract fun replace()

    /**
     * Int.MIN_VALUE is returned unchanged, because adding the offset to it would turn the
     * no-position marker into an ordinary-looking number.
     */
    final override fun get(alignmentLine: AlignmentLine): Int {
        // Int.MIN_VALUE marks an alignment line without a position
        if (!hasMeasureResult) {
            return Int.MIN_VALUE
        }
        val measuredPosition = calculateAlignmentLine(alignmentLine)
        if (measuredPosition == Int.MIN_VALUE) {
            return Int.MIN_VALUE
        }
        // The placement offset along the line's axis is added to the measured position.
        return measuredPosition +
            if (alignmentLine is VerticalAlignmentLine) placementOffset.x else placementOffset.y
    }

    /**
     * Notifies the alignment lines that depend on this wrapper's position: its own owner's lines when
     * the outer wrapper belongs to another layout node, otherwise the parent owner's lines.
     */
    fun LayoutNodeWrapper.invalidateAlignmentLinesFromPositionChange() {
        // The check compares layout nodes, so wrappers that share this node report to the parent
        // owner instead.
        if (outerWrapper?.layoutNode != layoutNode) {
            alignmentLinesOwner.alignmentLines.onAlignmentsChanged()
        } else {
            alignmentLinesOwner.parentAlignmentLinesOwner?.alignmentLines?.onAlignmentsChanged()
        }
    }
}

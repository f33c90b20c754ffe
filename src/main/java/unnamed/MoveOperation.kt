package unnamed

/** A finished drag of a DraggableAdapter row: from [fromPosition] to [toPosition] of its data. */
class MoveOperation(val fromPosition: Int, val toPosition: Int, val hasHeader: Boolean)

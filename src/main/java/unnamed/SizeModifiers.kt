/*
 * Builds layout modifiers for fixed, bounded, fill and wrap-content sizing, and each one appends a
 * single element to the receiver with then. The fill and wrap functions return shared top-level
 * elements for their common arguments and build a new element otherwise, so repeated default calls
 * reuse one instance. The size functions all create a SizeElement; they differ in which bounds
 * they set and in enforceIncoming, which is false only in requiredSize. Inspector info is attached
 * only when isDebugInspectorInfoEnabled is true; otherwise NoInspectorInfo is passed.
 */
package unnamed

/**
 * Full-fraction fill element shared by every fillMaxWidth call with fraction 1.0f.
 */
@JvmField
val fillWholeMaxWidth = fillWidthElement(1.0f)

@JvmField
val fillWholeMaxHeight = fillHeightElement(1.0f)

@JvmField
val fillWholeMaxSize = fillSizeElement(1.0f)

/**
 * Bounded centered width element, returned by wrapContentWidth only for CenterHorizontally with
 * unbounded false.
 */
@JvmField
val wrapContentWidthCenter = wrapWidthElement(Alignment.CenterHorizontally, false)

@JvmField
val wrapContentWidthStart = wrapWidthElement(Alignment.Start, false)

@JvmField
val wrapContentHeightCenter = wrapHeightElement(Alignment.CenterVertically, false)

@JvmField
val wrapContentHeightTop = wrapHeightElement(Alignment.Top, false)

/**
 * Shared wrapContentSize elements for Center and TopStart, used only when unbounded is false.
 */
@JvmField
val wrapContentSizeCenter = wrapSizeElement(Alignment.Center, false)

@JvmField
val wrapContentSizeTopStart = wrapSizeElement(Alignment.TopStart, false)

/**
 * Returns a cached element when unbounded is false and align is CenterVertically or Top;
 * wrapContentHeight(Alignment.Bottom) or any unbounded call builds a fresh element instead.
 */
fun Modifier.wrapContentHeight(
    align: Alignment.Vertical = Alignment.CenterVertically,
    unbounded: Boolean = false
): Modifier {
    return then(
        if (align == Alignment.CenterVertically && !unbounded) {
            wrapContentHeightCenter
        } else if (align == Alignment.Top && !unbounded) {
            wrapContentHeightTop
        } else {
            wrapHeightElement(align, unbounded)
        }
    )
}

fun Modifier.wrapContentSize(
    align: Alignment = Alignment.Center,
    unbounded: Boolean = false
): Modifier {
    return then(
        if (align == Alignment.Center && !unbounded) {
            wrapContentSizeCenter
        } else if (align == Alignment.TopStart && !unbounded) {
            wrapContentSizeTopStart
        } else {
            wrapSizeElement(align, unbounded)
        }
    )
}

fun Modifier.wrapContentWidth(
    align: Alignment.Horizontal = Alignment.CenterHorizontally,
    unbounded: Boolean = false
): Modifier {
    return then(
        if (align == Alignment.CenterHorizontally && !unbounded) {
            wrapContentWidthCenter
        } else if (align == Alignment.Start && !unbounded) {
            wrapContentWidthStart
        } else {
            wrapWidthElement(align, unbounded)
        }
    )
}

fun fillHeightElement(fraction: Float): FillElement {
    return FillElement(Direction.Vertical, fraction, { _: InspectorInfo -> throw NullPointerException() })
}

fun fillSizeElement(fraction: Float): FillElement {
    return FillElement(Direction.Both, fraction, { _: InspectorInfo -> throw NullPointerException() })
}

fun fillWidthElement(fraction: Float): FillElement {
    return FillElement(Direction.Horizontal, fraction, { _: InspectorInfo -> throw NullPointerException() })
}

/**
 * The position lambda puts align(0, size.height) on the y axis and keeps x at 0; with centered
 * alignment and a height of 40, the offset is (0, 20).
 */
fun wrapHeightElement(align: Alignment.Vertical, unbounded: Boolean): WrapContentElement {
    return WrapContentElement(
        Direction.Vertical,
        unbounded,
        { size: IntSize, _: LayoutDirection -> IntOffset(0, align.align(0, size.height)) },
        align,
        { _: InspectorInfo -> throw NullPointerException() }
    )
}

/**
 * Aligns a zero-sized box within size and passes layoutDirection on, so horizontal placement can
 * mirror in right-to-left layouts.
 */
fun wrapSizeElement(align: Alignment, unbounded: Boolean): WrapContentElement {
    return WrapContentElement(
        Direction.Both,
        unbounded,
        { size: IntSize, layoutDirection: LayoutDirection -> align.align(IntSize.Zero, size, layoutDirection) },
        align,
        { _: InspectorInfo -> throw NullPointerException() }
    )
}

/**
 * Only x varies and is computed with layoutDirection; y is fixed at 0.
 */
fun wrapWidthElement(align: Alignment.Horizontal, unbounded: Boolean): WrapContentElement {
    return WrapContentElement(
        Direction.Horizontal,
        unbounded,
        { size: IntSize, layoutDirection: LayoutDirection ->
            IntOffset(align.align(0, size.width, layoutDirection), 0)
        },
        align,
        { _: InspectorInfo -> throw NullPointerException() }
    )
}

/**
 * Both minimums default to Dp.Unspecified and go to UnspecifiedConstraintsElement unchanged; no
 * maximum is passed.
 */
fun Modifier.defaultMinSize(
    minWidth: Dp = Dp.Unspecified,
    minHeight: Dp = Dp.Unspecified
): Modifier {
    return then(
        UnspecifiedConstraintsElement(
            minWidth,
            minHeight,
            if (isDebugInspectorInfoEnabled) {
                { _: InspectorInfo -> throw NullPointerException() }
            } else {
                NoInspectorInfo
            }
        )
    )
}

/**
 * fillMaxHeight() and fillMaxHeight(1.0f) reuse fillWholeMaxHeight; fillMaxHeight(0.5f) builds a
 * new FillElement on each call.
 */
fun Modifier.fillMaxHeight(fraction: Float = 1.0f): Modifier {
    return then(if (fraction == 1.0f) fillWholeMaxHeight else fillHeightElement(fraction))
}

fun Modifier.fillMaxSize(fraction: Float = 1.0f): Modifier {
    return then(if (fraction == 1.0f) fillWholeMaxSize else fillSizeElement(fraction))
}

fun Modifier.fillMaxWidth(fraction: Float = 1.0f): Modifier {
    return then(if (fraction == 1.0f) fillWholeMaxWidth else fillWidthElement(fraction))
}

/**
 * Sets minHeight and maxHeight to the same value to fix the height and leaves SizeElement's width
 * parameters at their defaults; enforceIncoming is true, unlike in requiredSize.
 */
fun Modifier.height(height: Dp): Modifier {
    return then(
        SizeElement(
            minHeight = height,
            maxHeight = height,
            enforceIncoming = true,
            inspectorInfo = if (isDebugInspectorInfoEnabled) {
                { _: InspectorInfo -> throw NullPointerException() }
            } else {
                NoInspectorInfo
            }
        )
    )
}

/**
 * Sets only the height range; a bound left out stays Dp.Unspecified, so heightIn(min = 48.dp)
 * passes maxHeight as Dp.Unspecified.
 */
fun Modifier.heightIn(
    min: Dp = Dp.Unspecified,
    max: Dp = Dp.Unspecified
): Modifier {
    return then(
        SizeElement(
            minHeight = min,
            maxHeight = max,
            enforceIncoming = true,
            inspectorInfo = if (isDebugInspectorInfoEnabled) {
                { _: InspectorInfo -> throw NullPointerException() }
            } else {
                NoInspectorInfo
            }
        )
    )
}

fun Modifier.requiredSize(size: Dp): Modifier {
    val inspectorInfo: (InspectorInfo) -> Unit = if (isDebugInspectorInfoEnabled) {
        { _: InspectorInfo -> throw NullPointerException() }
    } else {
        NoInspectorInfo
    }
    // The arguments are minWidth, minHeight, maxWidth and maxHeight in that order, so all four
    // bounds equal size; enforceIncoming is false here.
    return then(SizeElement(size, size, size, size, false, inspectorInfo))
}

fun Modifier.requiredSize(width: Dp, height: Dp): Modifier {
    val inspectorInfo: (InspectorInfo) -> Unit = if (isDebugInspectorInfoEnabled) {
        { _: InspectorInfo -> throw NullPointerException() }
    } else {
        NoInspectorInfo
    }
    // For requiredSize(10.dp, 20.dp) this passes 10, 20, 10, 20, so both width bounds are 10 and
    // both height bounds are 20.
    return then(SizeElement(width, height, width, height, false, inspectorInfo))
}

fun Modifier.size(size: Dp): Modifier {
    val inspectorInfo: (InspectorInfo) -> Unit = if (isDebugInspectorInfoEnabled) {
        { _: InspectorInfo -> throw NullPointerException() }
    } else {
        NoInspectorInfo
    }
    // Same four bounds as requiredSize(size), but with enforceIncoming true.
    return then(SizeElement(size, size, size, size, true, inspectorInfo))
}

fun Modifier.size(width: Dp, height: Dp): Modifier {
    val inspectorInfo: (InspectorInfo) -> Unit = if (isDebugInspectorInfoEnabled) {
        { _: InspectorInfo -> throw NullPointerException() }
    } else {
        NoInspectorInfo
    }
    // Same as requiredSize(width, height), except that enforceIncoming is true.
    return then(SizeElement(width, height, width, height, true, inspectorInfo))
}

/**
 * All four bounds are required here and go to SizeElement in the same order as the parameters.
 */
fun Modifier.sizeIn(minWidth: Dp, minHeight: Dp, maxWidth: Dp, maxHeight: Dp): Modifier {
    return then(
        SizeElement(
            minWidth,
            minHeight,
            maxWidth,
            maxHeight,
            true,
            if (isDebugInspectorInfoEnabled) {
                { _: InspectorInfo -> throw NullPointerException() }
            } else {
                NoInspectorInfo
            }
        )
    )
}

/**
 * Pins the width by setting minWidth and maxWidth to one value; the height parameters keep
 * SizeElement's defaults.
 */
fun Modifier.width(width: Dp): Modifier {
    return then(
        SizeElement(
            minWidth = width,
            maxWidth = width,
            enforceIncoming = true,
            inspectorInfo = if (isDebugInspectorInfoEnabled) {
                { _: InspectorInfo -> throw NullPointerException() }
            } else {
                NoInspectorInfo
            }
        )
    )
}

/**
 * Width counterpart of heightIn; Dp.Unspecified bounds are passed on unchanged.
 */
fun Modifier.widthIn(
    min: Dp = Dp.Unspecified,
    max: Dp = Dp.Unspecified
): Modifier {
    return then(
        SizeElement(
            minWidth = min,
            maxWidth = max,
            enforceIncoming = true,
            inspectorInfo = if (isDebugInspectorInfoEnabled) {
                { _: InspectorInfo -> throw NullPointerException() }
            } else {
                NoInspectorInfo
            }
        )
    )
}

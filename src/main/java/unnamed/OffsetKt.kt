/*
 * Adds offset elements to a Tp1 through C. One takes a Density lambda that yields an IntOffset,
 * and the other takes fixed x and y floats. Inspector properties are named only when VQ0.c() is
 * true.
 */
package unnamed

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

// Inspector info is only built while debug inspection is enabled.
fun Tp1.offset(offset: Density.() -> IntOffset) =
    C(PA1(offset, true, if (VQ0.c()) {
        { info: YQ0 ->
            info.name = "offset"
            info.properties["offset"] = offset
        }
    } else {
        VQ0.a()
    }))

/**
 * Each coordinate defaults to Gc0.h(0) when it is omitted.
 */
fun Tp1.offsetXY(
    x: Float = Gc0.h(0),
    y: Float = Gc0.h(0)
) = C(
    OA1(x, y, true, if (VQ0.c()) {
        { info: YQ0 ->
            info.name = "offset"
            info.properties["x"] = x
            info.properties["y"] = y
        }
    } else {
        VQ0.a()
    }
    )
)

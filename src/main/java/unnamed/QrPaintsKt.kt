/*
 * Each toPaint call creates a new Paint and passes it, with the position and neighbor set, to the
 * color's b; isNotTransparent is false only for d.
 */
package unnamed

import android.graphics.Paint
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor

fun QrVectorColor.toPaint(left: Float, top: Float, neighbors: NeighborSet): Paint {
    return Paint().also {
        b(it, left, top, neighbors)
    }
}

val QrVectorColor.isNotTransparent: Boolean get() = when (this) {
    is QrVectorColor.d -> false
    else -> true
}

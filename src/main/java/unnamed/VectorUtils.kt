/*
 * Helpers that create, wrap and copy AnimationVector values component by component.
 */
package unnamed

fun AnimationVector.copyInto(source: AnimationVector) {
    // Loops over this vector's size, so source needs at least that many components.
    for (i in 0 until size) {
        set(i, source.get(i))
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : AnimationVector> T.newInstance(): T = newVector() as T

fun Float.vectorOf() = AnimationVector1D(this)

fun <T : AnimationVector> T.copyVector(): T {
    val result = newInstance()

    for (i in 0 until result.size) {
        result.set(i, get(i))
    }

    return result
}

/*
 * Delegates rendering of a Path to one shared PathRenderer held by this object.
 */
package unnamed

import android.graphics.Path

object EdgeRendererSingleton : EdgeRenderer {
    private val renderer: PathRenderer = PathRenderer()
    override fun Path.render(v: Float, neighbors: NeighborSet) {
        with(renderer) { this@render.render(v, neighbors) }
    }
}

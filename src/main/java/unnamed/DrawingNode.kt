/*
 * A modifier node that draws by running a stored lambda, which setOnDraw replaces for later draws.
 */
package unnamed

class DrawingNode(onDraw: ContentDrawScope.() -> Unit) : Modifier.Node(), DrawModifier {
    private var onDraw: ContentDrawScope.() -> Unit = onDraw

    fun setOnDraw(onDraw: ContentDrawScope.() -> Unit) {
        this.onDraw = onDraw
    }

    override fun ContentDrawScope.draw() {
        onDraw()
    }
}

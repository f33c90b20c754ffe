/*
 * Passes a base Widget to the superclass and adds progress bar properties, both shown by toString.
 */
package unnamed

class ProgressbarWidget(
    widget: Widget,
    val properties: ProgressbarProperties,
) : Widget(
    widget
) {

    override fun toString(): String =
        "ProgressbarWidget(widget= ${super.toString()},properties= $properties)"
}

/*
 * A Compose modifier node with a mutable layoutId that supplies itself to the parent as parent
 * data.
 */
package unnamed

class LayoutIdHolder constructor(override var layoutId: Any) :
    Modifier.Node(), LayoutIdParentData, ParentDataModifierNode {

    override fun Density.applyTo(parentData: Any?): Any = this@LayoutIdHolder
}

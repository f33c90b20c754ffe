/*
 * Wraps a list of annotation descriptors, delegating emptiness, iteration and string form to it.
 */
package unnamed

class AnnotationList(val annotations: List<AnnotationDescriptor>) : Annotations {

    override fun isEmpty(): Boolean = annotations.isEmpty()

    override fun iterator(): Iterator<AnnotationDescriptor> = annotations.iterator()

    override fun toString(): String = annotations.toString()
}

/*
 * Wraps an AnnotationSet as an Attribute. Merging with another holder builds a new holder from
 * AnnotationUtils.combine, and a null one returns this. Intersecting keeps this holder only when
 * the other is equal.
 */
package unnamed

import kotlin.reflect.KClass

/** An [Attribute] that carries a set of annotations. */
class AnnotationHolder(val annotations: AnnotationSet) : Attribute() {
    /**
     * Casting with `as` throws ClassCastException if the attribute is non-null but not an
     * AnnotationHolder.
     */
    override fun mergeWith(m: Attribute?): Attribute = merge(m as AnnotationHolder?)

    override fun key(): KClass<*> {
        return AnnotationHolder::class
    }

    override fun intersectWith(m: Attribute?): Attribute? = intersect(m as AnnotationHolder?)

    fun merge(other: AnnotationHolder?): AnnotationHolder {
        if (other == null) {
            return this
        }
        return AnnotationHolder(AnnotationUtils.combine(annotations, other.annotations))
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AnnotationHolder) {
            return false
        }
        return other.annotations == annotations
    }

    /**
     * Uses the equals below, so any holder with an equal annotation set returns this; a null or
     * differing one returns null.
     */
    fun intersect(other: AnnotationHolder?) = if (other == this) this else null

    override fun hashCode(): Int {
        return annotations.hashCode()
    }
}

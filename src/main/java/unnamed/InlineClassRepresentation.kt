/*
 * Exposes its one underlying property name and type as a single pair.
 */
package unnamed

class InlineClassRepresentation(
    val underlyingPropertyName: PropertyName,
    val underlyingType: TypeRef,
) : Mappable() {

    override fun toPairs(): List<Pair<PropertyName, TypeRef>> =
        listOf(underlyingPropertyName to underlyingType)
}

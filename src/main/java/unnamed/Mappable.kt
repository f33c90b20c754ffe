/*
 * Rewrites every type a representation holds with the given function, keeping names and the
 * concrete subclass. The when covers both subclasses, so no else branch is needed.
 */
package unnamed

sealed class Mappable {
    fun map(transform: (Type) -> Type): Mappable =
        when (this) {
            is InlineClassRepresentation ->
                InlineClassRepresentation(underlyingPropertyName, transform(underlyingType))
            is MappedEntries -> {
                MappedEntries(entries().map { (name, type) ->
                    name to transform(type)
                })
            }
        }

    abstract fun entries(): List<Pair<Name, Type>>
}

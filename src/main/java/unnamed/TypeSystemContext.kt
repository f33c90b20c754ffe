/*
 * Declares type-system queries, as extension functions on type, type-parameter and constructor
 * markers, covering primitive and inline-class kinds, upper bounds, annotations, underlying types
 * and qualified names. Only makeNullable has a body. It converts the receiver with asSimpleType,
 * then asks withNullability for the nullable form.
 */
package unnamed

interface TypeSystemContext : TypeSystemBase {
    fun TypeConstructorMarker.primitiveKind(): PrimitiveTypeKind

    fun TypeParameterMarker.representativeUpperBound(): TypeMarker

    fun TypeMarker.hasAnnotation(name: QualifiedName): Boolean

    fun TypeConstructorMarker.isUnderKotlinPackage(): Boolean

    fun TypeConstructorMarker.isInlineClass(): Boolean

    fun TypeMarker.underlyingType(): TypeMarker

    // Falls back to the receiver itself when it has no nullable simple form.
    fun TypeMarker.makeNullable(): TypeMarker {
        val simpleReceiver: SimpleTypeMarker? = asSimpleType(this)
        if (simpleReceiver != null) {
            return withNullability(simpleReceiver, true) ?: this
        }

        return this
    }

    fun TypeConstructorMarker.classQualifiedName(): RawQualifiedName

    fun TypeConstructorMarker.primitiveArrayKind(): PrimitiveTypeKind
}

/*
 * Supplies the AbstractAnnotationChecker hooks for one owner, working on AnnotationCarrier values.
 * Each type hook casts its KotlinTypeMarker to ResolvedType, so a marker of another class throws
 * ClassCastException. The hooks then hand off to TypeUtils, TypeChecks, TypeDescriptors or the
 * components of containerContext, which also supply visibility, strictness, the default qualifier
 * and the type checker. A null owner gives no own annotations and is never deprecated.
 */
package unnamed

class AnnotationContextChecker
    (
    private val owner: Annotated?,
    override val isFromJavaContainer: Boolean,
    private val containerContext: ContainerContext,
    override val containerApplicabilityType: ApplicabilityType,
    override val isNewInferenceOn: Boolean = false
) : AbstractAnnotationChecker<AnnotationCarrier>() {

    override fun KotlinTypeMarker.isArrayOrErrorType(): Boolean = (this as ResolvedType).unwrap() is ArrayOrErrorType
    override fun getDefaultTypeQualifier(): DefaultTypeQualifierInfo? = containerContext.components.defaultTypeQualifier
    override fun KotlinTypeMarker.isPrimitiveArray(): Boolean = TypeChecks.isPrimitiveArrayType(this as ResolvedType)
    override fun KotlinTypeMarker.toClassifier(): ResolvedType = TypeUtils.normalize(this as ResolvedType)

    override fun AnnotationCarrier.isTypeAnnotationApplicable(): Boolean {
        // True for a TypeQualifierAnnotation that is applicable to types. It is also true for a
        // TypeParameterMarker when strict nullability is off and the marker is either type-use or
        // the container is TYPE_PARAMETER_BOUNDS, so in strict mode only the first case can hold.
        return ((this is TypeQualifierAnnotation) &&
                (this.isApplicableToType()))
                || ((this is TypeParameterMarker)
                && (!isStrictNullability)
                && (this.isTypeUse() ||
                containerApplicabilityType == ApplicabilityType.TYPE_PARAMETER_BOUNDS))

    }

    override val ignoredAnnotationsFilter: IgnoredAnnotationsFilter get() = DefaultIgnoredAnnotations

    override fun KotlinTypeMarker.annotationsOf(): Iterable<AnnotationCarrier> = (this as ResolvedType).annotations

    override fun getOwnAnnotations(): Iterable<AnnotationCarrier> = owner?.getAnnotations() ?: emptyList()


    override val containerVisibility: AnnotationVisibility
        get() = containerContext.visibility

    override val isDeprecatedOwner: Boolean
        get() {
            val deprecatable = (owner as? DeprecatableAnnotated)
            return deprecatable != null && deprecatable.deprecationInfo != null
        }

    override val isStrictNullability: Boolean get() = containerContext.components.settings.isStrict

    override fun KotlinTypeMarker.defaultQualifiers(): QualifierInfo? =
        TypeDescriptors.descriptorOf(this as ResolvedType)?.let { QualifierFactory.fromDescriptor(it) }

    override fun KotlinTypeMarker.isEqualTypes(other: KotlinTypeMarker): Boolean =
        containerContext.components.typeChecker.equalTypes(this as ResolvedType, other as ResolvedType)

    override fun TypeWithAnnotationCandidate.isTypeWithAnnotation(): Boolean = this is AnnotationTypeMarker
}

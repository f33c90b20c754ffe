package unnamed

/**
 * Represents a declaration that has annotations.
 */
interface AnnotatedDeclaration : AnnotationOwner {

    /**
     * Returns the first match; annotations without a class id never match.
     */
    fun findAnnotation(fqName: FqName): AnnotationElement? =
        annotations.firstOrNull { it.getClassId()?.toFqName() == fqName }

}

/*
 * Defines an abstract set of hooks for descriptor resolution on top of TypeNormalizer, plus a
 * default object that opts out of all of them. The default resolves no class id or descriptor and
 * skips no module or type constructor. It builds member scopes by running the given computation
 * and reads supertypes straight from the class's type constructor. It normalizes a type by casting
 * it to KotlinType, so callers get their own input back.
 */
package unnamed

abstract class DescriptorResolutionExtension : TypeNormalizer() {
    abstract fun resolveClassId(classId: ClassId): ClassDescriptor?

    abstract fun resolveClass(
        classDescriptor: ClassDescriptor,
        compute: Computation
    ): MemberScope

    abstract fun shouldSkipModule(moduleDescriptor: ModuleDescriptor): Boolean

    abstract fun shouldSkipTypeConstructor(typeConstructor: TypeConstructor): Boolean

    abstract fun resolveDescriptor(descriptor: DeclarationDescriptor): ClassifierDescriptor?

    abstract fun getSupertypes(classDescriptor: ClassDescriptor): Collection<TypeMarker?>

    abstract fun unwrapType(type: TypeMarker): KotlinType?

    object DefaultResolutionExtension : DescriptorResolutionExtension() {
        override fun resolveClassId(classId: ClassId): ClassDescriptor? = null

        override fun resolveClass(
            classDescriptor: ClassDescriptor,
            compute: Computation
        ): MemberScope {
            // The computation's result is cast, so it must already be a MemberScope or a
            // ClassCastException is thrown.
            return compute.invoke() as MemberScope
        }

        override fun shouldSkipModule(moduleDescriptor: ModuleDescriptor): Boolean {
            return false
        }

        override fun shouldSkipTypeConstructor(typeConstructor: TypeConstructor): Boolean {
            return false
        }

        // The override narrows the return type to ClassDescriptor?, which Kotlin allows as a
        // covariant return.
        override fun resolveDescriptor(descriptor: DeclarationDescriptor): ClassDescriptor? = null

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<TypeMarker?> {
            return classDescriptor.typeConstructor.supertypes
        }

        // Requires the marker to be a KotlinType, or the cast throws; normalizeType inherits this
        // rule because it delegates here.
        override fun unwrapType(type: TypeMarker): KotlinType {
            return type as KotlinType
        }

        override fun normalizeType(type: TypeMarker): TypeMarker {
            return unwrapType(type)
        }
    }

}

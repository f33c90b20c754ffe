/*
 * Finds the ClassDescriptor for a Java class. Classes from source come from the resolver cache,
 * nested classes come through their outer class, and top-level classes come from the first package
 * fragment of their parent package.
 */
package unnamed

public class JavaClassDescriptorResolver(
    val packageFragmentProvider: PackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache,
) {

    public fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        val fqName = javaClass.getFqName()
        // Source classes are answered only by the cache, and a null from the cache is returned as
        // is.
        if (fqName != null && javaClass.getSource() === SourceKind.SOURCE) {
            return javaResolverCache.getClassResolvedFromSource(fqName)
        }

        val classOwner = javaClass.getOuterClass()
        // Nested classes resolve through the outer class's inner classes scope; null if the outer class
        // or a ClassDescriptor isn't found.
        if (classOwner != null) {
            val outerClassifier = resolveClass(classOwner)
            val outerClassScope =
                if (outerClassifier != null) outerClassifier.getUnsubstitutedInnerClassesScope() else null
            val innerClassifier =
                if (outerClassScope != null) outerClassScope.getContributedClassifier(
                    javaClass.getName(),
                    LookupOrigin.FROM_JAVA_LOADER
                ) else null
            return if (innerClassifier is ClassDescriptor) innerClassifier else null
        }

        // A top-level class without a qualified name has no package to search.
        if (fqName == null) return null

        val firstPackageFragment =
            packageFragmentProvider.getPackageFragments(fqName.parent()).firstOrNull()
        return firstPackageFragment?.findClass(javaClass)
    }
}

/*
 * Supplies package fragments for one module by looking each package name up through the finder
 * from the resolver components. collectPackageFragments, getPackageFragments and getSubPackages
 * all go through getOrCreatePackageFragment. That method creates one JavaPackageFragment per name
 * and keeps it in a cache from the shared storage. A name with no package found yields null or an
 * empty result, and nothing is cached for it.
 */
package unnamed

class LazyJavaPackageFragmentProvider(
    components: ResolverComponents
) : ExtendedPackageFragmentProvider {
    /**
     * Built with an empty resolver scope and a lazily supplied null value, and shared by every
     * fragment this provider creates.
     */
    private val resolveContext: ResolveContext = ResolveContext(
        components,
        ResolverScope.Empty,
        lazyOf(null)
    )

    private val packageFragmentCache: NullableValueCache = resolveContext.getStorage().createCache()

    override fun collectPackageFragments(
        fqName: FqName,
        packageFragments: MutableCollection<PackageFragment?>
    ) {
        CollectionUtils.addIfNotNull(packageFragments, getOrCreatePackageFragment(fqName))
    }

    // Returns true when no package is found for the given name.
    override fun doesPackageExist(fqName: FqName): Boolean {
        return resolveContext.getComponents().getFinder().findPackage(
            fqName
        ) == null
    }

    override fun getPackageFragments(fqName: FqName): List<PackageFragment?> {
        return listOfNotNull(
            getOrCreatePackageFragment(fqName)
        )
    }

    /**
     * The finder lookup runs on every call, even when the name is already cached, and the cache is
     * consulted only after a package is found.
     */
    private fun getOrCreatePackageFragment(fqName: FqName): JavaPackageFragment? {
        val foundPackage = resolveContext.getComponents().getFinder().findPackage(
            fqName
        )
            ?: return null

        return packageFragmentCache.computeIfAbsent(
            fqName
        ) {
            JavaPackageFragment(
                resolveContext, foundPackage
            )
        } as JavaPackageFragment?
    }

    override fun getSubPackages(
        fqName: FqName, nameFilter: (Name?) -> Boolean
    ): List<FqName?> {
        // Returns the fragment's subpackage names, or an empty list when no package exists for the
        // name.
        return getOrCreatePackageFragment(
            fqName
        )?.getSubPackageNames() ?: emptyList()
    }

    override fun toString(): String {
        return "LazyJavaPackageFragmentProvider of module " +
                resolveContext.getComponents().getModule()
    }
}

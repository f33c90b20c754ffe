/*
 * Extension helpers that use an ExtendedPackageFragmentProvider's own methods when the receiver is
 * one, and otherwise fall back to getPackageFragments.
 */
package unnamed

fun PackageFragmentProvider.addPackageFragmentsTo(fqName: FqName, packageFragments: MutableCollection<PackageFragmentProvider>) {
    if (this is ExtendedPackageFragmentProvider) {
        this.addPackageFragments(fqName, packageFragments)
    } else {
        packageFragments.addAll(getPackageFragments(fqName))
    }
}

fun PackageFragmentProvider.isPackageEmpty(fqName: FqName): Boolean {
    return if (this is ExtendedPackageFragmentProvider) {
        this.isEmpty(fqName)
    } else {
        // The fallback collects the whole list only to test it for emptiness.
        val fragments = arrayListOf<PackageFragmentProvider>()
        addPackageFragmentsTo(fqName, fragments)
        fragments.isEmpty()
    }
}

fun PackageFragmentProvider.getPackageFragmentList(fqName: FqName): List<PackageFragmentProvider> {
    // Each call returns a new list that the caller may change.
    return ArrayList<PackageFragmentProvider>().apply { addPackageFragmentsTo(fqName, this) }
}
